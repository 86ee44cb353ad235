/*
 * Reads a text file as a list of lines or as one joined string, and offers static helpers for rows
 * already split into cells: finding a column by its header, collecting the cells beneath it down
 * to the first all-null row, and parsing delimited numeric lines into DoubleArrayHeader vectors.
 * Both read methods open the file under the current fileName on each call, so the setter redirects
 * later reads.
 */
package utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CSVReader {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private final String csvSplitBy;

    public String getCsvSplitBy() {
        return csvSplitBy;
    }

    public CSVReader(String fileName, String csvSplitBy){
        this.fileName = fileName;
        this.csvSplitBy = csvSplitBy;
    }


    /**
     * Any IOException, from opening or from reading, is rethrown as FileNotFoundException. An
     * empty file gives an empty list.
     */
    public List<String> read() throws FileNotFoundException {
        String line = "";
        List<String> vec = new ArrayList<>();

        try (BufferedReader br = new BufferedReader(new FileReader(this.fileName))) {
            while ((line = br.readLine()) != null) {
                vec.add(line);
            }
        } catch (IOException readTextFileException) {
            throw new FileNotFoundException("The file input doesn't exist");
        }

        return vec;
    }

    /**
     * Lines are appended with no separator, so lines "a,b" and "c" give "a,bc". On an IOException
     * the stack trace is printed and whatever was gathered so far is returned.
     */
    public String readAsString() {
        String line = "";
        StringBuilder allLines = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new FileReader(this.fileName))) {
            while ((line = br.readLine()) != null) {
                allLines.append(line);
            }
        } catch (IOException readFileException) {
            readFileException.printStackTrace();
        }

        return allLines.toString();
    }

    /**
     * Example: header in row 2 and next empty row 6 give an array of the header column's cells
     * from rows 3, 4 and 5. If the header is absent, index -1 makes the copy throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] findColumnForHeader(String[][] strings, String header, int row) {
        int nextEmptyRow = nextEmptyRow(strings, row);

        int colWithHeaderIndex = findColumnIndexForHeader(strings[row], header);

        int outputLength = nextEmptyRow - row-1;
        String[] output = new String[outputLength];

        int iter = 0;
        for (int i = row+1; i < nextEmptyRow; i++) {
            output[iter] = strings[i][colWithHeaderIndex];
            iter++;
        }

        return output;
    }

    public static int findColumnIndexForHeader(String[] strings, String header) {
        for (int col = 0; col < strings.length; col++) {
            // equals is called on the cell, so a null cell throws NullPointerException;
            // findInStringArray calls it on the name instead and passes over null cells.
            if(strings[col].equals(header)){
                return col;
            }
        }
        return -1;
    }

    /**
     * Only nulls count as blank, so a row of empty strings is not empty, while a zero-length row
     * is.
     */
    public static boolean isEmptyRow(String[] strings) {
        boolean empty = true;
        for (String s : strings) {
            if(s!=null){
                empty = false;
                break;
            }
        }
        return empty;
    }

    /**
     * Returns strings.length when no empty row follows, so callers then read to the end of the
     * table.
     */
    public static int nextEmptyRow(String[][] strings, int startingRow) {
        int nextEmptyRow = strings.length;
        for (int row = startingRow; row < strings.length; row++) {
            if(isEmptyRow(strings[row])){
                nextEmptyRow = row;
                break;
            }
        }

        return nextEmptyRow;
    }

    public static int findInStringArray(String[] row, String signalName) {
        for (int i = 0; i < row.length; i++) {
            if(signalName.equals(row[i])){
                return i;
            }
        }
        return -1;
    }

    public static List<DoubleArrayHeader> convertCsvStringToDoubleVector(String csvSplitBy, List<String> vecIn) {
        List<DoubleArrayHeader> vectors = new ArrayList<DoubleArrayHeader>();

        for (String sIn : vecIn){
            // split takes a regular expression and drops trailing empty fields; a field
            // parseDouble cannot read, such as a header line, throws NumberFormatException.
            String [] splittedRow = sIn.split(csvSplitBy);
            Double [] temp = new Double[splittedRow.length];

            int iter = 0;
            for (String s : splittedRow){
                temp[iter] = Double.parseDouble(s);
                iter++;
            }

            vectors.add(DoubleArrayHeader.ofDoubleArray(temp));
        }

        return vectors;
    }

    public static Double[] readParameterColumn(String path) throws FileNotFoundException {
        List<String> columnList = TextFile.read(path);

        Double[] columnOut = new Double[columnList.size()];

        for (int i = 0; i < columnList.size(); i++) {
            columnOut[i] = Double.parseDouble(columnList.get(i));
        }

        return columnOut;
    }


}
