/*
 * Inflates a layout holding a WebView, then, once the activity exists, fetches the protocol HTML
 * on a background task and loads it into that WebView; updateMainView sets the title text.
 */
package com.daldatec.music.fragment.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daldatec.music.R;
import com.daldatec.music.netcontrol.control.HttpManager;
import com.daldatec.music.netcontrol.model.ResultStr;
import com.daldatec.util.TaskDelegate;

/**
 * The user protocol that registering agrees to, fetched from the server (HttpManager.getProtocol)
 * and shown in a WebView.
 */
public class AccountUserProtocol extends AccountBaseFragment {

	public static AccountUserProtocol newInstance() {
		return new AccountUserProtocol();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_account_user_protocol, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() returns the layout inflated in onCreateView, which runs before
		// onActivityCreated.
		final WebView webView = (WebView) getView().findViewById(R.id.web_view);
		TaskDelegate.execute(new AsyncTask<Object, Void, ResultStr>() {
			@Override
			protected ResultStr doInBackground(Object... params) {
				// Runs off the main thread; it uses the WebView's context rather than the
				// fragment's.
				return new HttpManager(webView.getContext()).getProtocol();
			}

			@Override
			protected void onPostExecute(ResultStr result) {
				// A null result or one without text leaves the WebView empty, with no retry.
				if (result != null && result.mResult != null) {
					webView.loadDataWithBaseURL(null, result.mResult, "text/html", "utf-8", null);
				}
			}
		});
	}

	@Override
	public void updateMainView() {
		MAIN_CONTROL.updateTitleText(R.string.account_user_protocol_title);
	}
}
