/*
 * Shows frequently asked questions as collapsed rows with a title and an answer, using at most the
 * first three entries of the data. getCount limits how many positions get bound. Each bind resets
 * its row: the answer area is hidden and the arrow is turned according to the item's sort value.
 */
package com.selviro.havit.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;
import com.selviro.havit.R;
import com.selviro.havit.app.AppAdapter;
import com.selviro.havit.http.api.QuestionApi;

public final class ProblemAdapter extends AppAdapter<QuestionApi.AllData> {

    public ProblemAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    public int getCount() {
        // Null or empty data gives zero rows; with 5 entries min gives 3, and with 2 entries it
        // gives 2.
        if (getData() == null || getData().isEmpty()) {
            return 0;
        }
        // 只有数量大于3的时候才截取，否则会出现索引越界的问题
        return Math.min(3, getData().size());
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tv_title;
        private final TextView tv_content;
        private final ImageView iv_arrow;
        private final View layout_content;

        private ViewHolder() {
            super(R.layout.problem_item);
            tv_title = findViewById(R.id.tv_title);
            tv_content = findViewById(R.id.tv_content);
            iv_arrow = findViewById(R.id.iv_arrow);
            layout_content = findViewById(R.id.layout_content);
        }

        @Override
        public void onBindView(int position) {
            QuestionApi.AllData item = getItem(position);
            tv_title.setText(item.getQuestion());
            tv_content.setText(item.getContent());
            iv_arrow.setRotation(0);
            // Hidden on every bind because a recycled row may still show the answer area of an
            // earlier item.
            layout_content.setVisibility(View.GONE);
            // A sort of "0" leaves the arrow at 0 degrees and any other value turns it 90 degrees.
            // equals is called on the sort value itself, so getSort must not return null.
            iv_arrow.setRotation(item.getSort().equals("0")?0:90);
        }
    }
}
