/*
 * Holds the parameter map keys that the actions write and DataBaseWorkAsyncTask reads back.
 */
package com.daldatec.music.netcontrol.data;

public class DataRequestKey {
    
    public static final String USER_ID = "uid"; 
    public static final String MACADDRESS = "macaddr";
    public static final String KEY_INDEX = "index";

}
