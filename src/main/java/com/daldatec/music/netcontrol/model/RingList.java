/*
 * Holds a list of Ring entries, starting empty, with the base error fields.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class RingList extends BaseObject {
	public List<Ring> rings = new ArrayList<Ring>();

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "]";
	}
}
