// Stand-in for the Cling UPnP library: runs one action of a LocalService. It reads the inputs of
// the invocation (getInput) and sets its outputs (setOutput); an exception makes the caller's
// ActionCallback report failure(...) with the exception's message.
package org.fourthline.cling.model.action;

public interface ActionExecutor {
	void execute(ActionInvocation invocation) throws Exception;
}
