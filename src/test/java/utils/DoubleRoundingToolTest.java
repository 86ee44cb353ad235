/*
 * Checks half-up rounding and upward rounding to a number of decimal places, and that a negative
 * place count is rejected.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DoubleRoundingToolTest {

    @Test
    void roundsHalfUpAndUpToPlaces() {
        // The exact half 1.125 goes up to 1.13, while roundCeil lifts 1.121 to 1.13.
        assertEquals(1.13, DoubleRoundingTool.round(1.125, 2));
        assertEquals(1.12, DoubleRoundingTool.round(1.121, 2));
        assertEquals(1.13, DoubleRoundingTool.roundCeil(1.121, 2));
        assertEquals(1.1, DoubleRoundingTool.roundCeil(1.1, 1));
    }

    @Test
    void rejectsNegativePlacesAndRoundsNegativeValuesApart() {
        assertThrows(IllegalArgumentException.class, () -> DoubleRoundingTool.round(1.0, -1));
        assertThrows(IllegalArgumentException.class, () -> DoubleRoundingTool.roundCeil(1.0, -1));
        // -1.25 rounds away from zero to -1.3, while roundCeil moves toward positive infinity and
        // gives -1.2.
        assertEquals(-1.3, DoubleRoundingTool.round(-1.25, 1));
        assertEquals(-1.2, DoubleRoundingTool.roundCeil(-1.25, 1));
    }
}
