/*
 * Parses a tab-separated text file with a line-by-line state machine. For each line, getNextState
 * picks a state from keywords and the previous state, and importData acts on it. The line-count
 * entries come first and size the inherited arrays. Then come the header lines, and then blocks
 * made of one time line followed by one line per signal. "No. Variables:" must appear before "No.
 * Points:", because the count read from the first is needed to allocate storage when the second is
 * read.
 */
package utils.spice;

import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.DoubleArrayHeader;
import utils.RegExpr;
import utils.Signals;

public class RAWFReader extends SpiceOutputReader {
    private final static String SIGNAL_HEADERS_KEYWORD = "Variables:";
    private final static String DATA_KEYWORD = "Values";
    private final static String N_SIGNALS_KEYWORD = "No. Variables:";
    private final static String N_TIMESTEPS_KEYWORD = "No. Points:";
    private final static String EXP_FORMAT_PATTERN = "[+-]?\\d+.\\d+[Ee][+-]?\\d+";
    /**
     * This is the minimum number of tab-separated fields a header line must have. For
     * "\t0\ttime\ttime" the split gives "", "0", "time", "time", and field 2 ("time") is used.
     */
    public final static int MAXIMUM_HEADER_SIZE = 3;

    public RAWFReader(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public Signals extractSignals() {
        DoubleArrayHeader timeAsSignal = DoubleArrayHeader.ofDoubleArray(time, timeHeader);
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
        // The -1 markers mean "not read yet". If "No. Points:" comes before "No. Variables:",
        // preallocateMemory sees -1 and throws.
        Integer nSignals = -1;
        Integer signalCursor = -1;
        Integer timeStepCursor = -1;
        RAWFState state = RAWFState.IDLE;
        for (String line : allLines) {
            state = getNextState(line, state);
            switch (state) {
                case IDLE:
                case PREPARE_TO_READ_HEADERS:
                case PREPARE_TO_READ_VALUES:
                    break;
                case READ_N_SIGNALS:
                    // one additional header is for time variable
                    nSignals = readInteger(line) - 1;
                    // Resetting to IDLE matters because getNextState falls back to the previous
                    // state. Without it, the next unmatched line would be read as a count again.
                    state = RAWFState.IDLE;
                    break;
                case READ_N_TIMESTEPS:
                    Integer nTimesteps = readInteger(line);
                    preallocateMemory(nTimesteps, nSignals);
                    state = RAWFState.IDLE;
                    break;
                case READ_TIME_HEADER:
                    // Only the first line after "Variables:" becomes the time header. The lines
                    // after it, up to "Values", are signal headers.
                    timeHeader = readHeader(line);
                    break;
                case READ_SIGNAL_HEADERS:
                    signalCursor += 1;
                    // headers must already be allocated, so a header line before "No. Points:"
                    // throws NullPointerException. More headers than nSignals overflows the array.
                    headers[signalCursor] = readHeader(line);
                    break;
                case READ_TIME_VALUE:
                    // Each time line starts a new step, so the signal cursor restarts and the next
                    // value line fills signal 0.
                    signalCursor = -1;
                    timeStepCursor += 1;
                    time[timeStepCursor] = readDoubleExp(line);
                    break;
                case READ_SIGNAL_VALUES:
                    signalCursor += 1;
                    // Each value line fills the next signal at the current step.
                    values[signalCursor][timeStepCursor] = readDoubleExp(line);
                    break;
                default:
                    throw new Exception();
            }
        }
    }

    private enum RAWFState {
        IDLE,
        READ_N_SIGNALS,
        READ_N_TIMESTEPS,
        PREPARE_TO_READ_HEADERS,
        READ_TIME_HEADER,
        READ_SIGNAL_HEADERS,
        PREPARE_TO_READ_VALUES,
        READ_TIME_VALUE,
        READ_SIGNAL_VALUES
    }

    private RAWFState getNextState(String line, RAWFState prevState) {
        // This check comes before the "Variables:" check because "No. Variables:" also contains
        // "Variables:". Otherwise the count line would start header reading.
        if (line.contains(N_SIGNALS_KEYWORD)) {
            return RAWFState.READ_N_SIGNALS;
        }
        if (line.contains(N_TIMESTEPS_KEYWORD)) {
            return RAWFState.READ_N_TIMESTEPS;
        }
        if (line.contains(SIGNAL_HEADERS_KEYWORD)) {
            return RAWFState.PREPARE_TO_READ_HEADERS;
        }
        // The states from here on depend on the previous line, so a line's meaning comes from its
        // position after a keyword line.
        if (prevState.equals(RAWFState.PREPARE_TO_READ_HEADERS)) {
            return RAWFState.READ_TIME_HEADER;
        }
        if (prevState.equals(RAWFState.READ_TIME_HEADER)) {
            return RAWFState.READ_SIGNAL_HEADERS;
        }
        if (line.contains(DATA_KEYWORD)) {
            return RAWFState.PREPARE_TO_READ_VALUES;
        }
        // The line directly after the "Values" line is the first time point.
        if (prevState.equals(RAWFState.PREPARE_TO_READ_VALUES)) {
            return RAWFState.READ_TIME_VALUE;
        }
        if (prevState.equals(RAWFState.READ_TIME_VALUE)) {
            return RAWFState.READ_SIGNAL_VALUES;
        }
        if (prevState.equals(RAWFState.READ_SIGNAL_VALUES)) {
            // Within the values section, a line containing two consecutive tabs starts a new time
            // point. Any other line falls through and stays a signal value.
            if (line.contains("\t\t")) {
                return RAWFState.READ_TIME_VALUE;
            }
        }
        // Lines matching no rule keep the previous state. This is how consecutive header or value
        // lines repeat the same action.
        return prevState;
    }

    private Integer readInteger(String line) throws Exception {
        Integer number = null;
        Pattern patternInt = Pattern.compile(RegExpr.INTEGER_PATTERN);
        Matcher matcher = patternInt.matcher(line);
        // Only the first integer match on the line is used.
        if (matcher.find()) {
            number = Integer.parseInt(matcher.group());
        }
        if (number == null) {
            throw new Exception("ERROR: cannot readNumber integer number in line: \"" + line + "\" !");
        }
        return number;
    }

    private void preallocateMemory(int nTimesteps, int nSignals) throws Exception {
        if (nSignals <= 0) {
            throw new Exception("ERROR: inconsistent number of signals: \"" + nSignals + "\" !");
        }
        if (nTimesteps <= 0) {
            throw new Exception("ERROR: inconsistent number of time-steps: \"" + nTimesteps + "\" !");
        }
        time = new Double[nTimesteps];
        headers = new String[nSignals];
        values = new Double[nSignals][nTimesteps];
    }

    private String readHeader(String line) throws Exception {
        String[] splittedLine = line.split("\t");
        if (splittedLine.length < MAXIMUM_HEADER_SIZE) {
            throw new Exception("ERROR: cannot readNumber signal header in line: \"" + line + "\" !");
        }
        // Field 2 is used because the header line is expected to start with a tab and an index, as
        // in the example on MAXIMUM_HEADER_SIZE.
        return splittedLine[2];

    }

    private Double readDoubleExp(String line) throws Exception {
        Double number = null;
        Pattern pattern = Pattern.compile(EXP_FORMAT_PATTERN);
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            // Only the first exponent-form number on the line is used, so a line with no
            // exponent-form number throws.
            number = Double.parseDouble(matcher.group());
        }
        if (number == null) {
            throw new Exception("ERROR: cannot readNumber double number in line: \"" + line + "\" !");
        }
        return number;
    }
}
