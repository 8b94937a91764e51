/*
 * Shows a list of love alerts in an editable list: each row has a check mark and a schedule
 * summary, rows can be reordered by dragging, and the checked alerts can be deleted on a device.
 * The list given to the constructor is held by reference and shared with the adapter, so dropping,
 * removing or deleting rows changes the caller's list. onActivityCreated sets things up in a fixed
 * order: label strings, then the title bar, then the list, its controller, the header and the
 * adapter. The rows need the labels, and the selection handlers need the header's select-all view.
 * The current selection lives in selectAlert, and isSelectAll mirrors whether every alert is
 * checked. After the server reports a successful delete, the alerts are removed and the callback
 * gets the title. If the list is then empty, the screen closes.
 */
package com.daldatec.music.fragment.remind;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.ui.draglist.DragSortController;
import com.daldatec.music.common.ui.draglist.DragSortListView;
import com.daldatec.music.common.ui.remind.WeekDayLinearLayout;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.DeleteLoveAlarmAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.InductionSource;
import com.daldatec.music.netcontrol.model.LoveAlert;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditLoveAlertFragment extends BottomBackFragmentBase implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Same object as the constructor's list and the adapter's data.
     */
    private List<LoveAlert> alertList;

    /**
     * Checked alerts, created in initView; contains and remove match entries through
     * LoveAlert.equals.
     */
    private List<LoveAlert> selectAlert;

    private MyDragListAdapter adapter;

    private DragSortListView mDslv;

    private DragSortController mController;
    private OperateLoveAlertCallback mCallback;

    private Channel mChannel;
    private View selectAll;
    /**
     * True after the header toggle checks everything, or when items picked one by one reach the
     * list size.
     */
    private boolean isSelectAll;
    private String mTitle;
    private String mMac;
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Drop moves the item: on [A,B,C], moving from 0 to 2 removes A to give [B,C], then
            // inserts it at index 2 to give [B,C,A]; from == to is skipped.
            if (from != to) {
                LoveAlert item = (LoveAlert) adapter.getItem(from);
                alertList.remove(item);
                alertList.add(to, item);
                adapter.notifyDataSetChanged();
            }
        }
    };
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Removes by index from the shared list; selectAlert is not touched here.
            alertList.remove(which);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * These flags are read only in buildController and initView, so changing them after the view
     * is built has no effect.
     */
    public int dragStartMode = 0;
    public boolean removeEnabled = false;
    public int removeMode = 1;
    public boolean sortEnabled = true;
    public boolean dragEnabled = true;
    /**
     * Labels for the row summaries, filled by initChar before the adapter draws any row.
     */
    private String WEEKLY_CHAR = null;
    private String MONTHLY_CHAR = null;
    private String MONTH_CHAR = null;
    private String MONTH_DAY_CHAR = null;
    private String ACTION_STR = null;
    private String WALK_STR = null;
    private String TIME_STR = null;

    protected int getItemLayout() {
        return R.layout.draglist_item;
    }

    /**
     * Keeps the caller's list, device address and callback; the no-argument constructor leaves all
     * of them null.
     */
    public EditLoveAlertFragment(List<LoveAlert> channels, String title, String mac, OperateLoveAlertCallback callBack) {
        alertList = channels;
        mTitle = title;
        mMac = mac;
        mCallback = callBack;
    }

    public EditLoveAlertFragment() {

    }

    public DragSortController getController() {
        return mController;
    }

    /**
     * mDslv must already be assigned, which initView does before calling this.
     */
    public void setListAdapter() {
        adapter = new MyDragListAdapter(alertList);
        mDslv.setAdapter(adapter);
    }

    /**
     * Builds the DragSortController used as float view manager and touch
     * listener of the list.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        // Only touches on the view with id rl_right start a drag.
        controller.setDragHandleId(R.id.rl_right);
        controller.setRemoveEnabled(removeEnabled);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragStartMode);
        controller.setRemoveMode(removeMode);
        return controller;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_editsong, null);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Strings first, because rows use them; the title bar and list both need getView, which
        // exists by now.
        initChar();
        initTitle();
        initView(getView());
    }

    private void initChar(){
        this.WEEKLY_CHAR = getString(R.string.weekly_char);
        this.MONTHLY_CHAR = getString(R.string.monthly_char);
        this.MONTH_CHAR = getString(R.string.month0);
        this.MONTH_DAY_CHAR = getString(R.string.month_day_char);
        this.ACTION_STR = getString(R.string.remind_source_action);
        this.WALK_STR = getString(R.string.walk);
        this.TIME_STR = getString(R.string.remind_love_detail_time_text);
    }
    private void initTitle(){

        // Asks the parent not to intercept touch events, so the list's drag gestures reach it.
        getView().getParent().requestDisallowInterceptTouchEvent(true);

        TextView mTitleText = (TextView)getView().findViewById(R.id.tv_title);
        TextView completeText = (TextView)getView().findViewById(R.id.save);
        completeText.setVisibility(View.VISIBLE);
        completeText.setText(R.string.complete);
        completeText.setOnClickListener(this);
        mTitleText.setText(mTitle);
        setBottomVisibility(false);
    }

    private void initView(View root) {
        selectAlert = new ArrayList<>();
        root.findViewById(R.id.rl_delete).setOnClickListener(this);
        mDslv = (DragSortListView) root.findViewById(R.id.list);
        mDslv.setDivider(getResources().getDrawable(R.color.transparent));
        // The divider is half the given dimension, so a 20 px dimension gives 10 px; the int cast
        // truncates before the division.
        mDslv.setDividerHeight((int) getResources().getDimension(R.dimen.view_item_big_bottom_margin) / 2);
        mController = buildController(mDslv);
        mDslv.setFloatViewManager(mController);
        mDslv.setOnTouchListener(mController);
        mDslv.setDropListener(onDrop);
        mDslv.setRemoveListener(onRemove);
        mDslv.setDragEnabled(dragEnabled);
        mDslv.setOnItemClickListener(this);
        // The header is added before setListAdapter, as ListView on older platform versions
        // accepts headers only before an adapter is set.
        addHeader(mActivity, mDslv);
        setListAdapter();
    }


    public void addHeader(Activity activity, DragSortListView dslv) {
        View header = activity.getLayoutInflater().inflate(R.layout.edit_song_head, null);
        header.findViewById(R.id.rl_item_bg).setOnClickListener(this);
        selectAll = header.findViewById(R.id.iv_music);
        // Adding the header as not selectable keeps it out of item clicks; its row background has
        // its own click listener for select-all.
        dslv.addHeaderView(header, null, false);
    }

    public static void addFooter(Activity activity, DragSortListView dslv) {
        LayoutInflater inflater = activity.getLayoutInflater();

        int count = dslv.getFooterViewsCount();
        TextView footer = (TextView) inflater.inflate(R.layout.edit_song_head, null);
        footer.setText("Footer #" + (count + 1));
        dslv.addFooterView(footer, null, false);
    }

    /**
     * Starts from the current time and overwrites fields by rate: 0 sets hour and minute, 1 also
     * sets day and 0-based month, and any other value sets hour, minute and day.
     */
    private Calendar getGalendarFromAlarm(LoveAlert alam){
        Calendar calendar  = Calendar.getInstance();
        if(alam.rate == 0){
            calendar.set(Calendar.HOUR_OF_DAY, alam.hour);
            calendar.set(Calendar.MINUTE, alam.minute);
        }else if(alam.rate == 1) {
            calendar.set(Calendar.HOUR_OF_DAY, alam.hour);
            calendar.set(Calendar.MINUTE, alam.minute);
            calendar.set(Calendar.DAY_OF_MONTH, alam.day);
            calendar.set(Calendar.MONTH, alam.month);
        }else{
            calendar.set(Calendar.HOUR_OF_DAY, alam.hour);
            calendar.set(Calendar.MINUTE, alam.minute);
            calendar.set(Calendar.DAY_OF_MONTH, alam.day);
        }
        // Shifts the time by the zone offset at that instant; with an offset of +8 hours, a stored
        // hour of 7 reads back as 15.
        int offset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        calendar.setTimeInMillis(calendar.getTimeInMillis()+offset);
        return calendar;
    }

    /**
     * modetime is the alert's rate. For 0 it shows the parsed weekly period and the time, for 1
     * the month and day (month printed 1-based), and otherwise the monthly label and day. Only the
     * minute is zero-padded, so 9 h 5 min prints "9:05".
     */
    private String getTimePeriodString(int modetime,Calendar calendar,String period){
        StringBuilder sb = new StringBuilder();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        if(modetime == 0){
            sb.append(WeekDayLinearLayout.parserPeriod(getActivity(),period)).append(" ").append(hour).append(":").append(min > 9 ? min : ("0"+min));
        }else if(modetime == 1){
            sb.append(calendar.get(Calendar.MONTH)+1).append(MONTH_CHAR).append(calendar.get(Calendar.DAY_OF_MONTH)).append(MONTH_DAY_CHAR).append("  ").append(hour).append(":").append(min > 9 ? min : ("0"+min));
        }else{
            sb.append(MONTHLY_CHAR).append(calendar.get(Calendar.DAY_OF_MONTH)).append(MONTH_DAY_CHAR).append("  ").append(hour).append(":").append(min > 9 ? min : ("0"+min));
        }
        return sb.toString();
    }
    /**
     * Builds "action: walk   time: begin - end" from the localized labels, with each time passed
     * through Functions.convertTime(false, ...).
     */
    private String getTimeDurationValue(String startTime, String endTime){


        String lbeginTime = Functions.convertTime(false, startTime);

        String lendTime = Functions.convertTime(false, endTime);
        StringBuilder sTime = new StringBuilder();

        sTime.append(ACTION_STR).append(":").append(" ").append(WALK_STR).append("   ");
        sTime.append(TIME_STR).append(":").append(" ").append(lbeginTime).append(" - ").append(lendTime);

        return sTime.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_item_bg:
                // Toggling on copies every alert into the selection, and toggling off empties it;
                // the adapter then redraws every check mark.
                isSelectAll = !isSelectAll;
                if(isSelectAll){
                    selectAll.setBackgroundResource(R.drawable.dt_gou);
                    selectAlert.clear();
                    selectAlert.addAll(alertList);
                }else{
                    selectAll.setBackgroundResource(R.drawable.dt_gou_2);
                    selectAlert.clear();
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.rl_delete:
                // Deleting needs at least one checked alert and goes through a confirmation
                // dialog.
                if(selectAlert.size()>0){
                    showDialog(R.string.deletelovealert);
                }else{
                    showErrorToast(getString(R.string.str_not_select_channel));
                }
                break;
            case R.id.save:
                saveChannels();
                break;
        }
    }

    private void saveChannels() {
        onBackPressed();
    }

    private void deleteLoveAlert(){
        UtilsManager utilsManager = ControlManagerEngine.getInstance(mActivity).getUtilsManager();

        DeleteLoveAlarmAction.DeleteLoveAlarmInformation info = DeleteLoveAlarmAction.createLoveAlarmInformation();
        info.mac = mMac;
        // The selection list itself, not a copy, is handed to the action.
        info.alertList = selectAlert;
        info.uid = mActivity.getLoginUserId();

        DeleteLoveAlarmAction deleteAction = new DeleteLoveAlarmAction(info) {
            @Override
            public void success(Object token, BaseObject obj) {
                // Only error code 0 applies the delete locally: the alerts are removed from the
                // shared list, the selection is cleared, the callback gets the title, and the
                // screen closes once no alerts remain. A success call with another code changes
                // nothing.
                if(obj!=null&&obj.getErrorCode()==0){
                    showSuccessToast(obj.getErrorDescription());
                    alertList.removeAll(selectAlert);
                    selectAlert.clear();
                    adapter.notifyDataSetChanged();
                    if(mCallback!=null){
                        mCallback.onSuccess(mTitle);
                    }
                    if(alertList.size()==0){
                        onBackPressed();
                    }
                }
            }

            @Override
            public void failure(Object token, int errcode, String msg) {
                // The selection is kept, so the user can try again.
                showErrorToast(msg);
            }
        };
        utilsManager.deleteLoveAlarm(deleteAction);
    }

    private void showDialog(int resource){
        CommonDialog dialog = CommonDialog.newInstance(getActivity(),
                getString(resource),
                getString(R.string.btn_cancel),
                getString(R.string.btn_confirm));
        dialog.isShowIcon(false);
        dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onRightBtnClick(Dialog dialog) {
                dialog.dismiss();
                // The delete request is sent only after the dialog has been dismissed.
                deleteLoveAlert();
            }

            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the header row, so the position maps to the right alert.
        LoveAlert alert = (LoveAlert)parent.getItemAtPosition(position);
        if(!selectAlert.contains(alert)){
            selectAlert.add(alert);
            // With 3 alerts, checking the third one turns on the header's select-all mark.
            if(selectAlert.size()==alertList.size()){
                isSelectAll = true;
                selectAll.setBackgroundResource(R.drawable.dt_gou);
            }
        }else{
            // Unchecking any single alert also clears select-all.
            if(isSelectAll){
                isSelectAll = false;
                selectAll.setBackgroundResource(R.drawable.dt_gou_2);
            }
            if(selectAlert.contains(alert)){
                selectAlert.remove(alert);
            }
        }
        adapter.notifyDataSetChanged();
    }


    class MyDragListAdapter extends BaseAdapter {

        private List<LoveAlert> alarms;
        MyDragListAdapter(){
        }
        MyDragListAdapter(List<LoveAlert> alarms){
            this.alarms = alarms;
        }
        @Override
        public int getCount() {
            return alarms.size();
        }

        @Override
        public Object getItem(int position) {
            return alarms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids follow the current order and change after a
            // drag.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LoveAlert alert =  alarms.get(position);
            HodlerView hodler;
            // Inflates and caches child views only for new rows; recycled rows reuse the holder
            // stored in their tag.
            if(convertView == null){
                convertView = View.inflate(mActivity,R.layout.draglist_item, null);
                hodler = new HodlerView();
                hodler.iv_select = (ImageView)convertView.findViewById(R.id.iv_select);
                hodler.tv_songname = (TextView)convertView.findViewById(R.id.tv_channel_name);
                hodler.tv_musiccount = (TextView) convertView.findViewById(R.id.tv_music_count);
                convertView.findViewById(R.id.rl_right).setVisibility(View.GONE);
                convertView.setTag(hodler);
            }else{
                hodler = (HodlerView)convertView.getTag();
            }
            if(selectAlert.contains(alert)){
                hodler.iv_select.setBackgroundResource(R.drawable.dt_gou);
            }else{
                hodler.iv_select.setBackgroundResource(R.drawable.dt_gou_2);
            }
            // Alerts whose inductionAction is TIME show their schedule; all others show the action
            // and a start-end time range.
            if(alert.inductionAction == InductionSource.InductionAction.TIME.ordinal()){
                Calendar calendar = getGalendarFromAlarm(alert);
                hodler.tv_musiccount.setText(getTimePeriodString(alert.rate,calendar,alert.period));
            }else{
                hodler.tv_musiccount.setText(getTimeDurationValue(alert.startTime,alert.endTime));
            }

            hodler.tv_songname.setText(alert.alertName);
            return convertView;
        }
    }

    /**
     * Per-row cache of child views so getView avoids repeated findViewById calls.
     */
    class HodlerView{
        ImageView iv_select;
        TextView tv_songname;
        TextView tv_musiccount;
        View bg;
    }

    /**
     * Notifies the creator of this screen; onSuccess receives the screen title after a delete
     * succeeds.
     */
    public interface OperateLoveAlertCallback{
        void onSuccess(String name);
        void onFail(String name);
    }
}
