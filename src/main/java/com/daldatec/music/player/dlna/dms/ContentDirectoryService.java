/*
 * Answers UPnP Browse requests for the media server by looking up ObjectID in ContentTree and
 * returning DIDL-Lite XML. BrowseMetadata describes the object itself, as either a container or an
 * item. Any other flag lists a container's child containers first and then its items, paged by
 * StartingIndex and RequestedCount. An unknown id throws IllegalArgumentException out of browse.
 */
package com.daldatec.music.player.dlna.dms;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpService;
import org.fourthline.cling.binding.annotations.UpnpServiceType;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;

/**
 * The MediaServer's ContentDirectory: Browse answers from the ContentTree with DIDL-Lite.
 * BrowseMetadata returns the object itself; BrowseDirectChildren returns the children of a
 * container, from StartingIndex, at most RequestedCount of them (0: all).
 */
@UpnpService(serviceType = @UpnpServiceType("ContentDirectory"))
public class ContentDirectoryService {

	@UpnpAction
	public void browse(ActionInvocation invocation) throws Exception {
		String objectId = text(invocation, "ObjectID");
		ContentNode node = ContentTree.getNode(objectId);
		if (node == null) {
			throw new IllegalArgumentException("No such object: " + objectId);
		}
		DIDLContent didl = new DIDLContent();
		// Metadata browsing returns exactly one object, so 1 and 1 are the defaults; the children
		// branch overwrites both.
		int returned = 1;
		int total = 1;
		if ("BrowseMetadata".equals(text(invocation, "BrowseFlag"))) {
			if (node.getContainer() != null) {
				didl.addContainer(node.getContainer());
			} else {
				didl.addItem(node.getItem());
			}
		} else {
			Container container = node.getContainer();
			List<Object> children = new ArrayList<Object>();
			if (container != null) {
				children.addAll(container.getContainers());
				children.addAll(container.getItems());
			}
			// Clamped so that a start past the end gives an empty subList instead of an exception.
			// For example, 5 children with StartingIndex 8 gives start 5 and end 5, so nothing is
			// returned.
			int start = Math.min(number(invocation, "StartingIndex"), children.size());
			int count = number(invocation, "RequestedCount");
			// RequestedCount 0 means all remaining children. With 5 children and start 2, count 0
			// gives end 5 (3 returned), and count 2 gives end 4.
			int end = count <= 0 ? children.size() : Math.min(children.size(), start + count);
			for (Object child : children.subList(start, end)) {
				if (child instanceof Container) {
					didl.addContainer((Container) child);
				} else {
					didl.addItem((Item) child);
				}
			}
			returned = end - start;
			total = children.size();
		}
		invocation.setOutput("Result", new DIDLParser().generate(didl));
		invocation.setOutput("NumberReturned", new UnsignedIntegerFourBytes(returned));
		invocation.setOutput("TotalMatches", new UnsignedIntegerFourBytes(total));
		invocation.setOutput("UpdateID", new UnsignedIntegerFourBytes(0));
	}

	private static String text(ActionInvocation invocation, String name) {
		ActionArgumentValue value = invocation.getInput(name);
		return value == null ? null : value.toString();
	}

	private static int number(ActionInvocation invocation, String name) {
		String value = text(invocation, name);
		// A missing or empty argument reads as 0; a non-numeric value throws NumberFormatException
		// out of browse.
		return value == null || value.length() == 0 ? 0 : Integer.parseInt(value.trim());
	}
}
