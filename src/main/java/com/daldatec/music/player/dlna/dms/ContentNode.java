package com.daldatec.music.player.dlna.dms;

import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;

/**
 * One entry of the ContentTree: a container, or an item with the path the HttpServer streams it
 * from (a local file, or a network URL the speaker is sent to).
 */
public class ContentNode {
	private Container mContainer;
	private Item mItem;
	private volatile String mFullPath;

	public ContentNode(String id, Container container) {
		mContainer = container;
	}

	public ContentNode(String id, Item item, String fullPath) {
		mItem = item;
		mFullPath = fullPath;
	}

	public Container getContainer() {
		return mContainer;
	}

	public Item getItem() {
		return mItem;
	}

	public String getFullPath() {
		return mFullPath;
	}

	public void setFullPath(String fullPath) {
		mFullPath = fullPath;
	}
}
