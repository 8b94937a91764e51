/*
 * Requests the parent tag list. It sets no parameters, and the task loads the list through the
 * Context for type TYPE_TAGS.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.model.ParentTagList;

public abstract class DaldatecTagsAction extends ActionCallback<ParentTagList>{
    
	public DaldatecTagsAction(DaldatecTagsInformation info) {
		super(info);
	}
	
	public static class DaldatecTagsInformation extends ActionInformation {
	    
	}

	@Override
	public int getActionType() {
		
		return TYPE_TAGS;
	}

}
