/*
 * Checks that QLASAReaderWriter reads a whitespace-separated time and current file into Signals
 * and raw string rows, converts between string lists and Double arrays, and writes Signals out as
 * comma-separated text.
 */
package utils.qlasa;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import utils.Signals;

class QLASAReaderWriterTest {

    @TempDir
    Path dir;

    @Test
    void readsTimeCurrentInputAndWritesSignals() throws Exception {
        // The second line mixes a tab with leading and trailing spaces to test the splitting.
        String input = Files.write(dir.resolve("in.txt"), Arrays.asList("0 1.5", " 0.5\t2.5  ", "1 -3")).toString();
        // The first column becomes time and the second the single value vector.
        Signals signals = QLASAReaderWriter.readInput(input);
        assertArrayEquals(new Double[]{0.0, 0.5, 1.0}, signals.getTime().getVector());
        assertEquals(1, signals.getValues().length);
        assertArrayEquals(new Double[]{1.5, 2.5, -3.0}, signals.getValues()[0].getVector());

        List<List<String>> data = QLASAReaderWriter.readData(input, "\\s+");
        // Splitting on "\\s+" leaves no empty tokens from the surrounding whitespace.
        assertEquals(Arrays.asList(Arrays.asList("0", "1.5"), Arrays.asList("0.5", "2.5"), Arrays.asList("1", "-3")), data);
        assertArrayEquals(new Double[]{0.5, 2.5}, QLASAReaderWriter.stringListToDoubleArray(data.get(1)));
        assertEquals(Arrays.asList("0.5", "2.5"), QLASAReaderWriter.doubleArrayToStringList(new Double[]{0.5, 2.5}));

        Path output = dir.resolve("out.csv");
        QLASAReaderWriter.writeOutput(output.toString(), signals);
        // The header line prints as a lone comma for the empty headers, values use Double form,
        // and the file ends with a blank line.
        assertEquals(Arrays.asList(",", "0.0,1.5", "0.5,2.5", "1.0,-3.0", ""), Files.readAllLines(output));
    }
}
