/*
 * Checks that CSVReader reads a file both as a list of lines and as one joined string, and
 * exercises its static helpers for finding header columns and empty rows in a string table. It
 * also checks how CSVReader and TextFile differ on a missing file. Fixture files are written into
 * a JUnit temporary directory, so each test starts from fresh files.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVReaderTest {

    @TempDir
    Path dir;

    @Test
    void readsFileAsLinesAndAsOneString() throws Exception {
        String path = Files.write(dir.resolve("a.csv"), Arrays.asList("1,2", "3,4")).toString();
        CSVReader reader = new CSVReader(path, ",");
        assertEquals(Arrays.asList("1,2", "3,4"), reader.read());
        // readAsString joins the lines with nothing between them, so "1,2" and "3,4" become
        // "1,23,4".
        assertEquals("1,23,4", reader.readAsString());
    }

    @Test
    void findsColumnUnderHeader() {
        // Row 0 holds the headers, and row 3, made only of nulls, serves as the empty row that
        // ends a column.
        String[][] table = {{"x", "a", "b"}, {"1", "2", "3"}, {"4", "5", "6"}, {null, null, null}, {"7", "8", "9"}};
        // Header "b" is at index 2, and the column stops at the all-null row 3, so the later value
        // "9" is not included.
        assertArrayEquals(new String[]{"3", "6"}, CSVReader.findColumnForHeader(table, "b", 0));
        assertEquals(1, CSVReader.findColumnIndexForHeader(table[0], "a"));
        assertEquals(-1, CSVReader.findColumnIndexForHeader(table[0], "c"));
        assertEquals(3, CSVReader.nextEmptyRow(table, 0));
        // With no empty row after index 4, nextEmptyRow returns 5, the table length.
        assertEquals(5, CSVReader.nextEmptyRow(table, 4));
        assertTrue(CSVReader.isEmptyRow(table[3]));
        // An empty string does not count as empty, so a row of null and "" is not an empty row.
        assertFalse(CSVReader.isEmptyRow(new String[]{null, ""}));
        // Null entries are passed over without error, and the match is at index 2.
        assertEquals(2, CSVReader.findInStringArray(new String[]{null, "a", "b"}, "b"));
        assertEquals(-1, CSVReader.findInStringArray(new String[]{null, "a"}, "b"));
    }

    @Test
    void convertsSeparatedLinesAndReadsParameterColumn() throws Exception {
        List<DoubleArrayHeader> rows = CSVReader.convertCsvStringToDoubleVector(";", Arrays.asList("1;2.5", "-3;4"));
        assertEquals(2, rows.size());
        assertArrayEquals(new Double[]{1.0, 2.5}, rows.get(0).getVector());
        assertArrayEquals(new Double[]{-3.0, 4.0}, rows.get(1).getVector());
        String path = Files.write(dir.resolve("p.txt"), Arrays.asList("0.5", "7")).toString();
        assertArrayEquals(new Double[]{0.5, 7.0}, CSVReader.readParameterColumn(path));
    }

    @Test
    void missingFileThrowsForCsvReaderButGivesNoLinesForTextFile() throws Exception {
        String missing = dir.resolve("none.txt").toString();
        // CSVReader throws when the file is absent, while TextFile.read returns an empty list
        // instead.
        assertThrows(FileNotFoundException.class, () -> new CSVReader(missing, ",").read());
        assertTrue(TextFile.read(missing).isEmpty());
    }
}
