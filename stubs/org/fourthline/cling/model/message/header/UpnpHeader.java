// Stand-in for the Cling UPnP library: a typed UPnP header value.
package org.fourthline.cling.model.message.header;

public abstract class UpnpHeader<T> {
	private T value;

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
