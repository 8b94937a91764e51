/*
 * Describes a Wi-Fi setup: AP or client mode, network credentials, addressing, DNS and encryption
 * details, with DHCP or static addressing chosen by an enum.
 */
package com.daldatec.device.model;

import java.io.Serializable;

public class WifiConfigInfo implements Serializable {

	public DevModel mWifiModel = DevModel.CLIENT;//client 
	
	public String mWifiName = "";     //Wi - Fi  network name
	
	public String mWifiPassword = "";  // Wi - Fi password 
	
	public String mName = "";
	
	public String mDomainName = "";  // the bonjourname 
	
	public String mIPAddress = "";  //the client's ip address
	
	public String mPort= "";    //http port  
	
	public String mGateway = "";  //wifi gateway
	
	public String mNetMask = "";    //wl0 netmask 
	
	public String mDNS1 = "";     //the first dns
	
	public String mDNS2 = "";     //the second dns
	
	/**
	 * Defaults to DHCP, just as mWifiModel defaults to CLIENT.
	 */
	public DHCPSwitch mDHCPSwitch = DHCPSwitch.DHCP;
	
	public String mEncryptType = "";
	
	public String mEncryptSubType = "";
	
	public String mGroupCipher = "";
	
	public String mPairwiseChiphers = "";
	
	public boolean IsConfiged = false;
	
	public static enum DHCPSwitch {
		Static,DHCP
	}
	
	/**
	 * Holds authentication names as String constants, each equal to its own name, for example WPA
	 * is "WPA".
	 */
	public static class AuthType {
		public static final String NONE = "NONE";
		public static final String WEP = "WEP";
		public static final String WPA = "WPA";
	}

	/**
	 * Maps AP to "ap" and anything else to "client" and prints the DHCP switch by enum name, e.g.
	 * "DHCPSwitch=DHCP". It stops after the encrypt type, leaving out subtype, ciphers and
	 * IsConfiged.
	 */
	@Override
	public String toString() {
		return "WifiModel=" +(mWifiModel==DevModel.AP?"ap" : "client")+"\r\n" + 
					"WifiName=" +mWifiName+"\r\n"+
					"WifiPassword=" +mWifiPassword+"\r\n"+
					"Name="+mName+"\r\n"+
					"DomainName="+mDomainName+"\r\n"+
					"IPAddress="+mIPAddress+"\r\n"+
					"Port="+mPort+"\r\n"+
					"Gateway="+mGateway+"\r\n"+
					"NetMask="+mNetMask+"\r\n"+
					"DNS1="+mDNS1+"\r\n"+
					"DNS2="+mDNS2+"\r\n"+
					"DHCPSwitch="+mDHCPSwitch+"\r\n"+
					"mEncryptType="+mEncryptType+"\r\n";
	}
}
