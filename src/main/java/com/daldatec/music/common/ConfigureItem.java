/*
 * Holds app-wide constants and a few mutable static flags: device SSIDs, the server domain,
 * logging switches, storage paths, list lengths and volume bounds. getDaldatecDomain picks the
 * domain on each call from ISDEBUGDOMAIN, so setting that flag changes every later result. Both
 * candidate domains are read once from system properties when the class loads.
 */
package com.daldatec.music.common;

public class ConfigureItem {
    public static final String DaldatecDeviceSSIDOne = "sampleone";
    public static final String DaldatecDeviceSSIDTwo = "sampletwo";
    public final static String DaldatecDeviceSSIDThred = "SampleThree";

    /**
     * Only the first two SSIDs are in this array; DaldatecDeviceSSIDThred is kept separate.
     */
    public static final String[] DaldatecDeviceSSID = { DaldatecDeviceSSIDOne,
            DaldatecDeviceSSIDTwo };

    /**
     * Read once at class load; if the system property is unset, the second argument is used, so
     * later property changes have no effect.
     */
    private final static String DEBUG_DOMAIN = System.getProperty("daldatec.debug.domain", "http://192.168.3.28");
    private final static String DOMAIN = System.getProperty("daldatec.domain", "http://music.example");
    public static boolean ISDEBUGDOMAIN = false;

    /**
     * Returns DEBUG_DOMAIN while ISDEBUGDOMAIN is true, otherwise DOMAIN; the flag is a plain
     * static field with no synchronization.
     */
    public static String getDaldatecDomain() {
        return ISDEBUGDOMAIN ? DEBUG_DOMAIN : DOMAIN;
    }

    /**
     * true 记录日志错误到文件，false 不记录日志到文件
     */
    public static final boolean LOG_TO_FILE = true;
    /**
     * true 记录崩溃日志错误到文件，false 不记录崩溃日志到文件
     */
    public static final boolean CRASH_LOG_TO_FILE = false;

    /**
     * Paths under WORKDIR end with a slash so a name can be appended directly, e.g. MUSICDIR +
     * "a.mp3" gives "DaldatecMusic/music/a.mp3".
     */
    public static final String WORKDIR = "DaldatecMusic/";
    public static final String MUSICDIR = WORKDIR + "music/";
    public static final String PICTUREDIR = WORKDIR + "picture/";
    public final static String DEBUGFILE = WORKDIR + "debug.file";
    public static final String WELCOMEDIR = WORKDIR + "welcome/";
    public static final String CRASHDIR = WORKDIR + "crash/";
    public static final String LOGDIR = WORKDIR + "log/";
    /**
     * Unlike the WORKDIR-based paths above, these names have no WORKDIR prefix and no trailing
     * slash, so a separator must be added before appending a file name.
     */
    public static final String RINGSDIR = "Rings";
    public static final String CACHEDIR = "cache";
    public static final String LYRICSDIR = "lyrics";
    public static final String IMAGESDIR = "Images";
    public static final String VOICESDIR = "Voices";
    public static final String APKDIR = "APK";

    public final static int DEFAULT_SEND_LIST_LENGTH = 50;

    public final static int SEND_LIST_LENGTH = 10;

    /**
     * Declared double but set from float literals; both values widen exactly.
     */
    public static final double MAX_LOCAL_VOLUME = 15f;
    public static final double MAX_REMOTE_VOLUME = 100f;
    public static final int MAX_VOLUME = 25;
    public static final int MIN_VOLUME = 0;

    /**
     * 默认情况为true
     */
    public static boolean CONFIGURE_SMART = true;
    public static boolean ISCONFIGURE = false;

}
