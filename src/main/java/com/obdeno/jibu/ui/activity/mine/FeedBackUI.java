/*
 * Collects feedback text and a phone number and submits them to the server. Tapping the submit
 * button reads both fields, checks that neither is empty, then sends them. A 200 response shows
 * the server's message and closes the screen, while any other status leaves the screen open with
 * the input kept.
 */
package com.obdeno.jibu.ui.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaeger.library.StatusBarUtil;
import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.bean.mine.BaseBean;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.util.IntentUtil;
import com.obdeno.jibua.R;

import com.obdeno.jibu.util.ToastUtil;

public class FeedBackUI extends BaseTitleActivity implements View.OnClickListener{
    private EditText contentEdit,phoneEdit;
    private Button submitButton;
    /**
     * Copies of the field text taken at each submit and overwritten on every tap.
     */
    private String content,phone;


    public static void start(Context context) {
        IntentUtil.startActivity(context, FeedBackUI.class, false, null);
    }

    private void submitFeedback() {
        phone = phoneEdit.getText().toString();
        content = contentEdit.getText().toString();
        // Phone is checked first, so with both fields empty only the phone prompt appears; no
        // format check is made, so any non-empty text passes.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("内容不能为空");
            return;
        }

        // The request takes content first and phone second, the reverse of the order the fields
        // are read.
        ApiClient.request(App.getApiService().submitFeedback(content, phone), new ResponseSubscriber<BaseBean>(this, false, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Response<BaseBean> response) {
                super.onNext(response);
                if (response.Status != 200) {
                    return;
                }
                // The server's message is shown before the screen finishes, so the toast stays
                // visible after it closes.
                ToastUtil.show(response.Result.getErrorMsg());
                finish();
            }
        });
    }

    private void initData() {
    }
    private void initView() {
        contentEdit = findViewById(R.id.et_content);
        phoneEdit = findViewById(R.id.et_phone);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submitFeedback();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_ui);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.f9f9f9));
        StatusBarUtil.setLightMode(this);
        setCashOutTitleTheme(R.color.f9f9f9);
        setTitle("意见反馈");
        initData();
        initView();
    }
}
