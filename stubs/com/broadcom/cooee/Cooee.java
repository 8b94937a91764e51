// Stand-in for Broadcom's Cooee Wi-Fi set-up broadcast: each send hands the Wi-Fi name, password,
// IP and key to the speaker stand-in through standin.SetupChannel instead of UDP packets.
package com.broadcom.cooee;

import standin.SetupChannel;

public class Cooee {

	/** Milliseconds between packets; not used, as the stand-in sends no packets. */
	public static void SetPacketInterval(int interval) {
	}

	public static void send(String ssid, String password, int ip, String key) {
		SetupChannel.cooee(ssid, password, ip, key);
	}
}
