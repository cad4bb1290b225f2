/*
 * Shows the same question rows as ProblemAdapter on the same problem_item layout, with two
 * differences: it binds every entry with no three-row cap, and it fills the answer text from
 * getQuestionPage instead of getContent. Each bind hides the answer area and sets the arrow from
 * the sort value, so a recycled row does not carry over an expanded state.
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

public final class ProblemDetailAdapter extends AppAdapter<QuestionApi.AllData> {

    public ProblemDetailAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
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
            tv_content.setText(item.getQuestionPage());
            iv_arrow.setRotation(0);
            // Reset on each bind because holders are reused across items.
            layout_content.setVisibility(View.GONE);
            // "0" gives 0 degrees and anything else gives 90; getSort must return a non-null value
            // for equals to be called on it.
            iv_arrow.setRotation(item.getSort().equals("0")?0:90);

        }
    }
}
