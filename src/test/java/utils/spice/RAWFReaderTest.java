/*
 * Checks that RAWFReader parses a plain-text raw file, written into a JUnit temporary directory,
 * through importData and then extractSignals, keeping time apart from the value columns, and that
 * malformed headers fail with readable messages.
 */
package utils.spice;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import utils.Signals;

class RAWFReaderTest {

    /**
     * Three variables over two points; each point's first line holds its index and time, then one
     * tab-led line per remaining variable, so point 1 gives time 1e-3, V(out) 3 and I(R1) -4.
     */
    private static final List<String> FILE = Arrays.asList(
            "Title: test", "Plotname: Transient Analysis", "No. Variables: 3", "No. Points: 2",
            "Variables:", "\t0\ttime\ttime", "\t1\tV(out)\tvoltage", "\t2\tI(R1)\tdevice_current",
            "Values:",
            "0\t\t0.000000000000000e+00", "\t1.000000000000000e+00", "\t2.000000000000000e+00",
            "1\t\t1.000000000000000e-03", "\t3.000000000000000e+00", "\t-4.000000000000000e+00");

    @TempDir
    Path dir;

    /**
     * Every call writes the same f.raw, so a reader sees only the latest lines.
     */
    private RAWFReader reader(List<String> lines) throws Exception {
        return new RAWFReader(Files.write(dir.resolve("f.raw"), lines).toString());
    }

    @Test
    void importsAsciiRawFileIntoSignals() throws Exception {
        RAWFReader reader = reader(FILE);
        reader.importData();
        Signals signals = reader.extractSignals();
        assertEquals("time", signals.getTime().getHeader());
        assertArrayEquals(new Double[]{0.0, 1e-3}, signals.getTime().getVector());
        // Time is not among the headers; the remaining variables become value columns in file
        // order.
        assertEquals(Arrays.asList("V(out)", "I(R1)"), signals.getHeaders());
        assertArrayEquals(new Double[]{1.0, 3.0}, signals.getValues()[0].getVector());
        assertArrayEquals(new Double[]{2.0, -4.0}, signals.getValues()[1].getVector());
    }

    @Test
    void shortHeaderLineAndZeroCountThrow() throws Exception {
        List<String> shortHeader = new ArrayList<>(FILE);
        // Index 6 is the V(out) header; spaces in place of tabs leave too few tab-separated
        // fields.
        shortHeader.set(6, "\t1 V(out) voltage");
        Exception e = assertThrows(Exception.class, () -> reader(shortHeader).importData());
        assertTrue(e.getMessage().contains("signal header"), e.getMessage());
        List<String> noPoints = new ArrayList<>(FILE);
        // Index 3 is the point count.
        noPoints.set(3, "No. Points: 0");
        e = assertThrows(Exception.class, () -> reader(noPoints).importData());
        assertTrue(e.getMessage().contains("time-steps"), e.getMessage());
    }
}
