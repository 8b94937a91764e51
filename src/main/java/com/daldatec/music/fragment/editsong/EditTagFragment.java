/*
 * Lets the user pick up to four scene tags. A header row holds the chosen tags, and a list below
 * shows every tag category fetched from SquareManager. The constructor copies the caller's chosen
 * tags into mListHeaderData, and onActivityCreated builds the title and views. The async response
 * then fills the category list and marks the chosen tags by id. Clicks on header or row tags move
 * tags in or out of mListHeaderData, keep each row tag's isSelect in step, and refresh the
 * remaining-count text. The complete button hands mListHeaderData to the OnCloseListener and
 * closes the fragment.
 */
package com.daldatec.music.fragment.editsong;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.custom.CustomEditTagLinearLayout;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.model.SquareSceneClass;
import com.daldatec.music.netcontrol.model.SquareSceneClassInfo;
import com.daldatec.music.netcontrol.model.SquareSceneClassTag;
import com.daldatec.music.netcontrol.net.SquareManager;

import java.util.ArrayList;
import java.util.List;

public class EditTagFragment extends BottomBackFragmentBase implements View.OnClickListener {

    /**
     * Most tags that may be chosen; the count line shows TAG_COUNT minus the number chosen, so 1
     * chosen shows 3.
     */
    private static final int TAG_COUNT = 4;

    private ListView mListView;
    private ProjectAdapter<SquareSceneClassInfo> adapter;
    private List<SquareSceneClassInfo> list;
    private List<SquareSceneClassTag> mListHeaderData;
    private CustomEditTagLinearLayout mCustom_more;
    private String tagCount;
    private TextView mCountText;
    private int lightBlue;
    /**
     * Filled with the names of the tags that were already chosen when the category list first
     * loads.
     */
    private List<String> oldTagName;


    private OnCloseListener closeList;

    /**
     * Only the two-argument constructor sets mListHeaderData and closeList, and initTitle and
     * initView read mListHeaderData.
     */
    public EditTagFragment() {
        super();
    }

    public EditTagFragment(List<SquareSceneClassTag> headerData, OnCloseListener closeList) {
        super();
        this.closeList = closeList;
        // Copies the entries into a new list so that adding or removing tags here leaves the
        // caller's list unchanged; the tag objects themselves are shared.
        this.mListHeaderData = new ArrayList<SquareSceneClassTag>();
        this.mListHeaderData.addAll(headerData);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // tagCount and lightBlue must be set before initTitle, because its showNumber call formats
        // and colours the count with them.
        tagCount = getString(R.string.tagcount);
        lightBlue = mActivity.getResources().getColor(R.color.lightblue);
        initTitle();
        initView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_edittag, null);
    }

    private void initTitle() {
        // Stops the parent view from intercepting this fragment's touch events.
        getView().getParent().requestDisallowInterceptTouchEvent(true);
        TextView mTitleText = (TextView) getView().findViewById(R.id.tv_title);
        TextView completeText = (TextView) getView().findViewById(R.id.save);
        completeText.setVisibility(View.VISIBLE);
        completeText.setText(R.string.complete);
        completeText.setOnClickListener(this);
        mTitleText.setText(R.string.ctag);

        setBottomVisibility(false);
        mCountText = (TextView) getView().findViewById(R.id.tagname);
        // Shows the remaining slots before any data loads: with one tag passed in, 4 - 1 = 3.
        showNumber(TAG_COUNT - mListHeaderData.size());
    }


    private void initView() {
        list = new ArrayList<SquareSceneClassInfo>();
        View root = getView();
        mCustom_more = (CustomEditTagLinearLayout) root.findViewById(R.id.custom_more);
        // The header uses tagListener, while each list row gets its own MyCustomEditTagListener in
        // OnBinding.
        mCustom_more.setListener(tagListener);
        mCustom_more.setIsListHeader(true);
        oldTagName = new ArrayList<String>();
        mCustom_more.setList(mListHeaderData);
        mCustom_more.createView();

        mListView = (ListView) root.findViewById(R.id.lv_channel);
        adapter = new ProjectAdapter<SquareSceneClassInfo>(list);
        // Recycled rows reuse the listener kept under the layout's id and only update its
        // position, so a click reads the category of the row now bound.
        adapter.setOnBindingListener(new ProjectAdapter.OnBindingListener() {
            ViewHolder vh;

            @Override
            public View OnBinding(final int position, View convertView) {
                MyCustomEditTagListener listener;
                final SquareSceneClassInfo tag = list.get(position);
                if (convertView == null) {
                    vh = new ViewHolder();
                    listener = new MyCustomEditTagListener();
                    convertView = View.inflate(mActivity, R.layout.edittag_list_item, null);
                    vh.tagName = (TextView) convertView.findViewById(R.id.tagname);
                    vh.tagLinearLayout = (CustomEditTagLinearLayout) convertView.findViewById(R.id.custom_more);
                    vh.tagLinearLayout.setListener(listener);
                    vh.tagLinearLayout.setListener(listener);
                    // Stores the listener under a key so that the ViewHolder can occupy the
                    // default tag.
                    convertView.setTag(vh.tagLinearLayout.getId(), listener);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolder) convertView.getTag();
                    listener = (MyCustomEditTagListener) convertView.getTag(vh.tagLinearLayout.getId());
                }
                listener.setPosition(position);
                vh.tagName.setText(tag.mCatname + ":");
                // Rebuilds the row's tag views from the category's tags and its stored spread
                // flag.
                vh.tagLinearLayout.setList(tag.mTags);
                vh.tagLinearLayout.setIsSpread(tag.isSpread);
                vh.tagLinearLayout.createView();
                return convertView;
            }
        });
        mListView.setAdapter(adapter);
        // The request runs last because the response handler needs list, adapter and the header
        // layout to exist.
        sendMusicListRequest();
    }


    /**
     * A null result is treated as a network problem, and a nonzero error code shows the server's
     * description. Success with no categories leaves the list empty and shows no message.
     */
    SquareManager.SquareSceneClassListener mReqListener = new SquareManager.SquareSceneClassListener() {

        @Override
        public void onGetSquareSceneClass(SquareSceneClass square) {

            if (square != null) {

                if (square.getErrorCode() == 0) {

                    if (square != null && square.mClassinfo.size() > 0) {
                        list.addAll(square.mClassinfo);

                        // Marks each chosen header tag as selected in the freshly loaded rows,
                        // matching by tag id.
                        for (SquareSceneClassTag tempTag : mListHeaderData) {
                            oldTagName.add(tempTag.mTagName);
                            setSelect(tempTag, true);
                        }
                        adapter.notifyDataSetChanged();
                        return;
                    }
                } else {
                    showErrorToast(square.getErrorDescription());
                }
            } else {
                showErrorToast(mActivity
                        .getString(R.string.str_please_check_network));
            }


        }
    };

    // Header tags: type 2 toggles expansion, any other type removes the tag from the header.
    CustomEditTagLinearLayout.CustomEditTagListener tagListener = new CustomEditTagLinearLayout.CustomEditTagListener() {

        @Override
        public void onClick(CustomEditTagLinearLayout layout,
                            SquareSceneClassTag item, int type) {
            if (type == 2) {
                mCustom_more.setIsSpread(!mCustom_more.IsSpread());
                mCustom_more.createView();
            } else {
                // Removes the header's own object, then clears isSelect on every row tag with the
                // same id, since that row tag may be a different object.
                mListHeaderData.remove(item);
                mCustom_more.createView();
                setSelect(item, false);
                adapter.notifyDataSetChanged();
                showNumber(TAG_COUNT - mListHeaderData.size());
            }
        }
    };

    private void sendMusicListRequest() {
        SquareManager squareManager = SquareManager.getInstance(mActivity);
        squareManager.getSquareSceneClassAsync(mReqListener);
    }

    /**
     * Row listener: type 2 toggles that row's expansion, and any other type toggles the tapped tag
     * in or out of the header. Membership is tested by mTagId rather than object identity, because
     * header tags passed to the constructor may be separate objects from the loaded row tags.
     */
    class MyCustomEditTagListener implements CustomEditTagLinearLayout.CustomEditTagListener {
        int position;


        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(CustomEditTagLinearLayout layout,
                            SquareSceneClassTag item, int type) {
            SquareSceneClassInfo tag = list.get(position);
            if (type != 2) {
                SquareSceneClassTag deleteTag = null;
                for (SquareSceneClassTag tempTag : mListHeaderData) {
                    if (tempTag.mTagId == item.mTagId) {
                        deleteTag = tempTag;
                        break;
                    }
                }
                if (deleteTag != null) {
                    mListHeaderData.remove(deleteTag);
                    // Clears the tapped row object; the header object removed above can be another
                    // instance with the same id.
                    item.isSelect = false;
                } else {
                    upDataView(tag, item);
                }
                mCustom_more.createView();
                showNumber(TAG_COUNT - mListHeaderData.size());
            } else {
                // Expansion is stored on the category, so OnBinding restores it when the row is
                // rebound.
                tag.isSpread = !tag.isSpread;
            }
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:// 完成

                // Passes the current header list, including tags added from rows and minus any
                // removed.
                if (closeList != null) {
                    closeList.onResult(mListHeaderData);
                }

                onBackPressed();
                break;
        }

    }


    /**
     * Fills the tagCount format with i and colours the first occurrence of that number text light
     * blue. For example, i = 3 formats with "3", and the span runs from indexOf("3") over one
     * character.
     */
    public void showNumber(int i) {
        String sum = String.valueOf(i);
        String str = String.format(tagCount, sum);


        int fstart = str.indexOf(sum);
        int fend = fstart + sum.length();
        // The SPANNABLE buffer type makes getText return a Spannable, which the cast below relies
        // on.
        mCountText.setText(str, TextView.BufferType.SPANNABLE);
        Spannable sp = (Spannable) mCountText.getText();
        sp.setSpan(new ForegroundColorSpan(lightBlue), fstart, fend,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    class ViewHolder {
        TextView tagName;
        CustomEditTagLinearLayout tagLinearLayout;
    }

    /**
     * In each category, sets isSelect on the first tag whose id matches, so a tag listed under
     * several categories is updated in each of them.
     */
    private void setSelect(SquareSceneClassTag tag, boolean isSelect) {
        for (int i = 0; i < list.size(); i++) {
            List<SquareSceneClassTag> tempTagList = list.get(i).mTags;
            for (int x = 0; x < tempTagList.size(); x++) {
                if (tag.mTagId == tempTagList.get(x).mTagId) {
                    tempTagList.get(x).isSelect = isSelect;
                    break;
                }
            }

        }
    }

    /**
     * 将标签加入已选列表，已满时提示
     */
    private void upDataView(SquareSceneClassInfo tag,
                            SquareSceneClassTag item) {

        // When full, the tag is not added and its isSelect value stays unchanged.
        if (mListHeaderData.size() == TAG_COUNT) {
            Toast.makeText(mActivity, R.string.mytagfull, Toast.LENGTH_SHORT).show();
        } else {
            mListHeaderData.add(item);
            item.isSelect = true;
        }

    }

    /**
     * Receives the chosen tags when the complete button is pressed.
     */
    public interface OnCloseListener {
        public void onResult(List<SquareSceneClassTag> headerData);
    }

}
