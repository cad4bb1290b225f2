/*
 * Shows a fixed run of rows, each inflated from the copy_item layout, with nothing bound from the
 * adapter's data; AppAdapter gets each holder through onCreateViewHolder.
 */
package com.selviro.havit.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.selviro.havit.R;
import com.selviro.havit.app.AppAdapter;

public final class CopyAdapter extends AppAdapter<String> {

    public CopyAdapter(Context context) {
        super(context);
    }

    @Override
    public CopyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private ViewHolder() {
            super(R.layout.copy_item);
        }

        @Override
        public void onBindView(int position) {

        }
    }
    @Override
    public int getItemCount() {
        // The row count is fixed at 10, whatever the data list holds.
        return 10;
    }
}
