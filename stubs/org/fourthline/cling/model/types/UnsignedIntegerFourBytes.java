// Stand-in for the Cling UPnP library: the UPnP ui4 type.
package org.fourthline.cling.model.types;

public final class UnsignedIntegerFourBytes extends UnsignedVariableInteger {
	public UnsignedIntegerFourBytes(long value) {
		super(value, 32);
	}
}
