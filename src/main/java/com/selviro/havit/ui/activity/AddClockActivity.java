/*
 * Screen for setting a one-shot countdown alarm. Two wheel pickers choose minutes and seconds from
 * 0 to 59, and rows open dialogs for repeat, ring and a remark. The right title action asks for
 * confirmation, then schedules a wake-up broadcast to AlarmReceiver that many minutes and seconds
 * from now. initData must run before a confirm, because it builds the layout managers and the
 * PendingIntent that onRightClick uses. The repeat, ring and remark choices only change the text
 * on screen.
 */
package com.selviro.havit.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.hjq.base.BaseDialog;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.manager.PickerLayoutManager;
import com.selviro.havit.other.AlarmReceiver;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.ui.adapter.PickerAdapter;
import com.selviro.havit.ui.dialog.ClockSettingDialog;
import com.selviro.havit.ui.dialog.DialogUtils;
import com.selviro.havit.ui.dialog.InputDialog;
import com.selviro.havit.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Calendar;

public final class AddClockActivity extends AppActivity {

    /**
     * Row i of each picker holds the value i, so the picked row index is used directly as the
     * count of minutes or seconds.
     */
    private RecyclerView mMinuteView, mSecondView;
    private PickerAdapter mMinuteAdapter, mSecondAdapter;

    private PickerLayoutManager mMinuteManager, mSecondManager;


    private TextView tv_repetition,tv_ring,tv_remark;

    /**
     * Both are set in initData. alarmIntent targets AlarmReceiver with request code 0, no extras
     * and FLAG_IMMUTABLE.
     */
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.add_clock_activity;
    }

    @Override
    protected void initView() {
        mMinuteView = findViewById(R.id.rv_time_minute);
        mSecondView = findViewById(R.id.rv_time_second);

        tv_repetition = findViewById(R.id.tv_repetition);
        tv_ring = findViewById(R.id.tv_ring);
        tv_remark = findViewById(R.id.tv_remark);


        setOnClickListener(R.id.layout_repetition,R.id.layout_ring,R.id.layout_remark);

    }

    @Override
    protected void initData() {
        loadPick();

        // 初始化 AlarmManager
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 设置 PendingIntent
        Intent intent = new Intent(this, AlarmReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);


    }

    @SingleClick
    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();

        if(id == R.id.layout_repetition) {
            // Index 0 opens the repeat dialog and index 1 the ring dialog; both start at value 0,
            // not at the current choice.
            showClockSettingDialog(0, 0);
        } else if (id == R.id.layout_ring) {
            showClockSettingDialog(1, 0);
        } else if (id == R.id.layout_remark) {
            new InputDialog.Builder(getContext())
                    // 标题可以不用填写
                    .setTitle(R.string.voice_remark)
                    // 内容可以不用填写
                    .setHint(R.string.please_input_content)
                    .setMaxLength(10)
                    .setCancelable(false)
                    .setListener((dialog, content) -> {

                        // Empty input keeps the dialog open and the old remark. Otherwise the
                        // text, at most 10 characters, replaces the remark and a success message
                        // is shown.
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }
                        dialog.dismiss();
                        tv_remark.setText(content);
                        DialogUtils.showSucceed(getContext(), R.string.remark_success);

                    })
                    .show();
        }
    }

    /**
     * MyUtils turns the chosen value into display text according to index; any other index leaves
     * the screen unchanged.
     */
    private void showClockSettingDialog(int index, int curValue) {

        new ClockSettingDialog.Builder(getContext(), index, curValue)
                .setListener((dialog, value) -> {
                    if (index == 0) {
                        tv_repetition.setText(MyUtils.getClockRepetition(value));
                    } else if (index == 1) {
                        tv_ring.setText(MyUtils.getClockRing(value));
                    }
                })
                .show();
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);


        // Scheduling happens only in onConfirm, so nothing is set unless this dialog reports a
        // confirm.
        DialogUtils.showLoginTip(getContext(), true, R.string.save_success,R.string.common_confirm, new MessageDialog.OnListener() {

            @Override
            public void onConfirm(BaseDialog dialog) {

                int currentMinute = mMinuteManager.getPickedPosition();
                int currentSecond = mSecondManager.getPickedPosition();
                // 获取当前时间
                Calendar calendar = Calendar.getInstance();
                // The trigger time comes from the add calls below, which start from the current
                // time. Picking 5 and 30 at 10:00:00 gives 10:05:30, and picking 0 and 0 gives the
                // current time.
                calendar.set(Calendar.MINUTE, currentMinute);
                calendar.set(Calendar.SECOND, currentSecond);
                // 设置当前时间为Calendar的时间
                calendar.setTimeInMillis(System.currentTimeMillis());
                // 在当前时间的基础上加上对应的分钟和秒
                calendar.add(Calendar.MINUTE, currentMinute);
                // Calendar carries overflow into the minutes, so adding 50 seconds to 10:00:30
                // gives 10:01:20.
                calendar.add(Calendar.SECOND, currentSecond);
                // The logged milliseconds are the time handed next to AlarmManager. With
                // RTC_WAKEUP it wakes the device at that wall-clock time and replaces any earlier
                // alarm set with this same PendingIntent.
                LogUtils.d("asdad",calendar.getTimeInMillis());
                // 设置定时器（触发时间为系统时钟时间）
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }
        });
    }

    private void loadPick() {

        mMinuteAdapter = new PickerAdapter(getContext());
        mSecondAdapter = new PickerAdapter(getContext());

        // Labels are zero-padded to two digits and followed by the unit string, so row 5 reads 05
        // plus the localized minute word and the list index stays equal to the value.
        ArrayList<String> minuteList = new ArrayList<>(60);
        for (int i = 0; i <= 59; i++) {
            minuteList.add((i < 10 ? "0" + i : "" + i) + " "+getString(R.string.common_minute));
        }

        ArrayList<String> secondList = new ArrayList<>(60);
        for (int i = 0; i <= 59; i++) {
            secondList.add((i < 10 ? "0" + i : "" + i) + " "+getString(R.string.common_second));
        }

        mMinuteAdapter.setData(minuteList);
        mSecondAdapter.setData(secondList);

        // These managers are kept in fields because onRightClick reads the picked positions from
        // them.
        mMinuteManager =new PickerLayoutManager.Builder(getContext()).build();
        mSecondManager =new PickerLayoutManager.Builder(getContext()).build();


        // 设置布局管理器
        mMinuteView.setLayoutManager(mMinuteManager);
        mSecondView.setLayoutManager(mSecondManager);

        // 设置 Adapter
        mMinuteView.setAdapter(mMinuteAdapter);
        mSecondView.setAdapter(mSecondAdapter);





        // The pickers start at 0 minutes and 0 seconds, the delay that onRightClick adds to now.
        // 设置分秒的默认选中项
        setMinute(0);
        setSecond(0);
    }

    /**
     * 设置默认选中的分钟
     */
    public void setMinute(int minute) {
        // Out-of-range values are clamped to the first or last row, so -3 scrolls to 0 and 75 to
        // 59. getCount must already reflect the list set in loadPick.
        if (minute < 0) {
            minute = 0;
        } else if (minute > mMinuteAdapter.getCount() - 1) {
            minute = mMinuteAdapter.getCount() - 1;
        }
        mMinuteView.scrollToPosition(minute);
    }

    /**
     * 设置默认选中的秒
     */
    public void setSecond(int second) {
        // Clamps the same way as setMinute, against the seconds list.
        if (second < 0) {
            second = 0;
        } else if (second > mSecondAdapter.getCount() - 1) {
            second = mSecondAdapter.getCount() - 1;
        }
        mSecondView.scrollToPosition(second);
    }


    /**
     * Callback shape for an hour, minute and second choice; onCancel defaults to doing nothing.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         *
         * @param dialog          对话框对象
         * @param hour            选择的时
         * @param minute          选择的分
         * @param second          选择的秒
         */
        void onSelected(BaseDialog dialog, int hour, int minute, int second);

        /**
         * 点击取消时回调
         *
         * @param dialog          对话框对象
         */
        default void onCancel(BaseDialog dialog) {

        }
    }
}
