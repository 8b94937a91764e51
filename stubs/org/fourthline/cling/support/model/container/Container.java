// Stand-in for the Cling UPnP library: a DIDL container holding child containers and items.
package org.fourthline.cling.support.model.container;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.item.Item;

public class Container extends DIDLObject {
	private Integer childCount;
	private final List<Container> containers = new ArrayList<Container>();
	private final List<Item> items = new ArrayList<Item>();

	public Container(String id, String parentID, String title, String creator, DIDLObject.Class clazz,
			Integer childCount) {
		super(id, parentID, title, creator, clazz);
		this.childCount = childCount;
	}

	public Integer getChildCount() {
		return childCount;
	}

	public void setChildCount(Integer childCount) {
		this.childCount = childCount;
	}

	public synchronized Container addContainer(Container container) {
		containers.add(container);
		return this;
	}

	public synchronized Container addItem(Item item) {
		items.add(item);
		return this;
	}

	/**
	 * Both getters return copies here; Cling returns its live lists, so edits to a result change
	 * the container there.
	 */
	public synchronized List<Container> getContainers() {
		return new ArrayList<Container>(containers);
	}

	public synchronized List<Item> getItems() {
		return new ArrayList<Item>(items);
	}
}
