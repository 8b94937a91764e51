package com.daldatec.music.player.dlna.model;

/**
 * Writes the DIDL-Lite metadata sent with a track (generate) and reads the metadata a device
 * reports (parse), using cling's DIDL-Lite parser.
 */
public class DIDLParser extends org.fourthline.cling.support.contentdirectory.DIDLParser {
}
