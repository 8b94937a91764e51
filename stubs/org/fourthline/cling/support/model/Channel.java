// Stand-in for the Cling UPnP library: a RenderingControl audio channel.
package org.fourthline.cling.support.model;

public enum Channel {
	Master
}
