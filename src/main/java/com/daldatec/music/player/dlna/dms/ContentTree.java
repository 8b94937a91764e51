package com.daldatec.music.player.dlna.dms;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.WriteStatus;
import org.fourthline.cling.support.model.container.Container;

/**
 * The media server's content, by id: the root container "0" and whatever the player publishes
 * under it. Shared by the player threads, the content directory and the HTTP server.
 */
public class ContentTree {
	public static final String ROOT_ID = "0";

	private static final Map<String, ContentNode> sContentMap = Collections
			.synchronizedMap(new HashMap<String, ContentNode>());
	private static final ContentNode sRootNode = createRootNode();

	private static ContentNode createRootNode() {
		Container root = new Container(ROOT_ID, "-1", "Root", MediaServer.deviceType, new DIDLObject.Class(
				"object.container"), Integer.valueOf(0));
		root.setRestricted(true);
		root.setWriteStatus(WriteStatus.NOT_WRITABLE);
		ContentNode node = new ContentNode(ROOT_ID, root);
		sContentMap.put(ROOT_ID, node);
		return node;
	}

	public static ContentNode getRootNode() {
		return sRootNode;
	}

	public static ContentNode getNode(String id) {
		return sContentMap.get(id);
	}

	public static boolean hasNode(String id) {
		return sContentMap.containsKey(id);
	}

	public static void addNode(String id, ContentNode node) {
		sContentMap.put(id, node);
	}
}
