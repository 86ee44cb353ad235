/*
 * Reads a stimulus file made of blocks that each begin with a ".STIMULUS" line, and turns every
 * block into its own Signals with its own time array. importData finds the block starts, cuts the
 * lines into blocks and hands each one to readSignal. readSignal classifies each line, collects
 * scale factors and (time, value) pairs, and multiplies the pairs by the scales. The results stay
 * in the signals field, so importData must run before getSignals.
 */
package utils.spice;

import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import utils.DoubleArrayHeader;
import utils.RegExpr;
import utils.Signals;

public class STLReader {
    private final static String STIMULUS_HEADERS_KEYWORD = ".STIMULUS";
    /**
     * Any line containing a '+' counts as a data line. This check runs last, after the header and
     * scale-factor keywords.
     */
    private final static String DATA_KEYWORD = "+";
    private final static String TIME_SCALE_FACTOR_KEYWORD = "TIME_SCALE_FACTOR";
    private final static String VALUE_SCALE_FACTOR_KEYWORD = "VALUE_SCALE_FACTOR";
    public final static int MAXIMUM_HEADER_SIZE = 3;
    private Signals[] signals;

    public void importData(String inputSTLFilePath) throws Exception {
        Path filePath = FileSystems.getDefault().getPath(inputSTLFilePath);
        List<String> allLines = Files.readAllLines(filePath);
        List<Integer> stimulusHeadersPositions = new ArrayList<>();
        for (int i = 0; i < allLines.size(); i++) {
            if (allLines.get(i).contains(STIMULUS_HEADERS_KEYWORD)) {
                stimulusHeadersPositions.add(i);
            }
        }
        if (stimulusHeadersPositions.isEmpty()) {
            throw new Exception("ERROR: cannot find stimulus headers!");
        }
        int nSignals = stimulusHeadersPositions.size();
        signals = new Signals[nSignals];
        // Adding the file length as a final boundary lets the last block run to the end of the
        // file, the same way the others run to the next header.
        stimulusHeadersPositions.add(allLines.size());
        for (int i = 0; i < nSignals; i++) {
            // Each block runs from its header line up to, but not including, the next header line.
            signals[i] = readSignal(allLines.subList(stimulusHeadersPositions.get(i), stimulusHeadersPositions.get(i + 1)));
        }
    }

    private Signals readSignal(List<String> signalLines) throws Exception {
        String header = "";
        // Both scales default to 1, so a block without a scale-factor line keeps its numbers
        // unchanged.
        Double timeScale = 1.;
        Double valueScale = 1.;
        String timeUnit = "";
        String valueUnit = "";
        List<Double> timeList = new ArrayList<>();
        List<Double> valueList = new ArrayList<>();
        for (String currentLine : signalLines) {
            ReadingState readingState = getReadingState(currentLine);
            // The first line matching no keyword ends the block, and anything after it is ignored.
            // For example, a blank line between the header and the data drops all the data.
            if (readingState.equals(ReadingState.STOP_READING)) {
                break;
            }
            switch (readingState) {
                case READ_SIGNAL_HEADER:
                    // STRING_PATTERN skips the dot, so ".STIMULUS in1 PWL" gives STIMULUS, in1, PWL and
                    // the header is "in1". At least three words are required.
                    List<String> headerAsList = RegExpr.readString(currentLine, RegExpr.STRING_PATTERN);
                    if (headerAsList.size() < MAXIMUM_HEADER_SIZE) {
                        throw new Exception("ERROR: cannot readNumber the stimulus header!");
                    }
                    // A second header line in the same block cannot occur, because blocks are
                    // split at each header line.
                    header = headerAsList.get(1);
                    break;
                case READ_TIME_SCALE_FACTOR:
                    List<Double> timeScaleAsList = RegExpr.readNumber(currentLine, RegExpr.NUMBER_PATTERN);
                    if (timeScaleAsList.isEmpty()) {
                        throw new Exception("ERROR: cannot readNumber " + TIME_SCALE_FACTOR_KEYWORD + " for signal " + header + "!");
                    }
                    // The first number RegExpr.readNumber finds on the line is the factor. A later
                    // factor line in the same block overwrites it.
                    timeScale = timeScaleAsList.get(0);
                    break;
                case READ_VALUE_SCALE_FACTOR:
                    List<Double> valueScaleAsList = RegExpr.readNumber(currentLine, RegExpr.NUMBER_PATTERN);
                    if (valueScaleAsList.isEmpty()) {
                        throw new Exception("ERROR: cannot readNumber " + VALUE_SCALE_FACTOR_KEYWORD + " for signal " + header + "!");
                    }
                    valueScale = valueScaleAsList.get(0);
                    break;
                case READ_SIGNAL_VALUES:
                    List<Double> valuesAsList = RegExpr.readNumber(currentLine, RegExpr.NUMBER_PATTERN);
                    // The first number is the time and the second the value. Any further numbers
                    // on the line are ignored.
                    if (valuesAsList.size() < 2) {
                        throw new Exception("ERROR: cannot readNumber (time, value) for signal " + header + "!");
                    }
                    // The units are taken once, from the first data line that yields at least two
                    // letter groups. Later lines do not overwrite them.
                    if (timeUnit.isEmpty() || valueUnit.isEmpty()) {
                        List<String> letterList = RegExpr.readString(currentLine, RegExpr.LETTERS_PATTERN);
                        if (letterList.size() >= 2) {
                            timeUnit = letterList.get(0);
                            valueUnit = letterList.get(1);
                        }
                    }
                    timeList.add(valuesAsList.get(0));
                    valueList.add(valuesAsList.get(1));
                    break;
                default:
                    throw new Exception("Unsupported case + " + readingState.toString());
            }
        }
        // A block with a header but no data lines fails here instead of producing empty arrays.
        if (timeList.isEmpty() || valueList.isEmpty()) {
            throw new Exception("ERROR: no values for signal " + header + "!");
        }
        // Scaling is element-wise. For example, time 2 with a time scale of 1e-9 becomes 2e-9.
        Double[] time = applyScale(timeList, timeScale);
        DoubleArrayHeader timeAsSignal = DoubleArrayHeader.ofDoubleArray(time, "t");
        Double[] value = applyScale(valueList, valueScale);
        DoubleArrayHeader valueAsSignal = DoubleArrayHeader.ofDoubleArray(value, header);
        return Signals.ofSignal(timeAsSignal, valueAsSignal);
    }

    private enum ReadingState {
        READ_SIGNAL_HEADER,
        READ_TIME_SCALE_FACTOR,
        READ_VALUE_SCALE_FACTOR,
        READ_SIGNAL_VALUES,
        STOP_READING
    }

    private ReadingState getReadingState(String currentLine) {
        if (currentLine.contains(STIMULUS_HEADERS_KEYWORD)) {
            return ReadingState.READ_SIGNAL_HEADER;
        }
        if (currentLine.contains(TIME_SCALE_FACTOR_KEYWORD)) {
            return ReadingState.READ_TIME_SCALE_FACTOR;
        }
        if (currentLine.contains(VALUE_SCALE_FACTOR_KEYWORD)) {
            return ReadingState.READ_VALUE_SCALE_FACTOR;
        }
        if (currentLine.contains(DATA_KEYWORD)) {
            return ReadingState.READ_SIGNAL_VALUES;
        }
        return ReadingState.STOP_READING;
    }

    private Double[] applyScale(List<Double> list, Double scale) {
        int arrayLength = list.size();
        Double[] doubleArray = new Double[arrayLength];
        for (int k = 0; k < arrayLength; k++) {
            doubleArray[k] = list.get(k) * scale;
        }
        return doubleArray;
    }

    public Signals[] getSignals() {
        // This is a shallow copy: the array is new, but the Signals objects inside it are shared.
        return signals.clone();
    }
}
