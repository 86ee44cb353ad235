/*
 * Builds a small workbook with Apache POI before each test, then checks XLSXReaderWriter's sheet
 * reading, keyword and table lookup, cell writing and clearing, and its failures. Reading must
 * follow construction before the content can be queried, and write or delete must be followed by
 * another read to see the changes from disk.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XLSXReaderWriterTest {

    @TempDir
    Path dir;

    /**
     * Set anew by writeWorkbook before each test, so every test starts from the same file.
     */
    private String path;

    /**
     * Sheet "data": row 0 holds TABLE, 1, 2; row 1 holds 3, 4 from column 1; row 2 holds true, x.
     */
    @BeforeEach
    void writeWorkbook() throws Exception {
        path = dir.resolve("book.xlsx").toString();
        // Try-with-resources closes the workbook and the stream, so the file is complete before
        // the test opens it.
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(path)) {
            Sheet sheet = wb.createSheet("data");
            Row row0 = sheet.createRow(0);
            row0.createCell(0).setCellValue("TABLE");
            row0.createCell(1).setCellValue(1);
            row0.createCell(2).setCellValue(2);
            Row row1 = sheet.createRow(1);
            // Row 1 has no cell in column 0.
            row1.createCell(1).setCellValue(3);
            row1.createCell(2).setCellValue(4);
            Row row2 = sheet.createRow(2);
            row2.createCell(0).setCellValue(true);
            row2.createCell(1).setCellValue("x");
            wb.write(out);
        }
    }

    @Test
    void readsSheetAndLocatesTables() throws Exception {
        XLSXReaderWriter book = new XLSXReaderWriter(path, "data");
        book.read();
        List<List<String>> content = book.getSheetContent("data");
        // Numeric cells read as Double text ("1.0"), the boolean as "true". Row 1's list holds
        // only its two existing cells.
        assertEquals(Arrays.asList(
                Arrays.asList("TABLE", "1.0", "2.0"), Arrays.asList("3.0", "4.0"), Arrays.asList("true", "x")), content);
        int[] indices = XLSXReaderWriter.getKeywordIndices(content, "TABLE");
        // The keyword position comes back as {row, column}.
        assertArrayEquals(new int[]{0, 0}, indices);
        assertArrayEquals(new Double[][]{{1.0, 2.0}, {3.0, 4.0}}, XLSXReaderWriter.getTable(content, indices, new int[]{2, 2}));
        // This returns the index of the first empty entry, 1 here, or the list size when none is
        // empty, 3 for row 0.
        assertEquals(1, XLSXReaderWriter.getLastNonEmptyIndex(Arrays.asList("a", "", "b")));
        assertEquals(3, XLSXReaderWriter.getLastNonEmptyIndex(content.get(0)));
        // "x" sits in sheet row 2, column 1.
        assertArrayEquals(new int[]{2, 1}, book.getPositionOf("x"));
        // Row 0 has cells in columns 0 to 2, and the result is 3.
        assertEquals(3, book.getLastColumn(0));
    }

    @Test
    void setsSavesAndClearsCells() throws Exception {
        XLSXReaderWriter book = new XLSXReaderWriter(path, "data");
        book.read();
        // The values are written from row 1, column 1. The integer 6 reads back as "6.0", and "y"
        // replaces "x".
        book.setCellValues(Arrays.asList(Arrays.<Object>asList(5.0, 6), Arrays.<Object>asList("y")), 1, 1);
        book.write();
        book.read();
        assertEquals(Arrays.asList(Arrays.asList("TABLE", "1.0", "2.0"), Arrays.asList("5.0", "6.0"),
                Arrays.asList("true", "y")), book.getSheetContent("data"));
        // This clears rows 1 to 2 and columns 1 to 2. The cleared cells read back as empty strings
        // rather than disappearing.
        book.delete(1, 2, 1, 2);
        book.read();
        assertEquals(Arrays.asList(Arrays.asList("TABLE", "1.0", "2.0"), Arrays.asList("", ""),
                Arrays.asList("true", "")), book.getSheetContent("data"));
    }

    @Test
    void absentKeywordUnsupportedTypeAndMissingFileThrow() throws Exception {
        XLSXReaderWriter book = new XLSXReaderWriter(path, "data");
        book.read();
        assertThrows(Exception.class, () -> book.getPositionOf("absent"));
        // A Boolean value is not accepted by setCellValues.
        assertThrows(Exception.class, () -> book.setCellValues(
                Collections.singletonList(Collections.singletonList(true)), 0, 0));
        // A missing workbook file surfaces as a RuntimeException from read.
        assertThrows(RuntimeException.class, () -> new XLSXReaderWriter(dir.resolve("none.xlsx").toString(), "data").read());
    }
}
