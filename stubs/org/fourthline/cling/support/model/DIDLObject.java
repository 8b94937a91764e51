// Stand-in for the Cling UPnP library: the common part of DIDL containers and items (id,
// parent, title, creator, class, resources and the upnp: properties album, artist, albumArtURI).
package org.fourthline.cling.support.model;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public abstract class DIDLObject {

	/** A property element; descriptorName is its qualified XML name, e.g. "upnp:album". */
	public abstract static class Property<V> {
		private final V value;
		private final String descriptorName;

		protected Property(V value, String descriptorName) {
			this.value = value;
			this.descriptorName = descriptorName;
		}

		public V getValue() {
			return value;
		}

		public String getDescriptorName() {
			return descriptorName;
		}

		public static class UPNP {
			public static class ALBUM extends Property<String> {
				public ALBUM(String value) {
					super(value, "upnp:album");
				}
			}

			public static class ARTIST extends Property<PersonWithRole> {
				public ARTIST(PersonWithRole value) {
					super(value, "upnp:artist");
				}
			}

			public static class ALBUM_ART_URI extends Property<URI> {
				public ALBUM_ART_URI(URI value) {
					super(value, "upnp:albumArtURI");
				}
			}
		}
	}

	/** The upnp:class value, e.g. "object.item.audioItem.musicTrack". */
	public static class Class {
		private final String value;

		public Class(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private String id;
	private String parentID;
	private String title;
	private String creator;
	private boolean restricted = true;
	private WriteStatus writeStatus;
	private Class clazz;
	private List<Res> resources = new ArrayList<Res>();
	private List<Property<?>> properties = new ArrayList<Property<?>>();

	protected DIDLObject() {
	}

	protected DIDLObject(DIDLObject other) {
		this(other.id, other.parentID, other.title, other.creator, other.clazz);
		restricted = other.restricted;
		writeStatus = other.writeStatus;
		resources.addAll(other.resources);
		properties.addAll(other.properties);
	}

	protected DIDLObject(String id, String parentID, String title, String creator, Class clazz) {
		this.id = id;
		this.parentID = parentID;
		this.title = title;
		this.creator = creator;
		this.clazz = clazz;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentID() {
		return parentID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreator() {
		return creator;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	public WriteStatus getWriteStatus() {
		return writeStatus;
	}

	public void setWriteStatus(WriteStatus writeStatus) {
		this.writeStatus = writeStatus;
	}

	public Class getClazz() {
		return clazz;
	}

	public void setClazz(Class clazz) {
		this.clazz = clazz;
	}

	public List<Res> getResources() {
		return resources;
	}

	public DIDLObject addResource(Res resource) {
		resources.add(resource);
		return this;
	}

	public List<Property<?>> getProperties() {
		return properties;
	}

	public DIDLObject addProperty(Property<?> property) {
		if (property != null)
			properties.add(property);
		return this;
	}

	/** Puts the property in place of the first one of its class, or adds it. */
	public DIDLObject replaceFirstProperty(Property<?> property) {
		for (int i = 0; i < properties.size(); i++) {
			if (properties.get(i).getClass() == property.getClass()) {
				properties.set(i, property);
				return this;
			}
		}
		return addProperty(property);
	}

	@SuppressWarnings("unchecked")
	public <V> List<V> getPropertyValues(java.lang.Class<? extends Property<V>> propertyClass) {
		List<V> values = new ArrayList<V>();
		for (Property<?> p : properties)
			if (propertyClass.isInstance(p))
				values.add((V) p.getValue());
		return values;
	}

	public <V> V getFirstPropertyValue(java.lang.Class<? extends Property<V>> propertyClass) {
		List<V> values = getPropertyValues(propertyClass);
		return values.isEmpty() ? null : values.get(0);
	}
}
