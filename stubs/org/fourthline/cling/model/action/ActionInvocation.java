// Stand-in for the Cling UPnP library: one call of an action, with its named inputs and outputs.
// The caller sets the inputs; the hosting LocalService implementation reads them with getInput()
// and answers with setOutput().
package org.fourthline.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.fourthline.cling.model.meta.Action;

public class ActionInvocation {
	private final Action action;
	private final Map<String, ActionArgumentValue> input = new LinkedHashMap<String, ActionArgumentValue>();
	private final Map<String, ActionArgumentValue> output = new LinkedHashMap<String, ActionArgumentValue>();

	public ActionInvocation(Action action) {
		if (action == null)
			throw new IllegalArgumentException("Action can not be null");
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	public synchronized void setInput(String argumentName, Object value) {
		input.put(argumentName, new ActionArgumentValue(argumentName, value));
	}

	public synchronized ActionArgumentValue getInput(String argumentName) {
		return input.get(argumentName);
	}

	public synchronized Map<String, ActionArgumentValue> getInputMap() {
		return new LinkedHashMap<String, ActionArgumentValue>(input);
	}

	public synchronized void setOutput(String argumentName, Object value) {
		output.put(argumentName, new ActionArgumentValue(argumentName, value));
	}

	public synchronized ActionArgumentValue getOutput(String argumentName) {
		return output.get(argumentName);
	}

	public synchronized Map<String, ActionArgumentValue> getOutputMap() {
		return new LinkedHashMap<String, ActionArgumentValue>(output);
	}
}
