/*
 * Tracks an OTA update's download progress, file name, numeric status and error code plus a
 * timeout flag, and prints them as CRLF-terminated "name=value" lines.
 */
package com.daldatec.device.model;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
	
	public String OTADownloadProgress = "";
	
	public String OTADownloadFileName = "";
	
	/**
	 * Starts at OTASTATUS.IDLE, -1; toString prints the raw int, so DOWNLOADING shows as
	 * "OTAStatus=1".
	 */
	public int OTAStatus = OTASTATUS.IDLE;
	
	public int OTAErrorCode = OTAERRORCODE.IDLE;
	
	public boolean timeOutFlag = false;
	
	public static class OTASTATUS {
		
		/**
		 * IDLE is -1, below SUCCESS at 0, so a fresh object is never mistaken for a finished
		 * update.
		 */
		public static final int IDLE = -1;
		
		public static final int SUCCESS = 0;
		
		public static final int DOWNLOADING = 1;
		
		public static final int DOWNLOADED = 2;
		
		public static final int UPDATING = 3;
		
		public static final int MD5CHECKING = 4;
		
		public static final int FAIL = 5;
	}
	
	/**
	 * These codes share numbers with OTASTATUS, so 5 means UpdatingFail here but FAIL there; read
	 * each value against its own field.
	 */
	public static class OTAERRORCODE {
		public static final int IDLE = -1;
		
		public static final int FileNotExist = 1;
		
		public static final int DownloadFail = 2;
		
		public static final int MD5CheckFail = 3;
		
		public static final int FlashEraseFail = 4;
		
		public static final int UpdatingFail = 5;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("OTADownloadProgress").append("=").append(OTADownloadProgress).append("\r\n").
							append("OTADownloadFileName").append("=").append(OTADownloadFileName).append("\r\n").
							append("OTAStatus").append("=").append(OTAStatus).append("\r\n").
							append("OTAErrorCode").append("=").append(OTAErrorCode).append("\r\n").append("timeOutFlag").
							append("=").append(timeOutFlag).append("\r\n");
		return s.toString();
	}

	
}
