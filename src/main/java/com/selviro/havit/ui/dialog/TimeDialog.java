/*
 * Builds an hour picker of 24 rows and a minute picker of 60 rows under the common title, each a
 * RecyclerView with a PickerAdapter and a PickerLayoutManager. Confirm reports the two picked
 * positions; cancel reports nothing picked. Both buttons run autoDismiss first.
 */
package com.selviro.havit.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.selviro.havit.R;
import com.selviro.havit.manager.PickerLayoutManager;
import com.selviro.havit.ui.adapter.PickerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a span of hours (0 to 23) and minutes (0 to 59) on two pickers (time_dialog on ui_dialog).
 */
public final class TimeDialog {

    public static final class Builder extends CommonDialog.Builder<Builder> {

        private final PickerLayoutManager mHourManager;
        private final PickerLayoutManager mMinuteManager;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.time_dialog);
            // Row i holds the value i, so a picked position is itself the hour or minute.
            mHourManager = picker(R.id.rv_time_hour, 24, R.string.common_hour);
            mMinuteManager = picker(R.id.rv_time_minute, 60, R.string.common_minute);
        }

        /**
         * Builds the labels, then attaches a new adapter and layout manager to the view with this
         * id. It returns the manager, because onClick reads the pick from it.
         */
        private PickerLayoutManager picker(int id, int count, int unit) {
            List<String> data = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // Pads single digits with a zero and adds the unit text: i = 5 gives "05 "
                // followed by the unit, and i = 12 gives "12 " followed by the unit.
                data.add((i < 10 ? "0" + i : "" + i) + " " + getString(unit));
            }
            PickerAdapter adapter = new PickerAdapter(getContext());
            adapter.setData(data);
            PickerLayoutManager manager = new PickerLayoutManager.Builder(getContext()).build();
            RecyclerView view = findViewById(id);
            view.setLayoutManager(manager);
            view.setAdapter(adapter);
            return manager;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            autoDismiss();
            if (mListener == null) {
                return;
            }
            if (view.getId() == R.id.tv_ui_confirm) {
                // With the hour picker on row 7 and the minute picker on row 30, this reports hour
                // 7 and minute 30.
                mListener.onSelected(getDialog(), mHourManager.getPickedPosition(), mMinuteManager.getPickedPosition());
            } else if (view.getId() == R.id.tv_ui_cancel) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onSelected(BaseDialog dialog, int hour, int minute);

        /**
         * Has no default body, so a listener must implement both methods.
         */
        void onCancel(BaseDialog dialog);
    }
}
