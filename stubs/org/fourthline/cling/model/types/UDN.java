// Stand-in for the Cling UPnP library: a unique device name, "uuid:<identifier>".
package org.fourthline.cling.model.types;

public class UDN {
	private final String identifierString;

	public UDN(String identifierString) {
		this.identifierString = identifierString;
	}

	public String getIdentifierString() {
		return identifierString;
	}

	/** Reads "uuid:abc" (or a USN such as "uuid:abc::urn:...") back into a UDN. */
	public static UDN valueOf(String udnString) {
		String s = udnString.trim();
		if (s.startsWith("uuid:"))
			s = s.substring(5);
		int end = s.indexOf("::");
		return new UDN(end >= 0 ? s.substring(0, end) : s);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UDN && ((UDN) o).identifierString.equals(identifierString);
	}

	@Override
	public int hashCode() {
		return identifierString.hashCode();
	}
}
