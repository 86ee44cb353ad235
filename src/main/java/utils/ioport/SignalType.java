package utils.ioport;

/**
 * Bundles use WAVEFORM unless another type is given.
 */
public enum SignalType {
    /**Defines a waveform that should be retrieved by an agent*/
    WAVEFORM,
    /** Defines (current) data point measured and should be sent by an agent*/
    DATA_POINT
}
