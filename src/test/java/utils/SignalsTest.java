/*
 * Tests Signals, which pairs a headed time vector with headed value vectors. Text lines are parsed
 * into Signals, then checked through export, resampling, time changes, selection by header,
 * combination, constant extrapolation and error measures. Most tests build their input with parse,
 * so the first column is always time and the first line gives the headers.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SignalsTest {

    /** Signals from comma-separated lines, the first of them the headers. */
    private static Signals parse(String... lines) {
        return Signals.fromListOfStringsWithHeader(new ArrayList<>(Arrays.asList(lines)), ",");
    }

    /**
     * The index counts value vectors only; the time vector is reached through getTime.
     */
    private static void assertSignal(Signals signals, int index, String header, Double... values) {
        assertEquals(header, signals.getValues()[index].getHeader());
        assertArrayEquals(values, signals.getValues()[index].getVector());
    }

    @Test
    void parsesTimeSeriesFromLines() throws Exception {
        // The blank line is skipped, and "1,000.5" parses as 1000.5 because the separator here is
        // ";".
        Signals withHeader = Signals.fromListOfStringsWithHeader(
                new ArrayList<>(Arrays.asList("t;a;b", "", "0;1,000.5;2", "1;3;4")), ";");
        assertEquals("t", withHeader.getTime().getHeader());
        assertArrayEquals(new Double[]{0.0, 1.0}, withHeader.getTime().getVector());
        assertSignal(withHeader, 0, "a", 1000.5, 3.0);
        assertSignal(withHeader, 1, "b", 2.0, 4.0);

        // With no header line, the time is named "time" and the value column is named "ref".
        Signals withoutHeader = Signals.fromListOfStringsWithoutHeader(Arrays.asList("0 5", "1 6"), " ");
        assertEquals("time", withoutHeader.getTime().getHeader());
        assertArrayEquals(new Double[]{0.0, 1.0}, withoutHeader.getTime().getVector());
        assertSignal(withoutHeader, 0, "ref", 5.0, 6.0);

        // An empty line ends one block, and each block carries its own header line.
        List<Signals> blocks = Signals.parseMultiSignals(Arrays.asList("t,a", "0,1", "", "t,b", "0,2", "1,3"), ",");
        assertEquals(2, blocks.size());
        assertSignal(blocks.get(0), 0, "a", 1.0);
        assertSignal(blocks.get(1), 0, "b", 2.0, 3.0);
    }

    @Test
    void exportsSeparatedTextAndStimulusLines() {
        Signals s = parse("t,a,b", "0,1,2", "0.5,3,4");
        // Values print in Double form, so "0" becomes "0.0". toListString leaves out the header
        // line.
        assertEquals(Arrays.asList("t,a,b", "0.0,1.0,2.0", "0.5,3.0,4.0"), s.toListStringWithHeaders(","));
        assertEquals(Arrays.asList("0.0;1.0;2.0", "0.5;3.0;4.0"), s.toListString(";"));
        // Each value signal gets its own PWL stimulus block: scale factors of 1, one "+ ( t s, v
        // )" line per sample, and a "\r\n" entry closing the block.
        assertEquals(Arrays.asList(
                ".STIMULUS a PWL", "+ TIME_SCALE_FACTOR = 1", "+ VALUE_SCALE_FACTOR = 1",
                "+ ( 0.0s, 1.0 )", "+ ( 0.5s, 3.0 )", "\r\n",
                ".STIMULUS b PWL", "+ TIME_SCALE_FACTOR = 1", "+ VALUE_SCALE_FACTOR = 1",
                "+ ( 0.0s, 2.0 )", "+ ( 0.5s, 4.0 )", "\r\n"), s.formatToSTL());
    }

    @Test
    void resamplesOntoGridAndWindow() {
        Signals s = parse("t,a,b", "0,0,1", "2,4,1", "4,2,1");
        // On the grid 1, 3, signal a reads 2 and 3, and the constant b stays at 1.
        Signals onGrid = s.interpLinear(DoubleArrayHeader.ofDoubleArray(new Double[]{1.0, 3.0}, "t"));
        assertArrayEquals(new Double[]{1.0, 3.0}, onGrid.getTime().getVector());
        assertSignal(onGrid, 0, "a", 2.0, 3.0);
        assertSignal(onGrid, 1, "b", 1.0, 1.0);
        // The window keeps the inner sample at t=2 and adds both bounds, giving times 1, 2, 3.
        Signals window = s.interpLinear(1.0, 3.0);
        assertArrayEquals(new Double[]{1.0, 2.0, 3.0}, window.getTime().getVector());
        assertSignal(window, 0, "a", 2.0, 4.0, 3.0);
        assertSignal(window, 1, "b", 1.0, 1.0, 1.0);
    }

    @Test
    void handlesTime() throws Exception {
        Signals s = parse("time,a,b", "2,1,5", "3,2,6", "3,3,7", "4,4,8");
        // The first time, 2, is subtracted, so shiftTimeToZero matches shiftTime(-2) and the
        // duplicate time 3 stays duplicated.
        assertArrayEquals(new Double[]{0.0, 1.0, 1.0, 2.0}, s.shiftTimeToZero().getTime().getVector());
        Signals shifted = s.shiftTime(-2.0);
        assertArrayEquals(new Double[]{0.0, 1.0, 1.0, 2.0}, shifted.getTime().getVector());
        assertEquals("time", shifted.getTime().getHeader());
        // The first sample at the repeated time 3 is kept (a=2, not 3), and the time header comes
        // back as "t".
        Signals unique = s.removeRepeatingTime();
        assertEquals("t", unique.getTime().getHeader());
        assertArrayEquals(new Double[]{2.0, 3.0, 4.0}, unique.getTime().getVector());
        assertSignal(unique, 0, "a", 1.0, 2.0, 4.0);
        assertSignal(unique, 1, "b", 5.0, 6.0, 8.0);
        // The first value is replaced by the second, so a goes 1, 2 to 2, 2. The check on s
        // afterwards shows the input is left as it was.
        Signals duplicated = Signals.duplicateValueOfFirstTimeStep(s);
        assertSignal(duplicated, 0, "a", 2.0, 2.0, 3.0, 4.0);
        assertSignal(duplicated, 1, "b", 6.0, 6.0, 7.0, 8.0);
        assertSignal(s, 0, "a", 1.0, 2.0, 3.0, 4.0);
    }

    @Test
    void selectsSignalsByHeader() throws Exception {
        Signals s = parse("t,a,b", "0,1,2", "1,3,4");
        assertEquals(Arrays.asList("a", "b"), s.getHeaders());
        // The subset follows the requested order, not the stored one.
        Signals subset = s.subset(new String[]{"b", "a"});
        assertEquals(Arrays.asList("b", "a"), subset.getHeaders());
        assertSignal(subset, 0, "b", 2.0, 4.0);
        Signals single = s.getSignal("b");
        assertEquals(Arrays.asList("b"), single.getHeaders());
        assertSignal(single, 0, "b", 2.0, 4.0);
    }

    @Test
    void unknownHeaderThrows() {
        Signals s = parse("t,a", "0,1");
        // The error message names the missing header followed by "not found".
        assertTrue(assertThrows(Exception.class, () -> s.subset(new String[]{"a", "x"})).getMessage().contains("x not found"));
        assertTrue(assertThrows(Exception.class, () -> s.getSignal("x")).getMessage().contains("x not found"));
    }

    @Test
    void combinesSignals() throws Exception {
        Signals head = parse("t,a,b", "0,1,5", "1,2,6");
        Signals joined = head.concatenate(parse("t,a,b", "2,3,7", "3,4,8"));
        assertArrayEquals(new Double[]{0.0, 1.0, 2.0, 3.0}, joined.getTime().getVector());
        assertSignal(joined, 0, "a", 1.0, 2.0, 3.0, 4.0);
        assertSignal(joined, 1, "b", 5.0, 6.0, 7.0, 8.0);

        // Signals on the same time axis merge their value vectors in list order.
        Signals merged = Signals.merge(Arrays.asList(head, parse("t,c", "0,9", "1,10")));
        assertEquals(Arrays.asList("a", "b", "c"), merged.getHeaders());
        assertSignal(merged, 2, "c", 9.0, 10.0);

        // Values are summed per sample: 1+5=6 and 2+6=8. The result has one vector with an empty
        // header.
        Signals sum = Signals.addAllValues(head);
        assertArrayEquals(new Double[]{0.0, 1.0}, sum.getTime().getVector());
        assertSignal(sum, 0, "", 6.0, 8.0);
    }

    @Test
    void combiningChecksHeadersTimesAndOverlap() throws Exception {
        Signals head = parse("t,a", "0,1", "1,2");
        // At the shared time 1 the first signal's value 2 is kept and the 9 is dropped.
        Signals overlapping = head.concatenate(parse("t,a", "1,9", "2,3"));
        assertArrayEquals(new Double[]{0.0, 1.0, 2.0}, overlapping.getTime().getVector());
        assertSignal(overlapping, 0, "a", 1.0, 2.0, 3.0);
        // Concatenating different headers throws, and so does merging signals whose times differ.
        assertThrows(Exception.class, () -> head.concatenate(parse("t,b", "2,3")));
        assertThrows(Exception.class, () -> Signals.merge(Arrays.asList(head, parse("t,b", "0,1", "2,2"))));
    }

    @Test
    void extrapolatesConstantly() throws Exception {
        Signals s = parse("t,a,b", "1,1,4", "2,2,5", "3,3,6");
        // A target after the end gives two samples, from the last time 3 to 5, holding the last
        // values. A target before the start holds the first values from 0 to 1.
        Signals after = Signals.constantExtrapolation(s, 5.0);
        assertArrayEquals(new Double[]{3.0, 5.0}, after.getTime().getVector());
        assertSignal(after, 0, "a", 3.0, 3.0);
        assertSignal(after, 1, "b", 6.0, 6.0);
        Signals before = Signals.constantExtrapolation(s, 0.0);
        assertArrayEquals(new Double[]{0.0, 1.0}, before.getTime().getVector());
        assertSignal(before, 0, "a", 1.0, 1.0);
        // Without a target, the result spans the first to the last time and holds the last values.
        Signals span = Signals.constantExtrapolation(s);
        assertArrayEquals(new Double[]{1.0, 3.0}, span.getTime().getVector());
        assertSignal(span, 0, "a", 3.0, 3.0);
        assertSignal(span, 1, "b", 6.0, 6.0);
        // A target inside the time range cannot be extrapolated to and throws.
        assertTrue(assertThrows(Exception.class, () -> Signals.constantExtrapolation(s, 2.0)).getMessage().contains("not possible"));
    }

    @Test
    void comparesTwoSignals() throws Exception {
        Signals current = parse("t,a", "0,2", "1,6");
        Signals previous = parse("t,a", "0,1", "1,4");
        // The samples differ by 1 and 2. The results match 1/1 = 1.0 as the largest difference
        // relative to previous, 2.0 as the largest absolute difference, and 3/8 = 0.375 as the
        // summed differences over the summed current values.
        assertEquals(1.0, Signals.calculateRelError(current, previous));
        assertEquals(2.0, Signals.calculateAbsError(current, previous));
        assertEquals(0.375, Signals.calculateRelativeAbsoluteDifference(current, previous));
        Signals longer = parse("t,a", "0,2", "1,6", "2,6");
        // Signals of different lengths throw with a message containing "troubles".
        assertTrue(assertThrows(Exception.class, () -> Signals.calculateRelError(longer, previous)).getMessage().contains("troubles"));
        assertTrue(assertThrows(Exception.class, () -> Signals.calculateAbsError(longer, previous)).getMessage().contains("troubles"));
    }
}
