// Stand-in for the Cling UPnP library: one named input or output value of an action call.
// Values are kept as given (String, UnsignedIntegerFourBytes ...); toString() gives the text form.
package org.fourthline.cling.model.action;

public class ActionArgumentValue {
	private final String argumentName;
	private final Object value;

	public ActionArgumentValue(String argumentName, Object value) {
		this.argumentName = argumentName;
		this.value = value;
	}

	public String getArgumentName() {
		return argumentName;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
