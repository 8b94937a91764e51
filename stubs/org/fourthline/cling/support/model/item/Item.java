// Stand-in for the Cling UPnP library: a DIDL item (one playable object).
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;

public class Item extends DIDLObject {

	public Item() {
	}

	public Item(Item other) {
		super(other);
	}

	public Item(String id, String parentID, String title, String creator, DIDLObject.Class clazz) {
		super(id, parentID, title, creator, clazz);
	}
}
