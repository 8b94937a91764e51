/*
 * Extends Cling's MusicTrack with a typed getter and a chainable setter for the UPnP album art URI
 * property.
 */
package com.daldatec.music.player.dlna.model;

import java.net.URI;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.MusicTrack;

public class DlnaMusicTrack extends MusicTrack {

	public DlnaMusicTrack() {

	}	
	public DlnaMusicTrack(Item other) {
		super(other);
	}
	
	public URI getAlbumArtURI(){
		return getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
	}
	
	public DlnaMusicTrack AlbumArtURI(URI arturi){
		// Returns this so the setter can be chained with other calls.
		replaceFirstProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(arturi));
		return this;
	}
}
