/*
 * Holds one alert's settings: target device, sound source, volume, schedule fields and trigger
 * settings. isSame decides whether a new AddAlarmInformation describes the same alert, checking
 * shared fields first, then the date fields chosen by rate, then the timing fields chosen by
 * inductionAction. Strings go through isStrSame and list ids through isIntSame, which each treat
 * several unset forms as equal.
 */
package com.daldatec.music.netcontrol.model;

import android.text.TextUtils;

import com.daldatec.music.netcontrol.control.action.AddAlarmAction;

public class LoveAlert extends BaseObject {
	public static final String DEF_START_TIME = "08:00";
	public static final String DEF_END_TIME = "21:00";
	public long uid;
	public String macaddr;
	public long alertId;
	public int vtype;
	public long listid;
	public int listsrc;
	public String voiceurl;
	public int volume;
	public int interval;// 轮询时间间隔
	public int intervalTimes;// 单次轮询次数
	public int rate;
	public long duration;// 铃声时间单位秒
	public int enable;
	public long voiceduration;
	public String alertName;
	public String inductionDevice;
	public int inductionAction;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public String period;
	/**
	 * Defaults for the time window; the DEF_ constants are not applied here.
	 */
	public String startTime = "00:00";
	public String endTime = "00:00";

	public String listname;

	/**
	 * Compared only for alerts whose inductionAction is 1.
	 */
	public int repeatCount = 1;

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", listid=" + listid + "]";
	}

	public boolean isSame(AddAlarmAction.AddAlarmInformation newInfor) {
		boolean result = false;
		LoveAlert oldInfor = this;

		// Any mismatch returns false at once; every check below must pass for a true result.
		if (!isStrSame(oldInfor.macaddr, newInfor.macaddr)) {
			return result;
		}

		if (!isStrSame(oldInfor.alertName, newInfor.alertName)) {
			return result;
		}

		// listid goes through isIntSame, so old -1 and new 0 count as equal.
		if (oldInfor.vtype == newInfor.vtype) {
			if (isIntSame(oldInfor.listid, newInfor.listid)) {
				if (isIntSame(oldInfor.listsrc, newInfor.listsrc)) {
					if (oldInfor.rate == newInfor.rate) {
						if (oldInfor.voiceduration == newInfor.voiceduration) {
							if (isStrSame(oldInfor.inductionDevice,
									newInfor.inductionDevice)) {
								if (oldInfor.inductionAction == newInfor.inductionAction) {
									if (isStrSame(oldInfor.voiceurl,
											newInfor.voiceurl)) {
										if (oldInfor.volume == newInfor.volume) {
											// Rate 1 also needs month and day to match, rate 0
											// needs period and rate 2 needs day; other rates skip
											// these date checks.
											if (oldInfor.rate == 1) {
												if (oldInfor.month == newInfor.month
														&& oldInfor.day == newInfor.day) {
												} else {
													return result;
												}
											}
											boolean resWeek = !isStrSame(
													oldInfor.period,
													newInfor.period);
											if (oldInfor.rate == 0 && resWeek) {// 周
												return result;
											}
											if (oldInfor.rate == 2) {
												if (oldInfor.day != newInfor.day) {
													return result;
												}
											}
											// Time-triggered alerts need equal interval,
											// intervalTimes, hour and minute; result becomes true
											// only when rate is 0, 1 or 2, so any other rate
											// leaves it false.
											if (oldInfor.inductionAction == InductionSource.InductionAction.TIME.ordinal()) {
												if (oldInfor.interval == newInfor.interval) {
													if (oldInfor.intervalTimes == newInfor.intervalTimes) {
														if (oldInfor.rate == 1) {
															if (oldInfor.hour == newInfor.hour) {
																if (oldInfor.minute == newInfor.minute) {
																	result = true;
																}
															}
														}
														if (oldInfor.rate == 0) {
															if (oldInfor.hour == newInfor.hour) {
																if (oldInfor.minute == newInfor.minute) {
																	result = true;
																}
															}
														}
														if (oldInfor.rate == 2) {
															if (oldInfor.hour == newInfor.hour) {
																if (oldInfor.minute == newInfor.minute) {
																	result = true;
																}
															}
														}
													}
												}
											} else if (oldInfor.inductionAction == 1) {
												// Here hour and minute are not compared; repeatCount
												// and the startTime/endTime window decide. Any other
												// inductionAction leaves result false.
												if (oldInfor.repeatCount == newInfor.repeatCount) {
													if (isStrSame(
															oldInfor.startTime,
															newInfor.startTime)) {
														if (isStrSame(
																oldInfor.endTime,
																newInfor.endTime)) {
															result = true;
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * list id可能为-1 ，0，大于0，凭此三孔条件判断 如果都为-1或0，则相，否则判断值是否相。
	 */
	private boolean isIntSame(long oldId, long newId) {
		// Example: (-1, 0) and (0, 0) return true, (5, 5) true, (0, 5) false.
		if ((oldId == -1 || oldId == 0) && (newId == -1 || newId == 0)) {
			return true;
		} else if (oldId == newId) {
			return true;
		}
		return false;
	}

	private boolean isStrSame(String str1, String str2) {
		// null and "" both count as empty; a blank "  " does not, so "  " against null returns
		// false.
		if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
			return true;
		}
		if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
			// Surrounding whitespace is ignored: " 08:00" matches "08:00", while letter case still
			// matters.
			return str1.trim().equals(str2.trim());
		}

		return false;
	}
}
