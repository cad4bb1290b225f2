/*
 * Lists picker options as plain text rows: each row inflates picker_item and shows the string at
 * its position.
 */
package com.selviro.havit.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;
import com.selviro.havit.R;
import com.selviro.havit.app.AppAdapter;

/**
 * The rows of a picker: one text each.
 */
public final class PickerAdapter extends AppAdapter<String> {

    public PickerAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Inflates the row layout once per holder and keeps its text view, so binding only has to set
     * the text.
     */
    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView mPickerView;

        private ViewHolder() {
            super(R.layout.picker_item);
            mPickerView = findViewById(R.id.tv_picker_name);
        }

        @Override
        public void onBindView(int position) {
            // getItem comes from the outer adapter, so the row shows whatever string is at that
            // position when it is bound.
            mPickerView.setText(getItem(position));
        }
    }
}
