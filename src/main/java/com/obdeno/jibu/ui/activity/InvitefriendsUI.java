/*
 * Shows the invite-friends screen, filling it from four independent API calls: invite
 * configuration, invite tips, the user's invitees and the user's own invite code. Configuration
 * values are stored in fields that later clicks read, so images, share text, clipboard text, rule
 * text and the reward amount depend on that response having arrived. onClick switches between the
 * face-to-face and WeChat panels, copies the code, opens the rule or QR dialogs, or sends a text
 * message to a WeChat chat. The invite-code dialog submits a code through redeemCode, which on
 * success posts a coin refresh event and shows a reward dialog. start() opens the screen only for
 * logged-in users.
 */
package com.obdeno.jibu.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseTitleActivity;
import com.obdeno.jibu.ad.view.RewardDialogs;
import com.obdeno.jibu.bean.InviteBubbleRet;
import com.obdeno.jibu.bean.event.CmdEvent;
import com.obdeno.jibu.bean.mine.BaseBean;
import com.obdeno.jibu.bean.mine.DicInfoByKeyBean;
import com.obdeno.jibu.bean.mine.InviteUserBean;
import com.obdeno.jibu.network.ApiClient;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.ResponseSubscriber;
import com.obdeno.jibu.ui.activity.mine.InviteRuleAdapter;
import com.obdeno.jibu.ui.activity.mine.InviteUserAdapter;
import com.obdeno.jibu.util.ClipboardHelper;
import com.obdeno.jibu.util.CommonDialogs;
import com.obdeno.jibu.util.IntentUtil;
import com.obdeno.jibu.util.ShareHelper;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;

import com.obdeno.jibu.util.ImageLoader2;
import com.obdeno.jibu.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class InvitefriendsUI extends BaseTitleActivity implements View.OnClickListener {

    private ImageView backView;
    private ImageView guideOneView;
    private ImageView guideTwoView;
    private ImageView bgView;
    private TextView ruleView;
    private TextView faceInviteView;
    private TextView wxInviteView;
    private TextView codeView;
    private TextView pasteView;
    private TextView userSizeView;
    private LinearLayout layoutOne;
    private LinearLayout layoutTwo;
    private LinearLayout wxInviteLayout;
    private LinearLayout faceInviteLayout;
    private RecyclerView userRecycler;
    private RecyclerView textRecycler;
    private Typeface typeface;


    /**
     * The config-derived fields stay empty strings until the "inviteConfig" response is parsed.
     */
    private String inviteCoin = "";
    private String downloadQrUrl = "";
    private String fillCodeImgUrl = "";
    private List<DicInfoByKeyBean.ListBean> dicList = new ArrayList<>();
    private List<DicInfoByKeyBean.ListBean> skillList = new ArrayList<>();
    private List<InviteUserBean.DataBean> inviteUsers = new ArrayList<>();

    /**
     * The WeChat text and copy text are templates in which the literal word "inviteCode" is
     * replaced by the user's code.
     */
    private String wechatInviteText = "";
    private String firstInviteText = "";
    private String otherInviteText = "";
    private String backgroundUrl = "";
    private String copyText = "";
    private String inviteCode = "";

    /**
     * Read from the "showInviteCodeDialog" extra that start() puts in the intent.
     */
    private Boolean showCodeDialog;

    private LinearLayoutManager layoutManager;



    private void initData() {
        codeView.setTypeface(typeface);
        // The four requests are independent; only a failure of this config request reports through
        // loadError, while the other three simply skip their update on error or non-200 status.
        ApiClient.request(
                App.getApiService().getDicInfoByKey("inviteConfig"),
                new ResponseSubscriber<DicInfoByKeyBean>(this, true, true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadError("咦？网络开小差了？\n快去检查一下网络设置吧", 404);
                    }

                    @Override
                    public void onNext(Response<DicInfoByKeyBean> configResponse) {
                        super.onNext(configResponse);
                        // A non-200 status shows the server's message and code through loadError
                        // and leaves all config fields unchanged.
                        if (configResponse.Status != 200) {
                            loadError(configResponse.ErrorMsg, configResponse.Status);
                            return;
                        }
                        dicList = configResponse.Result.getList();
                        // Each entry is compared against every known key; unknown keys are
                        // ignored, and if a key repeats, the later value wins.
                        for (int i = 0; i < dicList.size(); i++) {
                            String value = dicList.get(i).getValue();
                            if (dicList.get(i).getKey().equals("invitedCoin")) {
                                inviteCoin = value;
                            }
                            if (dicList.get(i).getKey().equals("facetofaceInviteImg")) {
                                ImageLoader2.display(value, guideOneView);
                            }
                            if (dicList.get(i).getKey().equals("wechatInviteImg")) {
                                ImageLoader2.display(value, guideTwoView);
                            }
                            if (dicList.get(i).getKey().equals("downloadQRCode")) {
                                downloadQrUrl = value;
                            }
                            if (dicList.get(i).getKey().equals("fillInviteCodeImg")) {
                                fillCodeImgUrl = value;
                            }
                            if (dicList.get(i).getKey().equals("wechatInvite")) {
                                wechatInviteText = value;
                            }
                            if (dicList.get(i).getKey().equals("firstInvite")) {
                                firstInviteText = value;
                            }
                            if (dicList.get(i).getKey().equals("otherInvite")) {
                                otherInviteText = value;
                            }
                            if (dicList.get(i).getKey().equals("backgroudImg")) {
                                backgroundUrl = value;
                                ImageLoader2.display(backgroundUrl, bgView);
                            }
                            if (dicList.get(i).getKey().equals("codeCopyText")) {
                                copyText = value;
                            }
                        }
                        // The dialog opens only after the loop, so its "+coin" label already holds
                        // the configured amount.
                        if (showCodeDialog){
                            showInviteCodeDialog();
                        }
                        loadSuccess();
                    }
                });
        ApiClient.request(
                App.getApiService().getDicInfoByKey("inviteSkill"),
                new ResponseSubscriber<DicInfoByKeyBean>(this, true, true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Response<DicInfoByKeyBean> skillBeanResponse) {
                        super.onNext(skillBeanResponse);
                        if (skillBeanResponse.Status != 200) {
                            return;
                        }
                        // The adapter and layout manager are rebuilt on each successful response,
                        // so a retry replaces the list.
                        skillList = skillBeanResponse.Result.getList();
                        textRecycler = findViewById(R.id.rc_text);
                        InviteRuleAdapter adapter = new InviteRuleAdapter(skillList, InvitefriendsUI.this);
                        layoutManager = new LinearLayoutManager(InvitefriendsUI.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        textRecycler.setLayoutManager(layoutManager);
                        textRecycler.setAdapter(adapter);
                    }
                });
        ApiClient.request(
                App.getApiService().getMyInvites(),
                new ResponseSubscriber<InviteUserBean>(this, true, true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Response<InviteUserBean> inviteUserBeanResponse) {
                        super.onNext(inviteUserBeanResponse);
                        if (inviteUserBeanResponse.Status != 200) {
                            return;
                        }
                        inviteUsers = inviteUserBeanResponse.Result.getData();
                        userRecycler = findViewById(R.id.rc_user);
                        InviteUserAdapter adapter = new InviteUserAdapter(inviteUsers, InvitefriendsUI.this);
                        // Five columns per row, so 12 invitees fill three rows.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(InvitefriendsUI.this,5);
                        userRecycler.setLayoutManager(gridLayoutManager);
                        userRecycler.setAdapter(adapter);

                        // The count shown is the size of the list just returned.
                        userSizeView.setText("我的邀请（"+inviteUsers.size()+"）");
                    }
                });
        ApiClient.request(
                App.getApiService().getInviteBubble(),
                new ResponseSubscriber<InviteBubbleRet>(this, true, true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Response<InviteBubbleRet> inviteCodeBeanResponse) {
                        super.onNext(inviteCodeBeanResponse);
                        if (inviteCodeBeanResponse.Status != 200) {
                            return;
                        }
                        // Concatenating with an empty string turns the returned value into the
                        // text used for display, copying and sharing.
                        inviteCode = inviteCodeBeanResponse.Result.getInviteCode() + "";
                        codeView.setText(inviteCode);
                    }
                });
    }

    private void initView() {
        // The font is loaded once here and applied to the code view when initData runs.
        typeface = Typeface.createFromAsset(getAssets(), "DINMittelschrift.otf");
        userSizeView = findViewById(R.id.tv_user_size);
        bgView = findViewById(R.id.iv_invite_bg);
        guideOneView = findViewById(R.id.iv_guide_one);
        guideTwoView = findViewById(R.id.iv_guide_two);
        backView = findViewById(R.id.iv_back);
        ruleView = findViewById(R.id.tv_rule);
        faceInviteView = findViewById(R.id.tv_face_invite);
        wxInviteView = findViewById(R.id.tv_vx_invite);
        codeView = findViewById(R.id.tv_code);
        pasteView = findViewById(R.id.tv_paste);
        layoutOne = findViewById(R.id.ll_one);
        layoutTwo = findViewById(R.id.ll_two);
        wxInviteLayout = findViewById(R.id.ll_wx_invite);
        faceInviteLayout = findViewById(R.id.ll_face_invite);

        // All seven clickable views route to the single onClick switch below.
        backView.setOnClickListener(this);
        ruleView.setOnClickListener(this);
        faceInviteView.setOnClickListener(this);
        wxInviteView.setOnClickListener(this);
        pasteView.setOnClickListener(this);
        wxInviteLayout.setOnClickListener(this);
        faceInviteLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_rule:
                showRuleDialog();
                break;
            case R.id.tv_face_invite:
                // The two panels are mutually exclusive: selecting one tab shows its layout and
                // hides the other.
                layoutOne.setVisibility(View.VISIBLE);
                layoutTwo.setVisibility(View.GONE);
                break;
            case R.id.tv_vx_invite:
                layoutOne.setVisibility(View.GONE);
                layoutTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_paste:
                // With copyText "Code: inviteCode" and code "12345", the clipboard receives "Code:
                // 12345".
                String copy = copyText.replace("inviteCode", inviteCode);
                ClipboardHelper clipboard = new ClipboardHelper(getApplicationContext(),copy);
                clipboard.copy();
                break;
            case R.id.ll_face_invite:
                showFaceInviteDialog();
                break;
            case R.id.ll_wx_invite:
                shareToWeChat();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitefriends_ui);
        hideTitleBar();
        initView();
        initData();
        showCodeDialog = getIntent().getExtras().getBoolean("showInviteCodeDialog");
        // The retry listener reruns initData, which issues all four requests again.
        startLoading(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //面对面邀请弹框
    private void showFaceInviteDialog() {
        View view = getLayoutInflater().inflate(R.layout.invite_face_dialog, null);
        CommonDialogs.CustomDialog dialog = new CommonDialogs.CustomDialog(this, 0, 0, view,
                R.style.CustomConfirmDialog);
        ImageView img = dialog.findViewById(R.id.iv_dialog_guide);
        ImageView close = dialog.findViewById(R.id.iv_close);
        ImageView qrCodeView = dialog.findViewById(R.id.iv_evw);

        // Both images come from config URLs, so they stay empty if configuration has not loaded.
        ImageLoader2.display(downloadQrUrl, qrCodeView);
        ImageLoader2.display(fillCodeImgUrl, img);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so only the close icon dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    //填写邀请码弹框
    private void showInviteCodeDialog() {
        View view = getLayoutInflater().inflate(R.layout.invite_code_dialog, null);
        CommonDialogs.CustomDialog dialog = new CommonDialogs.CustomDialog(this, 0, 0, view,
                R.style.CustomConfirmDialog);
        EditText et = dialog.findViewById(R.id.et_code);
        TextView tv = dialog.findViewById(R.id.tv_coin);
        // With inviteCoin "100" the label reads "+100".
        tv.setText("+" + inviteCoin);
        Button commfirm = dialog.findViewById(R.id.btn_comfirm);
        commfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et.getText().toString();
                // Only an exactly empty entry is rejected; any other text, including spaces, is
                // sent to the server.
                if (code.equals("")) {
                    ToastUtil.show("邀请码不能为空");
                } else {
                    // The dialog is passed along so it is dismissed only after a successful
                    // redemption; a failure leaves it open.
                    redeemCode(code,dialog);
                }
            }
        });
        Button cancle = dialog.findViewById(R.id.btn_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();

        // Posting to the field defers the focus and keyboard request until after the dialog has
        // been shown and laid out.
        et.post(new Runnable() {
            @Override
            public void run() {
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                et.requestFocus();
                InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, 0);
            }
        });
    }

    //规则弹框
    private void showRuleDialog() {
        View view = getLayoutInflater().inflate(R.layout.invite_rule_dialog, null);
        CommonDialogs.CustomDialog dialog = new CommonDialogs.CustomDialog(this, 0, 0, view,
                R.style.CustomConfirmDialog);
        ImageView close = dialog.findViewById(R.id.iv_close);
        TextView tv_invite = dialog.findViewById(R.id.tv_invite);
        // The reward amounts are inserted as plain text, so they read as empty if configuration
        // has not loaded.
        String inviteRule = "2、首次邀请好友可以获得"+firstInviteText+"金币，后续每成功邀请一位好友获得"
        +otherInviteText+"金币奖励，邀请人数无上限";
        tv_invite.setText(inviteRule);
        TextView tv_app_name = dialog.findViewById(R.id.tv_app_name);
        // The app name comes from the string resource, so the rule text follows whatever name the
        // build uses.
        tv_app_name.setText("5、本活动最终解释权归"+InvitefriendsUI.this.getResources().getString(R.string.app_name)+"官方所有");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    IWXAPI wxApi ;

    public void shareToWeChat() {
        wxApi = ShareHelper.WxShareTools.getWxApi();
        String share = wechatInviteText;
        // Nothing is sent while the WeChat template is null or empty, for example before
        // configuration has loaded.
        if (share == null || share.length() == 0){
            return;
        }
        share = share.replace("inviteCode", inviteCode);
        WXTextObject textObj = new WXTextObject();
        textObj.text = share;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = share;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The transaction id is "text" followed by the current time in milliseconds, which lets
        // replies be matched to this request.
        req.transaction = buildTransaction("text");
        // WXSceneSession sends to a chat conversation rather than to the moments feed.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }


    public static void start(Context context, Boolean showDialog){
        // Logged-out users get the login dialog instead, and this screen is not opened.
        if (!UserInfoModel.isLogin()){
            LoginDialog.showOnTop();
            return;
        }
        Bundle data = new Bundle();
        // The key must match the one read in onCreate.
        data.putBoolean("showInviteCodeDialog", showDialog);
        IntentUtil.startActivity(context, InvitefriendsUI.class, false, data);
    }

       //兑换邀请码
        public void redeemCode(String code,Dialog dialog) {
        ApiClient.request(
                App.getApiService().submitInviteCode(code),
                new ResponseSubscriber<BaseBean>(this, true, true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Response<BaseBean> bean) {
                        super.onNext(bean);
                        // On a non-200 status the input dialog stays open so the user can correct
                        // the code.
                        if (bean.Status != 200) {
                            return;
                        }
                        // Other screens subscribed to EventBus receive REFRESH_COIN to update
                        // their displayed coin balance.
                        EventBus.getDefault().post(CmdEvent.REFRESH_COIN);
                        // The reward amount shown is the configured inviteCoin string parsed as an
                        // integer; the remaining arguments are passed through as given.
                        RewardDialogs.INSTANCE.showConfirmDialog(InvitefriendsUI.this, Integer.parseInt(inviteCoin), "我知道了", true, "InviteBanner", "InviteVideo", 15);
                        dialog.dismiss();
                    }
                });

    }

    /**
     * A null type yields the millisecond timestamp alone; otherwise the type is prefixed to it.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }



}
