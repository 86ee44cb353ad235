package utils.ioport;

/**
 * Each port of a model might have a type.
 *
 */
public enum PortType {
    /** Electromagnetic port*/
    EM,
    /** Thermal port*/
    TH,
    /** Converter Coil Port*/
    CONCIR,
    /** converter key port*/
    QPS,
    /** generic port that can be used to send any signal*/
    GEN
}
