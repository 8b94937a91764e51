// Stand-in for the Qihoo 360 account server (a sign-in service not rebuilt here), kept in memory:
// it accepts the account and password entered, remembers the password for ModifyPwd, and hands
// out Q/T cookie strings derived from the input. Used by the SDK stand-ins only.
package com.qihoo360.accounts.api.auth;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public final class AccountServer {

	private static final HashMap<String, String> sPasswords = new HashMap<String, String>();
	private static final LinkedHashMap<String, QihooAccount> sAccounts = new LinkedHashMap<String, QihooAccount>();

	public static synchronized UserTokenInfo login(String account, String password) {
		sPasswords.put(account, password);
		QihooAccount signedIn = signedIn(account, password);
		sAccounts.put(account, signedIn);
		return new UserTokenInfo(signedIn);
	}

	/** Returns the new token info, or null when the old password is not the account's. */
	public static synchronized UserTokenInfo modifyPassword(String account, String oldPassword, String newPassword) {
		String known = sPasswords.get(account);
		if (known != null && !known.equals(oldPassword)) {
			return null;
		}
		return login(account, newPassword);
	}

	/** Keeps an account for the account list (the SSO store of this device). */
	public static synchronized void attach(QihooAccount account) {
		sAccounts.put(account.mAccount, account);
	}

	public static synchronized List<QihooAccount> accounts() {
		return new ArrayList<QihooAccount>(sAccounts.values());
	}

	private static QihooAccount signedIn(String account, String password) {
		String qid = String.valueOf(account.toLowerCase(Locale.US).hashCode() & 0x7fffffff);
		String t = "T=" + qid + "." + Integer.toHexString((account + ":" + password).hashCode());
		return new QihooAccount(account, qid, "Q=" + account, t, account, null);
	}
}
