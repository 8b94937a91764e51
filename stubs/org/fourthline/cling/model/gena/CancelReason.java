// Stand-in for the Cling UPnP library: why a GENA subscription ended.
package org.fourthline.cling.model.gena;

public enum CancelReason {
	DEVICE_WAS_REMOVED
}
