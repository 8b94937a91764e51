/*
 * Serves as a single access point that returns the six manager singletons, each created or fetched
 * with the Context this engine stored when it was first constructed.
 */
package com.daldatec.music.netcontrol.control;

import android.content.Context;

public class ControlManagerEngine {

	private ControlManagerEngine(Context context) {
		this.mContext = context;
	}

	private Context mContext;

	private static ControlManagerEngine INSTANCE;

	/**
	 * Each getter passes mContext on. A manager first built through the engine keeps the engine's
	 * Context, while one built earlier keeps its own.
	 */
	public static ControlManagerEngine getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new ControlManagerEngine(context);
		}
		return INSTANCE;
	}

	public BindManager getBindManager() {
		return BindManager.getInstance(mContext);
	}

	public UserManager getUserManager() {
		return UserManager.getInstance(mContext);
	}

	public CollectManager getCollectManager() {
		return CollectManager.getInstance(mContext);
	}

	public UtilsManager getUtilsManager() {
		return UtilsManager.getInstance(mContext);
	}

	public MusicListManager getMusicListManager() {
		return MusicListManager.getInstance(mContext);
	}

	public AuthManager getAuthManager() {
		return AuthManager.getInstance(mContext);
	}
}
