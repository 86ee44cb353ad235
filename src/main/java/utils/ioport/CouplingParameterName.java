/*
 * Enumerates coupling parameters; IOPort matches outputs by these constants via equals.
 */
package utils.ioport;

public enum CouplingParameterName {
	I,
	U,
	U_CONTROL,
	U_FEED,
	R,
	FLAG
}
