package utils.ioport;

import utils.DoubleArrayHeader;
import utils.Signals;

/**
 * This class represents the Signal Boundle, i.e. a collection of signal and boundary data.
 */
public class SignalBoundle {


    /** The name of the coupling parameter*/
    CouplingParameterName couplingParameter;
    /** List of labels*/
    String[] labels;
    /** One instance of the signal*/
    Signals signal;
    /** Default signal type is a waveform. It can be changed to a data point*/
    private SignalType signalType = SignalType.WAVEFORM;
    /** initial value of the signal */
    Double initialValue=0.0;
    /** Port types of this signal boundle*/
    PortType[] types;

    /**
     * The Builder has no setter for types, and the constructor leaves them null.
     */
    public static class Builder{

        private CouplingParameterName couplingParameter;
        private String[] labels;
        private SignalType signalType;
        private Double initialValue;
        public Builder couplingParameter(CouplingParameterName couplingParameter){
            this.couplingParameter=couplingParameter;
            return this;
        }
        public Builder labels(String[] labels){
            this.labels=labels;
            return this;
        }
        public Builder signalType(SignalType signalType){
            this.signalType=signalType;
            return this;
        }
        public Builder initialValue(Double initialValue){
            this.initialValue=initialValue;
            return this;
        }
        public SignalBoundle build(){
            return new SignalBoundle(this);
        }

    }

    /** Used by Gson, so that a bundle read from JSON keeps the defaults of its fields. */
    private SignalBoundle(){
    }

    private SignalBoundle(Builder builder){
        this.couplingParameter=builder.couplingParameter;
        this.labels=builder.labels;
        // The Builder passes null for unset values, which would overwrite the field defaults, so
        // the defaults are restored here.
        if (builder.signalType==null){
            this.signalType=SignalType.WAVEFORM;
        } else {
            this.signalType=builder.signalType;
        }
        if (builder.initialValue==null){
            this.initialValue=0.0;
        } else {
            this.initialValue=builder.initialValue;
        }
    }

    /**
     * Returns the couplingParameter of this signal boundle
     *
     * @return the couplingParameter of this signal boundle
     */
    public CouplingParameterName getCouplingParameter(){
        return this.couplingParameter;
    }

    /**
     * Returns the types of this signal boundle, as they are for the corresponding port.
     *
     * @return the types of this signal boundle
     */
    public PortType[] getTypes(){return this.types;}

    /**
     * Returns the labels of this signal boundle
     *
     * @return the labels of this signal boundle
     */
    public String[] getLabels(){return labels;}

    /**
     * Returns the signal of this signal boundle. If no signal is set, a signal
     * holding the initial value at time zero is built for each label.
     *
     * @return the signal of this signal boundle
     */
    public Signals getSignal(){
        // Without a stored signal, a new one-sample signal at time 0 is built on every call and
        // not kept. Labels {"a", "b"} with initial value 2.0 give time [0.0] named "t" and series
        // a = [2.0], b = [2.0].
        if (signal==null){
            int length = labels.length;
            DoubleArrayHeader time = DoubleArrayHeader.ofDoubleArray(new Double[]{0.0},"t");
            DoubleArrayHeader[] signals= new DoubleArrayHeader[length];
            for (int i=0;i<length;i++){
                signals[i]= DoubleArrayHeader.ofDoubleArray(new Double[]{initialValue},labels[i]);
            }
            return Signals.ofSignals(time,signals);
        }
        else {
            return signal;
        }
    }

    /**
     * Sets the signal of this signal boundle.
     *
     * @param signal the signal that should be assigned.
     */
    public void setSignal(Signals signal){
        this.signal=signal;
    }
}
