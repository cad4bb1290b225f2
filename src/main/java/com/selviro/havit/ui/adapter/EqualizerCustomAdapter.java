/*
 * Lists custom EqInfo presets as preset_eq_item rows, drawing the item whose custom name is "+" in
 * larger text. selectItem sets each item's select flag so that only the chosen position is marked,
 * and insertBeforeLastItem adds new presets just ahead of the last row.
 */
package com.selviro.havit.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selviro.havit.R;
import com.selviro.havit.app.AppAdapter;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.bean.EqInfo;

public final class EqualizerCustomAdapter extends AppAdapter<EqInfo> {

    public EqualizerCustomAdapter(Context context) {
        super(context);
    }

    @Override
    public EqualizerCustomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    int selectItem;

    public void selectItem(int position) {
        // A position outside the list, such as -1, clears every flag, while getSelectItem still
        // returns the stored position.
        selectItem = position;
        for (int i = 0; i < getItemCount(); i++) {
            EqInfo eqInfo = getItem(i);
            eqInfo.setSelect(selectItem == i);
        }

        notifyDataSetChanged();
    }

    public int getSelectItem() {
        return selectItem;
    }

    /**
     * 在最后一项（“+”按钮）之前插入新项
     */
    public void insertBeforeLastItem(EqInfo newItem) {
        // A null or empty list is left alone. With rows [A, B, +], insertPos is 2 and the list
        // becomes [A, B, new, +].
        if (getData() == null || getData().isEmpty()) return;
        int insertPos = getData().size() - 1;
        getData().add(insertPos, newItem);
        notifyItemInserted(insertPos);
    }


    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final TextView tv_name;

        private ViewHolder() {
            super(R.layout.preset_eq_item);
            tv_name = findViewById(R.id.tv_name);
        }

        @Override
        public void onBindView(int position) {
            EqInfo eqInfo = getItem(position);
            // The "+" row gets size 15 and the others 11, and the size is set on every bind
            // because holders are reused across rows.
            if (MyUtils.getEqCustomName(eqInfo).equals("+")) {
                tv_name.setTextSize(15);
            } else {
                tv_name.setTextSize(11);
            }

            tv_name.setText(MyUtils.getEqCustomName(eqInfo));
            tv_name.setSelected(eqInfo.isSelect());
        }
    }


}
