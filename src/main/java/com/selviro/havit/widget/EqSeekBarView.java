/*
 * Presents a ten-band equalizer as vertical range seek bars, each holding an offset from
 * AppConstant.Config.EQ_BASE_VALUE. The constructor chain inflates the layout and wires the bars.
 * showData pushes offsets in and getValues reads them back. Any bar movement reports the full list
 * to one OnListener through onChange, and touch release sends onStop only while the view is
 * enabled; setEnabled passes the state on to every bar.
 */
package com.selviro.havit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.selviro.havit.R;
import com.selviro.havit.other.AppConstant;

import java.util.Arrays;
import java.util.List;

public class EqSeekBarView extends FrameLayout implements OnRangeChangedListener {
    /**
     * There are always ten bars and ten labels, and their order matches index 0 to 9 in getValues
     * and showData.
     */
    private VerticalRangeSeekBar seekbar_1, seekbar_2, seekbar_3, seekbar_4, seekbar_5, seekbar_6, seekbar_7, seekbar_8, seekbar_9, seekbar_10;
    private TextView tv_show_1, tv_show_2, tv_show_3, tv_show_4, tv_show_5, tv_show_6, tv_show_7, tv_show_8, tv_show_9, tv_show_10;
    private View view;

    /**
     * There is only one receiver; while it is null, changes and stop events are dropped.
     */
    OnListener mOnListener;

    public EqSeekBarView(Context context) {
        this(context, null);
    }

    public EqSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance is inflated and wired before it can be
     * used.
     */
    public EqSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        // Inflating with a null root drops the layout root's own layout parameters, so the addView
        // at the end attaches it with the frame's default ones.
        view = inflate(context, R.layout.view_eq_seekbar, null);
        seekbar_1 = view.findViewById(R.id.seekbar_1);
        seekbar_2 = view.findViewById(R.id.seekbar_2);
        seekbar_3 = view.findViewById(R.id.seekbar_3);
        seekbar_4 = view.findViewById(R.id.seekbar_4);
        seekbar_5 = view.findViewById(R.id.seekbar_5);
        seekbar_6 = view.findViewById(R.id.seekbar_6);
        seekbar_7 = view.findViewById(R.id.seekbar_7);
        seekbar_8 = view.findViewById(R.id.seekbar_8);
        seekbar_9 = view.findViewById(R.id.seekbar_9);
        seekbar_10 = view.findViewById(R.id.seekbar_10);

        tv_show_1 = view.findViewById(R.id.tv_show_1);
        tv_show_2 = view.findViewById(R.id.tv_show_2);
        tv_show_3 = view.findViewById(R.id.tv_show_3);
        tv_show_4 = view.findViewById(R.id.tv_show_4);
        tv_show_5 = view.findViewById(R.id.tv_show_5);
        tv_show_6 = view.findViewById(R.id.tv_show_6);
        tv_show_7 = view.findViewById(R.id.tv_show_7);
        tv_show_8 = view.findViewById(R.id.tv_show_8);
        tv_show_9 = view.findViewById(R.id.tv_show_9);
        tv_show_10 = view.findViewById(R.id.tv_show_10);

        seekbar_1.setTag(0);
        seekbar_2.setTag(1);
        seekbar_3.setTag(2);
        seekbar_4.setTag(3);
        seekbar_5.setTag(4);
        seekbar_6.setTag(5);
        seekbar_7.setTag(6);
        seekbar_8.setTag(7);
        seekbar_9.setTag(8);
        seekbar_10.setTag(9);

        // Because every bar starts at the base value, getValues reports zero for every band until
        // one is moved. Progress is set before the listeners are attached, so these calls cannot
        // reach mOnListener.
        seekbar_1.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_2.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_3.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_4.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_5.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_6.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_7.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_8.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_9.setProgress(AppConstant.Config.EQ_BASE_VALUE);
        seekbar_10.setProgress(AppConstant.Config.EQ_BASE_VALUE);

        seekbar_1.setOnRangeChangedListener(this);
        seekbar_2.setOnRangeChangedListener(this);
        seekbar_3.setOnRangeChangedListener(this);
        seekbar_4.setOnRangeChangedListener(this);
        seekbar_5.setOnRangeChangedListener(this);
        seekbar_6.setOnRangeChangedListener(this);
        seekbar_7.setOnRangeChangedListener(this);
        seekbar_8.setOnRangeChangedListener(this);
        seekbar_9.setOnRangeChangedListener(this);
        seekbar_10.setOnRangeChangedListener(this);
        addView(view);
    }

    /**
     * isFromUser is not checked, so any change the library reports, including one made by
     * showData, sends the whole list, and the listener is never told which bar moved.
     */
    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        if (mOnListener != null) {
            mOnListener.onChange(getValues());
        }
    }

    /**
     * Each bar's left-thumb progress is rounded to a whole number and the base is subtracted, so a
     * bar at the base plus 3.4 reports 3.0 and a bar at the base reports 0. The int from
     * Math.round combined with the base gives the Float elements. The list is in seekbar_1 to
     * seekbar_10 order and has a fixed size.
     */
    public List<Float> getValues() {
        return Arrays.asList(
                Math.round(seekbar_1.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE,
                Math.round(seekbar_2.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE,
                Math.round(seekbar_3.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE,
                Math.round(seekbar_4.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE,
                Math.round(seekbar_5.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE,
                Math.round(seekbar_6.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE,
                Math.round(seekbar_7.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE,
                Math.round(seekbar_8.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE,
                Math.round(seekbar_9.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE,
                Math.round(seekbar_10.getLeftSeekBar().getProgress()) - AppConstant.Config.EQ_BASE_VALUE
        );
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    /**
     * Unlike onChange, the final values go out only while the view is enabled, so a disabled
     * equalizer sends no stop reports.
     */
    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
        if (mOnListener != null && isEnabled()) {
            mOnListener.onStop(getValues());
        }
    }

    public void setOnListener(OnListener listener) {
        mOnListener = listener;
    }

    public interface OnListener {
        void onChange(List<Float> values);

        void onStop(List<Float> values);

    }

    /**
     * The three text views are looked up on every call; because view is set during construction,
     * this can be called at any time afterwards.
     */
    public void setDbString(String db_high, String db_middle, String db_low) {
        TextView db_high_view = view.findViewById(R.id.tv_db_high);
        TextView db_middle_view = view.findViewById(R.id.tv_db_mid);
        TextView db_low_view = view.findViewById(R.id.tv_db_low);
        db_high_view.setText(db_high);
        db_middle_view.setText(db_middle);
        db_low_view.setText(db_low);
    }

    /**
     * The input values are offsets. Each one is shifted up by the base and clamped so that no bar
     * gets negative progress; for example, an offset below minus the base sets that bar to 0. A
     * null list, or one with fewer than ten entries, leaves every bar as it is, and entries past
     * the tenth are ignored.
     */
    public void showData(List<Float> values, List<Integer> eqPassFlag) {
        LogUtils.d("EqSeekBarView_values:" + values);
        if (values != null && !values.isEmpty() && values.size() >= 10) {
            seekbar_1.setProgress(Math.max(values.get(0) + AppConstant.Config.EQ_BASE_VALUE, 0));
            seekbar_2.setProgress(Math.max(values.get(1) + AppConstant.Config.EQ_BASE_VALUE, 0));
            seekbar_3.setProgress(Math.max(values.get(2) + AppConstant.Config.EQ_BASE_VALUE, 0));
            seekbar_4.setProgress(Math.max(values.get(3) + AppConstant.Config.EQ_BASE_VALUE, 0));
            seekbar_5.setProgress(Math.max(values.get(4) + AppConstant.Config.EQ_BASE_VALUE, 0));
            seekbar_6.setProgress(Math.max(values.get(5) + AppConstant.Config.EQ_BASE_VALUE, 0));
            seekbar_7.setProgress(Math.max(values.get(6) + AppConstant.Config.EQ_BASE_VALUE, 0));
            seekbar_8.setProgress(Math.max(values.get(7) + AppConstant.Config.EQ_BASE_VALUE, 0));
            seekbar_9.setProgress(Math.max(values.get(8) + AppConstant.Config.EQ_BASE_VALUE, 0));
            seekbar_10.setProgress(Math.max(values.get(9) + AppConstant.Config.EQ_BASE_VALUE, 0));
        }
        // The labels are rewritten on every call, whether or not the values were applied.
        tv_show_1.setText("31");
        tv_show_2.setText("62");
        tv_show_3.setText("125");
        tv_show_4.setText("250");
        tv_show_5.setText("500");
        tv_show_6.setText("1k");
        tv_show_7.setText("2k");
        tv_show_8.setText("4k");
        tv_show_9.setText("8k");
        tv_show_10.setText("16k");
    }

    /**
     * Forwarding the state keeps the bars in step with this view's enabled flag, which
     * onStopTrackingTouch also reads through isEnabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekbar_1.setEnabled(enabled);
        seekbar_2.setEnabled(enabled);
        seekbar_3.setEnabled(enabled);
        seekbar_4.setEnabled(enabled);
        seekbar_5.setEnabled(enabled);
        seekbar_6.setEnabled(enabled);
        seekbar_7.setEnabled(enabled);
        seekbar_8.setEnabled(enabled);
        seekbar_9.setEnabled(enabled);
        seekbar_10.setEnabled(enabled);
    }
}
