/*
 * Wraps a Double array with a text label and supplies element-wise arithmetic, search, slicing,
 * interpolation and integration over it. Constructors clone the incoming array and getVector
 * returns a clone, so the only way to change stored values is set. Most operations build a new
 * instance whose header is empty; only shiftToZero and the factories taking a header keep one. The
 * static interpolation and integration methods treat one instance as strictly increasing x values
 * and another, of equal size, as y values, checking order either inline or through
 * validateFunctionArgument.
 */
package utils;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * DoubleArrayHeader is a class to represent a vector of Double values.
 *
 */
public class DoubleArrayHeader {
    public static final String X_AND_Y_MUST_BE_THE_SAME_SIZE_ERROR = "X and Y must be the same size";
    /**
     * The one-half factor of the trapezoid rule, applied to the sum of a segment's two end values.
     */
    public static final double TRAPZ_INT_COEFF = 0.5;
    /**
     * Cloned on construction and on getVector, so no outside array shares it.
     */
    private final Double [] vector;
    private final String header;

    public String getHeader() {
        return header;
    }

    private DoubleArrayHeader(Double[] vector, String header){
        this.vector = vector.clone();
        this.header = header;
    }


    public DoubleArrayHeader(Double[] vector) {
        this.vector = vector.clone();
        this.header = "";
    }



    /**
     * getVector already clones and the constructor clones again, so the result shares nothing with
     * doubleVector.
     */
    public static DoubleArrayHeader ofDoubleVectorHeader(DoubleArrayHeader doubleVector, String header){
        return new DoubleArrayHeader(doubleVector.getVector(), header);
    }


    public static DoubleArrayHeader ofDoubleArray(Double[] doubles, String header){
        return new DoubleArrayHeader(doubles, header);
    }

    /**
     * Example: [3.0, 4.5, 7.0] becomes [0.0, 1.5, 4.0], with the header kept. Goes through
     * subtract(Double), so the decimal subtraction applies; an empty vector throws on get(0).
     */
    public DoubleArrayHeader shiftToZero(){
        DoubleArrayHeader dv = subtract(get(0));
        return ofDoubleVectorHeader(dv, header);
    }


    public static DoubleArrayHeader ofDoubleArray(Double[] vector){ return new DoubleArrayHeader(vector);}

    /**
     * Builds slope and intercept for each segment between neighbouring points, then evaluates each
     * new_time on one of them. Points beyond either end are extrapolated along the first or last
     * segment rather than clamped. Example: time [0, 1, 2], value [0, 10, 30], new_time 1.5 lands
     * on segment 1, slope 20, intercept 10 - 1 * 20 = -10, giving 20.
     */
    public static DoubleArrayHeader interpLinear(DoubleArrayHeader time, DoubleArrayHeader value, DoubleArrayHeader new_time) throws IllegalArgumentException {

        if(time.size() != value.size()) {
            throw new IllegalArgumentException(X_AND_Y_MUST_BE_THE_SAME_SIZE_ERROR);
        }

        // A single point has no segment, so there would be no slope to use.
        if (time.size() == 1) {
            throw new IllegalArgumentException("X must contain more than one value");
        }

        Double[] dx = new Double[time.size() - 1];
        Double[] dy = new Double[time.size() - 1];
        Double[] slope = new Double[time.size() - 1];
        Double[] intercept = new Double[time.size() - 1];

        // Calculate the line equation (i.e. slope and intercept) between each point
        for (int i = 0; i < time.size()-1; i++) {
            dx[i] = time.get(i + 1) - time.get(i);
            // Checked before the division below, so a repeated x never yields an infinite slope.
            if (dx[i] == 0) {
                throw new IllegalArgumentException("X must be monotonic. A duplicate " +
                        "x-value was found");
            }
            if (dx[i] < 0) {
                throw new IllegalArgumentException("X must be sorted");
            }
            dy[i] = value.get(i + 1) - value.get(i);
            slope[i] = dy[i] / dx[i];
            intercept[i]=value.get(i) - time.get(i) * slope[i];
        }

        // Perform the interpolation here
        Double[] yi = new Double[new_time.size()];
        for (int i = 0; i < new_time.size(); i++) {
            // The last segment has index time.size() - 2, because there is one segment fewer than
            // points.
            if(new_time.get(i)>time.get(time.size()-1)) {
                yi[i] = slope[time.size()-2] * new_time.get(i) + intercept[time.size()-2];
            }
            else if(new_time.get(i)<time.get(0)) {
                yi[i] = slope[0] * new_time.get(i) + intercept[0];
            }
            else {
                int loc = Arrays.binarySearch(time.getVector(), new_time.get(i));
                // For a missing key binarySearch returns -(insertion point) - 1, so -loc - 2 is
                // the index of the point just below. Example: 1.5 in [0, 1, 2] returns -3 and loc
                // becomes 1. An exact hit returns its own index, which takes the else branch.
                if (loc < -1) {
                    loc = -loc - 2;
                    yi[i] = slope[loc] * new_time.get(i) + intercept[loc];
                } else {
                    yi[i] = value.get(loc);
                }
            }
            }

        return new DoubleArrayHeader(yi);

    }

    /**
     * Holds each value until the next time point: a new_time gets the value of the greatest time
     * not above it, and any new_time outside [first, last] gets NaN. Example: time [0, 1, 2],
     * value [5, 7, 9] and new_time 1.5 gives 7; new_time 2 gives 9.
     */
    public static DoubleArrayHeader interpConst(DoubleArrayHeader time, DoubleArrayHeader value, DoubleArrayHeader new_time) throws IllegalArgumentException {

        if(time.size() != value.size()) {
            throw new IllegalArgumentException(X_AND_Y_MUST_BE_THE_SAME_SIZE_ERROR);
        }

        validateFunctionArgument(time);

        // Perform the interpolation here
        Double[] yi = new Double[new_time.size()];
        for (int i = 0; i < new_time.size(); i++) {
            if(new_time.get(i)>time.get(time.size()-1) || new_time.get(i)<time.get(0)) {
                yi[i] = Double.NaN;
            }
            else {
                int loc = Arrays.binarySearch(time.getVector(), new_time.get(i));
                if (loc < -1) {
                    loc = -loc - 2;
                    yi[i] = value.get(loc);
                } else {
                    yi[i] = value.get(loc);
                }
            }
        }

        return new DoubleArrayHeader(yi);

    }

    /**
     * Left-point rectangle sum: each segment uses its starting value, so the final value never
     * counts. Example: time [0, 1, 3], value [2, 4, 6] gives 2 * 1 + 4 * 2 = 10.
     */
    public static Double integrateForwardEuler(DoubleArrayHeader time, DoubleArrayHeader value){

        if(time.size() != value.size()) {
            throw new IllegalArgumentException(X_AND_Y_MUST_BE_THE_SAME_SIZE_ERROR);
        }

        validateFunctionArgument(time);

        Double integral = 0.0;
        for(int i = 0; i < time.size() - 1; i++) {
            Double dx = time.get(i + 1) - time.get(i);
            integral = integral + value.get(i) * dx;
        }

        return integral;

    }

    /**
     * Averages the two end values of each segment. With the same example as integrateForwardEuler:
     * 0.5 * (2 + 4) * 1 + 0.5 * (4 + 6) * 2 = 13.
     */
    public static Double integrateTrapezoidal(DoubleArrayHeader time, DoubleArrayHeader value){
        if(time.size() != value.size()) {
            throw new IllegalArgumentException(X_AND_Y_MUST_BE_THE_SAME_SIZE_ERROR);
        }

        validateFunctionArgument(time);

        Double integral = 0.0;
        for(int i = 0; i < time.size() - 1; i++) {
            Double dx = time.get(i + 1) - time.get(i);
            integral = integral + TRAPZ_INT_COEFF * (value.get(i)+ value.get(i+1)) * dx;
        }

        return integral;

    }


    /**
     * Rejects a single value, a repeated value and any descending step; an empty argument passes,
     * as the loop does not run.
     */
    private static void validateFunctionArgument(DoubleArrayHeader argument) {

        if (argument.size() == 1) {
            throw new IllegalArgumentException("X must contain more than one value");
        }

        for (int i = 0; i < argument.size()-1; i++) {
            Double dx = argument.get(i + 1) - argument.get(i);
            if (dx == 0) {
                throw new IllegalArgumentException("X must be monotonic. A duplicate " +
                        "x-value was found");
            }
            if (dx < 0) {
                throw new IllegalArgumentException("X must be sorted");
            }
        }
    }

    public int size(){
        return vector.length;
    }

    public Double get(int index){
        return vector[index];
    }

    public Double getLast() {return vector[vector.length-1];}

    /**
     * Copies every element except index into an array one shorter. An index outside the range
     * leaves all elements to copy, and the last write throws ArrayIndexOutOfBoundsException.
     */
    public DoubleArrayHeader remove(int index){
        Double[] vectorNew = new Double[vector.length - 1];
        int iNew = 0;
        for (int i = 0; i < vector.length; i++) {
            if(i != index) {
                vectorNew[iNew] = vector[i];
                iNew++;
            }
        }
        return new DoubleArrayHeader(vectorNew);
    }

    /**
     * Example: 0, 1, 5 gives dt 0.25 and [0, 0.25, 0.5, 0.75, 1]. Both ends are written after the
     * loop, so they equal x_0 and x_end exactly whatever rounding i * dt carried. With one point
     * the loop does not run and the sole entry ends as x_end.
     */
    public static DoubleArrayHeader linspace(Double x_0, Double x_end, int n_evalPoints){
        Double[] output = new Double[n_evalPoints];
        int n_interval = n_evalPoints - 1;
        Double dt = (x_end - x_0) / n_interval;

        for (int i = 1; i < n_evalPoints; i++) {
            output[i] = x_0 + i * dt;
        }

        output[0] = x_0;
        output[n_interval] = x_end;

        return new DoubleArrayHeader(output);
    }

    public static DoubleArrayHeader linspace(Double x_0, Double x_end, Double dx){
        // The count comes from rounding span / dx, so the spacing can differ from dx: 0 to 1 with
        // dx 0.3 rounds 3.33 to 3, gives 4 points and a spacing of 1/3. A count beyond the int
        // range makes toIntExact throw ArithmeticException.
        Integer noOfPoints = Math.toIntExact(Math.round(Math.abs(x_end -x_0)/dx)) + 1;
        return linspace(x_0, x_end, noOfPoints);

    }

    public static DoubleArrayHeader concat(DoubleArrayHeader first, DoubleArrayHeader second){
        Double[] result = Arrays.copyOf(first.vector, first.size() + second.size());
        System.arraycopy(second.vector, 0, result, first.size(), second.size());

        return new DoubleArrayHeader(result);
    }

    public DoubleArrayHeader concat(DoubleArrayHeader second){
        Double[] result = Arrays.copyOf(this.vector, this.size() + second.size());
        System.arraycopy(second.vector, 0, result, this.size(), second.size());

        return new DoubleArrayHeader(result);
    }

    public DoubleArrayHeader concat(Double [] second){
        Double[] result = Arrays.copyOf(this.vector, this.size() + second.length);
        System.arraycopy(second, 0, result, this.size(), second.length);

        return new DoubleArrayHeader(result);
    }


    /**
     * Scans the whole array and keeps the last index whose value is below the argument; when none
     * is, it returns size() - 1, whereas findLastIndexLessThan returns -1.
     */
    public int getLastIndexLessThan(Double value) {
        int lastIndex = size()-1;
        for (int i = 0; i < size(); i++) {
            if(vector[i] < value){
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    public static DoubleArrayHeader zeros(int n_evalPoints) {
        Double[] zeros = new Double[n_evalPoints];

        for (int i = 0; i < n_evalPoints; i++) {
            zeros[i] = 0.0;
        }

        return new DoubleArrayHeader(zeros);
    }

    public static DoubleArrayHeader ones(int n_evalPoints) {
        Double[] ones = new Double[n_evalPoints];

        for (int i = 0; i < n_evalPoints; i++) {
            ones[i] = 1.0;
        }

        return new DoubleArrayHeader(ones);
    }


    /**
     * Both bounds are inclusive, so subvector(1, 3) holds three elements; a start above the stop
     * gives an empty vector instead of an exception.
     */
    public DoubleArrayHeader subvector(int startIndex, int stopIndex) {
        Double [] vectorNew;
        if (startIndex > stopIndex){
            vectorNew = new Double[0];
        }
        else {
            vectorNew = Arrays.copyOfRange(vector, startIndex, stopIndex+1);
        }

        return new DoubleArrayHeader(vectorNew);

    }

    public DoubleArrayHeader add(Double add) {

        // BigDecimal.valueOf goes through Double.toString, so 0.1 plus 0.2 gives 0.3 rather than
        // 0.30000000000000004. subtract(Double) does the same; the other arithmetic methods use
        // plain double math. NaN and infinity have no BigDecimal form and take plain double math.
        BigDecimal addBD = Double.isFinite(add) ? BigDecimal.valueOf(add) : null;

        if (vector == null) {
            return null;
        } else {
            Double[] vectorNew = new Double[vector.length];
            for (int i = 0; i < vector.length; i++) {
                if (addBD == null || !Double.isFinite(vector[i])) {
                    vectorNew[i] = vector[i] + add;
                    continue;
                }
                BigDecimal vectoriBD = BigDecimal.valueOf(vector[i]);
                vectorNew[i] = vectoriBD.add(addBD).doubleValue();
            }
            return new DoubleArrayHeader(vectorNew);
        }
    }

    public DoubleArrayHeader abs() {

        if (vector == null) {
            return null;
        } else {
            Double[] vectorNew = new Double[vector.length];
            for (int i = 0; i < vector.length; i++) {
                vectorNew[i] = Math.abs(vector[i]);
            }
            return new DoubleArrayHeader(vectorNew);
        }
    }

    /**
     * The lengths are not compared: a shorter add throws ArrayIndexOutOfBoundsException and extra
     * entries in a longer one are ignored.
     */
    public DoubleArrayHeader add(Double[] add) {
        if(vector == null) {
            return null;
        }
        else {
            Double[] vectorNew = new Double[vector.length];
            for (int i = 0; i < vector.length; i++) {
                vectorNew[i] = vector[i] + add[i];
            }
            return new DoubleArrayHeader(vectorNew);
        }

    }

    /**
     * Returns null, not an exception, when the lengths differ; the array-based subtract, divide
     * and multiply do the same.
     */
    public DoubleArrayHeader add(DoubleArrayHeader add) {
        if(vector == null || vector.length != add.size()) {
            return null;
        }
        else {
            Double[] vectorNew = new Double[vector.length];
            for (int i = 0; i < vector.length; i++) {
                vectorNew[i] = vector[i] + add.get(i);
            }
            return new DoubleArrayHeader(vectorNew);
        }
    }

    public DoubleArrayHeader subtract(Double subtract) {
        BigDecimal subtractBD = Double.isFinite(subtract) ? BigDecimal.valueOf(subtract) : null;

        if (vector == null) {
            return null;
        } else {
            Double[] vectorNew = new Double[vector.length];
            for (int i = 0; i < vector.length; i++) {
                if (subtractBD == null || !Double.isFinite(vector[i])) {
                    vectorNew[i] = vector[i] - subtract;
                    continue;
                }
                BigDecimal vectoriBD = BigDecimal.valueOf(vector[i]);
                vectorNew[i] = vectoriBD.subtract(subtractBD).doubleValue();
            }
            return new DoubleArrayHeader(vectorNew);
        }
    }

    public DoubleArrayHeader subtract(DoubleArrayHeader subtract) {

        if(vector == null || vector.length != subtract.size()) {
            return null;
        }
        else {
            Double[] vectorNew = new Double[vector.length];
            for (int i = 0; i < vector.length; i++) {
                vectorNew[i] = vector[i] - subtract.get(i);
            }
            return new DoubleArrayHeader(vectorNew);
        }
    }


    /**
     * Plain double division, so dividing by zero gives infinity or NaN instead of throwing.
     */
    public DoubleArrayHeader divide(Double divisor) {

        if(vector == null) {
            return null;
        }
        else {
            Double[] vectorNew = new Double[vector.length];
            for (int i = 0; i < vector.length; i++) {
                vectorNew[i] = vector[i] / divisor;
            }
            return new DoubleArrayHeader(vectorNew);
        }

    }

    public DoubleArrayHeader divide(DoubleArrayHeader divisor) {

        if(vector == null || vector.length != divisor.size()) {
            return null;
        }
        else {
            Double[] vectorNew = new Double[vector.length];
            for (int i = 0; i < vector.length; i++) {
                vectorNew[i] = vector[i] / divisor.get(i);
            }
            return new DoubleArrayHeader(vectorNew);
        }
    }

    public DoubleArrayHeader multiply(Double multiplier) {

        if(vector == null) {
            return null;
        }
        else {
            Double[] vectorNew = new Double[vector.length];
            for (int i = 0; i < vector.length; i++) {
                vectorNew[i] = vector[i] * multiplier;
            }
            return new DoubleArrayHeader(vectorNew);
        }

    }

    public DoubleArrayHeader multiply(DoubleArrayHeader multiplier) {


        if(vector == null || vector.length != multiplier.size()) {
            return null;
        }
        else {
            Double[] vectorNew = new Double[vector.length];
            for (int i = 0; i < vector.length; i++) {
                vectorNew[i] = vector[i] * multiplier.get(i);
            }
            return new DoubleArrayHeader(vectorNew);
        }

    }

    /**
     * Each element goes through Math.pow, so a negative base with a fractional exponent gives NaN.
     */
    public DoubleArrayHeader power(Double exponent) {

        if(vector == null) {
            return null;
        }
        else {
            Double[] vectorNew = new Double[vector.length];
            for (int i = 0; i < vector.length; i++) {
                vectorNew[i] = Math.pow(vector[i], exponent);
            }
            return new DoubleArrayHeader(vectorNew);
        }

    }

    /**
     * The comparison is strict and -1 means no element exceeds value.
     */
    public int findFirstIndexGreaterThan(Double value){

        for (int i = 0; i < size(); i++) {
            if(vector[i] > value){
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans backward so the first hit is the highest index; -1 means none.
     */
    public int findLastIndexLessThan(Double value) {
        for (int i = size()-1; i >= 0; i--) {
            if(vector[i] < value){
                return i;
            }
        }
        return -1;
    }

    /**
     * When nothing reaches threshold it returns size() - 1, not -1.
     */
    public int findFirstIndexGreaterOrEqualThan(Double threshold) {
        int firstIndex = size()-1;
        for (int i = 0; i < size(); i++) {
            if(vector[i] >= threshold){
                firstIndex = i;
                break;
            }
        }
        return firstIndex;
    }

    /**
     * Starts from element 0, so an empty vector throws ArrayIndexOutOfBoundsException.
     */
    public double max(){
        double maxValue = vector[0];

        for (int i = 1; i < size(); i++) {
            if(vector[i] > maxValue){
                maxValue = vector[i];
            }
        }

        return maxValue;
    }

    public double min(){
        double minValue = vector[0];

        for (int i = 1; i < size(); i++) {
            if(vector[i] < minValue){
                minValue = vector[i];
            }
        }

        return minValue;
    }

    /**
     * Keeps the elements strictly between the bounds and adds the bounds at both ends. Example:
     * [0, 1, 2, 3, 4] windowed by 1.5 and 3.5 gives [1.5, 2, 3, 3.5]; windowed by 1 and 3 it gives
     * [1, 2, 3], since elements equal to a bound are left out rather than doubled.
     */
    public DoubleArrayHeader windowSignal(Double startValue, Double stopValue) {
        int startIndex = this.findFirstIndexGreaterThan(startValue);
        if (startIndex < 0) {
            // No element is above startValue, so nothing lies inside.
            startIndex = size();
        }
        // If no element lies between the bounds, stopIndex falls below startIndex and subvector
        // returns empty, leaving just [startValue, stopValue].
        int stopIndex = this.findLastIndexLessThan(stopValue);

        DoubleArrayHeader valuesNew = subvector(startIndex, stopIndex);
        valuesNew = DoubleArrayHeader.ofDoubleArray(new Double[]{startValue}).concat(valuesNew).concat(new Double[]{stopValue});

        return valuesNew;
    }

    /**
     * Keeps the last index whose value is at most last, and returns size() - 1 when none is.
     */
    public int findLastIndexLessOrEqualThan(Double last) {
        int lastIndex = size() - 1;
        for (int i = 0; i < size(); i++) {
            if(vector[i] <= last) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Changes the stored array in place, so this and getVector are the only places the values can
     * differ from what was passed in. Only the upper bound is checked here; a negative index
     * throws ArrayIndexOutOfBoundsException.
     */
    public void set(int index, double value) throws Exception {
        if(index >= vector.length) {
            throw new Exception("Index out of bound!");
        }
        vector[index] = value;
    }

    public Double[] getVector() {
        return vector.clone();
    }

    public int getLength() {
        return vector.length;
    }
}
