/*
 * Checks the extraction of decimal numbers, words and integers from one text line using RegExpr's
 * patterns.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RegExprTest {

    @Test
    void pullsNumbersWordsAndIntegersOutOfALine() {
        String line = "x=3.14, n=-2 and +7";
        // Signs and decimal parts are kept, so "+7" gives 7.0 and "-2" gives -2.0.
        assertEquals(Arrays.asList(3.14, -2.0, 7.0), RegExpr.readNumber(line, RegExpr.NUMBER_PATTERN));
        // The point and the signs split and drop, so "3.14" gives "3" and "14".
        assertEquals(Arrays.asList("x", "3", "14", "n", "2", "and", "7"), RegExpr.readString(line, RegExpr.STRING_PATTERN));
        assertEquals(Arrays.asList("x", "n", "and"), RegExpr.readString(line, RegExpr.LETTERS_PATTERN));
        // Integers split 3.14 into 3 and 14 but keep the minus sign of -2.
        assertEquals(Arrays.asList(3, 14, -2, 7), RegExpr.readInteger(line));
        assertEquals(Arrays.asList(1.0, 2.0), RegExpr.readNumber("1/2", RegExpr.NUMBER_PATTERN));
        assertEquals(Arrays.asList(12, 17), RegExpr.readInteger("12/17"));
    }
}
