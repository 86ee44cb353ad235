package utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Signals {

	private final static double DT_EPS = 1e-8;
	public final static int DECIMAL_PLACES = 14;

	private final DoubleArrayHeader time;
	private final DoubleArrayHeader[] values;
	private final Map<String, Integer> headers = new LinkedHashMap<>();

	private static final String TIME_UNIT = "s";

	private Signals(DoubleArrayHeader time, DoubleArrayHeader[] signals) {
		this.time = time;
		// The array is copied but its DoubleArrayHeader elements are shared. A repeated header
		// keeps the index of its last signal, while the map key stays at its first position, so
		// getHeaders lists each name once.
		this.values = signals.clone();
		int index = 0;
		for (DoubleArrayHeader t: this.values) {
			this.headers.put(t.getHeader(), index);
			index++;
		}
	}

	public static Signals ofSignals(DoubleArrayHeader time, DoubleArrayHeader[] signals) {
		return new Signals(time, signals);
	}

	public static Signals ofSignal(DoubleArrayHeader time, DoubleArrayHeader signal) {
		return new Signals(time, new DoubleArrayHeader[] {signal});
	}

	public DoubleArrayHeader getTime() {
		return this.time;
	}

	public DoubleArrayHeader[] getValues() {
		return this.values.clone();
	}

	//--- Interpolation ----------------------------------------------

	public Signals interpLinear(double t_start, double t_end) {
		DoubleArrayHeader timeNew = this.time.windowSignal(t_start, t_end);
		return this.interpLinear(timeNew);
	}

	public Signals interpLinear(DoubleArrayHeader t_new) {
		DoubleArrayHeader[] signalsNew = new DoubleArrayHeader[this.values.length];
		for (int i = 0; i < this.values.length; i++) {
			DoubleArrayHeader valuesNew = DoubleArrayHeader.interpLinear(this.time, this.values[i], t_new);
			signalsNew[i] = DoubleArrayHeader.ofDoubleVectorHeader(valuesNew, this.values[i].getHeader());
		}
		return new Signals(t_new, signalsNew);
	}

	//--- Conversion to STL  ----------------------------------------------

	public List<String> toListStringWithHeaders(String separator) {
		List<String> stimulusList = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		sb.append(this.time.getHeader());
		sb.append(separator);
		for (int signal_i = 0; signal_i < this.values.length; signal_i++) {
			sb.append(this.values[signal_i].getHeader());
			// No separator goes after the last header. The data rows have the same shape, with
			// time first.
			if (signal_i < this.values.length-1) {
				sb.append(separator);
			}
		}
		stimulusList.add(sb.toString());
		stimulusList.addAll(toListString(separator));
		return stimulusList;
	}

	public List<String> toListString(String separator) {
		List<String> stimulusList = new ArrayList<>();
		for (int time_i = 0; time_i < this.time.size(); time_i++) {
			StringBuilder sb = new StringBuilder();
			// Only the time column is rounded; values are printed with full Double.toString
			// precision.
			sb.append(Double.toString(Signals.round(this.time.get(time_i), Signals.DECIMAL_PLACES)));
			sb.append(separator);
			for (int signal_i = 0; signal_i < this.values.length; signal_i++) {
				sb.append(Double.toString(this.values[signal_i].get(time_i)));
				if (signal_i < this.values.length-1) {
					sb.append(separator);
				}
			}
			stimulusList.add(sb.toString());
		}
		return stimulusList;
	}

	/**
	 * new BigDecimal(value) takes the exact binary value, and HALF_UP then cuts float noise:
	 * 0.1+0.2 = 0.30000000000000004 prints as 0.3 at 14 places. NaN or an infinite value throws
	 * NumberFormatException.
	 */
	private static double round(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();

	    BigDecimal bd = new BigDecimal(value);
	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    return bd.doubleValue();
	}

	public List<String> formatToSTL() {
		List<String> stimulusList = new ArrayList<>();
		Double[] timeValues = this.time.getVector();
		for (DoubleArrayHeader signal: this.values) {
			stimulusList.add(".STIMULUS " + signal.getHeader() + " PWL");
			stimulusList.add("+ TIME_SCALE_FACTOR = 1");
			stimulusList.add("+ VALUE_SCALE_FACTOR = 1");
			Double[] signalValues = signal.getVector();
			// The time array is indexed by the signal's length, so time must have at least as many
			// points as each signal.
			for (int i=0; i < signal.size(); i++) {
				stimulusList.add("+ ( " + timeValues[i] + TIME_UNIT + ", " +  signalValues[i] + " )");
			}
			// Each signal block ends with an entry holding only a CR LF.
			stimulusList.add("\r\n");
		}
		return stimulusList;
	}

	//--- Time management --------------------------------------------

	/**
	 * shift the time signal such that time starts from zero
	 * @return
	 */
	public Signals shiftTimeToZero() {
		DoubleArrayHeader timeNew = this.time.shiftToZero();
		return Signals.ofSignals(timeNew, this.values);
	}

	public Signals shiftTime(Double t_shift) {
		DoubleArrayHeader t_shifted = this.time.add(t_shift);
		// Adding keeps the time header: time [2, 3] with t_shift = -2 becomes [0, 1]. The value
		// signals are shared with this object.
		DoubleArrayHeader t_shiftedTDV = DoubleArrayHeader.ofDoubleVectorHeader(t_shifted, this.time.getHeader());
		return Signals.ofSignals(t_shiftedTDV, this.values);
	}

	//--- Selection an processing of signals ---------------------------------

	/**
	 * return a subset of the signals, selected by header
	 * @param headersSelection
	 * @return
	 * @throws Exception
	 */
	public Signals subset(String[] headersSelection) throws Exception {
		// Signals come out in selection order, and a header may be picked more than once. An
		// unknown header throws. The time is shared.
		int selectionLength = headersSelection.length;
		DoubleArrayHeader[] signalsNew = new DoubleArrayHeader[selectionLength];
		for (int selectionIndex = 0; selectionIndex < selectionLength; selectionIndex++) {
			String targetHeader = headersSelection[selectionIndex];
			signalsNew[selectionIndex] = this.extractSignal(targetHeader);
		}
		return Signals.ofSignals(this.time, signalsNew);
	}

	/**
	 * returns the headers of the value signals, in order
	 * @return
	 */
	String[] extractHeaders() {
		String[] headers = new String[this.values.length];
		for (int i=0; i<this.values.length; i++) {
			headers[i] = this.values[i].getHeader();
		}
		return headers;
	}

	/**
	 * return the signal related to the given header
	 * @throws Exception
	 */
	private DoubleArrayHeader extractSignal(String targetHeader) throws Exception {
		if (this.headers.containsKey(targetHeader)) {
			int index = this.headers.get(targetHeader);
			return this.values[index];
		} else {
			throw new Exception("ERROR: DoubleArrayHeader " + targetHeader + " not found in the signal headers!");
		}
	}

	public Signals getSignal(String targetHeader) throws Exception {
		if (this.headers.containsKey(targetHeader)) {
			int index = this.headers.get(targetHeader);
			// With duplicate headers the map holds the last index, so this returns the last signal
			// with that name.
			return Signals.ofSignals(this.time, new DoubleArrayHeader[] { this.values[index] });
		} else {
			throw new Exception("ERROR: DoubleArrayHeader " + targetHeader + " not found in the signal headers!");
		}
	}

	//--- Conversion from List<String>  ----------------------------------------------

	/**
	 * Handle STL signals without  a header.
	 * No headers, only two columns, the first is time, the second is the corresponding value.
	 * @return
	 * @throws Exception
	 */
	public static Signals fromListOfStringsWithoutHeader(List<String> inputList, String separator) throws Exception {
		int length = inputList.size();
		DoubleArrayHeader time = DoubleArrayHeader.zeros(length);
		DoubleArrayHeader ref = DoubleArrayHeader.zeros(length);
		for (int i=0; i < length; i++) {
			String input = inputList.get(i);
			// The separator is a regex. Columns after the second are ignored, and a line with
			// fewer than two fields throws. The result always has headers "time" and "ref".
			String[] split = input.split(separator);
			time.set(i, Double.parseDouble(split[0]));
			ref.set(i, Double.parseDouble(split[1]));
		}
		DoubleArrayHeader timeDV = DoubleArrayHeader.ofDoubleVectorHeader(time, "time");
		DoubleArrayHeader refDV = DoubleArrayHeader.ofDoubleVectorHeader(ref, "ref");
		return Signals.ofSignal(timeDV, refDV);
	}

	/**
	 * Parser of time series with a header line.
	 * Empty lines are dropped, the first line gives the headers (time first),
	 * the remaining lines are converted to double values.
	 * @param inputList
	 * @param separator
	 * @return
	 */
	public static Signals fromListOfStringsWithHeader(List<String> inputList, String separator) {
		// This changes the caller's list: every "" and null line is dropped, and then the header
		// line. Only exact "" is dropped, not lines of blanks. An empty list fails on get(0).
		inputList.removeAll(Arrays.asList("", null));
		String header = inputList.get(0);
		inputList.remove(0);
		ArrayList<String> headers = new ArrayList<String>();
		for (String s : header.split(separator)) {
			headers.add(s);
		}
		int nRows = inputList.size();
		int nCols = headers.size()-1;
		Double[] time = new Double[nRows];
		Double[][] values = new Double[nCols][nRows];
		for (int row_i =0; row_i < inputList.size(); row_i++) {
			String input = inputList.get(row_i);
			String[] row = input.split(separator);
			// The separator is a regex, as split takes it. Commas are stripped as thousands marks,
			// e.g. "1,234.5" becomes 1234.5. A row with fewer fields than headers leaves null
			// entries; a row with more throws.
			time[row_i] = Double.parseDouble(row[0].trim().replace(",", ""));
			for (int col_i=1; col_i < row.length; col_i++) {
				values[col_i-1][row_i] = Double.parseDouble(row[col_i].trim().replace(",", ""));
			}
		}
		DoubleArrayHeader timeDV = DoubleArrayHeader.ofDoubleArray(time, headers.get(0));
		DoubleArrayHeader[] valuesDV = new DoubleArrayHeader[nCols];
		for (int i=0; i<nCols; i++) {
			valuesDV[i] = DoubleArrayHeader.ofDoubleArray(values[i], headers.get(i+1));
		}
		return Signals.ofSignals(timeDV, valuesDV);
	}

	/**
	 * Parsing and separation of multiple signals saved in the same STL file,
	 * separated by empty lines.
	 * @return
	 */
	public static List<Signals> parseMultiSignals(List<String> allLines, String separator) {
		List<Integer> signalsStartingPoint = new ArrayList<>();
		List<Integer> signalsEndPoint = new ArrayList<>();
		boolean signalLine = false;
		// Only "" ends a block; a line of blanks counts as content. A block that starts on the
		// very last line gets no end point, so the counts differ below and the method throws. An
		// empty list gives an empty result.
		for (int i=0; i < allLines.size(); i++) {
			String currentLine = allLines.get(i);
			if (!signalLine  &&  !currentLine.isEmpty()) {
				signalLine = true;
				signalsStartingPoint.add(i);
			} else if (signalLine && currentLine.isEmpty()) {
				signalLine = false;
				signalsEndPoint .add(i);
			} else if (signalLine && i == allLines.size()-1) {
				signalLine = false;
				signalsEndPoint .add(allLines.size());
			}
		}
		if (signalsStartingPoint.size() == signalsEndPoint.size()) {
			int nSignals = signalsStartingPoint.size();
			List<Signals> parsedSignals = new ArrayList<>();
			for (int signal_i = 0; signal_i < nSignals; signal_i++) {
				// The lines are copied because fromListOfStringsWithHeader removes lines from the
				// list it gets; a bare subList would write those removals through to allLines.
				List<String> signalLines = new ArrayList<>(allLines.subList(signalsStartingPoint.get(signal_i), signalsEndPoint.get(signal_i)));
				parsedSignals.add(Signals.fromListOfStringsWithHeader(signalLines, separator));
			}
			return parsedSignals;
		} else {
			throw new RuntimeException("Impossible to parse multiple signals.");
		}
	}

	/**
	 * adds-up all the signals given as input.
	 * @param inputSignal
	 * @return
	 */
	public static Signals addAllValues(Signals inputSignal) {
		DoubleArrayHeader[] values = inputSignal.getValues();
		// At least one signal is needed, because its length sets the size of the sum. The sum gets
		// an empty header.
		DoubleArrayHeader sum = DoubleArrayHeader.zeros(values[0].size());
		for (DoubleArrayHeader t: values) {
			sum = sum.add(t);
		}
		DoubleArrayHeader sumTDV = DoubleArrayHeader.ofDoubleVectorHeader(sum, "");
		return Signals.ofSignal(inputSignal.time, sumTDV);
	}

	//---Extrapolations ---------------------------------------------------------------------

	/**
	 * Performs constant extrapolation of 2 points before the start or after the end of input signal.
	 * The extrapolation occurs from the nearest end point of the signal to t_extrap.
	 * @param inputSignal
	 * @param t_extrap (Double) new time point, outside the time range of the signal
	 * @return Signals object with extrapolated signal
	 * @throws Exception
	 */
	public static Signals constantExtrapolation(Signals inputSignal, Double t_extrap) throws Exception {
		DoubleArrayHeader time = inputSignal.getTime();
		Integer index;
		// t_extrap equal to either end point goes to the exception. With time [1, 2, 3], t_extrap
		// = 5 gives time [3, 5] and t_extrap = 0 gives [0, 1], each holding the nearest end value.
		if (t_extrap > time.getLast()) {
			index = time.size()-1;
		} else if (t_extrap < time.get(0)) {
			index = 0;
		} else {
			throw new Exception("Extrapolation is not possible if t(0) < t_extrap < t(end) !");
		}
		Double[] timeExtrapArray = new Double[] { Math.min(t_extrap, time.get(index)), Math.max(t_extrap, time.get(index)) };
		DoubleArrayHeader timeExtrap = DoubleArrayHeader.ofDoubleArray(timeExtrapArray, "t");

		DoubleArrayHeader[] values = inputSignal.getValues();
		int valuesLength = values.length;
		DoubleArrayHeader[] valuesExtrap = new DoubleArrayHeader[valuesLength];

		for (int i=0; i<valuesLength; i++) {
			String header = values[i].getHeader();
			valuesExtrap[i] = DoubleArrayHeader.ofDoubleArray(new Double[] {values[i].get(index), values[i].get(index)}, header);
		}

		return Signals.ofSignals(timeExtrap, valuesExtrap);
	}

	/**
	 * Builds a 2 point signal spanning the first and last time step of input signal,
	 * holding the last value of each signal constant.
	 * @param inputSignal
	 * @return Signals object with extrapolated signal
	 */
	static Signals constantExtrapolation(Signals inputSignal) {
		// The first values are dropped: every signal holds its last value over the whole span
		// [t_0, t_end].
		Double t_0 = inputSignal.getTime().get(0);
		Double t_end = inputSignal.getTime().getLast();
		DoubleArrayHeader time = DoubleArrayHeader.ofDoubleArray(new Double[] {t_0, t_end}, "t");

		int valuesLength = inputSignal.getValues().length;
		DoubleArrayHeader[] values = new DoubleArrayHeader[valuesLength];
		for (int i=0; i<valuesLength; i++) {
			Double v_end = inputSignal.getValues()[i].getLast();
			String header = inputSignal.getValues()[i].getHeader();
			values[i] = DoubleArrayHeader.ofDoubleArray(new Double[] {v_end, v_end}, header);
		}

		return Signals.ofSignals(time, values);
	}

	/**
	 * calculates the relative absolute difference between a (pointwise) signal and a reference signal
	 * @param current
	 * @param previous
	 * @return
	 */
	static Double calculateRelativeAbsoluteDifference(Signals current, Signals previous) {
		DoubleArrayHeader time;
		DoubleArrayHeader value_current;
	    DoubleArrayHeader value_previous;
		// The longer time array is the grid, and on a tie it is previous's. Only the first signal
		// of each is compared.
		if (current.getTime().size() > previous.getTime().size()) {
	    	time = current.getTime();
	    	value_current = current.getValues()[0];
	    	value_previous = DoubleArrayHeader.interpLinear(previous.getTime(), previous.getValues()[0], time);
	    } else {
	    	time = previous.getTime();
	    	value_current = DoubleArrayHeader.interpLinear(current.getTime(), current.getValues()[0], time);
	    	value_previous = previous.getValues()[0];
	    }
	    DoubleArrayHeader diff = value_current.subtract(value_previous);
	    DoubleArrayHeader absDiff = diff.abs();

	    DoubleArrayHeader absRef = value_current.abs();

	    Double intAbsDiff = DoubleArrayHeader.integrateTrapezoidal(time, absDiff);
	    Double intAbsRef = DoubleArrayHeader.integrateTrapezoidal(time, absRef);

	    // The denominator is the integral of |current|, so an all-zero current gives NaN or
	    // Infinity. For current = 2 and previous = 1, both constant on [0, 1]: 1 / 2 = 0.5.
	    return intAbsDiff/intAbsRef;
	}

	/**
	 * calculates the max value of the relative error signal between current and previous sensitivity.
	 * @return
	 */
	public static Double calculateRelError(Signals current, Signals previous) throws Exception {
		// Only a current longer than previous is rejected; then values are compared element by
		// element and only the first signal of each is used.
		if (current.getTime().size() > previous.getTime().size()) {
	    	throw new Exception("troubles in calculateRelError, prev and actual signals have different time arrays!");
	    }
	    DoubleArrayHeader value_current = current.getValues()[0];
	    DoubleArrayHeader value_previous = previous.getValues()[0];
	    DoubleArrayHeader diff = value_current.subtract(value_previous);
	    DoubleArrayHeader ratio = diff.divide(value_previous);
	    DoubleArrayHeader absRatio = ratio.abs();
		return absRatio.max();
	}

	/**
	 * calculates the max value of the absolute error signal between current and previous sensitivity.
	 * @return
	 */
	public static Double calculateAbsError(Signals current, Signals previous) throws Exception {
		if (current.getTime().size() > previous.getTime().size()) {
	    	throw new Exception("troubles in calculateAbsError, prev and actual signals have different time arrays!");
	    }
	    DoubleArrayHeader value_current = current.getValues()[0];
	    DoubleArrayHeader value_previous = previous.getValues()[0];
	    DoubleArrayHeader diff = value_current.subtract(value_previous);
	    DoubleArrayHeader absDiff = diff.abs();
		return absDiff.max();
	}

	//--- Time signal organization ------------------------------------

	/**
	 * instantaneous jumps from one instruction to the following or the previous one is implemented as two or more
	 * time points with exactly the same time instant (zero time) with the different values for
	 * the pre- and post-transition part of the stimulus.
	 * Those points are therefore repeated and have to be eliminated.
	 * Of each run of repeated time points only the first one is kept.
	 * @return
	 * @throws Exception
	 */
	public Signals removeRepeatingTime() throws Exception {
		List<Integer> uniqueTimeIndices = this.getIndicesWithUniqueTime();
		int n_indices = uniqueTimeIndices.size();
		int n_values = this.values.length;

		// The time header is reset to "t" whatever it was before.
		DoubleArrayHeader uniqueTime = DoubleArrayHeader.ofDoubleVectorHeader(DoubleArrayHeader.zeros(n_indices), "t");
		DoubleArrayHeader[] uniqueValues = new DoubleArrayHeader[n_values];
		for (int i = 0; i < n_values; i++) {
			uniqueValues[i] = DoubleArrayHeader.ofDoubleVectorHeader(DoubleArrayHeader.zeros(n_indices), this.values[i].getHeader());
		}

		for (int i = 0; i < uniqueTime.size(); i++) {
			int uniqueIndex = uniqueTimeIndices.get(i);
			uniqueTime.set(i, this.time.get(uniqueIndex));
			for (int j = 0; j < n_values; j++) {
				uniqueValues[j].set(i, this.values[j].get(uniqueIndex));
			}
		}
		return Signals.ofSignals(uniqueTime, uniqueValues);
	}

	/**
	 * Searching the indices of time signals with unique values, used for the deletion of indices with repeating time.
	 * @return
	 */
	List<Integer> getIndicesWithUniqueTime() {
		List<Integer> uniqueTime = new ArrayList<>();
		uniqueTime.add(0);
		// Comparison is exact, with no DT_EPS tolerance. Index 0 is always kept, and only the
		// first of each run of equal times stays: times [0, 1, 1, 2] give indices [0, 1, 3].
		for (int i = 0; i < this.time.size()-1; i++) {
			if (this.time.get(i) - this.time.get(i+1) != 0) {
				uniqueTime.add(i+1);
			}
		}
		return uniqueTime;
	}

	//---Signals combination ---------------------------------------------------------------------

	/**
	 * Appends signalTail after this signal. Both must have the same headers.
	 * If the first time instant of signalTail equals the last time instant of this signal,
	 * the first point of signalTail is dropped to avoid a repeated time instant.
	 * @param signalTail
	 * @return
	 * @throws Exception
	 */
	public Signals concatenate(Signals signalTail) throws Exception {
		DoubleArrayHeader time_tail = signalTail.getTime();
		DoubleArrayHeader[] signals1 = signalTail.getValues();
		String[] headers1 = signalTail.extractHeaders();
		// Headers must match in the same order, not just as a set.
		if (Arrays.equals(headers1, this.extractHeaders())) {
			Double t_first = time_tail.get(0);
			Double t_last = this.time.getLast();
			// Exact equality. With this time [0, 1] and tail [1, 2] the result is [0, 1, 2], and
			// at t=1 this signal's value is kept, not the tail's.
			boolean isTimeOverlap = t_first - t_last == 0;

			DoubleArrayHeader concatenatedTime;
			if (isTimeOverlap) {
				concatenatedTime = this.time.concat(time_tail.remove(0));
			} else {
				concatenatedTime = this.time.concat(time_tail);
			}
			// The time header is taken from the tail.
			DoubleArrayHeader ct = DoubleArrayHeader.ofDoubleVectorHeader(concatenatedTime, time_tail.getHeader());

			DoubleArrayHeader[] concatenatedSignals = new DoubleArrayHeader[this.values.length];
			for (int i=0; i<this.values.length; i++) {
				DoubleArrayHeader signals1_i;
				if (isTimeOverlap) {
					signals1_i = signals1[i].remove(0);
				} else {
					signals1_i = signals1[i];
				}
				concatenatedSignals[i] = DoubleArrayHeader.ofDoubleVectorHeader(this.values[i].concat(signals1_i),
						signals1[i].getHeader());
			}
			return Signals.ofSignals(ct, concatenatedSignals);
		} else {
				throw new Exception("ERROR: the headers arrays of the two Signals do not match!");
		}
	}

	//--- Signals manipulation  ------------------------------------------------

	/**
	 * Function used to merge signals with identical t columns.
	 * @param signalsList
	 * @return single Signals object
	 */
	public static Signals merge(List<Signals> signalsList) throws Exception  {
		DoubleArrayHeader referenceTime = signalsList.get(0).getTime();
		for (Signals signals_i: signalsList) {
			// The check runs up to each signal's own length, so a signal shorter than the
			// reference passes and a longer one throws IndexOutOfBoundsException. The first
			// signal's time is the one kept.
			for (int i=0; i < signals_i.getTime().size(); i++) {
				if (Math.abs(signals_i.getTime().get(i)-referenceTime.get(i)) > Signals.DT_EPS) {
					throw new Exception("ERROR: impossible to merge signals with different time!");
				}
			}
		}
		int totalLength = 0;
		for (Signals signals_i: signalsList) {
			totalLength += signals_i.getValues().length;
		}
		DoubleArrayHeader[] values_i = signalsList.get(0).getValues();
		// Signals keep list order: all signals of the first element, then those of the second, and
		// so on.
		DoubleArrayHeader[] mergedValues = Arrays.copyOf(values_i, totalLength);
		int offset = values_i.length;
		for (int i=1; i < signalsList.size(); i++) {
			values_i = signalsList.get(i).getValues();
			System.arraycopy(values_i, 0, mergedValues, offset, values_i.length);
			offset+=values_i.length;
		}
		return Signals.ofSignals(referenceTime, mergedValues);
	}

	/**
	 * Repeats the values of the signals extracted during the first time step
	 * for the previous time instant, i.e. the first value of each signal is replaced by the second one.
	 * @param inputSignal
	 * @return
	 * @throws Exception
	 */
	public static Signals duplicateValueOfFirstTimeStep(Signals inputSignal) throws Exception {
		int valuesLength = inputSignal.getValues().length;
		DoubleArrayHeader[] newValues = new DoubleArrayHeader[valuesLength];
		for (int i=0; i<valuesLength; i++) {
			// A copy, so that the input's values stay as they are.
			DoubleArrayHeader inputValue = inputSignal.getValues()[i];
			DoubleArrayHeader newValue = DoubleArrayHeader.ofDoubleVectorHeader(inputValue, inputValue.getHeader());
			// At least two time points are needed. Values [a, b, c] become [b, b, c].
			double newFirstValue = newValue.get(1);
			newValue.set(0, newFirstValue);
			newValues[i] = newValue;
		}
		return Signals.ofSignals(inputSignal.getTime(), newValues);
	}

	public List<String> getHeaders() {
		return new ArrayList<String>(this.headers.keySet());
	}
}
