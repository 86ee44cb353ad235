/*
 * Tests CSDFReader on a CSDF text layout. A #H section declares the time name and a quoted NODES
 * count, #N lists the signal names, and each #C line gives a time and a count, followed by that
 * many values that may span several lines. importData parses the file and must run before
 * extractSignals, which turns the result into Signals.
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

class CSDFReaderTest {

    /**
     * The second #C block spreads its two values over two lines, so values are collected across
     * line breaks.
     */
    private static final List<String> FILE = Arrays.asList(
            "#H", "SOURCE='test' VERSION='1'", "TIME='Time' NODES='2'",
            "#N", "'V(1)' 'I(R1)'",
            "#C 0.000000000E+00 2", "1.000000000E+00 2.000000000E+00",
            "#C 1.000000000E-03 2", "3.000000000E+00", "-4.000000000E+00", "#;");

    @TempDir
    Path dir;

    private CSDFReader reader(List<String> lines) throws Exception {
        // Each call overwrites the same f.csdf file with the given lines.
        return new CSDFReader(Files.write(dir.resolve("f.csdf"), lines).toString());
    }

    @Test
    void importsCsdfFileIntoSignals() throws Exception {
        CSDFReader reader = reader(FILE);
        reader.importData();
        Signals signals = reader.extractSignals();
        // The time header is "t", not the file's TIME='Time'.
        assertEquals("t", signals.getTime().getHeader());
        assertArrayEquals(new Double[]{0.0, 1e-3}, signals.getTime().getVector());
        assertEquals(Arrays.asList("V(1)", "I(R1)"), signals.getHeaders());
        assertArrayEquals(new Double[]{1.0, 3.0}, signals.getValues()[0].getVector());
        assertArrayEquals(new Double[]{2.0, -4.0}, signals.getValues()[1].getVector());
    }

    @Test
    void missingKeywordOrSignalCountThrows() throws Exception {
        // Dropping every line that starts with one keyword makes importData throw with that
        // keyword in the message. Dropping "#C" removes both blocks.
        for (String dropped : new String[]{"#C", "#H", "#N"}) {
            List<String> lines = new ArrayList<>(FILE);
            lines.removeIf(line -> line.startsWith(dropped));
            Exception e = assertThrows(Exception.class, () -> reader(lines).importData());
            assertTrue(e.getMessage().contains(dropped), e.getMessage());
        }
        List<String> noCount = new ArrayList<>(FILE);
        // Without quotes around the count, NODES is not read as the number of signals.
        noCount.set(2, "TIME='Time' NODES=2");
        Exception e = assertThrows(Exception.class, () -> reader(noCount).importData());
        assertTrue(e.getMessage().contains("number of signals"), e.getMessage());
    }
}
