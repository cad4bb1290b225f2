/*
 * Lets a signed-in user submit an order number together with contact details to bind that order.
 * Two text watchers keep the submit row enabled only while both fields hold text, and they swap
 * its background to match. Tapping the row checks the login state, then sends both inputs with the
 * account token through OrderBindApi. On a reply it shows the server message and clears the
 * fields, which disables the row again through the same watchers.
 */
package com.selviro.havit.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.http.api.OrderBindApi;
import com.selviro.havit.http.model.HttpData;
import com.selviro.havit.manager.AccountManager;

public final class OrderBindActivity extends AppActivity {
    private EditText et_order;
    private EditText et_contactInfo;
    private LinearLayout layout_submit_order;

    @Override
    protected int getLayoutId() {
        return R.layout.order_bind_activity;
    }

    @Override
    protected void initView() {
        layout_submit_order = findViewById(R.id.layout_submit_order);
        et_order = findViewById(R.id.et_order);
        et_contactInfo = findViewById(R.id.et_contact_information);
        // Starts disabled because the watchers only run when text changes, so nothing enables the
        // row until the user types into a field.
        layout_submit_order.setEnabled(false);
        et_order.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads both fields, not just the one that changed, so typing in either box
                // re-evaluates the pair; the contact field's watcher below repeats the same check.
                String str_order = et_order.getText().toString();
                String str_contact = et_contactInfo.getText().toString();
                if (!str_order.isEmpty() && !str_contact.isEmpty()) {
                    layout_submit_order.setEnabled(true);
                    layout_submit_order.setBackgroundResource(R.drawable.submit_bottom_selected);
                } else {
                    layout_submit_order.setEnabled(false);
                    layout_submit_order.setBackgroundResource(R.drawable.login_bottom_select);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        et_contactInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str_order = et_order.getText().toString();
                String str_contact = et_contactInfo.getText().toString();
                if (!str_order.isEmpty() && !str_contact.isEmpty()) {
                    layout_submit_order.setEnabled(true);
                    layout_submit_order.setBackgroundResource(R.drawable.submit_bottom_selected);
                } else {
                    layout_submit_order.setEnabled(false);
                    layout_submit_order.setBackgroundResource(R.drawable.login_bottom_select);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        layout_submit_order.setOnClickListener(v -> {
            // A guest gets a toast and no request is sent, since the call needs the token from
            // AccountManager.
            if (!AccountManager.isLogin()) {
                ToastUtils.show(getString(R.string.need_login));
                return;
            }
            EasyHttp.get(this)
                    .api(new OrderBindApi(et_order.getText().toString(), et_contactInfo.getText().toString(), AccountManager.getToken()))
                    .request(new HttpCallback<HttpData<OrderBindApi>>(this) {
                        @Override
                        public void onSucceed(HttpData<OrderBindApi> result) {
                            if (result != null) {
                                ToastUtils.show(result.getMessage());
                                // Clearing the fields fires both watchers, which see empty text
                                // and switch the row back to disabled with the unselected
                                // background.
                                et_order.setText("");
                                et_contactInfo.setText("");
                            }
                        }
                        @Override
                        public void onFail(Exception e) {
                            // Every failure, from the network or the server, is reported with the
                            // same prompt to check the input.
                            ToastUtils.show(getString(R.string.input_correct));
                        }
                    });
        });
    }

    /**
     * There is no data to load; all setup happens in initView.
     */
    @Override
    protected void initData() {
    }
}
