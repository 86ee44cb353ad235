/*
 * Base for the readers that read a file named by fileName into parallel arrays. Subclasses fill
 * time, values[signal][timestep] and headers in importData. The getters copy arrays, so they fail
 * if importData has not run.
 */
package utils.spice;

import utils.Signals;

public abstract class SpiceOutputReader {
    String fileName;
    Double[] time;
    String timeHeader;
    Double[][] values;
    String[] headers;

    public abstract void importData() throws Exception;

    public abstract Signals extractSignals();

    public Double[] getTime() {
        return time.clone();
    }

    public String getTimeHeader() {
        return timeHeader;
    }

    public Double[][] getValues() {
        // clone copies only the outer array, so the inner per-signal rows are shared with this
        // reader.
        return values.clone();
    }

    public String[] getHeaders() {
        return headers.clone();
    }

}
