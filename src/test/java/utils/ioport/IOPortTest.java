/*
 * Tests IOPort, a named set of components with input and output SignalBoundles, each keyed by a
 * CouplingParameterName. Port definitions are parsed from a file of JSON objects into a map keyed
 * by name, then queried for labels, types, output signals and activity. Ports are also built in
 * code, turned into a complementary template, and exported as JSON that Gson reads back. A
 * bundle's signal starts from its initial value until one is set.
 */
package utils.ioport;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;

import utils.DoubleArrayHeader;
import utils.Signals;

class IOPortTest {

    @TempDir
    Path dir;

    /**
     * Builds a bundle with no initial value.
     */
    private static SignalBoundle bundle(CouplingParameterName parameter, String... labels) {
        return new SignalBoundle.Builder().couplingParameter(parameter).labels(labels).build();
    }

    @Test
    void readsPortDefinitionsFromJsonAndQueriesThem() throws Exception {
        // The file holds two JSON objects one after another, not an array. Only the second gives
        // activePortTypes and an initialValue.
        String json = "{\"name\":\"magnet\",\"components\":[\"coil\"],\n"
                + " \"inputs\":[{\"couplingParameter\":\"I\",\"labels\":[\"I_1\"],\"types\":[\"EM\"]}],\n"
                + " \"outputs\":[{\"couplingParameter\":\"U\",\"labels\":[\"U_1\",\"U_2\"],\"types\":[\"EM\",\"TH\"]}]}\n"
                + "{\"name\":\"heater\",\"components\":[\"h\"],\"activePortTypes\":[\"TH\"],\n"
                + " \"inputs\":[],\"outputs\":[{\"couplingParameter\":\"R\",\"labels\":[\"R_1\"],\"initialValue\":2.5,\"types\":[\"TH\"]}]}";
        Map<String, IOPort> ports = IOPort.parseJsonPortDefinitionMap(
                Files.write(dir.resolve("ports.json"), json.getBytes()).toString());
        // The map's key order follows the order of the objects in the file.
        assertEquals(Arrays.asList("magnet", "heater"), Arrays.asList(ports.keySet().toArray()));

        IOPort magnet = ports.get("magnet");
        assertArrayEquals(new String[]{"U_1", "U_2"}, magnet.getOutputLabels(CouplingParameterName.U));
        // A parameter with no output gives an empty array rather than null.
        assertArrayEquals(new String[]{}, magnet.getOutputLabels(CouplingParameterName.I));
        assertTrue(magnet.hasOutput(CouplingParameterName.U));
        assertFalse(magnet.hasOutput(CouplingParameterName.I));
        // EM appears once, even though both the input and the output list it.
        assertArrayEquals(new PortType[]{PortType.EM, PortType.TH}, magnet.getTypes());
        // Without an initial value, an output is one sample at time 0 with 0.0 for each label.
        assertEquals(Arrays.asList("t,U_1,U_2", "0.0,0.0,0.0"),
                magnet.getOutput(CouplingParameterName.U).toListStringWithHeaders(","));
        // The port becomes active once an active type matching one of its own is set. The heater
        // is active straight from its file entry.
        assertFalse(magnet.isActive());
        magnet.setActivePortTypes(new PortType[]{PortType.EM});
        assertTrue(magnet.isActive());

        IOPort heater = ports.get("heater");
        assertTrue(heater.isActive());
        assertEquals(Arrays.asList("t,R_1", "0.0,2.5"),
                heater.getOutput(CouplingParameterName.R).toListStringWithHeaders(","));
    }

    @Test
    void getOutputOfParameterThatIsNoOutputThrows() {
        IOPort port = new IOPort.Builder().name("p").components(new String[]{"c"})
                .inputs(new SignalBoundle[]{bundle(CouplingParameterName.I, "I_1")})
                .outputs(new SignalBoundle[]{bundle(CouplingParameterName.U, "U_1")}).build();
        assertThrows(RuntimeException.class, () -> port.getOutput(CouplingParameterName.I));
    }

    @Test
    void buildsComplementaryTemplateAndExportsJson() {
        IOPort magnet = new IOPort.Builder().name("magnet").components(new String[]{"coil"})
                .inputs(new SignalBoundle[]{bundle(CouplingParameterName.I, "I_1")})
                .outputs(new SignalBoundle[]{bundle(CouplingParameterName.U, "U_1"), bundle(CouplingParameterName.FLAG, "F")})
                .build();
        IOPort heater = new IOPort.Builder().name("heater").components(new String[]{"h"})
                .inputs(new SignalBoundle[]{bundle(CouplingParameterName.R, "R_1")})
                .outputs(new SignalBoundle[]{}).build();
        // The template swaps directions: each port's outputs become inputs and its inputs become
        // outputs.
        List<IOPort> template = IOPort.createTemplateWithComplementaryPorts(Arrays.asList(magnet, heater));

        List<String> json = IOPort.toJsonListString(template);
        // All ports come back as a single JSON array string.
        assertEquals(1, json.size());
        IOPort[] exported = new Gson().fromJson(json.get(0), IOPort[].class);
        assertEquals(2, exported.length);
        assertEquals("magnet", exported[0].getName());
        // Components and labels are blanked to a single empty string in the template.
        assertArrayEquals(new String[]{""}, exported[0].getComponents());
        assertEquals(CouplingParameterName.U, exported[0].getInputs()[0].getCouplingParameter());
        assertEquals(CouplingParameterName.FLAG, exported[0].getInputs()[1].getCouplingParameter());
        assertArrayEquals(new String[]{""}, exported[0].getInputs()[0].getLabels());
        assertEquals(1, exported[0].getOutputs().length);
        assertEquals(CouplingParameterName.I, exported[0].getOutputs()[0].getCouplingParameter());
        assertEquals("heater", exported[1].getName());
        // The heater had no outputs, so its template has no inputs.
        assertEquals(0, exported[1].getInputs().length);
        assertEquals(CouplingParameterName.R, exported[1].getOutputs()[0].getCouplingParameter());
    }

    @Test
    void bundleSignalComesFromInitialValueUntilOneIsSet() {
        SignalBoundle bundle = new SignalBoundle.Builder().couplingParameter(CouplingParameterName.U)
                .labels(new String[]{"a", "b"}).initialValue(2.0).build();
        // Until a signal is set, the bundle gives one sample at time 0 with the initial value 2.0
        // under each label.
        assertEquals(Arrays.asList("t,a,b", "0.0,2.0,2.0"), bundle.getSignal().toListStringWithHeaders(","));
        Signals set = Signals.ofSignal(DoubleArrayHeader.ofDoubleArray(new Double[]{1.0}, "t"),
                DoubleArrayHeader.ofDoubleArray(new Double[]{7.0}, "a"));
        bundle.setSignal(set);
        // The same object is handed back after setSignal, not a copy.
        assertSame(set, bundle.getSignal());
    }
}
