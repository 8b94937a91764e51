package com.daldatec.music.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Set;

/**
 * Preferences 管理参数设置
 */
public class SharedPreferencesUtils {

    /**
     * Every helper reads and writes this one preferences file, so all keys share one namespace.
     * Reading a key with a getter of another type than the one that stored it throws
     * ClassCastException.
     */
    public static final String PREFERENCES_NAME = "rogenmusic";

    /**
     * Used only by keepFirstRunBoolean and getFirstRunBoolean.
     */
    public static final String KEY_FIRSTRUN = "firstrun";

    /**
     * 通过key清除Preferences的value
     * @param context 上下文
     * @param key 属性key
     */
    public static void clearByKey(Context context, String key) {
        // A null context makes every write in this class do nothing, without any error.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            // Goes through commitEditor, so on API 9 and above readers see the change at once but
            // it reaches disk later.
            commitEditor(editor);
        }
    }

    /**
     * Removes every key in the file, including the first-run flag.
     */
    public static void clearAll(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            commitEditor(editor);
        }
    }

    /**
     * 存储字符串-set值
     * @param context 上下文
     * @param key 键
     * @param value 值
     */
    public static void keepStringSetValue(Context context, String key, Set<String> value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet(key, value);
            commitEditor(editor);
        }
    }

    /**
     * 存储字符串
     * @param context 上下文
     * @param key 键
     * @param value 值
     */
    public static void keepStringValue(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            commitEditor(editor);
        }
    }

    /**
     * 存储int值
     * @param context 上下文
     * @param key 键
     * @param value 值
     */
    public static void keepIntValue(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            commitEditor(editor);
        }
    }

    /**
     * 存储float值
     * @param context 上下文
     * @param key 键
     * @param value 值
     */
    public static void keepFloatValue(Context context, String key, float value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(key, value);
            commitEditor(editor);
        }
    }

    /**
     * 存储long值
     * @param context 上下文
     * @param key 键
     * @param value 值
     */
    public static void keepLongValue(Context context, String key, long value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            commitEditor(editor);
        }
    }

    /**
     * 存储boolean值
     * @param context 上下文
     * @param key 键
     * @param value 值
     */
    public static void keepBooleanValue(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            commitEditor(editor);
        }
    }

    /**
     * 根据key读取字符串-set值
     * @param context 上下文
     * @param key 键
     * @return 与该key对应的值, 如果不存在则返回null
     */
    public static Set<String> getStringSetValue(Context context, String key) {
        // Returns null both when the key is missing and when context is null.
        return getStringSetValue(context, key, null);
    }

    /**
     * 根据key读取字符串-set值
     * 
     * @param context 上下文
     * @param key 键
     * @param defValue 默认值
     * @return 与该key对应的值, 如果不存在则返回默认值
     */
    public static Set<String> getStringSetValue(Context context, String key, Set<String> defValue) {
        Set<String> realValue = null;
        // With a null context the result is null, not defValue.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_PRIVATE);
            realValue = preferences.getStringSet(key, defValue);
        }
        return realValue;
    }

    /**
     * 根据key读取字符串值
     * @param context 上下文
     * @param key 键
     * @return 与该key对应的值, 如果不存在则返回空字符串
     */
    public static String getStringValue(Context context, String key) {
        return getStringValue(context, key, "");
    }

    /**
     * 根据key读取字符串值
     * 
     * @param context 上下文
     * @param key 键
     * @param defValue 默认值
     * @return 与该key对应的值, 如果不存在则返回默认值
     */
    public static String getStringValue(Context context, String key, String defValue) {
        // With a null context this returns "" rather than defValue. A null defValue can still come
        // back as null for a missing key.
        String realValue = "";
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_PRIVATE);
            if (preferences != null) {
                realValue = preferences.getString(key, defValue);
            }
        }
        return realValue;
    }

    /**
     * 根据key读取int值
     * @param context 上下文
     * @param key 键
     * @return 与该key对应的值, 如果不存在则返回0
     */
    public static int getIntValue(Context context, String key) {
        return getIntValue(context, key, 0);
    }

    /**
     * 根据key读取int值
     * 
     * @param context 上下文
     * @param key 键
     * @param defValue 默认值
     * @return 与该key对应的值, 如果不存在则返回默认值
     */
    public static int getIntValue(Context context, String key, int defValue) {
        // A null context gives 0, not defValue. The float, long and boolean getters below follow
        // the same rule with 0 or false.
        int realValue = 0;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_PRIVATE);
            realValue = preferences.getInt(key, defValue);
        }
        return realValue;
    }

    /**
     * 根据key读取float值
     * @param context 上下文
     * @param key 键
     * @return 与该key对应的值, 如果不存在则返回0
     */
    public static float getFloatValue(Context context, String key) {
        return getFloatValue(context, key, 0f);
    }

    /**
     * 根据key读取float值
     * 
     * @param context 上下文
     * @param key 键
     * @param defValue 默认值
     * @return 与该key对应的值, 如果不存在则返回默认值
     */
    public static float getFloatValue(Context context, String key, float defValue) {
        float realValue = 0;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_PRIVATE);
            realValue = preferences.getFloat(key, defValue);
        }
        return realValue;
    }

    /**
     * 根据key读取long值
     * @param context 上下文
     * @param key 键
     * @return 与该key对应的值, 如果不存在则返回0
     */
    public static long getLongValue(Context context, String key) {
        return getLongValue(context, key, 0l);
    }

    /**
     * 根据key读取long值
     * 
     * @param context 上下文
     * @param key 键
     * @param defValue 默认值
     * @return 与该key对应的值, 如果不存在则返回默认值
     */
    public static long getLongValue(Context context, String key, long defValue) {
        long realValue = 0;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_PRIVATE);
            realValue = preferences.getLong(key, defValue);
        }
        return realValue;
    }

    /**
     * 根据key读取boolean值
     * @param context 上下文
     * @param key 键
     * @return 与该key对应的值, 如果不存在则返回false
     */
    public static boolean getBooleanValue(Context context, String key) {
        return getBooleanValue(context, key, false);
    }

    /**
     * 根据key读取boolean值
     * 
     * @param context 上下文
     * @param key 键
     * @param defValue 默认值
     * @return 与该key对应的值, 如果不存在则返回默认值
     */
    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        boolean realValue = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_PRIVATE);
            realValue = preferences.getBoolean(key, defValue);
        }
        return realValue;
    }

    /**
     * Editor.apply() exists only from GINGERBREAD (API 9), so older devices use the synchronous
     * commit(). The result of commit() is dropped and apply() reports no failure, so callers never
     * learn whether a write was lost.
     */
    private static void commitEditor(SharedPreferences.Editor editor) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * 存储第一次使用软件标志
     * 
     * @param context 上下文
     * @param firstrun 标志值
     */
    public static void keepFirstRunBoolean(Context context, boolean firstrun) {
        // Goes through keepBooleanValue, so a null context stores nothing.
        SharedPreferencesUtils.keepBooleanValue(context, KEY_FIRSTRUN, firstrun);
    }

    /**
     * 读取第一次使用软件标志
     * 
     * @param context 上下文
     * @param defValue 默认值
     * @return 与该key对应的值, 如果不存在则返回默认值
     */
    public static boolean getFirstRunBoolean(Context context, boolean defValue) {
        // With a null context this yields false whatever defValue is.
        return SharedPreferencesUtils.getBooleanValue(context, KEY_FIRSTRUN, defValue);

    }

}
