// Stand-in for the Cling UPnP library: the write status of a DIDL object.
package org.fourthline.cling.support.model;

public enum WriteStatus {
	NOT_WRITABLE
}
