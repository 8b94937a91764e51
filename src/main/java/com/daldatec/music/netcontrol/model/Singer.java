/*
 * Describes a singer with public fields; two Singer objects are equal when their id and source
 * match, whatever their other fields hold.
 */
package com.daldatec.music.netcontrol.model;

public class Singer extends BaseObject {

	public long mId;
	public int mSrc;
	public String mName;
	public String mGender;
	public String mEnglishName;
	public String mLogoUrl;
	public String mCompany;
	public String mCategory;
	public String mDescription;
	public int mAlbumsCount;
	public int mRecommends;
	public int mPlayCount;

	@Override
	public String toString() {
		return "Singer [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mId=" + mId + ", mSrc=" + mSrc
				+ ", mName=" + mName + ", mGender=" + mGender
				+ ", mEnglishName=" + mEnglishName + ", mLogoUrl=" + mLogoUrl
				+ ", mCategory=" + mCategory + "]";
	}
	
	/**
	 * The getClass check means a subclass instance is never equal to a Singer, even with the same
	 * id and source.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Singer singer = (Singer) o;
		return mId == singer.mId && mSrc == singer.mSrc; 
	}
	
	/**
	 * Folds the 64-bit id into an int by XOR of its halves, then mixes in the source, matching the
	 * fields equals compares. For mId 5 and mSrc 2: 37*17+5 = 634, then 37*634+2 = 23460.
	 */
	@Override
		public int hashCode() {
			int result = 17;
			result = 37 * result + (int) (mId ^ (mId >>> 32));
			result = 37 * result + mSrc;
			return result ;
		}
}
