/*
 * Holds the string names of the two auxiliary audio modes.
 */
package com.daldatec.music.player.model;

public class AuxMode {
    public static String NATIVE = "native";
    public static String LINEIN = "line-in";
}
