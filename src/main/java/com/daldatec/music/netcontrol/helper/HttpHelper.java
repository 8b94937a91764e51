/*
 * Builds and sends HTTP requests to the server and turns responses into BaseObject results
 * carrying client error codes. GET URLs and JSON POST bodies can be signed: getSignature hashes
 * the caller's parameters, sorted by key and followed by a fixed suffix, with MD5, and the request
 * then also carries that hash as "sign" and a fixed "source" code. The multipart builders for
 * image, voice and alarm uploads add form fields and an optional file part without any signature.
 * executeAndParse checks connectivity, sends through execute, then parseResponse maps the HTTP
 * status and, on 200, runs the parser and parseErrorCode; the BaseObject passed in is filled and
 * returned unless the parser yields a new object.
 */
package com.daldatec.music.netcontrol.helper;

import android.content.Context;

import com.daldatec.http.AuthHttpRequestInterceptor;
import com.daldatec.http.SSLHttpClient;
import com.daldatec.music.R;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.parser.Parser;
import com.daldatec.music.netcontrol.utils.EntityUtil;
import com.daldatec.music.netcontrol.utils.MD5Util;
import com.daldatec.music.netcontrol.utils.NetworkUtil;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
	
	/**
	 * Sent as the "source" parameter next to "sign" whenever a request is signed.
	 */
	private static final String SOURCECODE = "20000";
	/**
	 * Appended to the signing string before hashing; it is never itself added to the request
	 * parameters.
	 */
	private static final String SOURCE = "YOUR_SIGN_SECRET";
	
	/**
	 * 发送Http请求
	 * @param httpRequest
	 * @param preemptive
	 * @return
	 */
	public static HttpResponse execute(Context context,HttpRequestBase httpRequest, boolean preemptive) throws IOException{
		try {
			LogUtil.d("HttpHelper", "Request Url: " + httpRequest.getURI().toString());
			// Timeout and redirect settings come from createHttpClient's defaults of 15 seconds
			// with redirects on. When preemptive is true, the interceptor is inserted at index 0
			// so it runs before the others.
			DefaultHttpClient httpclient = createHttpClient();
			if (preemptive) {
				httpclient.addRequestInterceptor(new AuthHttpRequestInterceptor(), 0);
			}
			NetworkUtil.fillProxy(context,httpclient.getParams());
			return httpclient.execute(httpRequest);
		} catch (IOException e) {
			LogUtil.e("HttpHelper", "execute IOException : " + e.getMessage());
			// Aborting releases the connection held by the failed request before the exception is
			// passed on to the caller.
			httpRequest.abort();
			throw e;
		}
	}
	
	public static HttpResponse execute(Context context,HttpRequestBase httpRequest) throws IOException{
		return HttpHelper.execute(context, httpRequest, false);
	}
	
	/**
	 * 生成GET请求
	 * @param url
	 * @param params
	 * @return
	 */
	public static HttpGet createHttpGet(Context context,String url,HashMap<String, String> params,boolean isSign){
		// The whole query string, including any signature, is placed in the URL, so nothing is
		// sent in a body.
		String requestUrl = buildUrlWithSign(context,url, params,isSign);
		return new HttpGet(requestUrl);
	}
	
	/**
	 * 生成POST请求
	 * @param url
	 * @param params
	 * @return
	 */
	public static HttpPost createHttpPost(Context context,String url,HashMap<String, String> params,boolean isSign){
		HttpPost post = new HttpPost(url);
		// 设置JSON方式
		post.addHeader("Content-Type", "application/json");
		try {
			// The body is the JSON from buildPostDataWithSign. Each value in it is already
			// URL-encoded, and "source" and "sign" are included when isSign is true.
			StringEntity entity = new StringEntity(buildPostDataWithSign(context,params,isSign),"UTF-8");
			post.setEntity(entity);
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			// If UTF-8 is rejected, the post is still returned, but without a body.
			e.printStackTrace();
		}
		return post;
	}
	
	/**
	 * 生成上传图片请求，参数和图片文件以Multipart方式发送
	 * @param url
	 * @param headPath
	 * @param params
	 * @return
	 */
	public static HttpPost createHttpUploadImage(Context context,String url,String headPath,HashMap<String, String> params){
		MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
		String value;
		if (params != null && !params.isEmpty()) {
			Set<Map.Entry<String, String>> set = params.entrySet();
			for (Map.Entry<String, String> entry : set) {
				value = entry.getValue();
				StringBody strbody;
				try {
					if(value == null){
						// A null value is sent as an empty field rather than being dropped.
						value = "";
					}
					// Values are URL-encoded before they go into the part, so the server receives
					// for example "a+b" for "a b". No charset is passed here, unlike in
					// createHttpUploadVoice.
					strbody = new StringBody( URLEncoder.encode(value,"UTF-8") );
					mpEntity.addPart(entry.getKey(), strbody);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		// The file part is only added when a path is given, and it always uses the field name
		// "image".
		if (headPath != null && !headPath.equals("")) {
			FileBody file = new FileBody(new File(headPath));
			mpEntity.addPart("image", file);
		}
		
		HttpPost post = new HttpPost(url);
		post.setEntity(mpEntity);
		return post;
	}
	public static HttpPost createHttpUploadVoice(Context context,String url,String voicePath,HashMap<String, String> params){
		MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
		if (params != null && !params.isEmpty()) {
			Set<Map.Entry<String, String>> set = params.entrySet();
			for (Map.Entry<String, String> entry : set) {
				StringBody strbody;
				try {
					// Unlike the image and alarm builders, values are sent raw, without URL
					// encoding, in a UTF-8 part.
					strbody = new StringBody( entry.getValue() == null ? "" : entry.getValue(), Charset.forName("UTF-8") );
					mpEntity.addPart(entry.getKey(), strbody);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		if (voicePath != null && !voicePath.equals("")) {
			FileBody file = new FileBody(new File(voicePath));
			mpEntity.addPart("voice", file);
		}
		
		HttpPost post = new HttpPost(url);
		post.setEntity(mpEntity);
		return post;
	}
	
	/**
	 * 生成添加或修改闹钟请求，参数和本地闹钟语音文件以Multipart方式发送
	 * @param url
	 * @param voicePath
	 * @param params
	 * @return
	 */
	public static HttpPost createHttpAddAlarm(Context context,String url,String voicePath,HashMap<String, String> params){
		MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
		String strVal = "";		
		if (params != null && !params.isEmpty()) {
			Set<Map.Entry<String, String>> set = params.entrySet();
			for (Map.Entry<String, String> entry : set) {
				strVal = entry.getValue();
				StringBody strbody;
				try {
					// strVal is reused across entries, so it is reset to the current value on each
					// pass before the null check.
					if(strVal == null){
						strVal = "";
					}
				     strbody = new StringBody( URLEncoder.encode(strVal,"UTF-8") );
					mpEntity.addPart(entry.getKey(), strbody);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A path beginning with "http", which also covers "https", is treated as remote. Its file
		// is not uploaded and only the other fields are sent.
		if (!TextUtil.isEmpty(voicePath) && !voicePath.startsWith("http") && !voicePath.startsWith("https")) {	
			FileBody file = new FileBody(new File(voicePath));
			mpEntity.addPart("voice", file);

		}
		
		HttpPost post = new HttpPost(url);
		post.setEntity(mpEntity);
		return post;
	}
	
	/**
	 * 生成POST请求数据（JSON格式）
	 * @param params
	 * @return
	 */
	public static String buildPostDataWithSign(Context context,HashMap<String, String> params,boolean isSign){
		HashMap<String, String> signMap = new HashMap<String, String>();
		if(params == null){
			params = new HashMap<String, String>();
		}
		// The copy keeps the caller's map unchanged, and the signature below is computed over
		// params only, without "source" or "sign".
		signMap.putAll(params);
		if(isSign){
			// For example, with {a="1"} and isSign true, the JSON holds a, source=20000 and
			// sign=MD5("a=1" followed by SOURCE).
			String sign = getSignature(params);
			signMap.put("source", SOURCECODE);
			signMap.put("sign", sign);
		}
		return buildParamsJson(signMap);
	}
	
	/**
	 * 生成POST请求数据（JSON格式）
	 * @param params
	 * @return
	 */
	public static String buildParamsJson(HashMap<String, String> params){
		// A null or empty map gives null rather than "{}".
		if (params != null && !params.isEmpty()) {
			JSONObject obj = new JSONObject();
			for(String key : params.keySet()){
				String value = params.get(key);
				if(value == null){
					value = "";
				}
				try {
					// Values are URL-encoded before they are put into the JSON, so a space becomes
					// "+" inside the string.
					value = URLEncoder.encode(value, "UTF-8");
					obj.putOpt(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return obj.toString();
		}
		return null;
	}
	
	/**
	 * GET请求生成URL请求（包含验证签名）
	 * @param context
	 * @param url 访问的URL地址
	 * @param params 拼接的参数
	 * @param isSign 是否需要验证签名
	 * @return
	 */
	public static String buildUrlWithSign(Context context,String url,HashMap<String, String> params,boolean isSign){
		String returnUrl = url;
		// With no parameters the URL is returned unchanged, so no signature is added even when
		// isSign is true.
		if (params != null && !params.isEmpty()) {
			String strParams = null;
			HashMap<String, String> resultMap = new HashMap<String, String>();
			resultMap.putAll(params);
			if(isSign){
				String sign = getSignature(params);
				resultMap.put("source", SOURCECODE);
				resultMap.put("sign", sign);
				
				
			}
			strParams = buildParamsString(resultMap);
			
			if(returnUrl.endsWith("?")){
				returnUrl += strParams;
			}else{
				returnUrl += "?" + strParams;
			}
		}
		return returnUrl;
	}
	
	public static String buildParamsString(HashMap<String, String> params){
		if (params != null && !params.isEmpty()) {
			StringBuilder strParamsBuilder = new StringBuilder();
			// Parameters come out in HashMap iteration order, not sorted; only the signature needs
			// sorted keys.
			for(String key : params.keySet()){
				String value = params.get(key);
				// Entries with a null value are left out entirely. Keys are appended without
				// encoding.
				if(value != null){
					try {
						value = URLEncoder.encode(value, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					strParamsBuilder.append("&").append(key).append("=").append(value);
				}
			}
			// substring(1) drops the leading "&" written before the first pair.
			return strParamsBuilder.substring(1);
		}
		return null;
	}
	
	/**
	 * 生成签名
	 * @param params
	 * @return
	 */
	public static String getSignature(HashMap<String, String> params){
		// The TreeMap sorts keys in natural String order, so the signature does not depend on the
		// HashMap's iteration order.
		TreeMap<String,String> treeMap = new TreeMap<String,String>(params);
		Set<String> keySet = treeMap.keySet();
		StringBuilder strBuilder = new StringBuilder();
		for(String key : keySet){
			String value = treeMap.get(key);
			// Null and empty values are left out of the signing string, although buildParamsString
			// still sends empty values.
			if(value != null && !"".equals(value)){
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				strBuilder.append("&").append(key).append("=").append(value);
			}
		}
		
		// Worked example: {b="2", a="x y"} gives "a=x+y&b=2", then SOURCE is appended, and the MD5
		// of that string is the signature.
		strBuilder.append(SOURCE);
		
		// With no keys there is no leading "&", so the whole string, which is just SOURCE, is
		// hashed. Otherwise the first character, the "&", is cut off before hashing.
		return keySet.isEmpty() ?  MD5Util.encode(strBuilder.toString()) : MD5Util.encode(strBuilder.substring(1));
	}
	
	public static final DefaultHttpClient createHttpClient() {
		return createHttpClient(15, true);
	}
	
	/**
	 * Creates an HTTP Client
	 * 
	 * @param timeout timeout in seconds
	 * @param redirect whether redirects are followed
	 * @return
	 */
	public static final DefaultHttpClient createHttpClient(int timeout, boolean redirect) {
		SSLHttpClient httpclient = SSLHttpClient.getInstance();
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Seconds are converted to milliseconds, so the default of 15 becomes 15000 ms for both
		// connecting and reading.
		HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
		HttpConnectionParams.setSoTimeout(params, timeout * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, redirect);
		// setParams replaces the instance's parameters on each call, so every request gets these
		// settings.
		httpclient.setParams(params);
		return httpclient;
	}
	
	/**
	 * 发送http请求，并将返回的http响应通过parser转换为指定的BaseObject
	 * @param context
	 * @param httpRequest
	 * @param parser
	 * @return
	 */
	public static BaseObject executeAndParse(Context context, HttpRequestBase httpRequest,
			Parser<? extends BaseObject> parser, BaseObject parseObject){
		// The caller's object doubles as the error carrier. It is returned filled in on failure,
		// or replaced by the parser's result on success.
		BaseObject returnObject = parseObject;
		if (!NetworkUtil.isNetworkConnected(context)) {
			returnObject.setErrorCode(BaseObject.ERROR_NETWORK_DISCONNECTED);
			returnObject.setErrorDescription(context.getString(R.string.wifi_status_not_connected));
		} 
		else {
			try {
				HttpResponse response = HttpHelper.execute(context, httpRequest, false);
				returnObject = HttpHelper.parseResponse(context, parser, returnObject, response);
			} catch (final Exception e) {
				String exceptionStr = e.getMessage();
				LogUtil.e("HttpHelper", "executeAndParse IOException : " + exceptionStr);
				if (parseObject != null) {
					// Only messages that end with "timed out" count as a timeout. Any other
					// exception, including one with no message, is reported as a request error.
					if(!TextUtil.isEmpty(exceptionStr) && exceptionStr.endsWith("timed out")){
						returnObject.setErrorCode(BaseObject.ERROR_NETWORK_TIMEOUT);
						returnObject.setErrorDescription(context.getString(R.string.error_network_timeout));
					}else{
						returnObject.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
						returnObject.setErrorDescription(context.getString(R.string.error_network_connect));
					}
				}
			}
		}
		return returnObject;
	}
	
	
	/**
	 * 解析HttpResponse为指定的parseObject对象
	 * @param context
	 * @param parser
	 * @param parseObject
	 * @param httpResponse
	 * @return
	 */
	private static BaseObject parseResponse(Context context,
			Parser<? extends BaseObject> parser,
			BaseObject parseObject, HttpResponse httpResponse) {
		BaseObject returnObject = parseObject;
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		LogUtil.d("HttpHelper", "statusCode: " + statusCode);
		switch (statusCode) {
			case HttpStatus.SC_OK:
				try {
					// The body is read as a string and logged before parsing, so a parse failure
					// still shows the raw response in the log.
					String response = EntityUtil.toString(httpResponse.getEntity());
					LogUtil.d("HttpHelper", "response: " + response);
					BaseObject responseObject = parser.parse(response);
					if(responseObject == null){
						//responseObject如果是null，表示解析失败
						returnObject.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
						returnObject.setErrorDescription(context.getString(R.string.error_network_connect));
					}else{
						// From here on, the parser's object is the one returned, not the caller's
						// parseObject.
						returnObject = responseObject;
					}
				} catch (Exception e) {
					if (returnObject != null) {
						returnObject.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
						returnObject.setErrorDescription(context.getString(R.string.error_network_server_fail));
					}
					// This break skips parseErrorCode, so the server-failure code set here is
					// kept.
					break;
				}
				// Runs for both a parsed object and the fallback object with
				// ERROR_HTTP_REQUEST_ERROR, so either one's code is normalized.
				parseErrorCode(context, returnObject);
				break;
			case HttpStatus.SC_BAD_REQUEST:
				returnObject.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
				returnObject.setErrorDescription(context.getString(R.string.error_network_server_fail));
				break;
			case HttpStatus.SC_UNAUTHORIZED:
				returnObject.setErrorCode(BaseObject.ERROR_AUTHORIZATION_FAIL);
				returnObject.setErrorDescription(context.getString(R.string.error_network_server_fail));
				break;
			case HttpStatus.SC_REQUEST_TIMEOUT:
				returnObject.setErrorCode(BaseObject.ERROR_NETWORK_TIMEOUT);
				returnObject.setErrorDescription(context.getString(R.string.error_network_server_fail));
				break;
			case 500:
				returnObject.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
				returnObject.setErrorDescription(context.getString(R.string.error_network_server_fail));
				try {
					// For a 500 response, the body is read only so that it can be logged; it does
					// not change the result.
					String response = EntityUtil.toString(httpResponse.getEntity());
					LogUtil.d("HttpHelper", "500 response: " + response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				returnObject.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
				returnObject.setErrorDescription(context.getString(R.string.error_network_server_fail));
				try {
					// For other status codes, the unread body is consumed so that the connection
					// can be released.
					httpResponse.getEntity().consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		}
		return returnObject;
	}
	
	private static void parseErrorCode(Context context,
			BaseObject parseObject) {
		// A null object is left alone and nothing is changed.
		if(parseObject == null){
			return;
		}
		// Maps server codes to client codes. 10703 and 0 mean success. Other codes of 10200 or
		// more become -905. The client-side range -912..-900 is kept as is. Anything else becomes
		// ERROR_UNKNOWN_SERVER_ERROR, e.g. 10150, while -905 stays -905. Only
		// ERROR_UNKNOWN_SERVER_ERROR also gets a description.
		switch(parseObject.getErrorCode()){
			//请求成功(对方给定的，不代表 httpcode code)
			case 10703:
				parseObject.setErrorCode(0);
				break;
			case 0:
				parseObject.setErrorCode(0);
				break;
			default:
				// This test comes before the negative-range test, so any code of 10200 or more is
				// mapped without reaching it.
				if(parseObject.getErrorCode() >= 10200){
					parseObject.setErrorCode(-905);
				}else if(parseObject.getErrorCode() > -900
						|| parseObject.getErrorCode() < -912){
					//执行到这里的，都认为是正常返回错误，httpCode 为 200
					parseObject.setErrorCode(BaseObject.ERROR_UNKNOWN_SERVER_ERROR);
					parseObject.setErrorDescription(context.getString(R.string.error_network_server_fail));
				}
				break;
		}
	}
}
