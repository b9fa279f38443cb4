/*
 * Lets a logged-in user pick a withdrawal amount and submit a cash-out request. onCreate reads the
 * launch type, registers with EventBus and starts three requests: the price choices that fill a
 * horizontal list, the withdrawable balance shown in priceView, and, only when type is 0, a popup
 * ad. The list adapter reports each tap through a listener into selectedPrice, which submitCash
 * sends to the server. A successful withdrawal posts coin-refresh and dialog events and closes the
 * screen, and a LOGIN event refreshes avatar and nickname. The register in onCreate is matched by
 * the unregister in onDestroy.
 */
package com.obdeno.jibu.ui.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.bean.AdInfoRet;
import com.obdeno.jibu.bean.event.CmdEvent;
import com.obdeno.jibu.bean.mine.BaseBean;
import com.obdeno.jibu.bean.mine.DicInfoByKeyBean;
import com.obdeno.jibu.bean.mine.GoldInfoBean;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.ui.activity.LoginDialog;
import com.obdeno.jibu.util.CommonDialogs;
import com.obdeno.jibu.util.IntentUtil;
import com.obdeno.jibu.util.LogUtil;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.obdeno.jibu.util.ToastUtil;

public class CashOutUI extends BaseTitleActivity implements View.OnClickListener{
    private SimpleDraweeView avatarView;//头像控件
    private TextView nameView,tipsView,priceView;//用户名、提示、金额控件
    private Button cashOutButton;//提现按钮
    private RecyclerView goldRecyclerView;
    /**
     * Price options from the server, cut to at most the first three entries before they reach the
     * adapter.
     */
    private List<DicInfoByKeyBean.ListBean> priceList;
    private CashOutAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Amount picked in the list; it stays null until the adapter reports a selection, and
     * submitCash refuses to send while it is empty.
     */
    private String selectedPrice;
    /**
     * Launch mode read from the extras; only the value 0 makes loadPopupAd request the popup ad.
     */
    private int type;

    /**
     * Builds the notice dialog from cash_out_dialog; because setCancelable(false) is used, the
     * dialog closes only through its tv_btn button, which dismisses it.
     */
    private void showNoticeDialog() {
        View layoutView = getLayoutInflater().inflate(R.layout.cash_out_dialog,null);
        final CommonDialogs.CustomDialog dialog=new CommonDialogs.CustomDialog(this,0,0,layoutView,R.style.DialogCommonStyle);
        TextView okButton=dialog.findViewById(R.id.tv_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    private void initData() {
            // Requests the dictionary entry "withdrawalPriceChoice", whose result carries both the
            // price choices and the unpaid-withdrawal notice.
            ApiClient.request(App.getApiService().getDicInfoByKey("withdrawalPriceChoice"), new ResponseSubscriber<DicInfoByKeyBean>(this, true, true) {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onNext(Response<DicInfoByKeyBean> response) {
                    super.onNext(response);
                    // Any status other than 200 returns before the list is built, so no amount can
                    // be picked and submitCash only shows its prompt.
                    if (response.Status != 200) {
                        return;
                    }
                    priceList = response.Result.getList();
                    // The RecyclerView is looked up inside this callback because initView does not
                    // bind it.
                    goldRecyclerView = findViewById(R.id.rc_gold);

                    // Only the first three choices are kept; for example five choices become the
                    // entries at indices 0 to 2, as a subList view of the server list.
                    if (priceList.size()>3){
                        priceList = priceList.subList(0,3);
                    }
                    adapter = new CashOutAdapter(priceList,CashOutUI.this);
                    layoutManager = new LinearLayoutManager(CashOutUI.this);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    goldRecyclerView.setLayoutManager(layoutManager);
                    goldRecyclerView.setAdapter(adapter);
                    // This listener is the only place selectedPrice is set; each pick is also
                    // written to the log.
                    adapter.setListener(new CashOutAdapter.OnMoneySelectListener() {
                        @Override
                        public void onSelect(String price) {
                            selectedPrice = price;
                            Log.e("keyPrice", "onItemClick: "+price );
                        }
                    });

                    // An unPayment value of exactly "1" shows the server's unPaymentDesc text; any
                    // other value, null included, hides the tips view.
                    if (TextUtils.equals(response.Result.getUnPayment(),"1")){
                        tipsView.setVisibility(View.VISIBLE);
                        tipsView.setText(response.Result.getUnPaymentDesc());
                    }else {
                        tipsView.setVisibility(View.GONE);
                    }
                }
            });
    }

    private void initView() {
        avatarView = findViewById(R.id.iv_user_head);
        avatarView.setImageURI(UserInfoModel.getAvatarUrl());
        nameView = findViewById(R.id.tv_user_name);
        nameView.setText(UserInfoModel.getNickName());
        cashOutButton = findViewById(R.id.btn_cash_out);
        cashOutButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cash_out:
                submitCash();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras bundle is read without a check; start always puts a bundle with "type" before
        // opening this screen.
        type = getIntent().getExtras().getInt("type");
        setContentView(R.layout.activity_cash_out_ui);
        // Registered before any request so a LOGIN event that arrives while the screen is open can
        // update the header.
        EventBus.getDefault().register(this);
        // priceView and tipsView are bound here, before any request starts, because the response
        // callbacks write to them.
        priceView = findViewById(R.id.tv_price);
        tipsView = findViewById(R.id.tv_cash_out_tips);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.f9f9f9));
        StatusBarUtil.setLightMode(this);
        setCashOutTitleTheme(R.color.f9f9f9);
        setTitle("提现");
        setRightTitleImg(R.mipmap.icon_care);
        // The right-hand title action opens the notice dialog.
        setRightTitle("注意事项", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoticeDialog();
            }
        }, R.color.black);
        // initData and loadGoldInfo only queue requests, so initView can run between them; it
        // binds the avatar, the name and the submit button.
        initData();
        initView();
        loadGoldInfo();
        loadPopupAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the views are updated directly; events other than LOGIN are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CmdEvent event) {
        switch (event) {
            case LOGIN:
                avatarView.setImageURI(UserInfoModel.getAvatarUrl());
                nameView.setText(UserInfoModel.getNickName());
                break;
        }
    }
    /**
     * 提交提现请求
     */
    private void submitCash() {
        // A null or empty selection stops here with a prompt, before any request is made.
        if (TextUtils.isEmpty(selectedPrice)) {
            ToastUtil.show("请选择需要兑换的金额");
            return;
        }
        ApiClient.request(App.getApiService().withdrawCash(selectedPrice), new ResponseSubscriber<BaseBean>(this, true, true) {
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
                //刷新金币余额
                EventBus.getDefault().post(CmdEvent.REFRESH_COIN);
                // After the coin refresh, IS_SHOWDIALOG is posted for other subscribers; the
                // screen then finishes, and the server's getErrorMsg text is shown as a toast even
                // on success.
                EventBus.getDefault().post(CmdEvent.IS_SHOWDIALOG);
                finish();
                ToastUtil.show(response.Result.getErrorMsg());
                /**
                 * 刷新金币信息
                 */
                loadGoldInfo();
            }
        });
    }

    /**
     * 加载弹窗广告
     */
    private void loadPopupAd() {
        // The popup ad is requested only when the screen was opened with type 0.
        if (type == 0){
            ApiClient.request(App.getApiService().getAdInfoByCateTag("MyPopup"), new ResponseSubscriber<AdInfoRet>(this, false, false) {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onNext(Response<AdInfoRet> response) {
                    super.onNext(response);
                    if (response.Status == 200) {
                        // A null or empty ad list shows nothing; otherwise only the first ad's
                        // image URL and jump URL are used.
                        if (response.Result.getList() == null || response.Result.getList().size() <= 0) {
                            return;
                        } else {    //展示动态banner
                            // The image dialog is shown on the home activity held by App, not on
                            // this screen.
                            CommonDialogs.INSTANCE.showImageDialog(App.instance.getHomeActivity(),
                                    response.Result.getList().get(0).getImgUrl(), response.Result
                                            .getList().get(0).getJumpUrl());
                        }
                    }
                }
            });
        }
    }

    /**
     * 加载金币信息
     */
    public void loadGoldInfo() {
        // Fetches the coin detail and shows its withdrawable cash amount in priceView.
        ApiClient.request(App.getApiService().getCoinJibuInfo_detail(),
                new ResponseSubscriber<GoldInfoBean>(this, true, true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Response<GoldInfoBean> response) {
                        super.onNext(response);
                        if (response.Status == 200) {
                            // Concatenating with "" turns the withdrawable value into text for
                            // setText.
                            priceView.setText(""+response.Result.getInfo().getWithdrawCash());
                        }
                        // The response is logged whatever its status.
                        LogUtil.log(response.toString());
                    }
                });
    }

    /**
     * Opens the screen only for a logged-in user; otherwise the login dialog is shown on top and
     * nothing starts. The type travels in the bundle under "type".
     */
    public static void start(Context context,int type) {
        if (!UserInfoModel.isLogin()) {
            LoginDialog.showOnTop();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        IntentUtil.startActivity(context, CashOutUI.class, false, bundle);
    }
}
