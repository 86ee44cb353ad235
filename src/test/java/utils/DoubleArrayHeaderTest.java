/*
 * Covers DoubleArrayHeader, a vector of Double values with an optional header. The tests cover
 * construction, copying, slicing, element-wise arithmetic, index searches, interpolation,
 * integration and the error paths. Each operation is checked on small vectors whose expected
 * results can be worked out by hand. Results come back as new vectors, so an input such as v can
 * be reused unchanged from one assertion to the next.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DoubleArrayHeaderTest {

    /**
     * Builds a vector without a header from varargs values.
     */
    private static DoubleArrayHeader of(Double... values) {
        return DoubleArrayHeader.ofDoubleArray(values);
    }

    @Test
    void buildsAndCutsVectors() throws Exception {
        DoubleArrayHeader v = DoubleArrayHeader.ofDoubleArray(new Double[]{0.0, 1.0, 2.0, 3.0}, "v");
        // The copy takes a new header, and the later set on w leaves v unchanged, so the values
        // are not shared.
        DoubleArrayHeader w = DoubleArrayHeader.ofDoubleVectorHeader(v, "w");
        assertEquals("v", v.getHeader());
        assertEquals("w", w.getHeader());
        assertArrayEquals(v.getVector(), w.getVector());
        // An int third argument is a point count: 5 points from 0 to 1 give a step of 0.25. A
        // double third argument is a step, so 0.5 gives 0, 0.5 and 1.
        assertArrayEquals(new Double[]{0.0, 0.25, 0.5, 0.75, 1.0}, DoubleArrayHeader.linspace(0.0, 1.0, 5).getVector());
        assertArrayEquals(new Double[]{0.0, 0.5, 1.0}, DoubleArrayHeader.linspace(0.0, 1.0, 0.5).getVector());
        assertArrayEquals(new Double[]{0.0, 0.0}, DoubleArrayHeader.zeros(2).getVector());
        assertArrayEquals(new Double[]{1.0, 1.0}, DoubleArrayHeader.ones(2).getVector());
        Double[] joined = {0.0, 1.0, 2.0, 3.0, 4.0, 5.0};
        // The static concat and the two instance forms, taking a vector or a plain array, all give
        // the same six values.
        assertArrayEquals(joined, DoubleArrayHeader.concat(v, of(4.0, 5.0)).getVector());
        assertArrayEquals(joined, v.concat(of(4.0, 5.0)).getVector());
        assertArrayEquals(joined, v.concat(new Double[]{4.0, 5.0}).getVector());
        // Both bounds are inclusive, so (1, 2) keeps indices 1 and 2, and reversed bounds give an
        // empty vector.
        assertArrayEquals(new Double[]{1.0, 2.0}, v.subvector(1, 2).getVector());
        assertEquals(0, v.subvector(2, 1).size());
        assertArrayEquals(new Double[]{0.0, 2.0, 3.0}, v.remove(1).getVector());
        // The samples strictly inside the window (1 and 2) are kept, and the bounds 0.5 and 2.5
        // are added at the ends.
        assertArrayEquals(new Double[]{0.5, 1.0, 2.0, 2.5}, v.windowSignal(0.5, 2.5).getVector());
        // The lower bound 3.0 matches the last sample, and the bound 4.0, which lies past the
        // data, is still appended.
        assertArrayEquals(new Double[]{3.0, 4.0}, v.windowSignal(3.0, 4.0).getVector());
        assertEquals(1.0, v.get(1));
        assertEquals(3.0, v.getLast());
        w.set(0, 9.0);
        assertEquals(9.0, w.get(0));
        assertEquals(0.0, v.get(0));
    }

    @Test
    void computesElementWise() {
        DoubleArrayHeader v = of(1.0, -2.0, 4.0);
        DoubleArrayHeader w = of(2.0, 4.0, 8.0);
        assertArrayEquals(new Double[]{1.1, -1.9, 4.1}, v.add(0.1).getVector());
        assertArrayEquals(new Double[]{2.0, -1.0, 5.0}, v.add(new Double[]{1.0, 1.0, 1.0}).getVector());
        assertArrayEquals(new Double[]{3.0, 2.0, 12.0}, v.add(w).getVector());
        assertArrayEquals(new Double[]{0.9, -2.1, 3.9}, v.subtract(0.1).getVector());
        // NaN stays NaN after adding 1, and Double.equals treats NaN as equal to itself, so the
        // array comparison holds.
        assertArrayEquals(new Double[]{Double.NaN, 2.0}, of(Double.NaN, 1.0).add(1.0).getVector());
        assertArrayEquals(new Double[]{Double.POSITIVE_INFINITY, 0.0}, of(Double.POSITIVE_INFINITY, 1.0).subtract(1.0).getVector());
        assertArrayEquals(new Double[]{-1.0, -6.0, -4.0}, v.subtract(w).getVector());
        assertArrayEquals(new Double[]{2.0, -4.0, 8.0}, v.multiply(2.0).getVector());
        assertArrayEquals(new Double[]{2.0, -8.0, 32.0}, v.multiply(w).getVector());
        assertArrayEquals(new Double[]{0.5, -1.0, 2.0}, v.divide(2.0).getVector());
        // Division is element by element: 1/2, -2/4 and 4/8 all give 0.5 in magnitude.
        assertArrayEquals(new Double[]{0.5, -0.5, 0.5}, v.divide(w).getVector());
        assertArrayEquals(new Double[]{1.0, 4.0, 16.0}, v.power(2.0).getVector());
        assertArrayEquals(new Double[]{1.0, 2.0, 4.0}, v.abs().getVector());
        // Subtracting 3, the first and smallest value, gives 0, 1, 3, and the header "t" is kept.
        DoubleArrayHeader shifted = DoubleArrayHeader.ofDoubleArray(new Double[]{3.0, 4.0, 6.0}, "t").shiftToZero();
        assertArrayEquals(new Double[]{0.0, 1.0, 3.0}, shifted.getVector());
        assertEquals("t", shifted.getHeader());
    }

    @Test
    void searchesIndicesAndExtremes() {
        DoubleArrayHeader v = of(1.0, 3.0, 2.0, 5.0);
        // The comparison is strict: 3.0 at index 1 is the first value above 2.0, and nothing is
        // above 5.0, which gives -1.
        assertEquals(1, v.findFirstIndexGreaterThan(2.0));
        assertEquals(-1, v.findFirstIndexGreaterThan(5.0));
        assertEquals(2, v.findLastIndexLessThan(3.0));
        assertEquals(-1, v.findLastIndexLessThan(1.0));
        assertEquals(1, v.findFirstIndexGreaterOrEqualThan(3.0));
        // With no value at or above 9.0 this search returns 3, the last index, rather than -1.
        assertEquals(3, v.findFirstIndexGreaterOrEqualThan(9.0));
        assertEquals(2, v.findLastIndexLessOrEqualThan(2.0));
        // When no value is at or below 0.0, both this search and getLastIndexLessThan return the
        // last index, 3.
        assertEquals(3, v.findLastIndexLessOrEqualThan(0.0));
        assertEquals(2, v.getLastIndexLessThan(3.0));
        assertEquals(3, v.getLastIndexLessThan(0.0));
        assertEquals(1.0, v.min());
        assertEquals(5.0, v.max());
    }

    @Test
    void interpolatesLinearlyAndConstantly() {
        DoubleArrayHeader time = of(0.0, 2.0, 4.0);
        DoubleArrayHeader value = of(0.0, 4.0, 2.0);
        DoubleArrayHeader newTime = of(1.0, 2.0, 3.0);
        // At t=1 the value lies halfway between 0 and 4, giving 2. At t=3 it lies halfway between
        // 4 and 2, giving 3.
        assertArrayEquals(new Double[]{2.0, 4.0, 3.0}, DoubleArrayHeader.interpLinear(time, value, newTime).getVector());
        // Constant interpolation holds the earlier sample: t=1 takes 0, and both t=2 and t=3 take
        // 4.
        assertArrayEquals(new Double[]{0.0, 4.0, 4.0}, DoubleArrayHeader.interpConst(time, value, newTime).getVector());
    }

    @Test
    void interpolationRejectsBadTimeAndExtrapolates() {
        DoubleArrayHeader two = of(0.0, 1.0);
        // Time and value vectors of different lengths are rejected.
        assertThrows(IllegalArgumentException.class, () -> DoubleArrayHeader.interpLinear(two, of(0.0, 1.0, 2.0), two));
        // A single sample is rejected, and so are a repeated time and a decreasing time on the
        // next two lines.
        assertThrows(IllegalArgumentException.class, () -> DoubleArrayHeader.interpLinear(of(0.0), of(0.0), two));
        assertThrows(IllegalArgumentException.class, () -> DoubleArrayHeader.interpLinear(of(0.0, 1.0, 1.0), of(0.0, 1.0, 2.0), two));
        assertThrows(IllegalArgumentException.class, () -> DoubleArrayHeader.interpLinear(of(0.0, 2.0, 1.0), of(0.0, 1.0, 2.0), two));
        DoubleArrayHeader time = of(0.0, 2.0, 4.0);
        DoubleArrayHeader value = of(0.0, 4.0, 2.0);
        DoubleArrayHeader outside = of(-1.0, 5.0);
        // Outside the range the end segments are extended. At t=-1 the slope 2 gives -2, and at
        // t=5 the slope -1 from (4, 2) gives 1.
        assertArrayEquals(new Double[]{-2.0, 1.0}, DoubleArrayHeader.interpLinear(time, value, outside).getVector());
        // Constant interpolation gives NaN instead of extending outside the time range.
        assertArrayEquals(new Double[]{Double.NaN, Double.NaN}, DoubleArrayHeader.interpConst(time, value, outside).getVector());
    }

    @Test
    void integratesForwardEulerAndTrapezoidal() {
        DoubleArrayHeader time = of(0.0, 1.0, 3.0);
        DoubleArrayHeader value = of(2.0, 4.0, 6.0);
        // Forward Euler uses the left value of each interval: 2*1 + 4*2 = 10. The trapezoidal rule
        // gives (2+4)/2*1 + (4+6)/2*2 = 13.
        assertEquals(10.0, DoubleArrayHeader.integrateForwardEuler(time, value));
        assertEquals(13.0, DoubleArrayHeader.integrateTrapezoidal(time, value));
    }

    @Test
    void setPastEndThrowsAndOtherLengthsGiveNull() {
        DoubleArrayHeader v = of(1.0, 2.0);
        // Index 2 equals the size, so set throws with this exact message.
        assertEquals("Index out of bound!", assertThrows(Exception.class, () -> v.set(2, 0.0)).getMessage());
        DoubleArrayHeader longer = of(1.0, 2.0, 3.0);
        // Vectors of different lengths give null rather than an exception in all four operations.
        assertNull(v.add(longer));
        assertNull(v.subtract(longer));
        assertNull(v.multiply(longer));
        assertNull(v.divide(longer));
    }
}
