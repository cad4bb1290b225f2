/*
 * Presents a scrolling picker of key function codes for the connected device and reports the code
 * the user confirms. The constructor builds functionDataList from the SDK mode reported by
 * SDKUtils.isLanXun and from the device PID, or from the product's configured UI functions when
 * there are any. It turns each code into a label through the matching MyUtils lookup and scrolls
 * to the code equal to position. On confirm, onClick maps the picked row back to its code through
 * functionDataList, so labels and codes must stay in the same order.
 */
package com.selviro.havit.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.hjq.base.BaseDialog;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.AppAdapter;
import com.selviro.havit.constant.JLUiFunction;
import com.selviro.havit.constant.Product;
import com.selviro.havit.manager.PickerLayoutManager;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.sdk.SDKUtils;

import java.util.ArrayList;

public final class KeySettingDialog {


    /**
     * onSelected receives a key function code, not a picker row index.
     */
    public interface OnListener {

        /**
         * 选择条目时回调
         */
        void onSelected(BaseDialog dialog,int keyFunction);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {};
    }

    public static final class Builder
            extends CommonDialog.Builder<KeySettingDialog.Builder> {

        /** 滚动选择器 */
        private final RecyclerView mKeyFunctionView;
        private final KeySettingDialog.Builder.PickerAdapter mKeyFunctionAdapter;
        private final PickerLayoutManager mKeyFunctionManager;
        /**
         * Function codes in display order; the field is not final because a product's UI function
         * list replaces it wholesale.
         */
        private ArrayList<Byte> functionDataList;
        /** 事件监听 */
        private OnListener mListener;

        public Builder(Context context, int position) {
            super(context);

            setCustomView(R.layout.key_setting_dialog);


            mKeyFunctionView = findViewById(R.id.rv_key_function);

            mKeyFunctionAdapter = new KeySettingDialog.Builder.PickerAdapter(context);
            //功能列表
            functionDataList = new ArrayList<>();
            // product may be null; it is checked before its function list is used.
            Product product = Product.getProductById(SDKUtils.getInstance().getDeviceInfo().getPID());
            // LanXun devices get a fixed order ending with 0x02, 0x08 and 0x09; PID 0x19 leaves
            // out 0x08.
            if (SDKUtils.getInstance().isLanXun()) {
                functionDataList.add((byte) 0x00);
                functionDataList.add((byte) 0x03);
                functionDataList.add((byte) 0x04);
                functionDataList.add((byte) 0x05);
                functionDataList.add((byte) 0x06);
                functionDataList.add((byte) 0x07);
                functionDataList.add((byte) 0x02);
                if (SDKUtils.getInstance().getDeviceInfo().getPID() != 0x19) {
                    functionDataList.add((byte)8);
                }
                functionDataList.add((byte) 0x09);
            } else {

                functionDataList.add((byte) 0x00);
                functionDataList.add((byte) 0x03);

                functionDataList.add((byte) 0x04);
                functionDataList.add((byte) 0x09);
                functionDataList.add((byte) 0x0a);
                functionDataList.add((byte) 0x05);
                functionDataList.add((byte) 0x0c);
                functionDataList.add((byte) 0x0d);
                // 部分产品追加 0xff 功能项
                if (SDKUtils.getInstance().getDeviceInfo().getPID() == 0x03 || SDKUtils.getInstance().getDeviceInfo().getPID() == 0x08
                        || SDKUtils.getInstance().getDeviceInfo().getPID() == 0x05 || SDKUtils.getInstance().getDeviceInfo().getPID() == 0x04
                        || SDKUtils.getInstance().getDeviceInfo().getPID() == 13 || SDKUtils.getInstance().getDeviceInfo().getPID() == 9
                        || SDKUtils.getInstance().getDeviceInfo().getPID() == 21 || SDKUtils.getInstance().getDeviceInfo().getPID() == 22) {
                    // Appended after the eight base codes, so for the listed PIDs 0xff sits at
                    // index 8.
                    functionDataList.add((byte) 0xff);
                }
                // 该产品去掉第 8 项功能
                if (SDKUtils.getInstance().getDeviceInfo().getPID() == 0x04) {
                    // The int literal selects the index overload of remove, dropping the eighth
                    // entry: for PID 4 the list 0x00, 0x03, 0x04, 0x09, 0x0a, 0x05, 0x0c, 0x0d,
                    // 0xff becomes 0x00, 0x03, 0x04, 0x09, 0x0a, 0x05, 0x0c, 0xff.
                    functionDataList.remove(7);
                }
                if (SDKUtils.getInstance().getDeviceInfo().getPID() == 12 || SDKUtils.getInstance().getDeviceInfo().getPID() ==22) {
                    // PID 22 passes both checks, so its list ends with 0xff followed by 0x20.
                    functionDataList.add((byte)0x20);
                }
                // 产品配置了功能列表时以其为准
                if (product!=null&&product.getUiFunction() != null) {

                    // A configured list discards every code added above, including the
                    // PID-specific ones; it is only consulted outside the LanXun branch, and the
                    // byte cast keeps only the low 8 bits of each value.
                    functionDataList = new ArrayList<>();
                    for (JLUiFunction uiFunction : product.getUiFunction()) {

                        LogUtils.d("JLUiFunction",uiFunction.getValue());
                        functionDataList.add((byte) uiFunction.getValue());
                    }
                }

            }

            ArrayList keyFunctions = new ArrayList();
            // Stays 0 when no code matches. The comparison unboxes the Byte as a signed value, so
            // a position of -1 matches the 0xff entry while 255 does not.
            int clickPosition=0;
            for (int i = 0; i < functionDataList.size(); i++) {
                if (position == functionDataList.get(i)) {
                    clickPosition = i;
                }
                // The label lookup uses the same isLanXun test as the list, so each code is named
                // in the scheme it was chosen from.
                if (SDKUtils.getInstance().isLanXun()) {
                    keyFunctions.add(getString(MyUtils.getKeyFunctionStr(functionDataList.get(i))));
                } else {
                    keyFunctions.add(getString(MyUtils.getJieLiKeyFunctionStr(functionDataList.get(i))));
                }

            }

            mKeyFunctionAdapter.setData(keyFunctions);
            mKeyFunctionManager = new PickerLayoutManager.Builder(context).build();
            mKeyFunctionView.setLayoutManager(mKeyFunctionManager);
            mKeyFunctionView.setAdapter(mKeyFunctionAdapter);
            // Called after the adapter and layout manager are attached, so the picker opens on the
            // current function.
            mKeyFunctionView.scrollToPosition(clickPosition);
        }

        public KeySettingDialog.Builder setListener(KeySettingDialog.OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                dismiss();
                // The codes are Bytes, so unboxing widens them with sign: the 0xff entry reaches
                // onSelected as -1, not 255.
                if (mListener != null) {
                    // 回调点击结果
                    mListener.onSelected(getDialog(),functionDataList.get(mKeyFunctionManager.getPickedPosition()));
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
                return new KeySettingDialog.Builder.PickerAdapter.ViewHolder();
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
