/*
 * Screen that shows either the user service agreement or the privacy policy in a Tencent X5
 * WebView. start() puts the type into the launch extras, and onCreate reads it back, sets the
 * title and sends the matching request. On success, each request wraps the returned HTML fragment
 * in a full page and loads it into the WebView. The two loaders differ only in which API call they
 * make and which result field they read. A type other than 1 or 2 sets no title and sends no
 * request.
 */
package com.obdeno.jibu.ui.activity.mine;

import android.content.Context;
import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.bean.mine.BaseBean;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.util.IntentUtil;
import com.obdeno.jibua.R;
import com.tencent.smtt.sdk.WebView;

public class WebTextUI extends BaseTitleActivity {

    private WebView webView;

    public void loadUserAgreement() {

        ApiClient.request(App.getApiService().getCurrencyProtocol(), new ResponseSubscriber<BaseBean>(this, false, true) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Response<BaseBean> response) {
                super.onNext(response);

                // A status other than 200 leaves the page empty and shows nothing here.
                if (response.Status != 200) {
                    return;
                }

                String webViewData = response.Result.getProtocol();

                String data = wrapHtml(webViewData);

                // With a null base URL the markup is loaded as data only, so relative paths inside
                // it have nothing to resolve against.
                webView.loadDataWithBaseURL(null, data + "", "text/html", "utf-8", null);
            }
        });
    }

    public void loadPrivacyPolicy() {

        ApiClient.request(App.getApiService().getCurrencySecret(), new ResponseSubscriber<BaseBean>(this, false, true) {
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

                String webViewData = response.Result.getSecret();

                String data = wrapHtml(webViewData);

                webView.loadDataWithBaseURL(null, data + "", "text/html", "utf-8", null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_text_ui);

        Bundle bundle = getIntent().getExtras();
        // Expects the bundle that start() builds; getInt returns 0 for a missing key, and 0
        // matches neither branch below.
        int type = bundle.getInt("type");

        //设置statusBar颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.f9f9f9));
        StatusBarUtil.setLightMode(this);
        setCashOutTitleTheme(R.color.f9f9f9);

        if (type == 1) {
            setTitle("用户服务协议");
            loadUserAgreement();
        } else if (type == 2) {
            setTitle("隐私政策");
            loadPrivacyPolicy();
        }

        webView = findViewById(R.id.web_introduction);
    }

    /**
     * @param type 1: 用户服务协议 2：隐私政策
     */
    public static void start(Context context, int type) {

        // The type is stored under the key "type", which onCreate reads back.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        IntentUtil.startActivity(context, WebTextUI.class, false, bundle);
    }

    private String wrapHtml(String html) {

        html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>" + html + "</body></html>";
        return html;
    }
}
