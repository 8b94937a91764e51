// Stand-in for the Cling UPnP library: the Unit of an AVTransport Seek.
package org.fourthline.cling.support.model;

public enum SeekMode {
	REL_TIME
}
