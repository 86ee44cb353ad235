/*
 * Checks TextFile's line reading, splitting into string and double arrays, the three write modes
 * with and without append, and number-to-text formatting. Files live in a JUnit temporary
 * directory.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextFileTest {

    @TempDir
    Path dir;

    @Test
    void readsLinesStringArraysAndDoubleArrays() throws Exception {
        String path = Files.write(dir.resolve("t.txt"), Arrays.asList(" 1  2", "3 4.5 ")).toString();
        // read returns each line exactly as written, whitespace included.
        assertEquals(Arrays.asList(" 1  2", "3 4.5 "), TextFile.read(path));
        List<String[]> strings = TextFile.readAsListOfStringArray(path, "\\s+");
        // The leading space of " 1  2" yields no empty first element, and the double space splits
        // like a single one.
        assertArrayEquals(new String[]{"1", "2"}, strings.get(0));
        assertArrayEquals(new String[]{"3", "4.5"}, strings.get(1));
        List<double[]> doubles = TextFile.readAsListOfDoubleArray(path, "\\s+");
        assertArrayEquals(new double[]{1, 2}, doubles.get(0));
        assertArrayEquals(new double[]{3, 4.5}, doubles.get(1));
    }

    @Test
    void writesLinesAndFormatsNumbers() throws Exception {
        Path file = dir.resolve("w.txt");
        String path = file.toString();
        String nl = System.lineSeparator();
        List<String> lines = Arrays.asList("a", "b");
        // The first write replaces the file and the second appends to it. The result "abab" shows
        // that write adds no line separators.
        TextFile.write(path, lines, false);
        TextFile.write(path, lines, true);
        assertEquals("abab", new String(Files.readAllBytes(file), Charset.defaultCharset()));
        TextFile.writeMultiLine(path, lines, false);
        // writeMultiLine ends each line with the platform separator and then adds one more
        // separator.
        assertEquals("a" + nl + "b" + nl + nl, new String(Files.readAllBytes(file), Charset.defaultCharset()));
        TextFile.writeMultiLineWithoutLastLine(path, lines, false);
        // This variant leaves out the extra separator, so only the two line endings remain.
        assertEquals("a" + nl + "b" + nl, new String(Files.readAllBytes(file), Charset.defaultCharset()));
        assertEquals(Arrays.asList("1.0", "-2.5"), TextFile.doubleArrayToStringList(new double[]{1, -2.5}));
        // Numbers use Double.toString form, so 1e-5 appears as "1.0E-5".
        assertEquals("1.0;1.0E-5", TextFile.doubleArrayToString(new double[]{1, 1e-5}, ";"));
    }

    @Test
    void writingIntoAMissingFolderThrows() {
        // The parent folder does not exist, so every writer fails with an IOException.
        String path = dir.resolve("missing").resolve("w.txt").toString();
        List<String> lines = Arrays.asList("a");
        assertThrows(IOException.class, () -> TextFile.write(path, lines, false));
        assertThrows(IOException.class, () -> TextFile.writeMultiLine(path, lines, false));
        assertThrows(IOException.class, () -> TextFile.writeMultiLineWithoutLastLine(path, lines, false));
    }
}
