/*
 * Lets the user choose a start and end time of day with four cyclic wheels and returns them as
 * zero-padded "hour:minute" strings. The factory stores the initial times as arguments, onAttach
 * parses them into the hour and minute fields, and initView turns the wheels to those values.
 * onChanged keeps the fields in step as the wheels move. The save click checks that the start is
 * not after the end before handing both strings to the MyCallBackListener and closing.
 */
package com.daldatec.music.fragment.remind;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.common.ui.wheel.AbstractWheel;
import com.daldatec.music.common.ui.wheel.OnWheelChangedListener;
import com.daldatec.music.common.ui.wheel.adapters.NumericWheelAdapter;
import com.daldatec.music.common.ui.wheel.adapters.WheelViewAdapter;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;

public class TimeSlotFragment extends BottomBackFragmentBase implements OnWheelChangedListener, View.OnClickListener {

    private AbstractWheel mStartHour, mStartMinute;
    private AbstractWheel mendHour, mendMinute;
    /**
     * Current start and end selections; onAttach sets them from the arguments and onChanged
     * updates them.
     */
    private int hour, minute;
    private int endHour, endMinute;
    private int dateHeight;
    private MyCallBackListener callback;
    public MainActivity mActivity;

    /**
     * Both strings must be "hour:minute" with numeric parts, since onAttach splits them on ':' and
     * parses each part.
     */
    public static TimeSlotFragment getTimeSlotFragment(String startTime, String endTime) {
        TimeSlotFragment fragment = new TimeSlotFragment();
        Bundle argument = new Bundle();
        argument.putString("starttime", startTime);
        argument.putString("endtime", endTime);

        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * Must be set before save is pressed; onClick calls it without a null check.
     */
    public void setMyCallbackListener(MyCallBackListener buttonListener) {
        callback = buttonListener;
    }

    public TimeSlotFragment() {

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Requires the hosting activity to be a MainActivity.
        mActivity = (MainActivity) activity;
        dateHeight = (int) getResources().getDimension(R.dimen.title_height);

        Bundle argument = getArguments();
        String startTime = argument.getString("starttime");
        String endTime = argument.getString("endtime");

        // Example: "07:30" splits into "07" and "30", giving hour 7 and minute 30; a string
        // without ':' has one part, so reading index 1 fails.
        String[] startStr = startTime.split(":");
        String[] endStr = endTime.split(":");

        hour = Integer.parseInt(startStr[0]);
        minute = Integer.parseInt(startStr[1]);
        endHour = Integer.parseInt(endStr[0]);
        endMinute = Integer.parseInt(endStr[1]);

    }

    @Override
    public View onCreateView(LayoutInflater inflater) {

        return inflater.inflate(R.layout.fragment_timeslot, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public void initView() {

        View view = getView();

        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.str_remind_start_to_end_text);

        View save = view.findViewById(R.id.save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        setBottomVisibility(false);

        mStartHour = (AbstractWheel) view.findViewById(R.id.hour);
        mStartMinute = (AbstractWheel) view.findViewById(R.id.minute);
        mendHour = (AbstractWheel) view.findViewById(R.id.endhour);
        mendMinute = (AbstractWheel) view.findViewById(R.id.endminute);

        // The ranges start at 0, so a wheel index equals its value, which lets setCurrentItem
        // below take the hour or minute directly.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(mActivity, 0, 23, "%02d");
        setDateAdapter(mStartHour, hourAdapter);

        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(mActivity, 0, 59, "%02d");
        setDateAdapter(mStartMinute, minuteAdapter);

        NumericWheelAdapter endhourAdapter = new NumericWheelAdapter(mActivity, 0, 23, "%02d");
        setDateAdapter(mendHour, endhourAdapter);

        NumericWheelAdapter endminuteAdapter = new NumericWheelAdapter(mActivity, 0, 59, "%02d");
        setDateAdapter(mendMinute, endminuteAdapter);

        mStartHour.setCurrentItem(hour);
        mStartMinute.setCurrentItem(minute);
        mendHour.setCurrentItem(endHour);
        mendMinute.setCurrentItem(endMinute);
    }

    private void setDateAdapter(AbstractWheel wheel, WheelViewAdapter adapter) {
        adapter.setTextHeight(dateHeight);
        adapter.setSelectTextColor(getResources().getColor(R.color.lightblue));
        wheel.setViewAdapter(adapter);
        // Cyclic wheels wrap, so scrolling past 23 or 59 returns to 00.
        wheel.setCyclic(true);
        wheel.addChangingListener(this);
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

        // The wheel's view id tells which field to update; other ids are ignored.
        switch (wheel.getId()) {
        case R.id.hour:
            hour = newValue;
            break;
        case R.id.minute:
            minute = newValue;
            break;
        case R.id.endhour:
            endHour = newValue;
            break;
        case R.id.endminute:
            endMinute = newValue;
            break;
        }
    }

    public interface MyCallBackListener {
        public void onResult(String startTime, String endTime);
    }

    private String getDate(int time) {

        // Pads single digits: 5 gives "05" and 12 gives "12", matching the wheels' "%02d" format.
        return time > 9 ? time + "" : "0" + time;
    }

    @Override
    public void onClick(View v) {

        // An invalid range shows an error toast if the activity is still attached and returns,
        // leaving the wheels open for correction.
        if (!checkTimeValid()) {
           
            RootActivity activity = (RootActivity) getActivity();
            if (activity != null) {
                activity.showErrorToast(activity.getString(R.string.remind_start_end_time_error));
            }
             
            return;
        }
        // Example: hours and minutes 8, 5, 17 and 30 produce "08:05" and "17:30".
        callback.onResult(getDate(hour) + ":" + getDate(minute), getDate(endHour) + ":" + getDate(endMinute));
        onBackPressed();
    }

    private boolean checkTimeValid() {

        // Hours are compared first and minutes only when the hours are equal: 10:30 to 10:15
        // fails, 09:50 to 10:05 passes, and identical times pass.
        if (hour > endHour) {
            return false;
        } else if (hour == endHour && minute > endMinute) {
            return false;
        }

        return true;
    }

}
