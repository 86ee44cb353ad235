/*
 * Checks that STLReader reads a stimulus file from a path into one Signals per .STIMULUS block,
 * each with a time vector headed "t" and one value column named after the stimulus, and that files
 * without headers or blocks without points fail with messages naming the cause.
 */
package utils.spice;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import utils.Signals;

class STLReaderTest {

    @TempDir
    Path dir;

    /**
     * Writes the lines to f.stl in the temporary directory and returns its path.
     */
    private String write(String... lines) throws Exception {
        return Files.write(dir.resolve("f.stl"), Arrays.asList(lines)).toString();
    }

    @Test
    void importsOneSignalsPerStimulusBlockWithScaleFactors() throws Exception {
        STLReader reader = new STLReader();
        // The first block's factors scale only its own points; the second block has none, and a
        // blank line between blocks is accepted.
        reader.importData(write(
                ".STIMULUS in1 PWL", "+ TIME_SCALE_FACTOR = 0.5", "+ VALUE_SCALE_FACTOR = 2",
                "+ ( 0s, 1.0 )", "+ ( 4s, -3.0 )", "",
                ".STIMULUS in2 PWL", "+ ( 0s, 5.0 )", "+ ( 1.5s, 6.0 )"));
        Signals[] signals = reader.getSignals();
        assertEquals(2, signals.length);
        assertEquals("t", signals[0].getTime().getHeader());
        // Times are multiplied by TIME_SCALE_FACTOR: 0s and 4s times 0.5 give 0.0 and 2.0.
        assertArrayEquals(new Double[]{0.0, 2.0}, signals[0].getTime().getVector());
        assertEquals(Arrays.asList("in1"), signals[0].getHeaders());
        // Values are multiplied by VALUE_SCALE_FACTOR: 1.0 and -3.0 times 2 give 2.0 and -6.0.
        assertArrayEquals(new Double[]{2.0, -6.0}, signals[0].getValues()[0].getVector());
        assertArrayEquals(new Double[]{0.0, 1.5}, signals[1].getTime().getVector());
        assertEquals(Arrays.asList("in2"), signals[1].getHeaders());
        assertArrayEquals(new Double[]{5.0, 6.0}, signals[1].getValues()[0].getVector());
    }

    @Test
    void fileWithoutStimulusOrBlockWithoutDataThrows() throws Exception {
        String noStimulus = write("+ ( 0s, 1.0 )");
        Exception e = assertThrows(Exception.class, () -> new STLReader().importData(noStimulus));
        assertTrue(e.getMessage().contains("stimulus headers"), e.getMessage());
        // in2 has a header followed only by a blank line, so it is the block named in the error.
        String noData = write(".STIMULUS in1 PWL", "+ ( 0s, 1.0 )", ".STIMULUS in2 PWL", "");
        e = assertThrows(Exception.class, () -> new STLReader().importData(noData));
        assertTrue(e.getMessage().contains("no values for signal in2"), e.getMessage());
    }
}
