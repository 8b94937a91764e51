/*
 * A user profile whose clone copies all fields and then gives the copy its own UserCount.
 */
package com.daldatec.music.netcontrol.model;

public class User extends BaseObject implements Cloneable{
	public static final int MAX_DALDATEC_DEVICE = 5;
	/**
	 * -1 is the value mUserId holds until a real id is assigned.
	 */
	public static final long NO_USERID = -1;
	
	public long mUserId = NO_USERID;
	public String mAvatorImage;
	public String mNickName;
	public String mEmail;
	public String mRegLocation;
	public String mBirthday;
	public int mGender;
	public UserCount mCount = new UserCount();

	public String mBackgroud;
	public String mDescription;
	
	/**
	 * Without the mCount copy, the clone would share counters with this user. If super.clone
	 * throws, the stack trace is printed and null is returned.
	 */
	public User clone(){
		User ret = null;
		try {
			ret = (User) super.clone();
			if(mCount != null) {
				ret.mCount = mCount.clone();
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
