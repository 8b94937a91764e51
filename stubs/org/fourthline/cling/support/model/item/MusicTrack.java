// Stand-in for the Cling UPnP library: a DIDL item of class object.item.audioItem.musicTrack.
package org.fourthline.cling.support.model.item;

import java.util.List;

import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.Res;

public class MusicTrack extends Item {
	public static final Class CLASS = new Class("object.item.audioItem.musicTrack");

	public MusicTrack() {
		setClazz(CLASS);
	}

	public MusicTrack(Item other) {
		super(other);
	}

	public MusicTrack(String id, String parentID, String title, String creator, String album,
			PersonWithRole artist, Res... resource) {
		super(id, parentID, title, creator, CLASS);
		if (album != null)
			addProperty(new Property.UPNP.ALBUM(album));
		if (artist != null)
			addProperty(new Property.UPNP.ARTIST(artist));
		for (Res r : resource)
			addResource(r);
	}

	public String getAlbum() {
		return getFirstPropertyValue(Property.UPNP.ALBUM.class);
	}

	public PersonWithRole[] getArtists() {
		List<PersonWithRole> artists = getPropertyValues(Property.UPNP.ARTIST.class);
		return artists.toArray(new PersonWithRole[0]);
	}
}
