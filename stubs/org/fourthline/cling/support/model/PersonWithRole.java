// Stand-in for the Cling UPnP library: a person (artist ...) with an optional role.
package org.fourthline.cling.support.model;

public class PersonWithRole {
	private final String name;
	private final String role;

	public PersonWithRole(String name, String role) {
		this.name = name;
		this.role = role;
	}

	public String getName() {
		return name;
	}

	public String getRole() {
		return role;
	}

	@Override
	public String toString() {
		return name;
	}
}
