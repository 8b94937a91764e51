// Stand-in for the Cling UPnP library: a DIDL resource, the URL of a media file with its
// protocolInfo ("http-get:*:audio/mpeg:*"), size and duration.
package org.fourthline.cling.support.model;

import org.seamless.util.MimeType;

public class Res {
	private String protocolInfo;
	private Long size;
	private String duration;
	private String value;

	public Res() {
	}

	public Res(MimeType mimeType, Long size, String value) {
		this.protocolInfo = "http-get:*:" + mimeType + ":*";
		this.size = size;
		this.value = value;
	}

	public String getProtocolInfo() {
		return protocolInfo;
	}

	public Long getSize() {
		return size;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
