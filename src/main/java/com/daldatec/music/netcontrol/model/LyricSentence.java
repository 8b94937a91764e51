/*
 * Holds one lyric line with its start and end times. Shorter constructors default any missing time
 * to 0.
 */
package com.daldatec.music.netcontrol.model;

public class LyricSentence {

	private long fromTime;
	private long toTime ;
	String content = "";

	public LyricSentence(String content, long fromTime,long toTime) {
		super();
		this.content = content;
		this.fromTime = fromTime;
		this.toTime=toTime;
	}
	
	public LyricSentence(String content, long fromTime) {
		this(content,fromTime,0);
	}

	public LyricSentence(String content) {
		this(content,0,0);
	}
	
	public long getFromTime() {
		return fromTime;
	}

	public long getToTime() {
		return toTime;
	}
	
	/**
	 * Takes a boxed Long, so passing null throws NullPointerException on unboxing.
	 */
	public void setToTime(Long toTime_) {
		this.toTime=toTime_;
	}
	
	public String getContent() {
		return this.content;
	}

}
