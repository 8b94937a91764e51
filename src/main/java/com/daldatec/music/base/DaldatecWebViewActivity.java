/*
 * Loads a web page into a single WebView with a title bar and back controls, taking the page and
 * title from the launching Intent in onCreate. The client keeps every link inside the WebView, and
 * its page-start hook lets the authorization flow be intercepted. Leaving through the back arrow,
 * the close button or the back key on the first page ends with RESULT_CANCELED. A captured code
 * ends with RESULT_OK.
 */
package com.daldatec.music.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.netcontrol.helper.HttpHelper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Shows one of several pages, chosen by the key_daldatec_webview extra. For VALUE_XIAMI_AUTH it
 * returns the OAuth code as the XIAMI_AUTH_CODE extra with RESULT_OK.
 */
public class DaldatecWebViewActivity extends Activity implements View.OnClickListener {

	/**
	 * These are the values of the key_daldatec_webview extra. A missing extra defaults to
	 * VALUE_DEVICE_FAQ.
	 */
	public static final int VALUE_WEIDIAN_AUTH = 3;
	public static final int VALUE_FORUM_AUTH = 2;
	public static final int VALUE_XIAMI_AUTH = 1;
	public static final int VALUE_DEVICE_FAQ = 0;
	public static final int VALUE_ACTIVITY_AUTH = 4;
	public static final String XIAMI_AUTH_CODE = "xiamiauthcode";
	private static final String XIAMI_CODE = "code=";
	private static final String WEIDIAN_URL = "http://shop.example/?userid=000000000&wfr=c";
	private static final String FORUM_URL = "http://forum.example/forum-49-1.html";
	private static final String FAQ_URL = "http://help.example/html/help/";

	private WebView webView;
	private TextView title;

	private int mWebViewType;

	private static final String XIAMI_AUTH_URL = "https://oauth.taobao.com/authorize";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daldatec_webview_activity);
		initView();
		initParam(getIntent());
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.web_view);
		title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.iv_left).setOnClickListener(this);
	}

	private final void initParam(Intent intent) {
		if (intent != null) {
			mWebViewType = intent.getIntExtra("key_daldatec_webview", VALUE_DEVICE_FAQ);
			String webTitle = intent.getStringExtra("key_daldatec_webview_title");
			String webUrl = intent.getStringExtra("key_daldatec_webview_url");
			// A type that matches no branch shows only the title bar and loads nothing. Only
			// VALUE_ACTIVITY_AUTH uses the title and URL extras supplied by the caller.
			if (mWebViewType == VALUE_DEVICE_FAQ) {
				title.setText(R.string.webview_faq_title_text);
				showWebView(FAQ_URL);
			} else if (mWebViewType == VALUE_XIAMI_AUTH) {
				title.setText(R.string.webview_xiami_auth_title_text);
				showWebView(createXiamiAuthUrl());
			} else if (mWebViewType == VALUE_FORUM_AUTH) {
				title.setText(R.string.dongdongforum);
				showWebView(FORUM_URL);
			} else if(mWebViewType == VALUE_WEIDIAN_AUTH){
				title.setText(R.string.dongdongweidian);
				showWebView(WEIDIAN_URL);
			} else if(mWebViewType == VALUE_ACTIVITY_AUTH) {
				title.setText(webTitle);
				showWebView(webUrl);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// The arrow steps back through history only for VALUE_FORUM_AUTH and
			// VALUE_WEIDIAN_AUTH; for other types it closes at once. The back key, by contrast,
			// steps back for every type.
			if (webView.canGoBack() && (mWebViewType == VALUE_FORUM_AUTH || mWebViewType == VALUE_WEIDIAN_AUTH)) {
				webView.goBack();
			} else {
				onFailFinish();
			}
			break;
		case R.id.webview_top_close:
			onFailFinish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the authorize request from a fixed parameter map with HttpHelper.buildParamsString.
	 * It asks for a code response with the out-of-band redirect URI, and adds a '?' separator
	 * unless the base already ends with one.
	 */
	private String createXiamiAuthUrl() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("response_type", "code");
		params.put("client_id", "YOUR_CLIENT_ID");
		params.put("redirect_uri", "urn:ietf:wg:oauth:2.0:oob");
		params.put("state", "1212");
		params.put("view", "wap");
		String strParams = HttpHelper.buildParamsString(params);
		String strUrl = "https://oauth.taobao.com/authorize";
		if (strUrl.endsWith("?")) {
			strUrl = strUrl + strParams;
		} else {
			strUrl = strUrl + "?" + strParams;
		}
		return strUrl;
	}

	private void showWebView(String url) {
		webView.requestFocusFromTouch();
		// These settings apply to every page type: JavaScript, overview layout, zoom with built-in
		// controls, no caching and UTF-8 as the default text encoding.
		webView.getSettings().setJavaScriptEnabled(true);
		removeSearchBoxImpl();
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(url);

	}

	/**
	 * Returns true only when the removal call ran without throwing on those API levels. Other API
	 * levels and reflection failures return false, and showWebView ignores the result.
	 */
	private boolean removeSearchBoxImpl() {
		// On API 11-16, remove the built-in searchBoxJavaBridge_ JavaScript interface via reflection
		boolean ret = true;
		try {
			if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
				Method method = webView.getClass().getMethod("removeJavascriptInterface", String.class);
				method.invoke(webView, "searchBoxJavaBridge_");
				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ret = false;
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here: it steps back through history when there is any, and
		// otherwise closes with RESULT_CANCELED. Other keys get the default handling.
		boolean ret = true;
		// 如果按下的是返回按钮并且当前活动窗体存在上一页
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();// 返回前一个页面
		}
		// 如果按下的是返回按钮并且当前活动窗体已是首页
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onFailFinish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Parsing runs when a page starts, before its content loads, so the code can be taken
			// and loading stopped as soon as a URL carrying it appears.
			parser(view, url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	/**
	 * indexOf > 0 requires "code=" after the first character. The code runs to the next "&":
	 * "...?code=abc&state=1212" yields "abc".
	 */
	private void parser(WebView view, String url) {
		if (mWebViewType == VALUE_XIAMI_AUTH) {
			int defeat = url.indexOf(XIAMI_CODE);
			if (defeat > 0) {
				// Stops the page and finishes at once. Only the first "code=" in the URL is used,
				// because indexOf finds the first occurrence.
				view.stopLoading();
				String urlresult = url.substring(defeat + XIAMI_CODE.length()).split("&")[0];
				Bundle bundle = new Bundle();
				bundle.putString(XIAMI_AUTH_CODE, urlresult);
				onSuccessFinish(bundle);
			}
		}
	}

	private void onSuccessFinish(Bundle bundle) {
		Intent it = new Intent();
		it.putExtras(bundle);
		this.setResult(RESULT_OK, it);
		finish();
	}

	/**
	 * Sets an empty Intent as the result, so the caller gets non-null data along with
	 * RESULT_CANCELED.
	 */
	private void onFailFinish() {
		Intent it = new Intent();
		this.setResult(RESULT_CANCELED, it);
		finish();
	}

}
