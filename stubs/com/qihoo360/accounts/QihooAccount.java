// Stand-in for the Qihoo 360 accounts SDK's QihooAccount: a signed-in 360 account with its Q/T cookies.
package com.qihoo360.accounts;

import android.os.Parcel;
import android.os.Parcelable;

public class QihooAccount implements Parcelable {

	public final String mAccount;
	public final String mQID;
	public final String mQ;
	public final String mT;
	private final String mNickName;
	private final String mAvatorUrl;

	public QihooAccount(String account, String qid, String q, String t, String nickName, String avatorUrl) {
		mAccount = account;
		mQID = qid;
		mQ = q;
		mT = t;
		mNickName = nickName;
		mAvatorUrl = avatorUrl;
	}

	public String getAccount() {
		return mAccount;
	}

	public String getNickName() {
		return mNickName;
	}

	public String getAvatorUrl() {
		return mAvatorUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAccount);
		dest.writeString(mQID);
		dest.writeString(mQ);
		dest.writeString(mT);
		dest.writeString(mNickName);
		dest.writeString(mAvatorUrl);
	}

	public static final Parcelable.Creator<QihooAccount> CREATOR = new Parcelable.Creator<QihooAccount>() {
		@Override
		public QihooAccount createFromParcel(Parcel source) {
			return new QihooAccount(source.readString(), source.readString(), source.readString(),
					source.readString(), source.readString(), source.readString());
		}

		@Override
		public QihooAccount[] newArray(int size) {
			return new QihooAccount[size];
		}
	};
}
