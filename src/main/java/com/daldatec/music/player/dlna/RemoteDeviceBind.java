/*
 * Holds a device's binding state: a normalized MAC, a bound flag and a bound user id. It is built
 * either by decode from a JSON string or by CREATOR from a Parcel. Equality and hashing use only
 * the MAC, so two records for the same device match whatever their binding state.
 */
package com.daldatec.music.player.dlna;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldatec.music.common.utils.StringMatcher;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDeviceBind implements Serializable {
	/**
	 * Returns null when text is not valid JSON, when mac is missing or fails
	 * StringMatcher.isMacAddress, or when bindstatus or binduserid is not numeric. Otherwise the
	 * MAC loses its colons and is lowercased, so equals compares a single canonical form.
	 */
	public static RemoteDeviceBind decode(String text) {
		try {
			RemoteDeviceBind dev = new RemoteDeviceBind();

			JSONObject jsondev = new JSONObject(text);

			String mac = jsondev.optString("mac");
			String bindstatus = jsondev.optString("bindstatus");
			String userid = jsondev.optString("binduserid");

			if ("".equals(mac) || !StringMatcher.isMacAddress(mac)) {
				return null;
			}
			dev.mMac = mac.replace(":", "").toLowerCase();
			if ("".equals(bindstatus)) {
				dev.mIsBind = false;
			} else {
				// Only the value 1 counts as bound. A non-numeric value throws
				// NumberFormatException, which is caught below so decode returns null.
				if (Integer.valueOf(bindstatus) == 1) {
					dev.mIsBind = true;
				} else {
					dev.mIsBind = false;
				}

			}
			// A missing binduserid keeps the default of -1. A value of "42" becomes 42.
			if (!"".equals(userid)) {
				dev.mBindUserId = Long.valueOf(userid);
			}
			return dev;
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static final Parcelable.Creator<RemoteDeviceBind> CREATOR = new Parcelable.Creator<RemoteDeviceBind>() {

		@Override
		public RemoteDeviceBind createFromParcel(Parcel source) {
			RemoteDeviceBind dev = new RemoteDeviceBind();
			dev.mMac = source.readString();
			dev.mIsBind = source.readByte() == 1;
			dev.mBindUserId = source.readInt();
			return dev;
		}

		@Override
		public RemoteDeviceBind[] newArray(int size) {
			return new RemoteDeviceBind[size];
		}
	};

	public String mMac = "";
	public boolean mIsBind = false;
	/**
	 * -1 marks that no user id has been set.
	 */
	public long mBindUserId = -1;
	public static final String GETKEY = "RG_DEVICE_INFO";

	/**
	 * Marks the record as bound to id. The MAC is left as "", so this record equals any other
	 * record whose MAC is empty.
	 */
	public RemoteDeviceBind(long id) {
		super();
		this.mBindUserId = id;
		this.mIsBind = true;
	}

	public RemoteDeviceBind() {
		super();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (o == null || getClass() != o.getClass())
			return false;

		RemoteDeviceBind that = (RemoteDeviceBind) o;

		return mMac.equals(that.mMac);
	}

	@Override
	public int hashCode() {
		return mMac.hashCode();
	}

	@Override
	public String toString() {
		return this.mMac;
	}

}
