/*
 * Deletes several user channels in one request. The holder starts with an empty channel list that
 * callers fill, and the constructor serializes it to a JSON array string under songlist_str
 * alongside uid. The static converter can also be used without an action.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeleteChannelAction extends ActionCallback<BaseObject> {

	public static class DeleteChannelInformation extends ActionInformation {
		public long userId;
		public List<Channel> channels;

		/**
		 * Starting with an empty list means an untouched holder sends "[]" rather than failing.
		 */
		public DeleteChannelInformation(){
			channels =new ArrayList<Channel>();
		}
	}
	public static DeleteChannelInformation createDeleteChannelInfor(){
		return new DeleteChannelInformation();
	}


	public DeleteChannelAction(DeleteChannelInformation infor) {
 		super(infor);
 		getInputActionParams().put("uid", String.valueOf(infor.userId));
 		getInputActionParams().put("songlist_str", convertChannelInfoListToString(infor.channels));
	}
    public static String convertChannelInfoListToString(List<Channel> channels){
        // A null or empty list gives "[]", the same text as an array with no entries.
        if(channels==null||channels.size()==0)
            return "[]";
        JSONArray array=new JSONArray();
        // Each channel becomes one object with listtype, listsrc and listid; for example, two
        // channels give a two-element array in list order. putOpt leaves out any key whose value
        // is null.
        for(Channel channel:channels){
            JSONObject object=new JSONObject();
            try {
                object.putOpt("listtype", channel.mListType);
                object.putOpt("listsrc", channel.mListSrc);
                object.putOpt("listid", channel.mListId);
                // Added only after all three puts succeed, so a JSONException drops that channel
                // and the loop continues with the rest.
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }
	@Override
	public int getActionType() {
		return TYPE_USER_CHANNEL_DELETE;
	}

}
