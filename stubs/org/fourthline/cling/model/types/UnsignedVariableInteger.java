// Stand-in for the Cling UPnP library: base of the unsigned UPnP integer types (ui2, ui4).
package org.fourthline.cling.model.types;

public abstract class UnsignedVariableInteger {
	private final long value;

	protected UnsignedVariableInteger(long value, int bits) {
		if (value < 0 || value > (1L << bits) - 1)
			throw new NumberFormatException("Value must be between 0 and " + ((1L << bits) - 1) + ": " + value);
		this.value = value;
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}
}
