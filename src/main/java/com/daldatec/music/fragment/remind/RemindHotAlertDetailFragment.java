/*
 * Shows one reminder alert for a device and lets the user change its time slot, repeat rule, ring
 * list, volume and on/off state. The factory methods store the SimpleAlert, an optional device and
 * a channel-row flag in the arguments, and onAttach reads them back. onActivityCreated binds the
 * views and then either redraws a cached DetailAlert or fetches it asynchronously by MAC address,
 * remind id and category. Until a DetailAlert is loaded the screen shows the SimpleAlert's fields.
 * Each edit updates mDetailAlert or mSimpleAlert, is sent to the device through a UtilsManager
 * action, and is reported to the optional enable and time-duration listeners.
 */
package com.daldatec.music.fragment.remind;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.dialog.RemindPeriodDialog;
import com.daldatec.music.common.ui.dialog.SensorsDialog;
import com.daldatec.music.common.ui.remind.WeekDayLinearLayout;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.ModifyDetailAlertAction;
import com.daldatec.music.netcontrol.control.action.ModifySystemAlertAction;
import com.daldatec.music.netcontrol.control.action.OperateAlertAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.DetailAlert;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.SimpleAlert;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.DeviceManager;
import com.daldatec.music.player.model.DeviceInfo;

import java.util.Calendar;

public class RemindHotAlertDetailFragment extends BottomBackFragmentBase implements
        View.OnClickListener {

    private ImageView mAlertImageView;
    private TextView mAlertNameView;
    private TextView mAlertSourceView;
    private TextView mAlertTimeView;
    private TextView mAlertRepeatView;
    private TextView mAlertDescView;
    private TextView mAlertSourceNameView;
    private TextView mAlertContentTimeView;
    private TextView mMusicNameView;
    private TextView mAlertDeviceName;
    private SeekBar mAlertVolumePosition;
    /**
     * Its text, colour and background follow mIsAlertOpen: it reads as a close action while the
     * alert is on and as an open action while it is off.
     */
    private TextView mAlertEnableBtn;
    private View mOtherViewBtn;
    /**
     * Settings panel that is visible only when the loaded DetailAlert is enabled; with only the
     * SimpleAlert it stays hidden.
     */
    private View mAlertContentView;
    private View mCollectViewBtn;

    /**
     * Read from the arguments; its enable, beginTime and endTime are changed here and passed to
     * the listeners as the current summary.
     */
    private SimpleAlert mSimpleAlert;

    /**
     * Comes from the arguments, or from the activity's current device when the one-argument
     * factory was used.
     */
    private DeviceInfo mCurrentDevice;

    /**
     * Null until getAlertDetail gets a result with error code 0; the time-slot, volume and modify
     * paths read it directly, and the enable toggle in onClick checks it first.
     */
    private DetailAlert mDetailAlert;
    /**
     * Date and time built by getGalendarFromAlarm, or the calendar returned by the repeat dialog.
     */
    private Calendar mCalendar;

    /**
     * Set only by updateOpenBtnView and updateCloseBtnView, so it matches the button; onClick uses
     * it to request the opposite state.
     */
    private boolean mIsAlertOpen;

    /**
     * Loaded from resources in initAlertData; null until the view is created.
     */
    private String WEEKLY_CHAR = null;
    private String MONTHLY_CHAR = null;
    private String MONTH_CHAR = null;
    private String MONTH_DAY_CHAR = null;
    /**
     * Repeat mode: 0 is a weekday period, 1 a single month and day, and any other value a day of
     * every month, with modifyAlert handling 2 for that case.
     */
    private int mTimeMode;

    /**
     * Period in display form from Functions.getPeriod(false, ...); modifyAlert converts it back
     * with getPeriod(true, ...) before sending.
     */
    private String mPeriod;

    /**
     * True from dispatch until the modify request's success or failure callback; while it is set,
     * modifyAlert sends nothing.
     */
    private boolean mSendingAlert;
    private RemindEnableOrDisableListener mEnabledListener = null;
    private RemindTimeDurationChangeListener mTimeDurationListener = null;

    /**
     * Ring list for the alert, built from the DetailAlert when vtype is not 1, or replaced by the
     * RingsFragment selection.
     */
    private Channel mChannel;
    /**
     * Local channel type: 1 for vtype 2 and 5 for other non-1 vtypes; modifyAlert sends it as
     * channeltype 2 for 1 and 3 for anything else.
     */
    private int mChannelType;
    private long mMusicId;
    /**
     * Prefix placed before the "begin-end" time text.
     */
    private String mTimeStartStr;
    /**
     * Read with Bundle.getBoolean, which gives false when the key is absent, so fragments from the
     * one-argument factory hide the ring-channel row.
     */
    private boolean isShowChannel;

    /**
     * May stay null; toUpdateMainAlertList then sends no notification.
     */
    public void setEnableOrDisableListener(
            RemindEnableOrDisableListener listener) {
        this.mEnabledListener = listener;
    }

    /**
     * May stay null; toUpdateMianAlertListTime then sends no notification.
     */
    public void setTimeDurationListener(
            RemindTimeDurationChangeListener listener) {
        this.mTimeDurationListener = listener;
    }

    /**
     * Stores no device and no channel flag, so initTitleView falls back to the activity's device
     * and initView hides the ring-channel row.
     */
    public static RemindHotAlertDetailFragment getRemindAlertDetailFragment(
            SimpleAlert simpleAlert) {
        RemindHotAlertDetailFragment fragment = new RemindHotAlertDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("simpleAlert", simpleAlert);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The "simpleAlert", "device" and "isshow" keys must match the ones onAttach reads.
     */
    public static RemindHotAlertDetailFragment getRemindAlertDetailFragment(
            DeviceInfo device, SimpleAlert simpleAlert,boolean isShowChannel) {
        RemindHotAlertDetailFragment fragment = new RemindHotAlertDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("simpleAlert", simpleAlert);
        arguments.putSerializable("device", device);
        arguments.putBoolean("isshow", isShowChannel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        // Both casts depend on the factories having stored these types under these keys; a
        // fragment built without arguments would fail here.
        mSimpleAlert = (SimpleAlert) arguments.getSerializable("simpleAlert");
        mCurrentDevice = (DeviceInfo) arguments.getSerializable("device");
        isShowChannel= arguments.getBoolean("isshow");
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // No parent is passed, so the inflated root gets no layout params from a container.
        return inflater.inflate(R.layout.fragment_alert_detail, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initTitleView resolves mCurrentDevice before initAlertData checks it, and
        // initView binds the widgets before updateAlertContentView writes to them.
        initTitleView();
        initView();
        initAlertData();
    }

    private void initTitleView() {
        if (mCurrentDevice == null) {
            // mActivity is supplied by the base fragment class.
            mCurrentDevice = mActivity.getCurrentDevice();
        }
        if (mSimpleAlert != null) {
            ((TextView) getView().findViewById(R.id.tv_title))
                    .setText(mSimpleAlert.remindName);
        }

        setBottomVisibility(false);
    }

    private void initView() {
        View rootView = getView();
        mAlertImageView = (ImageView) rootView
                .findViewById(R.id.iv_alert_image);
        mAlertNameView = (TextView) rootView.findViewById(R.id.tv_alert_name);
        mAlertSourceView = (TextView) rootView
                .findViewById(R.id.tv_alert_source);
        mAlertTimeView = (TextView) rootView.findViewById(R.id.tv_alert_time);
        mAlertDescView = (TextView) rootView.findViewById(R.id.tv_detail);
        mCollectViewBtn = rootView.findViewById(R.id.alert_collect_btn);
        mOtherViewBtn = rootView.findViewById(R.id.alert_other_btn);

        mAlertContentView = rootView.findViewById(R.id.alert_conf_content);
        mAlertSourceNameView = (TextView) rootView
                .findViewById(R.id.tv_remind_source);
        mAlertContentTimeView = (TextView) rootView
                .findViewById(R.id.tv_remind_time);
        mAlertRepeatView = (TextView) rootView
                .findViewById(R.id.tv_remind_repeat_count);
        mMusicNameView = (TextView) rootView.findViewById(R.id.remind_music_name);
        mAlertDeviceName = (TextView) rootView
                .findViewById(R.id.tv_device_name);

        mAlertVolumePosition = (SeekBar) rootView
                .findViewById(R.id.volume_positionbar);
        // The 0–100 scale matches the range operateAlertVolume accepts and the volume value stored
        // in the DetailAlert.
        mAlertVolumePosition.setMax(100);

        mAlertEnableBtn = (TextView) rootView.findViewById(R.id.alert_enable_btn);

        // Local to this method; after setup it is reached only through its click listener and the
        // visibility rule below.
        View mChannelView = rootView.findViewById(R.id.remind_music_view);
        mAlertEnableBtn.setOnClickListener(this);

        rootView.findViewById(R.id.rl_time).setOnClickListener(this);
        rootView.findViewById(R.id.rl_repeat).setOnClickListener(this);
        rootView.findViewById(R.id.tv_remind_repeat_count)
                .setOnClickListener(this);
        rootView.findViewById(R.id.rl_resource).setOnClickListener(this);
        mChannelView.setOnClickListener(this);

        // Volume changes are sent only when the user lets go of the seek bar, as handled by
        // mSeekBarChangeListener.
        mAlertVolumePosition.setOnSeekBarChangeListener(mSeekBarChangeListener);
        
        if(!isShowChannel){
            mChannelView.setVisibility(View.GONE);
        }
        
    }

    /**
     * Must run after initView, since both branches below write into the bound views.
     */
    private void initAlertData() {
        WEEKLY_CHAR = getString(R.string.weekly_char);
        MONTHLY_CHAR = getString(R.string.monthly_char);
        MONTH_CHAR = getString(R.string.month0);
        MONTH_DAY_CHAR = getString(R.string.month_day_char);

        mTimeStartStr = getString(R.string.str_remind_time_text);

        // A missing alert or device leaves the screen at once. A DetailAlert still held from an
        // earlier view is redrawn without animation; otherwise the container is hidden until the
        // lookup returns.
        if (mSimpleAlert != null && mCurrentDevice != null) {
            if (mDetailAlert != null) {
                showContainerNoAnimate(true);
                updateAlertContentView();
            } else {
                showContainer(false);
                getAlertDetail();
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * With a DetailAlert it fills every field and sets mTimeMode, mCalendar, mPeriod and mChannel
     * for later edits. Without one it fills only the name, source icon, description, time and
     * button, and keeps the settings panel hidden.
     */
    private void updateAlertContentView() {
        if (mDetailAlert != null) {
            ImageUtil.getInstance(getActivity()).loadSmallImage(mAlertImageView,
                    mDetailAlert.logo);
            mTimeMode = mDetailAlert.rate;
            mCalendar = getGalendarFromAlarm(mDetailAlert);
            // The false flag gives the display form of the stored period; the begin time is passed
            // along with it.
            mPeriod = Functions.getPeriod(false, mDetailAlert.beginTime,mDetailAlert.period);
            mAlertRepeatView.setText(getTimePeriodString(mTimeMode, mCalendar,
                    mPeriod));

            mAlertNameView.setText(mDetailAlert.remindName);
            // Index 2 of getCompoundDrawables is the right-hand drawable; it is visible only when
            // triggerSource is 1.
            if (mDetailAlert.triggerSource == 1) {
                mAlertSourceView.getCompoundDrawables()[2].setVisible(true,
                        true);
            } else {
                mAlertSourceView.getCompoundDrawables()[2].setVisible(false,
                        true);
            }
            mAlertDescView.setText(mDetailAlert.description);
            // For example, if convertTime returns "07:30" and "08:00", the text is mTimeStartStr
            // followed by "07:30-08:00".
            String beginTime = Functions.convertTime(false,
                    mDetailAlert.beginTime);
            String endTime = Functions.convertTime(false, mDetailAlert.endTime);
            StringBuilder sTime = new StringBuilder();
            sTime.append(mTimeStartStr);
            sTime.append(beginTime).append("-").append(endTime);
            mAlertTimeView.setText(sTime.toString());

            // 设置闹铃的时段信息
            mAlertContentTimeView.setText(sTime.toString());
            mAlertSourceNameView.setText(R.string.walk);
            mAlertDeviceName.setText(mCurrentDevice.getName());
            mAlertVolumePosition.setProgress(mDetailAlert.volume);
            // For vtype 1 mChannel is left as it was; any other vtype builds a channel from the
            // list id, source and name.
            if (mDetailAlert.vtype != 1) {
                mChannel = new Channel();
                mChannel.mListId = mDetailAlert.listid;
                mChannel.mListSrc = mDetailAlert.listsrc;
                mChannel.mListName = mDetailAlert.listname;
                if (mDetailAlert.vtype == 2) {
                    mChannelType = 1;
                } else {
                    mChannelType = 5;
                }
            }
            // Enable 1 shows the close-style button and the settings panel; any other value shows
            // the open-style button and hides the panel.
            if (mDetailAlert.enable == 1) {
                updateOpenBtnView();
                mAlertContentView.setVisibility(View.VISIBLE);
            } else {
                updateCloseBtnView();
                mAlertContentView.setVisibility(View.GONE);
            }
        }else{
            mAlertNameView.setText(mSimpleAlert.remindName);
            if (mSimpleAlert.triggerSource == 1) {
                mAlertSourceView.getCompoundDrawables()[2].setVisible(true,
                        true);
            } else {
                mAlertSourceView.getCompoundDrawables()[2].setVisible(false,
                        true);
            }
            mAlertDescView.setText(mSimpleAlert.description);
            String beginTime = Functions.convertTime(false,
                    mSimpleAlert.beginTime);
            String endTime = Functions.convertTime(false, mSimpleAlert.endTime);
            StringBuilder sTime = new StringBuilder();
            sTime.append(mTimeStartStr);
            sTime.append(beginTime).append("-").append(endTime);
            mAlertTimeView.setText(sTime.toString());
            // The panel stays hidden whatever the enable value, because its controls need
            // DetailAlert data.
            mAlertContentView.setVisibility(View.GONE);
            if (mSimpleAlert.enable == 1) {
                updateOpenBtnView();
            } else {
                updateCloseBtnView();
            }
        }
    }

    /**
     * Parses "HH:mm" from beginTime, leaving 0:00 if the text is empty, too short or not numeric.
     * It sets the day, and also the zero-based month when rate is 1, on today's date. It then adds
     * the zone offset to the instant: at UTC+8 (28,800,000 ms), 07:30 reads back as 15:30, and
     * 20:00 becomes 04:00 of the next day, so DATE moves by one. modifyAlert subtracts the same
     * offset before reading the fields back.
     */
    private Calendar getGalendarFromAlarm(DetailAlert alam) {
        Calendar calendar = Calendar.getInstance();
        int hour = 0;
        int minute = 0;
        if (!TextUtils.isEmpty(alam.beginTime)) {
            String[] timestr = alam.beginTime.split(":");
            if (timestr.length >= 2) {
                try {
                    hour = Integer.parseInt(timestr[0]);
                    minute = Integer.parseInt(timestr[1]);
                } catch (Exception e) {

                }
            }
        }
        if (alam.rate == 1) {
            // Calendar is lenient by default, so an out-of-range day rolls into the next or
            // previous month instead of throwing.
            calendar.set(Calendar.DATE, alam.day);
            calendar.set(Calendar.MONTH, alam.month);
        } else {
            calendar.set(Calendar.DATE, alam.day);
        }

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        int ret = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        calendar.setTimeInMillis(calendar.getTimeInMillis() + ret);
        return calendar;
    }

    /**
     * Builds the repeat label. Mode 0 renders the period through WeekDayLinearLayout.parserPeriod.
     * Mode 1 with MONTH 2 and DATE 14 gives "3" + MONTH_CHAR + "14" + MONTH_DAY_CHAR, the +1
     * turning the zero-based month into a calendar month. Other modes give the monthly prefix, the
     * day and MONTH_DAY_CHAR.
     */
    private String getTimePeriodString(int modetime, Calendar calendar,
            String period) {
        StringBuilder sb = new StringBuilder();
        if (modetime == 0) {
            sb.append(WeekDayLinearLayout
                    .parserPeriod(getActivity(), period));
        } else if (modetime == 1) {
            sb.append(calendar.get(Calendar.MONTH) + 1).append(MONTH_CHAR)
                    .append(calendar.get(Calendar.DATE)).append(MONTH_DAY_CHAR);
        } else {
            sb.append(getString(R.string.monthly_char))
                    .append(calendar.get(Calendar.DATE))
                    .append(MONTH_DAY_CHAR);
        }
        return sb.toString();
    }

    /**
     * Marks the alert as on and styles the button as the close action.
     */
    private void updateOpenBtnView() {
        mIsAlertOpen = true;
        mAlertEnableBtn.setText(R.string.str_remind_close_text);
        mAlertEnableBtn.setTextColor(getResources().getColor(R.color.red));
        mAlertEnableBtn.setBackgroundResource(R.drawable.btn_item_bottom_fos);
    }

    /**
     * Marks the alert as off and styles the button as the open action.
     */
    private void updateCloseBtnView() {
        mIsAlertOpen = false;
        mAlertEnableBtn.setText(R.string.str_remind_open_text);
        mAlertEnableBtn.setTextColor(getResources().getColor(R.color.white));
        mAlertEnableBtn.setBackgroundResource(R.drawable.btn_exit);
    }

    /**
     * Requests the full alert with the device's MAC address, the remind id cast to int and the
     * category; the result is handled on the listener below.
     */
    private void getAlertDetail() {
        DeviceManager deviceManager = DataManagerEngine.getInstance(
                getActivity()).getDeviceManager();
        deviceManager.getDetailAlertAsync(mCurrentDevice.getMacAddress(),
                (int) mSimpleAlert.remindId, mSimpleAlert.remindCat,
                new DeviceManager.HotAlertDetailListener() {

                    @Override
                    public void onGetHotAlertDetail(DetailAlert alert) {
                        // A failed lookup keeps mDetailAlert null, so the view falls back to the
                        // simple alert's fields. The view animates only when resumed; while added
                        // but paused it is shown without animation. A result that arrives when not
                        // added is still cached and shown by initAlertData when the view is created
                        // again.
                        if (alert.getErrorCode() == 0) {
                            // An error result leaves mDetailAlert as it was, so the fields below
                            // come from mSimpleAlert.
                            mDetailAlert = alert;
                        }
                        if (isResumed()) {
                            showContainer(true);
                            updateAlertContentView();
                            showAlertMusicDataView();
                        } else if (isAdded()) {
                            showContainerNoAnimate(true);
                            updateAlertContentView();
                            showAlertMusicDataView();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_resource:
                // Opened as a child dialog; no result from it is read here.
                SensorsDialog sDialog = new SensorsDialog();
                sDialog.show(getChildFragmentManager(),
                        "dialog");
                break;
            case R.id.rl_time:
                // Times are converted to display form for the time-slot page; its result is
                // converted back with convertTime(true, ...).
                String beginTime = Functions.convertTime(false,
                        mDetailAlert.beginTime);
                String endTime = Functions.convertTime(false,
                        mDetailAlert.endTime);
                TimeSlotFragment fragment = TimeSlotFragment
                        .getTimeSlotFragment(beginTime, endTime);
                goToWithOutPlayViewFragment(fragment);
                fragment.setMyCallbackListener(new TimeSlotFragment.MyCallBackListener() {

                    @Override
                    public void onResult(String beginTime, String endTime) {
                        mDetailAlert.beginTime = Functions.convertTime(true, beginTime);
                        mDetailAlert.endTime = Functions.convertTime(true,
                                endTime);
                        // The new slot is copied into mSimpleAlert, so the time-duration listener
                        // gets the updated summary after modifyAlert succeeds.
                        mSimpleAlert.beginTime = mDetailAlert.beginTime;
                        mSimpleAlert.endTime = mDetailAlert.endTime;
                        modifyAlert();
                        // Mode, calendar and period are unchanged here, so the repeat label is
                        // only redrawn.
                        mAlertRepeatView.setText(getTimePeriodString(mTimeMode,
                                mCalendar, mPeriod));
                    }
                });
                break;
            case R.id.rl_repeat:
            case R.id.tv_remind_repeat_count:
                // The dialog starts from the current mode, calendar and period, and returns its
                // choice through mPeriodListener.
                RemindPeriodDialog repeatPeriodDialog = new RemindPeriodDialog(
                        mTimeMode, mCalendar, mPeriod);
                repeatPeriodDialog.setRemindTimePeriodCallback(mPeriodListener);
                repeatPeriodDialog.show(getChildFragmentManager(),
                        "dialog");
                break;
            case R.id.remind_music_view:
                showHotChannel();
                break;
            case R.id.alert_enable_btn:
                // Toggling needs a loaded DetailAlert. While the alert is open, 0 is requested;
                // while it is closed, 1 is requested.
                if (mDetailAlert != null) {
                    int enable = mIsAlertOpen ? 0 : 1;
                    operateAlert(mCurrentDevice.getMacAddress(), mSimpleAlert
                            , enable);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Stores the chosen mode, calendar and period before calling modifyAlert, which reads these
     * fields to build the request.
     */
    private RemindPeriodDialog.RemindTimePeriodCallback mPeriodListener = new RemindPeriodDialog.RemindTimePeriodCallback() {

        @Override
        public void onResult(int timeMode, Calendar calendar, String period) {
            mTimeMode = timeMode;
            mCalendar = calendar;
            mPeriod = period;
            modifyAlert();
            mAlertRepeatView.setText(getTimePeriodString(mTimeMode, mCalendar,
                    mPeriod));
        }
    };

    /**
     * Opens the ring list picker on the current channel. With no channel it passes id -1, source 0
     * and an empty name, with whatever mChannelType currently holds.
     */
    private void showHotChannel() {
        long id = -1;
        int src = 0;
        String name = "";
        if (mChannel != null) {
            id = mChannel.mListId;
            src = mChannel.mListSrc;
            name = mChannel.mListName;
        }
        RingsFragment fragment = RingsFragment.getRingsFragment(mChannelType,
                id, src, name, true);
        fragment.setOnMusicSelectListener(mMusicSelectListener);
        goToWithOutPlayViewFragment(fragment);
    }

    /**
     * Leaves the music name unchanged when no channel is set.
     */
    private void showAlertMusicDataView() {

        if (mChannel != null) {
            String name = mChannel.getListName();
            mMusicNameView.setText(name);
        }
    }

    /**
     * Handles the picker result. A null channel or a list id of 0 or less is ignored. Otherwise
     * the channel and type are stored and modifyAlert is sent, while the label is redrawn only
     * when isActivite is true. The Music overload does nothing.
     */
    private RingsFragment.OnMusicSelectListener mMusicSelectListener = new RingsFragment.OnMusicSelectListener() {

        @Override
        public void onResult(int type, Channel channel) {
            if (channel != null && channel.mListId > 0) {
                mChannel = channel;
                mChannelType = type;
                if (isActivite()) {
                    showAlertMusicDataView();
                }
                modifyAlert();
            }
        }

        @Override
        public void onResult(int type, Music music) {

        }
    };

    /**
     * 处理开启关闭的请求
     */
    private void operateAlert(String sn, SimpleAlert simpleAlert, int enable) {
        // An empty device address skips the request, and the button keeps its state.
        if (!TextUtils.isEmpty(sn)) {
            UtilsManager manager = ControlManagerEngine
                    .getInstance(getActivity()).getUtilsManager();
            OperateAlertAction.OperateAlertInformation infor = OperateAlertAction
                    .createOpenAlarmInformation();
            infor.remindid = simpleAlert.remindId;
            infor.enable = enable;
            infor.macaddr = sn;
            infor.remindcat = simpleAlert.remindCat;
            OperateAlertAction operateAction = new OperateAlertAction(infor) {

                @Override
                public void success(Object token, BaseObject obj) {
                    // Error code 0 or 10113 counts as success. The state is toggled from
                    // mSimpleAlert.enable, not taken from the requested value. The list listener
                    // is notified even when the fragment is inactive, while the screen is updated
                    // only when it is active.
                    if (obj != null
                            && (obj.getErrorCode() == 0 || obj.getErrorCode() == 10113)) {
                        if (mSimpleAlert.enable == 0) {
                            mSimpleAlert.enable = 1;
                        } else {
                            mSimpleAlert.enable = 0;
                        }
                        toUpdateMainAlertList(mSimpleAlert);
                        if (isActivite()) {
                            updateEnableOrDisableAlert();
                        }
                    } else {
                        showErrorToast(obj.getErrorDescription());
                    }
                }

                @Override
                public void failure(Object token, int errcode, String msg) {
                    showErrorToast(msg);
                }
            };
            manager.operateAlert(operateAction);
        }
    }

    /**
     * Sends the full alert built from mDetailAlert plus the current mode, channel and calendar.
     * mCalendar is cloned so that re-applying the begin time and removing the zone offset leaves
     * the stored copy unchanged. Mode-specific fields then overwrite the copied defaults: month
     * and day for mode 1, the converted period for mode 0, and the day for mode 2.
     */
    private void modifyAlert() {
        if (!mSendingAlert) {
            UtilsManager manager = ControlManagerEngine.getInstance(mActivity)
                    .getUtilsManager();
            ModifyDetailAlertAction.ModifyDetailAlertInformation infor = ModifyDetailAlertAction
                    .createAlarmInformation();
            infor.macaddr = mDetailAlert.macAddress;
            infor.remindId = mDetailAlert.remindId;
            infor.remindCat = mDetailAlert.remindCat;
            infor.beginTime = mDetailAlert.beginTime;
            infor.endTime = mDetailAlert.endTime;
            infor.volume = mDetailAlert.volume;
            infor.playnum = mDetailAlert.repeatCount;
            infor.day = mDetailAlert.day;
            infor.month = mDetailAlert.month;
            infor.rate = mTimeMode;
            infor.period = mDetailAlert.period;

            // Without a channel, the list fields keep whatever createAlarmInformation set.
            if (mChannel != null) {
                infor.listid = mChannel.mListId;
                infor.listsrc = mChannel.mListSrc;
                infor.listname = mChannel.mListName;
                if (mChannelType == 1) {
                    infor.channeltype = 2;
                } else {
                    infor.channeltype = 3;
                }
            }
            infor.musicid = mMusicId;

            Calendar calendar = (Calendar) mCalendar.clone();
            String currentTime = Functions.convertTime(false, mDetailAlert.beginTime);
            if (!TextUtils.isEmpty(currentTime)) {
                String[] timestr = currentTime.split(":");
                if (timestr.length >= 2) {
                    try {
                        int hour = Integer.parseInt(timestr[0]);
                        int minute = Integer.parseInt(timestr[1]);
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);

                        // The offset is read at mCalendar's instant, the same way
                        // getGalendarFromAlarm added it, so a begin time that crossed into the
                        // next day comes back to the original date.
                        int ret = mCalendar.getTimeZone().getOffset(
                                mCalendar.getTimeInMillis());
                        calendar.setTimeInMillis(calendar.getTimeInMillis()
                                - ret);
                    } catch (Exception e) {

                    }
                }
            }

            if (mTimeMode == 1) {
                // Calendar.MONTH is zero-based, matching the month value getGalendarFromAlarm
                // stored with calendar.set.
                infor.month = calendar.get(Calendar.MONTH);
                infor.day = calendar.get(Calendar.DATE);
            } else if (mTimeMode == 0) {
                // The true flag turns the display period back into the form that is sent, using
                // the alert's begin time.
                infor.period = Functions.getPeriod(true, mDetailAlert.beginTime,mPeriod);
            } else if (mTimeMode == 2) {
                infor.day = calendar.get(Calendar.DATE);
            }
            ModifyDetailAlertAction action = new ModifyDetailAlertAction(infor) {

                @Override
                public void success(Object token, BaseObject obj) {
                    // The time-duration listener is notified on every success callback. The screen
                    // closes only when the response error code is 0.
                    mSendingAlert = false;

                    toUpdateMianAlertListTime(mSimpleAlert);

                    if (obj != null && obj.getErrorCode() == 0) {
                        onBackPressed();
                    }
                }

                @Override
                public void failure(Object token, int errcode, String msg) {
                    mSendingAlert = false;
                    showErrorToast(msg);
                }
            };
            manager.modifyDetailAlarm(action);
            // The flag is set after dispatch and cleared by either callback.
            mSendingAlert = true;
        }
    }

    /**
     * Copies the toggled enable value from mSimpleAlert and restyles the button and panel to
     * match.
     */
    private void updateEnableOrDisableAlert() {
        mDetailAlert.enable = mSimpleAlert.enable;
        if (mDetailAlert.enable == 1) {
            updateOpenBtnView();
            mAlertContentView.setVisibility(View.VISIBLE);
        } else {
            updateCloseBtnView();
            mAlertContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Repeat count 0 or less shows the "no" string; 3, for example, shows "3" followed by the
     * degree text.
     */
    private void updateSystemAlertRepeatCountView() {
        if (mDetailAlert.repeatCount <= 0) {
            mAlertRepeatView.setText(R.string.no);
        } else {
            mAlertRepeatView.setText(mDetailAlert.repeatCount
                    + getString(R.string.str_remind_degree_text));
        }
    }

    /**
     * Builds the same "prefix begin-end" text as updateAlertContentView and writes it to both time
     * labels.
     */
    private void updateSystemAlertTimeView() {
        String beginTime = Functions.convertTime(false, mDetailAlert.beginTime);
        String endTime = Functions.convertTime(false, mDetailAlert.endTime);
        StringBuilder sTime = new StringBuilder();
        sTime.append(mTimeStartStr);
        sTime.append(beginTime).append("-").append(endTime);
        mAlertTimeView.setText(sTime.toString());

        mAlertContentTimeView.setText(sTime.toString());
    }

    private void updateSystemAlertVolumeView() {
        mAlertVolumePosition.setProgress(mDetailAlert.volume);
    }

    /**
     * Passes the current device's MAC address with the updated summary; a null listener means no
     * notification.
     */
    private void toUpdateMainAlertList(SimpleAlert simpleAlert) {
        if (mEnabledListener != null) {
            mEnabledListener.onEnableOrDisableAlert(mCurrentDevice
                    .getMacAddress(), simpleAlert);
        }
    }

    /**
     * Passes the current device's MAC address with the updated summary; a null listener means no
     * notification.
     */
    private void toUpdateMianAlertListTime(SimpleAlert simpleAlert) {
        if (mTimeDurationListener != null) {
            mTimeDurationListener.onTimeDurationChange(mCurrentDevice
                    .getMacAddress(), simpleAlert);
        }
    }

    /**
     * Only user drags update mProgress. On release, a request is sent only when mProgress differs
     * from the stored volume, and the local volume is updated before sending.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Starts at 0 and keeps the last user-set value between drags.
        private int mProgress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mDetailAlert.volume != mProgress) {
                mDetailAlert.volume = mProgress;
                operateAlertVolume(mCurrentDevice.getMacAddress(), mProgress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            if (fromUser) {
                mProgress = progress;
            }
        }
    };

    /**
     * 控制闹钟的音量
     */
    private void operateAlertVolume(String sn, int volume) {
        // An empty device address or a volume outside 0–100 sends nothing; the seek bar's max of
        // 100 keeps user values inside that range.
        if (!TextUtils.isEmpty(sn) && (volume >= 0) && (volume <= 100)) {
            UtilsManager manager = ControlManagerEngine
                    .getInstance(getActivity()).getUtilsManager();
            ModifySystemAlertAction.ModifyAlertInformation infor = ModifySystemAlertAction
                    .createAlertInformation();
            infor.remindid = mDetailAlert.remindId;
            infor.macaddr = mDetailAlert.macAddress;
            infor.remindcat = mDetailAlert.remindCat;
            infor.volume = volume;
            ModifySystemAlertAction action = new ModifySystemAlertAction(infor) {

                // The response of a successful call is not inspected.
                @Override
                public void success(Object token, BaseObject obj) {
                }

                @Override
                public void failure(Object token, int errcode, String msg) {
                    showErrorToast(msg);
                }
            };
            manager.editSystemAlert(action);
        }
    }

    /**
     * Receives the device address and the summary after an on/off change succeeds.
     */
    public static interface RemindEnableOrDisableListener {
        public void onEnableOrDisableAlert(String sn, SimpleAlert simpleAlert);
    }

    /**
     * Receives the device address and the summary after each modify request's success callback.
     */
    public static interface RemindTimeDurationChangeListener {
        public void onTimeDurationChange(String sn, SimpleAlert simpleAlert);
    }
}
