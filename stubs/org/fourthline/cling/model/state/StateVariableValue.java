// Stand-in for the Cling UPnP library: the value of an evented state variable; toString() is
// the value's text (for LastChange, the event XML). The same name and value pair as an action
// argument, so it is one.
package org.fourthline.cling.model.state;

import org.fourthline.cling.model.action.ActionArgumentValue;

public class StateVariableValue extends ActionArgumentValue {
	public StateVariableValue(String name, Object value) {
		super(name, value);
	}
}
