package com.daldatec.device.model;

/**
 * Unlike the other models, this class is not Serializable. The String fields without an
 * initializer start as null, not "".
 */
public class BaseDevInfo {
	
	/**
	 * Default for keyRecommend, stored as text.
	 */
	public static final String KEY_RECOMMEND_VALUE = "000000";
	
	public String devicename;       //device name
	
	public String serialnumber;     // device serial number 
	
	public String hardwarever;	   //hardware version number
	
	public String softwarever;     //software version number
	
	public String mac;			//device mac address
	
	public String model;			//device model

	/**
	 * Starts at -1 rather than 0, so an unset id can be told apart from id 0.
	 */
	public int binduserid = -1;	//bind user id
    
    public boolean ledstatus;	  //whether the indicator lights on
    
    public String alarmskipflag;   //whether the alarm is on
    
    public int bindstatus;         //whether the device is already bound or not
    
    public String voicetipflag;    //whether the device opens the voice tip
    
    public boolean isalerton = false;   
    
    /**
     * A new instance reads as powered off until updated.
     */
    public POWER power = POWER.POWEROFF;
    
    public boolean isTTSOpen = false;
    
    public int devicebass;
    
    public int devicetreble;
    
    /**
     * Created with the object, so it is never null unless reassigned.
     */
    public DeviceLocation deviceLoaction = new DeviceLocation();
    
    public String keyRecommend = KEY_RECOMMEND_VALUE;
}
