/*
 * Screen for choosing up to four tags for one numbered slot of the current device. A header strip
 * lists the chosen tags, and below it a list shows tag categories loaded from the local database,
 * or from the device when the database has none. Tags can be added or removed by tapping a
 * category row, tapping a header chip, or typing a name, and every change runs through upDataView
 * or setSelect so the header and the category rows stay in step. Save sends the header only if it
 * differs from what the device reported, then stores the names and closes the fragment.
 */
package com.daldatec.music.fragment.dongting;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.custom.CustomTagLinearLayout;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.data.action.OperateTagAction;
import com.daldatec.music.netcontrol.data.action.DaldatecTagsAction;
import com.daldatec.music.netcontrol.model.ParentTagList;
import com.daldatec.music.netcontrol.model.Tag;
import com.daldatec.music.netcontrol.model.TagList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.DeviceManager;
import com.daldatec.music.player.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class TagFragment extends BottomBackFragmentBase implements
		View.OnTouchListener, View.OnClickListener

{

	/**
	 * Upper limit on header tags; the remaining count shown to the user is TAG_COUNT minus the
	 * header size, e.g. 4 - 3 = 1.
	 */
	private static final int TAG_COUNT = 4;

	/**
	 * The slot index travels in the arguments and is read back in onAttach; if the key is absent,
	 * -1 is used.
	 */
	public static TagFragment getTagFragment(int index) {
		TagFragment fragment = new TagFragment();
		Bundle argument = new Bundle();
		argument.putInt("index", index);
		fragment.setArguments(argument);
		return fragment;
	}

	private int index;
	private String tagCount;
	private int lightBlue;
	private TextView mCountText;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		index = getArguments().getInt("index", -1);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_tag, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// tagCount and lightBlue must be set before initTitle, because showNumber formats with the
		// one and colours with the other.
		tagCount = getString(R.string.tagcount);
		lightBlue = mActivity.getResources().getColor(R.color.lightblue);
		initTitle();
		initView();
	}

	private void initTitle() {
		TextView title = ((TextView) getView().findViewById(R.id.tv_title));

		getView().findViewById(R.id.save).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.save).setOnClickListener(this);
		mCountText = ((TextView) getView().findViewById(R.id.tagname));

		showNumber(-1);

		title.setText(R.string.ctag);
	}

	private CustomTagLinearLayout mCustom_more;

	/**
	 * Handles taps on the header strip. Type 2 expands or collapses the strip. Any other type
	 * drops that chip, clears its highlight in the category rows and frees a place, so typing is
	 * enabled again.
	 */
	CustomTagLinearLayout.CustomTagListener tagListener = new CustomTagLinearLayout.CustomTagListener() {

		@Override
		public void onClick(CustomTagLinearLayout layout, Tag itme, int type) {
			if (type == 2) {
				mCustom_more.setIsSpread(!mCustom_more.IsSpread());
				mCustom_more.createView();
			} else {
				mListHeaderData.remove(itme);
				mCustom_more.createView();
				setSelect(itme,false);
				adapter.notifyDataSetChanged();
				
				if(mListHeaderData.size()<TAG_COUNT)
					tagEdit.setEnabled(true);
				
				showNumber(TAG_COUNT-mListHeaderData.size());
			}

		}

	};

	private EditText tagEdit;

	private List<Tag> mListHeaderData;
	private ListView mListView;
	private List<TagList> list;

	private ProjectAdapter<TagList> adapter;

	private void initView() {
		View root = getView();
		View header = View.inflate(mActivity, R.layout.tag_head, null);
		mCustom_more = (CustomTagLinearLayout) root
				.findViewById(R.id.custom_more);
		mCustom_more.setListener(tagListener);
		mCustom_more.setIsListHeader(true);
		// oldTagName is created here, before getTags can fill it, and later serves isSend as the
		// snapshot of the device's own tags.
		mListHeaderData = new ArrayList<Tag>();
		oldTagName = new ArrayList<String>();
		mCustom_more.setList(mListHeaderData);
		mCustom_more.createView();

		tagEdit = (EditText) header.findViewById(R.id.edittag);
		tagEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String edittag = tagEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(edittag)) {
						// A typed name that matches a known tag is treated like a tap on that tag,
						// after a tagId check that stops duplicates in the header.
						Tag tag = getTag(edittag);
						if (tag != null) {

							for (Tag headTag : mListHeaderData) {
								if (headTag.tagId == tag.tagId) {
									Toast.makeText(mActivity, "标签已存在",
											Toast.LENGTH_SHORT).show();
									return true;
								}
							}
							upDataView(getTagList(tag.tagId), tag);

						} else {
							// A name not found in any category becomes a free tag with tagId 100
							// and tagType 0; no size check is made here, as the field is disabled
							// once the header holds TAG_COUNT tags.
							Tag tempTag = new Tag(100, edittag, 0);
							mListHeaderData.add(tempTag);//自定义添加标签不知道TagId
							setSelect(tempTag,false);
						}
						mCustom_more.createView();
						adapter.notifyDataSetChanged();
						if(mListHeaderData.size()<TAG_COUNT)
							tagEdit.setEnabled(true);
						else
							tagEdit.setEnabled(false);
					}

					// Runs on every Done, even for empty input, so the count, text, focus and
					// keyboard are always reset.
					showNumber(TAG_COUNT-mListHeaderData.size());
					tagEdit.setText("");
					tagEdit.clearFocus();
					DaldatecAppUtil.hideSoftInput(getActivity(), tagEdit);
					return true;
				}
				return false;
			}
		});

		mListView = (ListView) root.findViewById(R.id.lv_channel);
		initList();
		// The adapter wraps the same list object that initList created, so categories added to it
		// later appear after notifyDataSetChanged.
		adapter = new ProjectAdapter<TagList>(list);
		adapter.setOnBindingListener(new ProjectAdapter.OnBindingListener() {

			@Override
			public View OnBinding(int position, View convertView) {

				TagList tag = list.get(position);

				ViewHolder holder = null;
				MyCustomTagListener listener = null;
				if (convertView == null) {
					holder = new ViewHolder();
					// Each recycled row keeps one listener, stored on the row under the layout's
					// id. Only its position is updated on each bind, so a tap reads the TagList
					// now shown in that row.
					listener = new MyCustomTagListener();
					convertView = View.inflate(mActivity,
							R.layout.tag_list_item, null);
					holder.tagName = (TextView) convertView
							.findViewById(R.id.tagname);

					holder.tagLinearLayout = (CustomTagLinearLayout) convertView
							.findViewById(R.id.custom_more);
					holder.tagLinearLayout.setListener(listener);

					convertView.setTag(holder.tagLinearLayout.getId(), listener);
					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
					listener = (MyCustomTagListener) convertView
							.getTag(holder.tagLinearLayout.getId());
				}

				listener.setPosition(position);
				holder.tagName.setText(tag.cTagName + ":");
				holder.tagLinearLayout.setList(tag.tags);
				holder.tagLinearLayout.setIsSpread(tag.isSpread);
				holder.tagLinearLayout.createView();

				return convertView;
			}
		});

		// The edit box sits in a header view, so row positions in the adapter start after it.
		mListView.addHeaderView(header);
		mListView.setAdapter(adapter);

		getTags();
	}

	class ViewHolder {
		TextView tagName;
		CustomTagLinearLayout tagLinearLayout;
	}

	private void initList() {
		list = new ArrayList<TagList>();

		DaldatecTagsAction.DaldatecTagsInformation infor = new DaldatecTagsAction.DaldatecTagsInformation();

		DaldatecTagsAction action = new DaldatecTagsAction(infor) {
			@Override
			public void success(Object token, ParentTagList obj) {
				// An empty or missing database result falls through to a device request.
				if (obj != null && obj.mDeviceTags.size() > 0)
					setTagListData(obj);
				else
					toGetTags();

			}
		};

		DataBaseManager.getInstance(getActivity()).getTagsAsync(action);
	}

	private void setTagListData(ParentTagList obj) {
		list.addAll(obj.mDeviceTags);

		// The header may already be filled by getTags, since both loads are asynchronous, so its
		// selections are applied again once the categories arrive.
		for (Tag tempTag : mListHeaderData) {// 设置该选中的选中
			if (tempTag.tagType != 0) {
				setSelect(tempTag, true);
			}
		}

		adapter.notifyDataSetChanged();
	}

	// 本地没有标签时从设备获取并缓存
	private void toGetTags() {
		DataManagerEngine.getInstance(mActivity).getDeviceManager()
				.getTagsAsync(new DeviceManager.TagsListener() {
					@Override
					public void onGetDeviceTags(ParentTagList tagList) {
						if (tagList != null && tagList.getErrorCode() == 0) {
							// The fetch time is saved under "tags" next to the cached copy, and an
							// error code other than 0 leaves the list empty.
							long time = System.currentTimeMillis();
							SharedPreferencesUtils.keepLongValue(mActivity, "tags", time);
							DataBaseManager.getInstance(mActivity).storeTags(tagList);
							if (tagList.mDeviceTags.size() > 0)
								setTagListData(tagList);
						}
					}
				});
	}

	class MyCustomTagListener implements CustomTagLinearLayout.CustomTagListener {
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(CustomTagLinearLayout layout, Tag item, int type) {

			// position is the row set in OnBinding, so this is the category the tapped chip
			// belongs to.
			TagList tag = list.get(position);
			if (type == 2) {
				tag.isSpread = !tag.isSpread;
			} else {

				Tag deleteTag=null;
				// Selection is matched by tagId, not by object, because header entries may be
				// copies of list tags.
				for(Tag tempTag:mListHeaderData){
					if(tempTag.tagId==item.tagId){
						deleteTag=tempTag;
						break;
					}
				}
				if(deleteTag!=null){//取选中
					
					mListHeaderData.remove(deleteTag);
					item.isSelect = false;
				}else{
					
					upDataView(tag,item);
				}
				
				// Typing is allowed only while the header has space; at 4 tags the field is
				// disabled.
				if(mListHeaderData.size()<TAG_COUNT)
					tagEdit.setEnabled(true);
				else
					tagEdit.setEnabled(false);
				
				mCustom_more.createView();
				showNumber(TAG_COUNT-mListHeaderData.size());
			}

			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		view.setOnTouchListener(this);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch on the root view, so it never reaches views behind
		// this fragment.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			onBackPressed();
		} else {// save
			operateTag();
		}
	}

	// 名称与分类名相同时取该分类的C标签，否则按标签名查找
	protected Tag getTag(String edittag) {

		// If the text equals a category name, the category's tagType 2 tag is returned. If that
		// category has no such tag, its tag names are not searched and the loop moves to the next
		// category. For example, with a category named "Pop", typing "Pop" returns its type 2 tag,
		// while typing "Rock" returns the first tag whose name is "Rock" in any other category.
		for (TagList tags : list) {
			if (tags.cTagName.equals(edittag)) {
				for (Tag tag : tags.tags) {
					if (tag.tagType == 2) {
						return tag;
					}
				}
			} else {
				for (Tag tag : tags.tags) {
					if (tag.tagName.equals(edittag)) {
						return tag;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first category that holds the id, or null; upDataView relies on a non-null
	 * result.
	 */
	protected TagList getTagList(int tagId) {
		for (TagList tags : list) {
			for (Tag tag : tags.tags) {
				if (tag.tagId == tagId) {
					return tags;
				}
			}
		}

		return null;
	}

	public void showNumber(int count) {

		String s;
		// -1 prints two spaces, so no number appears before the tags are known.
		if (count == -1) {
			s = "  ";
		} else {
			s = count + "";
		}
		String str = String.format(tagCount, s);
		// The colour span covers the first place s appears in the formatted text. For count 2 the
		// first "2" is coloured, which is the count only if the template text has no earlier "2".
		int fstart = str.indexOf(s);
		int fend = fstart + s.length();
		mCountText.setText(str, TextView.BufferType.SPANNABLE);
		Spannable sp = (Spannable) mCountText.getText();
		sp.setSpan(new ForegroundColorSpan(lightBlue), fstart, fend,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	
	private void getTags() {
		DeviceInfo current = getCurrentDevice();

		if (current != null) {
			DataManagerEngine.getInstance(mActivity).getDeviceManager()
					.getTagsAsync(current.getMacAddress(), index, new DeviceManager.TagListener() {
						@Override
						public void onGetTags(TagList tagList) {
							if (tagList != null){
								
								// The device's list replaces the header, and each name is appended
								// to oldTagName, so isSend can later compare against what the
								// device returned.
								mListHeaderData.clear();
								mListHeaderData.addAll(tagList.tags);
								mCustom_more.createView();
								
								for(Tag tempTag:mListHeaderData){
									
									oldTagName.add(tempTag.tagName);
									// Only tags with a tagType other than 0 are highlighted in the
									// rows. Free typed tags belong to no category.
									if(tempTag.tagType!=0){
										setSelect(tempTag,true);
									}
								}
								
								adapter.notifyDataSetChanged();
								if(mListHeaderData.size()<TAG_COUNT)
									tagEdit.setEnabled(true);
								else
									tagEdit.setEnabled(false);
								showNumber(TAG_COUNT-mListHeaderData.size());
								
							}
						}
					});

		}
	}
	
	private void  setSelect(Tag tag,boolean isSelect){
		// Within each category only the first match is marked, but an id found in several
		// categories is marked in each of them.
		for(int i=0;i<list.size();i++){
			List<Tag> tempTagList=list.get(i).tags;
			for(int x=0;x<tempTagList.size();x++){
				if(tag.tagId==tempTagList.get(x).tagId){
					tempTagList.get(x).isSelect=isSelect;
					break;
				}
			}
		}
	}
	
	private void upDataView(TagList tag,Tag item){//tag 是 item 所在的分类，选中结果放入 mListHeaderData
		
		
		// A tagType 2 tag stands for its whole category. Every header tag from that category is
		// removed first, so choosing it never costs a place when one of its tags was already
		// chosen. Only when nothing was removed and the header holds 4 tags is the choice refused.
		if(item.tagType==2){
			///把头部需要删除的标签去掉，再添加
			
			List<Tag> deleteTags=new ArrayList<Tag>();
			for(Tag ltag:tag.tags){
				for(Tag tempTag:mListHeaderData){
					if(ltag.tagId==tempTag.tagId){
						deleteTags.add(tempTag);
						setSelect(tempTag,false);
					}
				}
			}
			if(deleteTags.isEmpty()){//标签已满
				if(mListHeaderData.size()==TAG_COUNT){
					Toast.makeText(mActivity, R.string.mytagfull, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			// The header gets a copy named after the category, so its chip shows the category name
			// while the row keeps the original tag name.
			Tag temp =new Tag(item.tagId, item.tagName, item.tagType);
			temp.tagName=tag.cTagName;
			mListHeaderData.removeAll(deleteTags);
			mListHeaderData.add(temp);
			
			item.isSelect=true;
		}else{//如果选择的标签与头部C标签匹配，先要去掉C标签，在添加匹配的标签
			
			// A specific tag replaces its category's type 2 entry, found by cTagId, before the
			// size check. Swapping one for the other therefore works even when the header is full.
			Tag delete=null;
			for(Tag tempTag:mListHeaderData){
				if(tempTag.tagId==tag.cTagId){
					delete=tempTag ;
					break;
				}
			}
			
			if(delete!=null){
				mListHeaderData.remove(delete);
				setSelect(delete,false);
			}
			
			if(mListHeaderData.size()==TAG_COUNT){
				Toast.makeText(mActivity, R.string.mytagfull, Toast.LENGTH_SHORT).show();
			}else{
				mListHeaderData.add(item);
				item.isSelect=true;
			}
			
			
		}
	}
	
	private List<String> oldTagName;
	private void operateTag(){
		
		
		// An unchanged selection just closes the screen without contacting the device.
		if(!isSend()){
			onBackPressed();
			return;
		}
		
		final DeviceInfo current = getCurrentDevice();
		if (current != null) {
			
			UtilsManager utilsManager = ControlManagerEngine.getInstance(mActivity).getUtilsManager();
			OperateTagAction.OperateTagInformation infor = OperateTagAction.createOperateTagInformation();
			infor.macAdd=current.getMacAddress();
			infor.index=index;
			// The live header list is sent, not a copy.
			infor.tags=mListHeaderData;
			
			OperateTagAction inforAction= new OperateTagAction(infor){
				@Override
				public void success(Object token, Tag obj) {
					// Only errorCode 0 leads to storing and closing. A non-zero code leaves the
					// screen open without a message.
					if (obj != null&&obj.getErrorCode()==0) {
						Toast.makeText(mActivity, obj.getErrorDescription(), Toast.LENGTH_SHORT).show();
						
						StringBuilder sb=new StringBuilder();
						for(Tag tag:mListHeaderData){
							// Names are joined with commas and the trailing one removed, e.g. [a,
							// b] becomes "a,b"; an empty header stores "".
							sb.append(tag.tagName).append(",");
						}
						
						if(sb.length()>0)
							sb.deleteCharAt(sb.length()-1);
						
						DataBaseManager.getInstance(mActivity).storeDaldatecDeviceKeyMapTag(current.getMacAddress(), index, sb.toString(), new DataBaseManager.OnDatabaseOperate() {
							
							@Override
							public void onComplete() {
								// The activity is told about the new key mapping only after the
								// database write completes, and only then is the fragment closed.
								mActivity.onKeyChange(current.getMacAddress(), index);
								onBackPressed();
							}
						});

					}
				};
				@Override
				public void failure(Object token, int errcode, String msg) {
					Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				};
				
			};
			
			utilsManager.OperateTag(inforAction);
			
		}

	}
	
	private boolean isSend(){
		boolean isSend=true;
		// A change is found by count first, then by name membership. Old [a, b] and new [b, a]
		// count as unchanged, so order alone never triggers a send.
		if(mListHeaderData.size()!=oldTagName.size()){
			return isSend;
		}else{
			for(Tag tempTag:mListHeaderData){
				if(!oldTagName.contains(tempTag.tagName)){
					return isSend;
				}
			}
		}
		isSend=false;
		return isSend;
	}

	@Override
	public boolean onBackPressed() {
		// The keyboard is hidden before removal. The method returns true whether or not the
		// fragment was still added, so the back event is always reported as handled.
		tagEdit.clearFocus();
		DaldatecAppUtil.hideSoftInput(getActivity(), tagEdit);
		if (isAdded()) {
			// 4099: fade transition
			getFragmentManager().beginTransaction().setTransition(4099)
					.remove(this).commitAllowingStateLoss();
			return true;
		}
		return true;
	}

}
