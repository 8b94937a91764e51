/*
 * Holds one alarm: an id, a time of day, a weekday period, a duration, an enabled flag and
 * optional music given by list id, list source and music id. The time is stored as minutes after
 * midnight in UTC. setAlarmClockStr and getAlarmClockStr convert to and from local "HH:mm" text
 * using the device time zone's offset for today. The Int accessors pass the stored value through
 * unchanged, which is the form AlarmOperateJson sends and reads.
 */
package com.daldatec.music.player.dlna.model;

import java.util.Calendar;

public class DeviceAlarmClock {
	public static final int STOPALARMID = -100;
	public static class ClockMusic{
		public int mListId;
		public int mListSrc;
		public int mMusicId;
	}
	/**
	 * Single-bit weekday flags, distinct so they can be combined with OR; for example MONDAY |
	 * FRIDAY is 0x22.
	 */
	public static final int MONDAY = 0x20;
	public static final int TUESDAY = 0x10;
	public static final int WEDNESDAY = 0x08;
	public static final int THURSDAY = 0x04;
	public static final int FRIDAY = 0x02;
	public static final int SATURDAY = 0x01;
	public static final int SUNDAY = 0x40;
	private int mAlarmId = 0;
	private int mAlarmClock = 0;
	private int mAlarmPeriod = 0;
	private int mAlarmDuration = 0;
	private boolean mIsAlarmEnable = true;
	private ClockMusic mClockMusic = null;
	/**
	 * Every constructor sets the duration to 1; the period otherwise starts at 0 and the alarm
	 * starts enabled.
	 */
	public DeviceAlarmClock(int id) {
		mAlarmId = id;
		mAlarmDuration = 1;
	}
	
	public DeviceAlarmClock(int id,int alarmClock) {
		mAlarmId = id;
		mAlarmClock = alarmClock;
		mAlarmDuration = 1;
	}
	
	public DeviceAlarmClock(int id, int alarmClock, int alarmPeriod) {
		mAlarmId = id;
		mAlarmClock = alarmClock;
		mAlarmPeriod = alarmPeriod;
		mAlarmDuration = 1;
	}
	
	public int getAlarmId() {
		return mAlarmId;
	}
	
	/**
	 * Throws IllegalArgumentException for null or for text without exactly one colon, and
	 * NumberFormatException when either part is not an integer.
	 */
	public void setAlarmClockStr(String alarmClockStr) {
		if (alarmClockStr == null) {
			throw new IllegalArgumentException();
		}
		mAlarmClock = alarmToZeroZoneInt(alarmClockStr);
	}
	
	public String getAlarmClockStr() {
		return alarmToLocalZoneStr(mAlarmClock);
	}

	public void setAlarmClockInt(int alarmClock) {
		mAlarmClock = alarmClock;
	}
	
	public int getAlarmClockInt() {
		return mAlarmClock;
	}
	
	public void setAlarmPeriod(int period) {
		mAlarmPeriod = period;
	}
	
	public int getAlarmPeriod() {
		return mAlarmPeriod;
	}
	
	public void setAlarmDuration(int duraion) {
		mAlarmDuration = duraion;
	}
	
	public int getAlarmDuration() {
		return mAlarmDuration;
	}
	
	public void setAlarmEnable(boolean isEnable) {
		mIsAlarmEnable = isEnable;
	}
	
	public boolean isAlarmEnable() {
		return mIsAlarmEnable;
	}
	
	public void setAlarmMusic(ClockMusic music) {
		mClockMusic = music;
	}
	
	public ClockMusic getAlarmMusic() {
		return mClockMusic;
	}
	
	/**
	 * Example in a UTC+8 zone: "08:30" sets today's local 08:30, subtracting the 8-hour offset
	 * gives 00:30, and the result is 0*60+30 = 30.
	 */
	private static int alarmToZeroZoneInt(String alarmClock) {
		String[] clockFormat = alarmClock.split(":");
		if (clockFormat.length != 2) {
			throw new IllegalArgumentException();
		}
		int localHour = Integer.valueOf(clockFormat[0]);
		int localMin = Integer.valueOf(clockFormat[1]);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, localHour);
		cal.set(Calendar.MINUTE, localMin);
		cal.set(Calendar.SECOND, 0);
		// The offset is taken at today's date, so whatever daylight saving applies today is what
		// gets used.
		int localZoneOffect = cal.getTimeZone().getOffset(cal.getTimeInMillis());
		cal.setTimeInMillis(cal.getTimeInMillis() - localZoneOffect);
		int zeroZoneHourInt = cal.get(Calendar.HOUR_OF_DAY);
		int zeroZoneMinInt = cal.get(Calendar.MINUTE);
		return zeroZoneHourInt * 60 + zeroZoneMinInt;
	}
	
	/**
	 * Inverse of alarmToZeroZoneInt: in a UTC+8 zone, 30 becomes 00:30, adding the offset gives
	 * 08:30, and the method returns "08:30".
	 */
	private static String alarmToLocalZoneStr(int clock) {
		int zeroZoneHourInt = clock / 60;
		int zeroZoneMinInt = clock % 60;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, zeroZoneHourInt);
		cal.set(Calendar.MINUTE, zeroZoneMinInt);
		cal.set(Calendar.SECOND, 0);
		int localZoneOffect = cal.getTimeZone().getOffset(cal.getTimeInMillis());
		cal.setTimeInMillis(cal.getTimeInMillis() + localZoneOffect);
		int localHourInt = cal.get(Calendar.HOUR_OF_DAY);
		int localMinInt = cal.get(Calendar.MINUTE);
		StringBuilder alarmClockStrBuilder = new StringBuilder();
		// Pads hour and minute to two digits each.
		alarmClockStrBuilder.append(localHourInt < 10 ? "0":"").append(localHourInt).append(":").append(localMinInt < 10 ? "0":"").append(localMinInt);
		return alarmClockStrBuilder.toString();
	}
}
