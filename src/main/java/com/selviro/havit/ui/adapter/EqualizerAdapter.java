/*
 * Shows EqInfo presets as preset_eq_item rows whose name text is selected when the item's select
 * flag is set. selectItem rewrites those flags across the whole list and rebinds, so at most one
 * row looks selected.
 */
package com.selviro.havit.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selviro.havit.R;
import com.selviro.havit.app.AppAdapter;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.bean.EqInfo;

public final class EqualizerAdapter extends AppAdapter<EqInfo> {

    public EqualizerAdapter(Context context) {
        super(context);
    }

    @Override
    public EqualizerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    int selectItem;

    public void selectItem(int position) {
        // Every item's flag is rewritten, which clears the previous choice. A position outside the
        // list, such as -1, leaves none selected, while getSelectItem still returns it.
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


    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final TextView tv_name;

        private ViewHolder() {
            super(R.layout.preset_eq_item);
            tv_name = findViewById(R.id.tv_name);
        }

        @Override
        public void onBindView(int position) {
            EqInfo eqInfo = getItem(position);
            tv_name.setText(MyUtils.getEqName(eqInfo));
            tv_name.setSelected(eqInfo.isSelect());
        }
    }


}
