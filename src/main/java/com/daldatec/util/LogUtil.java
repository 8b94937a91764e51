/*
 * Routes Android log calls at five levels through one flag-gated sink, so a single static switch
 * can silence all output. Overloads that take a Class first build a tag of the form
 * "SimpleName_tag". Overloads without an explicit tag use the shared default tag. Every overload
 * ends in doLog, which maps the level to the matching android.util.Log method and forwards the
 * throwable unchanged.
 */
package com.daldatec.util;

import android.util.Log;

/**
 * 打印日志的工具类，增加了开关
 *
 */
public class LogUtil {

	/**
	 * Read by doLog on every call, so flipping it at runtime takes effect at once. When false,
	 * Class overloads still build their prefixed tag before doLog discards the call.
	 */
	public static boolean DEBUG = true;
	/**
	 * Default tag shared by both the class-prefixed and the plain overload families.
	 */
	private static final String TAG="Daldatec";

	/**
	 * Class-only overloads prefix the class name to the shared "Daldatec" tag and then take the plain
	 * tag path.
	 */
	public static final void d(Class<?> object, String msg) {
		d(getTag(object, TAG),msg,null);
	}
	
	public static final void v(Class<?> object, String msg) {
		v(getTag(object, TAG),msg,null);
	}
	
	public static final void i(Class<?> object, String msg) {
		i(getTag(object, TAG),msg,null);
	}
	
	public static final void e(Class<?> object, String msg) {
		e(getTag(object, TAG),msg,null);
	}

	public static final void w(Class<?> object, String msg) {
		w(getTag(object, TAG),msg,null);
	}
	
	/**
	 * Explicit-tag class overloads go straight to doLog. For example, d(Player.class, "net", "x")
	 * logs "x" under the tag "Player_net".
	 */
	public static final void d(Class<?> object, String tag, String msg) {
		doLog(Log.DEBUG,getTag(object, tag),msg,null);
	} 

	public static final void v(Class<?> object, String tag, String msg) {
		doLog(Log.VERBOSE,getTag(object, tag),msg,null);
	}

	public static final void i(Class<?> object, String tag, String msg) {
		doLog(Log.INFO,getTag(object, tag),msg,null);
	}
	
	public static final void e(Class<?> object, String tag, String msg) {
		doLog(Log.ERROR,getTag(object, tag),msg,null);
	}

	public static final void w(Class<?> object, String tag, String msg) {
		doLog(Log.WARN,getTag(object, tag),msg,null);
	}
	
	/**
	 * Throwable variants pass ex through unchanged, including null, down to the android.util.Log
	 * call.
	 */
	public static final void d(Class<?> object, String msg, Throwable ex) {
		d(getTag(object, TAG),msg,ex);
	}

	public static final void v(Class<?> object, String msg, Throwable ex) {
		v(getTag(object, TAG),msg,ex);
	}

	public static final void i(Class<?> object, String msg, Throwable ex) {
		i(getTag(object, TAG),msg,ex);
	}

	public static final void e(Class<?> object, String msg, Throwable ex) {
		e(getTag(object, TAG),msg,ex);
	}

	public static final void w(Class<?> object, String msg, Throwable ex) {
		w(getTag(object, TAG),msg,ex);
	}
	
	public static final void d(Class<?> object, String tag, String msg, Throwable ex) {
		doLog(Log.DEBUG,getTag(object, tag),msg,ex);
	}

	public static final void v(Class<?> object, String tag, String msg, Throwable ex) {
		doLog(Log.VERBOSE,getTag(object, tag),msg,ex);
	}

	public static final void i(Class<?> object, String tag, String msg, Throwable ex) {
		doLog(Log.INFO,getTag(object, tag),msg,ex);
	}

	public static final void e(Class<?> object, String tag, String msg, Throwable ex) {
		doLog(Log.ERROR,getTag(object, tag),msg,ex);
	}

	public static final void w(Class<?> object, String tag, String msg, Throwable ex) {
		doLog(Log.WARN,getTag(object, tag),msg,ex);
	}

	/**
	 * Message-only overloads use the bare "Daldatec" tag with no class prefix.
	 */
	public static final void d(String msg) {
		d(TAG,msg,null);
	}
	
    public static final void v(String msg) {
    	v(TAG,msg,null);
	}
	
	public static final void i(String msg) {
		i(TAG,msg,null);
	}
	
	public static final void e(String msg) {
		e(TAG,msg,null);
	}

	public static final void w(String msg) {
		w(TAG,msg,null);
	}
	
	/**
	 * The caller's tag is used verbatim, with neither the class prefix nor the default tag.
	 */
	public static final void d(String tag, String msg) {
		doLog(Log.DEBUG,tag,msg,null);
	} 

	public static final void v(String tag, String msg) {
		doLog(Log.VERBOSE,tag,msg,null);
	}

	public static final void i(String tag, String msg) {
		doLog(Log.INFO,tag,msg,null);
	}
	
	public static final void e(String tag, String msg) {
		doLog(Log.ERROR,tag,msg,null);
	}

	public static final void w(String tag, String msg) {
		doLog(Log.WARN,tag,msg,null);
	}
	
	/**
	 * A literal null as the second argument matches both this overload and d(String tag, String
	 * msg), so such a call needs a cast to compile.
	 */
	public static final void d(String msg, Throwable ex) {
		d(TAG,msg,ex);
	}

	public static final void v(String msg, Throwable ex) {
		v(TAG,msg,ex);
	}

	public static final void i(String msg, Throwable ex) {
		i(TAG,msg,ex);
	}

	public static final void e(String msg, Throwable ex) {
		e(TAG,msg,ex);
	}

	public static final void w(String msg, Throwable ex) {
		w(TAG,msg,ex);
	}
	
	public static final void d(String tag, String msg, Throwable ex) {
		doLog(Log.DEBUG,tag,msg,ex);
	}

	public static final void v(String tag, String msg, Throwable ex) {
		doLog(Log.VERBOSE,tag,msg,ex);
	}

	public static final void i(String tag, String msg, Throwable ex) {
		doLog(Log.INFO,tag,msg,ex);
	}

	public static final void e(String tag, String msg, Throwable ex) {
		doLog(Log.ERROR,tag,msg,ex);
	}

	public static final void w(String tag, String msg, Throwable ex) {
		doLog(Log.WARN,tag,msg,ex);
	}


	
	/**
	 * Levels are the android.util.Log priority constants. Any other int matches no case, so
	 * nothing is logged even when DEBUG is true.
	 */
	private static final void doLog(int level, String tag, String msg,
			Throwable tr) {
		// The gate sits here, after the tag string is already built, so turning logging off does
		// not avoid the cost of building tags.
		if (DEBUG) {
			switch (level) {
			case Log.DEBUG:
				Log.d(tag, msg, tr);
				break;
			case Log.VERBOSE:
				Log.v(tag, msg, tr);
				break;
			case Log.INFO:
				Log.i(tag, msg, tr);
				break;
			case Log.ERROR:
				Log.e(tag, msg, tr);
				break;

			case Log.WARN:
				Log.w(tag, msg, tr);
				break;
			}
		}
	}

	/**
	 * Builds "SimpleName_tag". For example, a class Player with the default tag gives
	 * "Player_Daldatec". A null class throws NullPointerException. An anonymous class has an empty
	 * simple name, which gives "_Daldatec".
	 */
	private static String getTag(Class<?> object, String tag) {
		return new StringBuilder().append(object.getSimpleName()).append("_")
				.append(tag).toString();
	}

}
