/*
 * Groups several TagList entries in one list, which starts empty.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class ParentTagList extends BaseObject implements Cloneable {

	public List<TagList> mDeviceTags = new ArrayList<TagList>();
}
