/*
 * Turns plain-text files into lists of string tokens and converts between string lists and Double
 * arrays. readInput treats each line's first token as a time and its second as a current, and
 * builds a Signals from one time array and one current signal. writeOutput writes a Signals back
 * as comma-separated lines with headers.
 */
package utils.qlasa;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.DoubleArrayHeader;
import utils.Signals;
import utils.TextFile;

public class QLASAReaderWriter {
    private final static String QLASA_INPUT_PARSER_EXP = "\\s+";

    public static List<String> parseLine(String line, String separator) {
        // Trimming first stops leading whitespace from producing an empty first token: with
        // "\\s+", " 1 2" would otherwise split into "", "1", "2". A blank line still yields one
        // empty token.
        return new ArrayList<>(Arrays.asList(line.trim().split(separator)));
    }

    public static List<List<String>> readData(String filePath, String separator) throws FileNotFoundException {
        List<List<String>> data = new ArrayList<>();
        // Each text line becomes one row of tokens, so rows may differ in length.
        List<String> fileListLine = TextFile.read(filePath);
        for (String aFileListLine : fileListLine) {
            List<String> line = QLASAReaderWriter.parseLine(aFileListLine, separator);
            data.add(line);
        }
        return data;
    }

    public static Double[] stringListToDoubleArray(List<String> input) {
        Double[] result = new Double[input.size()];
        for (int i = 0; i < input.size(); i++) {
            // A token that is not a number makes parseDouble throw NumberFormatException, so one
            // bad cell fails the whole row.
            result[i] = Double.parseDouble(input.get(i));
        }
        return result;
    }

    public static List<String> doubleArrayToStringList(Double[] input) {
        List<String> result = new ArrayList<>(input.length);
        for (Double anInput : input) {
            // Boxed elements are unboxed here, so a null entry throws NullPointerException.
            result.add(Double.toString(anInput));
        }
        return result;
    }

    public static Signals readInput(String filePath) throws FileNotFoundException {
        List<String> currentList = new ArrayList<>();
        List<String> timeList = new ArrayList<>();
        List<String> fileListLine = TextFile.read(filePath);
        for (String fileLine : fileListLine) {
            List<String> line = QLASAReaderWriter.parseLine(fileLine, QLASA_INPUT_PARSER_EXP);
            // Columns beyond the second are ignored, and a line with fewer than two tokens throws
            // IndexOutOfBoundsException.
            timeList.add(line.get(0));
            currentList.add(line.get(1));
        }
        DoubleArrayHeader[] currentDAH = new DoubleArrayHeader[1];
        // The current is wrapped in a one-element array because ofSignals takes an array of value
        // signals next to a single time signal.
        currentDAH[0] = DoubleArrayHeader.ofDoubleArray(QLASAReaderWriter.stringListToDoubleArray(currentList));
        DoubleArrayHeader timeDAH = DoubleArrayHeader.ofDoubleArray(QLASAReaderWriter.stringListToDoubleArray(timeList));
        return Signals.ofSignals(timeDAH, currentDAH);
    }

    public static void writeOutput(String filePath, Signals signals) throws IOException {
        TextFile.writeMultiLine(filePath, signals.toListStringWithHeaders(","), false);
    }
}
