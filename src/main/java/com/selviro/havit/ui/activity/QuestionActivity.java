/*
 * Shows the FAQ list. initData fetches the questions through EasyHttp with QuestionApi and hands
 * them to the adapter, and a tap on a row opens that question's page in BrowserActivity.
 */
package com.selviro.havit.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.http.api.QuestionApi;
import com.selviro.havit.http.model.HttpData;
import com.selviro.havit.ui.adapter.ProblemDetailAdapter;

/**
 * Every question of the FAQ; a tap opens its page in the in-app browser.
 */
public final class QuestionActivity extends AppActivity {

    private ProblemDetailAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.question_activity;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new ProblemDetailAdapter(getContext());
        // The click looks up the item at tap time, so it follows whatever data the adapter holds
        // at that moment.
        adapter.setOnChildClickListener(R.id.layout_item, (recycler, view, position) ->
                BrowserActivity.start(getContext(), adapter.getItem(position).getQuestionPage()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        EasyHttp.get(this)
                .api(new QuestionApi())
                .request(new HttpCallback<HttpData<QuestionApi>>(this) {
                    @Override
                    public void onSucceed(HttpData<QuestionApi> data) {
                        // A reply without data leaves the list as it was, which is empty on the
                        // first load.
                        if (data != null && data.getData() != null) {
                            adapter.setData(data.getData().getAllData());
                        }
                    }
                });
    }
}
