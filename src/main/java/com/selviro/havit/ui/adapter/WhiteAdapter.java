/*
 * Lists recommended entries by name and marks at most one row as selected. selectText stores the
 * chosen index and redraws every row. Each bind then sets a row's selected state by comparing its
 * position with that index.
 */
package com.selviro.havit.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;
import com.selviro.havit.R;
import com.selviro.havit.app.AppAdapter;
import com.selviro.havit.http.api.WhiteApi;

public final class WhiteAdapter extends AppAdapter<WhiteApi.RecommendList> {
    /**
     * -1 matches no position, since positions start at 0, so no row is selected until selectText
     * is called.
     */
    int selectedPosition = -1;
    public WhiteAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    public void  selectText(int selectedPosition){
        this.selectedPosition=selectedPosition;
        // A full refresh rebinds both the previously and the newly selected rows, which clears the
        // old highlight.
        notifyDataSetChanged();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView mTextView;

        private ViewHolder() {
            super(R.layout.white_item);
            mTextView = findViewById(R.id.tv_name);
        }

        @Override
        public void onBindView(int position) {
            WhiteApi.RecommendList item = getItem(position);
            mTextView.setText(item.getName());
            // setSelected changes the view's selected state, which a selector drawable or colour
            // list in the layout can use to change the row's look.
            mTextView.setSelected(selectedPosition==position);
        }
    }
}
