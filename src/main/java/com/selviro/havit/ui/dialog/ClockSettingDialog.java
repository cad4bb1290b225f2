/*
 * Shows a scrolling picker inside the common dialog frame for one of two clock settings and
 * reports the value the user confirms. The constructor fills functionDataList with the selectable
 * values and turns each one into a label through MyUtils: repetition labels when index is 0, ring
 * labels when index is 1. It hands those labels to PickerAdapter and scrolls to the row whose
 * value equals mode. When the confirm view is clicked, onClick reads the row under the
 * PickerLayoutManager and maps it back through functionDataList, so the values and the adapter's
 * labels must stay in the same order.
 */
package com.selviro.havit.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.AppAdapter;
import com.selviro.havit.manager.PickerLayoutManager;
import com.selviro.havit.other.MyUtils;

import java.util.ArrayList;

public final class ClockSettingDialog {


    /**
     * onCancel has an empty default, so callers only have to implement onSelected.
     */
    public interface OnListener {

        /**
         * 选择条目时回调
         */
        void onSelected(BaseDialog dialog,int position);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {};
    }

    public static final class Builder
            extends CommonDialog.Builder<ClockSettingDialog.Builder> {

        /** 滚动选择器 */
        private final RecyclerView mClockFunctionView;
        private final ClockSettingDialog.Builder.PickerAdapter mClockFunctionAdapter;
        private final PickerLayoutManager mClockFunctionManager;
   /**
    * Selectable values in display order; picker row i shows the label for element i, and that is
    * how a picked row is turned back into a value.
    */
   private ArrayList<Integer> functionDataList;
        /** 事件监听 */
        private OnListener mListener;

        public Builder(Context context,int index,int mode) {
            super(context);

            setCustomView(R.layout.key_setting_dialog);


            mClockFunctionView = findViewById(R.id.rv_key_function);

            mClockFunctionAdapter = new ClockSettingDialog.Builder.PickerAdapter(context);
            //功能列表
            functionDataList = new ArrayList<>();
             // Stays 0, which opens the picker on the first row, when no value in the list equals
             // mode.
             int clickPosition=0;
            // Only index 0 and 1 fill the list, and both add the values 0 to 3, so each value
            // equals its row index; any other index leaves the list empty and the picker gets no
            // rows.
            if(index==0){
                functionDataList.add(0);
                functionDataList.add(1);
                functionDataList.add(2);
                functionDataList.add(3);
            }
            else  if(index==1){
                functionDataList.add(0);
                functionDataList.add(1);
                functionDataList.add(2);
                functionDataList.add(3);
            }
            ArrayList clockLabels = new ArrayList();
            for (int i = 0; i < functionDataList.size(); i++) {
                // The values are distinct, so at most one row matches; for example, mode 2 gives
                // clickPosition 2.
                if (mode == functionDataList.get(i)) {
                    clickPosition = i;
                }
                if(index==0){

                    clockLabels.add(getString(MyUtils.getClockRepetition(functionDataList.get(i))));

                }
                else   if(index==1){

                    clockLabels.add(getString(MyUtils.getClockRing(functionDataList.get(i))));
                }

            }

            mClockFunctionAdapter.setData(clockLabels);
            mClockFunctionManager = new PickerLayoutManager.Builder(context).build();
            mClockFunctionView.setLayoutManager(mClockFunctionManager);
            mClockFunctionView.setAdapter(mClockFunctionAdapter);
            // Scrolls only after the layout manager and adapter are attached, so the picker opens
            // on the current setting.
            mClockFunctionView.scrollToPosition(clickPosition);
        }

        public ClockSettingDialog.Builder setListener(ClockSettingDialog.OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Dismiss is requested before the listener runs. The picked row is converted back to a
            // value via functionDataList; with the values 0 to 3, row 2 reports 2.
            final int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                dismiss();
                if (mListener != null) {
                    // 回调点击结果
                    mListener.onSelected(getDialog(),functionDataList.get(mClockFunctionManager.getPickedPosition()));
                }
            } else if (viewId == R.id.tv_ui_cancel) {
                dismiss();
                if (mListener != null) {
                    // 回调取消回调
                    mListener.onCancel(getDialog());
                }
            }
        }

        private static final class PickerAdapter extends AppAdapter<String> {

            private PickerAdapter(Context context) {
                super(context);
            }

            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each holder inflates picker_item itself, so the parent and viewType arguments
                // are not used.
                return new ClockSettingDialog.Builder.PickerAdapter.ViewHolder();
            }

            private final class ViewHolder extends AppAdapter<?>.ViewHolder {

                private final TextView mPickerView;

                ViewHolder() {
                    super(R.layout.picker_item);

                    mPickerView = findViewById(R.id.tv_picker_name);
                }

                @Override
                public void onBindView(int position) {
                    mPickerView.setText(getItem(position));
                }
            }
        }
    }
}
