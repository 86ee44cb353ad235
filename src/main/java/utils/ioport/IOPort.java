package utils.ioport;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonStreamParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.Signals;

/**
 * In this class, the inputs and outputs of the agents are defined. <br>
 * An agent can be a component itself or group together multiple components.
 *
 */
public class IOPort {

    private static final Logger LOGGER = LoggerFactory.getLogger(IOPort.class);

    private String name;
    private String[] components;
    private SignalBoundle inputs[];
    private SignalBoundle outputs[];
    /** Activated port types*/
    private PortType[] activePortTypes= new PortType[]{};


    /**
     * Arrays are stored as given, without copying. The getters clone them, so components, inputs
     * and outputs must be set before those getters are called.
     */
    public static class Builder {
        private String name;
        private String[] components;
        private SignalBoundle[] inputs;
        private SignalBoundle[] outputs;

        public Builder name(String name){
            this.name=name;
            return this;
        }
        public Builder components(String[] components){
            this.components=components;
            return this;
        }
        public Builder inputs(SignalBoundle[] inputs){
            this.inputs=inputs;
            return this;
        }
        public Builder outputs(SignalBoundle[] outputs){
            this.outputs=outputs;
            return this;
        }
        public IOPort build(){
            return new IOPort(this);
        }
    }
    /** Used by Gson, so that a port read from JSON keeps the defaults of its fields. */
    private IOPort(){
    }
    private IOPort(Builder builder){
        this.name=builder.name;
        this.components=builder.components;
        this.inputs=builder.inputs;
        this.outputs=builder.outputs;
    }

    /**
     * Parse in a file with multiple Json objects representing port definitions.
     * Define a map based on the read mapping.
     *
     * @param pathJsonPortDefinition absolute path to the Json file
     * @return a map in which the keys are the port names and the values the corresponding port definitions
     */
    public static Map<String, IOPort> parseJsonPortDefinitionMap(String pathJsonPortDefinition) {

        // Keeps the port order of the file. A repeated name replaces the earlier port but keeps
        // its original position.
        final Map<String, IOPort> ports = new LinkedHashMap<String, IOPort>();

        try (
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(pathJsonPortDefinition), Charset.defaultCharset()));
        ) {

            final Gson gson = new GsonBuilder().create();
            // Reads concatenated top-level JSON values one at a time and skips values that are not
            // objects. Malformed JSON raises Gson's unchecked JsonParseException, which is not
            // caught here.
            JsonStreamParser jsp = new JsonStreamParser(br);
            while (jsp.hasNext()) {
                JsonElement je = jsp.next();
                if (je.isJsonObject()) {
                    IOPort parsedPort = gson.fromJson(je, IOPort.class);
                    ports.put(parsedPort.getName(), parsedPort);
                }
            }

        } catch (IOException exception) {
            // A missing or unreadable file ends parsing with an unchecked exception.
            LOGGER.error(exception.getMessage());
            throw new RuntimeException(exception);
        }

        return ports;
    }

    /**
     * Swaps directions for each port: outputs become inputs and inputs become outputs, keeping
     * only the coupling parameters, with one empty label and one empty component. Inputs [I] and
     * outputs [U, FLAG] give inputs [U, FLAG] and outputs [I].
     */
    public static List<IOPort> createTemplateWithComplementaryPorts(List<IOPort> inputPorts) {

        final List<IOPort> complementaryPorts = new ArrayList<>();
        for (final IOPort io : inputPorts) {

            final SignalBoundle[] complementaryInputs = new SignalBoundle[io.getOutputs().length];
            final SignalBoundle[] complementaryOutputs = new SignalBoundle[io.getInputs().length];

            for (int i = 0; i < io.getOutputs().length; i++) {
                complementaryInputs[i]= new SignalBoundle.Builder()
                        .couplingParameter(io.getOutputs()[i].getCouplingParameter())
                        .labels(new String[]{""})
                                .build();
            }
            for (int i = 0; i < io.getInputs().length; i++) {
                complementaryOutputs[i]= new SignalBoundle.Builder()
                        .couplingParameter(io.getInputs()[i].getCouplingParameter())
                        .labels(new String[]{""})
                        .build();
            }
            complementaryPorts
                    .add(new IOPort.Builder()
                    .name(io.getName())
                    .components(new String[]{""})
                    .inputs(complementaryInputs)
                    .outputs(complementaryOutputs)
                    .build())
            ;
        }
        return complementaryPorts;
    }

    /**
     * The whole list is serialized as one pretty-printed JSON array in a single element, ready for
     * TextFile.write.
     */
    public static List<String> toJsonListString(List<IOPort> inputPortList) {

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String json = gson.toJson(inputPortList);
        List<String> jsonOutput = new ArrayList<>();
        jsonOutput.add(json);

        return jsonOutput;
    }

    /**
     * Return the labels of an output coupling parameter.
     * If the parameter is not among the outputs, an empty array is returned.
     *
     * @param cpName name of the coupling parameter
     * @return the labels of an output coupling parameter
     */
    public String[] getOutputLabels(CouplingParameterName cpName) {
        String[] labels = {};
        // There is no early exit, so if several outputs share the parameter the last one's labels
        // are returned, while getOutput uses the first. The array is the bundle's own, not a copy.
        for (SignalBoundle ps : outputs) {
            if(cpName.equals(ps.getCouplingParameter())){
                labels = ps.getLabels();
            }
        }
        return labels;
    }

    /**
     * Return true if the provided input coupling parameter name
     * is contained among the outputs.
     *
     * @param cpInput coupling parameter name
     * @return true if the coupling parameter name is found among the declared outputs
     */
    public boolean hasOutput(CouplingParameterName cpInput) {

        final SignalBoundle[] outputs = getOutputs();
        for (final SignalBoundle output : outputs) {
            final boolean hasMatchingCouplingParameterName = cpInput.equals(output.getCouplingParameter());
            if (hasMatchingCouplingParameterName) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the signal object corresponding to the provided
     * coupling parameter name.
     *
     * @param cpName coupling parameter name
     * @return the signal corresponding to the provided coupling parameter name
     */
    public Signals getOutput(CouplingParameterName cpName) {

        for (SignalBoundle ps : outputs) {
            if(cpName.equals(ps.getCouplingParameter())){
                return ps.getSignal();
            }
        }
        // Unchecked; call hasOutput first to avoid it.
        throw new RuntimeException("Provided coupling parameter name " + cpName.toString()
                + " is not contained in the outputs.");
    }

    /**
     * Returns the types of the port. If the port has multiple inputs or outputs, the types
     * of all these IOs are gathered in one list.
     *
     * @return the types of this port.
     */
    public PortType[] getTypes(){
        // Union of all bundle types in first-seen order, inputs before outputs, each type once.
        // Inputs [EM, TH] and outputs [TH, GEN] give [EM, TH, GEN].
        List<PortType> portTypes = new ArrayList<PortType>();
        //first round: inputs
        for (SignalBoundle input : getInputs()) {
            for (PortType pt : input.getTypes()){
                if(!portTypes.contains(pt)){
                    portTypes.add(pt);
                }
            }
        }
        //second round: outputs
        for (SignalBoundle output : getOutputs()) {
            for (PortType pt : output.getTypes()){
                if(!portTypes.contains(pt)){
                    portTypes.add(pt);
                }
            }
        }
        return portTypes.toArray(new PortType[portTypes.size()]);
    }

    public String getName() {
        return name;
    }

    public String[] getComponents() {
        // Shallow copy: callers cannot replace entries, but they share the contained objects.
        return components.clone();
    }

    public SignalBoundle[] getInputs() {
        return inputs.clone();
    }

    public SignalBoundle[] getOutputs() {
        return outputs.clone();
    }

    public void setActivePortTypes(PortType[] activeTypes) {
        // Stored as a copy, so later changes to the caller's array do not affect the port. A null
        // argument throws NullPointerException.
        this.activePortTypes = activeTypes.clone();
    }

    public PortType[] getActivePortTypes(){
        return activePortTypes.clone();
    }

    public boolean isActive(){
        return activePortTypes.length>0;
    }

}
