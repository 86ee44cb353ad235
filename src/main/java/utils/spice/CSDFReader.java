/*
 * Parses a text file made of a "#H" file header, a "#N" signal-header section and "#C" data
 * blocks. importData scans the lines once to record the positions of these sections. It then reads
 * the signal count from the header, allocates the inherited arrays, and fills times, headers and
 * values in that order. extractSignals wraps the filled arrays into a Signals, so importData must
 * run first. Values are stored as values[signal][timestep].
 */
package utils.spice;

import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.DoubleArrayHeader;
import utils.Signals;

public class CSDFReader extends SpiceOutputReader {
    private final static String FILE_HEADER_KEYWORD = "#H";
    private final static String SIGNAL_HEADERS_KEYWORD = "#N";
    private final static String DATA_KEYWORD = "#C";
    private final static String N_SIGNALS_KEYWORD = "NODES";
    /**
     * Matches numbers in exponent form such as "1.5e-09" or "-2.0E+03". Plain integers do not
     * match.
     */
    private final static String EXP_FORMAT_PATTERN = "[+-]?\\d+.\\d+[Ee][+-]?\\d+";
    /**
     * Matches a word followed by a parenthesised argument, such as "V(out)".
     */
    private final static String HEADERS_PATTERN = "\\w+\\(\\S+\\)";

    public CSDFReader(String fileName) {
        this.fileName = fileName;
        // Unlike headers, the time header is not read from the file. It is fixed to "t".
        timeHeader = "t";
    }

    @Override
    public Signals extractSignals() {
        DoubleArrayHeader timeAsSignal = DoubleArrayHeader.ofDoubleArray(time, getTimeHeader());
        DoubleArrayHeader[] valuesAsSignals = new DoubleArrayHeader[values.length];
        for (int i = 0; i < values.length; i++) {
            valuesAsSignals[i] = DoubleArrayHeader.ofDoubleArray(values[i], headers[i]);
        }
        return Signals.ofSignals(timeAsSignal, valuesAsSignals);
    }

    @Override
    public void importData() throws Exception {
        Path filePath = FileSystems.getDefault().getPath(fileName);
        List<String> allLines = Files.readAllLines(filePath);
        List<String> timeStepLines = new ArrayList<>();
        List<Integer> timeStepPositions = new ArrayList<>();
        Integer fileHeaderPosition = null;
        Integer signalHeaderPosition = null;
        int position = 0;
        for (String singleLine : allLines) {
            // Each line is classified by the first keyword it contains, checked in the order #H,
            // #N, #C. If #H or #N appears more than once, the last occurrence wins.
            if (singleLine.contains(FILE_HEADER_KEYWORD)) {
                fileHeaderPosition = position;
            } else if (singleLine.contains(SIGNAL_HEADERS_KEYWORD)) {
                signalHeaderPosition = position;
            } else if (singleLine.contains(DATA_KEYWORD)) {
                timeStepLines.add(singleLine);
                timeStepPositions.add(position);
            }
            position++;
        }
        if (timeStepLines.isEmpty()) {
            throw new Exception("ERROR: cannot find the data keyword: " + DATA_KEYWORD + "!");
        }
        if (fileHeaderPosition == null) {
            throw new Exception("ERROR: cannot find the file header keyword: " + FILE_HEADER_KEYWORD + "!");
        }
        if (signalHeaderPosition == null) {
            throw new Exception("ERROR: cannot find the signal header keyword: " + SIGNAL_HEADERS_KEYWORD + "!");
        }
        int nTimeSteps = timeStepLines.size();
        // The file header runs from the #H line up to, but not including, the #N line. If #N comes
        // before #H, subList throws.
        List<String> fileHeadersLines = allLines.subList(fileHeaderPosition, signalHeaderPosition);
        // The signal headers span from the #N line up to the first #C line.
        List<String> signalHeadersLines = allLines.subList(signalHeaderPosition, timeStepPositions.get(0));
        // The signal count must be known before anything is read, because the arrays it sizes are
        // filled by index.
        int nSignals = readNSignals(fileHeadersLines);
        preallocateMemory(nTimeSteps, nSignals);
        readTime(timeStepLines);
        readHeaders(signalHeadersLines);
        readValues(allLines, timeStepPositions);
    }

    private int readNSignals(List<String> fileHeadersLines) throws Exception {
        int nSignals = 0;
        for (String singleLine : fileHeadersLines) {
            if (singleLine.contains(N_SIGNALS_KEYWORD)) {
                // Only a quoted count matches, for example NODES='3'. Stripping the non-digits
                // from that match leaves "3".
                Pattern pattern = Pattern.compile(N_SIGNALS_KEYWORD + "='\\d+'");
                Matcher matcher = pattern.matcher(singleLine);
                if (matcher.find()) {
                    String intString = matcher.group().replaceAll("\\D+", "");
                    nSignals = Integer.parseInt(intString);
                }
            }
        }
        // A missing NODES entry and an explicit count of zero both end up here.
        if (nSignals == 0) {
            throw new Exception("ERROR: cannot readNumber the number of signals!");
        }
        return nSignals;
    }

    private void preallocateMemory(int nTimesteps, int nSignals) {
        time = new Double[nTimesteps];
        headers = new String[nSignals];
        values = new Double[nSignals][nTimesteps];
    }

    private void readHeaders(List<String> signalHeadersLines) {
        int lastHeader = 0;
        for (String singleLine : signalHeadersLines) {
            Pattern pattern = Pattern.compile(HEADERS_PATTERN);
            Matcher matcher = pattern.matcher(singleLine);
            while (matcher.find()) {
                // Headers are stored in the order they appear across all #N lines. More matches
                // than the NODES count throws ArrayIndexOutOfBoundsException.
                headers[lastHeader] = matcher.group();
                lastHeader++;
            }
        }
    }

    private void readTime(List<String> timeStepLines) {
        int lastTimeStep = 0;
        for (String singleLine : timeStepLines) {
            Pattern pattern = Pattern.compile(EXP_FORMAT_PATTERN);
            Matcher matcher = pattern.matcher(singleLine);
            if (matcher.find()) {
                // The first exponent-form number on each #C line is that step's time. A #C line
                // without one does not advance the index, so later times shift down and the last
                // slot stays null.
                time[lastTimeStep] = Double.valueOf(matcher.group());
                lastTimeStep++;
            }
        }
    }

    private void readValues(List<String> allLines, List<Integer> timeStepPositions) {
        // take an additional time-step in order to make reading of values at the last time-step similar to reading of values at other time-steps
        timeStepPositions.add(allLines.size());
        int columnIndex = 0;
        for (int i = 0; i < timeStepPositions.size() - 1; i++) {
            Integer currentValueLinePosition = timeStepPositions.get(i) + 1;
            Integer lastValueLinePosition = timeStepPositions.get(i + 1) - 1;
            // rowIndex is the signal index. It restarts at each step and keeps counting across
            // that step's lines, so numbers may wrap onto several lines.
            int rowIndex = 0;
            while (currentValueLinePosition <= lastValueLinePosition) {
                String currentValueLine = allLines.get(currentValueLinePosition);
                Pattern pattern = Pattern.compile(EXP_FORMAT_PATTERN);
                Matcher matcher = pattern.matcher(currentValueLine);
                while (matcher.find()) {
                    // Time steps become columns here, and the signals' position within a step
                    // selects the row.
                    values[rowIndex][columnIndex] = Double.valueOf(matcher.group());
                    rowIndex++;
                }
                currentValueLinePosition = currentValueLinePosition + 1;
            }
            columnIndex++;
        }
    }
}
