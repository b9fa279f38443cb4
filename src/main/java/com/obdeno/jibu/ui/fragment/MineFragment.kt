/*
 * Profile tab that shows the user's name, avatar, coin totals, invite code and a banner ad, and
 * opens the detail, withdraw, settings and share screens. refreshAll starts four independent
 * network requests, and each one writes its result straight into its own views when it succeeds.
 * Refreshes run when the tab becomes visible with a view present, when the view is created while
 * visible, and on a LOGIN bus event. A REFRESH_COIN event reloads only the coin figures. Bus
 * registration lasts from onCreateView to onDestroyView, so events reach the fragment only while
 * its views exist.
 */
package com.obdeno.jibu.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jaeger.library.StatusBarUtil
import com.obdeno.jibu.AnalyticsEvent
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.BaseFragment
import com.obdeno.jibu.ad.view.RewardDialogs
import com.obdeno.jibu.bean.InviteBubbleRet
import com.obdeno.jibu.bean.UserInfoRet
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.bean.mine.GoldInfoBean
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.ui.activity.InvitefriendsUI
import com.obdeno.jibu.ui.activity.mine.CashOutUI
import com.obdeno.jibu.ui.activity.mine.GoldDetailedUI
import com.obdeno.jibu.ui.activity.mine.PresentationDetailedUI
import com.obdeno.jibu.ui.activity.mine.SetUI
import com.obdeno.jibu.util.ClickFilter
import com.obdeno.jibu.util.CoinRotateAnimation
import com.obdeno.jibu.util.ScreenTools
import com.obdeno.jibu.util.ShareHelper
import com.obdeno.jibu.util.SharePlatform
import com.obdeno.jibu.util.UserInfoModel
import com.obdeno.jibua.R
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered here and unregistered in onDestroyView, so bus events can only arrive while
        // the synthetic views can be read.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before the view exists, and refreshing then would touch
        // absent views; onViewCreated covers that case by checking userVisibleHint itself.
        if (isVisibleToUser && view != null) {
            refreshAll();
        }
    }

    /**
     * Delivered on the main thread, so handlers may write views directly; any other event changes
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        if (event == CmdEvent.REFRESH_COIN) {
            loadGoldInfo()
        } else if (event == CmdEvent.LOGIN) {
            refreshAll()
        } else if (event == CmdEvent.IS_SHOWDIALOG) {

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Pairs with setUserVisibleHint, which skips the refresh while the view is null.
        if (userVisibleHint) refreshAll()
        // Retry reloads only the coins and the invite code, not the user info or the ad.
        loading_frame.reloadButton.setOnClickListener {
            loading_frame.startLoading()
            loadGoldInfo()
            loadInviteCode()
        }
    }

    private fun initViews() {
        // Posting defers the animation until the coin view has been laid out.
        iv_coin.post {
            val mRotateAnimation: CoinRotateAnimation = CoinRotateAnimation()
            // -1 is Animation.INFINITE, so the coin spins without stopping, at one turn per 1000
            // ms.
            mRotateAnimation.repeatCount = -1
            mRotateAnimation.duration = 1000
            // 使用使用补间动画
            iv_coin?.startAnimation(mRotateAnimation)
        }

        // Shows cached model values at once; loadUserInfo overwrites them once the server replies.
        user_name.text = UserInfoModel.getNickName()
        iv_user_head.setImageURI(UserInfoModel.getAvatarUrl())
        //设置状态栏高度
        var statusBarParams = LinearLayout.LayoutParams(rl_status_bar.layoutParams)
        statusBarParams.height = ScreenTools.instance(activity!!).getStatusBarHeight()
        rl_status_bar.layoutParams = statusBarParams
        StatusBarUtil.setLightMode(activity)

        ll_gold_detailed.setOnClickListener {
            // The analytics event is logged before the fast-click check, so filtered repeat taps
            // are still counted.
            MobclickAgent.onEvent(context, AnalyticsEvent.click_golddetails_btn.eventId)
            if (!ClickFilter.isFastClick(R.id.ll_gold_detailed)) {
                GoldDetailedUI.start(activity)
            }
        }
        rl_set.setOnClickListener {
            MobclickAgent.onEvent(context, AnalyticsEvent.click_set_btn.eventId)
            if (!ClickFilter.isFastClick(R.id.rl_set)) {
                SetUI.start(activity)
            }
        }
        rl_share.setOnClickListener {
            MobclickAgent.onEvent(context, AnalyticsEvent.click_share_btn.eventId)
            if (!ClickFilter.isFastClick(R.id.rl_share)) {
                val title = UserInfoModel.getShareInfo().title
                val content = UserInfoModel.getShareInfo().content
                val imgUrl = UserInfoModel.getShareInfo().imgUrl
                val linkUrl = UserInfoModel.getShareInfo().linkUrl
                showShareDialog(title, content, imgUrl, linkUrl)
            }
        }
        // This listener logs no analytics event and has no fast-click check.
        tv_change_cash.setOnClickListener {
            RewardDialogs.requestSignInfo(activity as BaseActivity)
        }
        tv_detail.setOnClickListener {
            MobclickAgent.onEvent(context, AnalyticsEvent.click_withdrawdetails_btn.eventId)
            if (!ClickFilter.isFastClick(R.id.tv_detail)) {
                PresentationDetailedUI.start(activity!!)
            }
        }
        tv_with_draw.setOnClickListener {
            MobclickAgent.onEvent(context, AnalyticsEvent.click_withdraw_btn.eventId)
            if (!ClickFilter.isFastClick(R.id.tv_with_draw)) {
                CashOutUI.start(activity, 0)
            }
        }
    }


    /**
     * Stores the server result in UserInfoModel first, then reads the name and avatar back from
     * the model, so the views show the model's values. The login button becomes visible only after
     * a 200 reply; any other status leaves every view unchanged.
     */
    private fun loadUserInfo() {
        ApiClient.request(
            App.apiService.getUserInfo(),
            object : ResponseSubscriber<UserInfoRet>(this, false, true) {
                override fun onNext(t: Response<UserInfoRet>) {
                    super.onNext(t)
                    if (t.Status == 200) {
                        UserInfoModel.setUserInfo(t.Result)
                        user_name.text = UserInfoModel.getNickName()
                        iv_user_head.setImageURI(UserInfoModel.getAvatarUrl())
                        btn_login.visibility = View.VISIBLE
                        // Logged out: the shared LoginClickListener object. Logged in: a new
                        // listener that opens the invite screen. Each successful reply replaces
                        // whatever listener the button had.
                        if (!UserInfoModel.isLogin()) {
                            btn_login.text = "去登录"
                            btn_login.setOnClickListener(LoginClickListener)
                        } else {
                            btn_login.text = "去邀请好友"
                            btn_login.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    if (!ClickFilter.isFastClick(R.id.btn_login)) {
                                        InvitefriendsUI.start(activity,false)
                                    }
                                }
                            })
                        }
                    }
                }
            }
        )
    }

    private fun loadInviteCode() {
        ApiClient.request(
            App.apiService.getInviteBubble(),
            object :
                ResponseSubscriber<InviteBubbleRet>(this, false, true) {
                override fun onNext(t: Response<InviteBubbleRet>) {
                    super.onNext(t)
                    if (t.Status == 200) {
                        // Non-200 replies leave the earlier prompt text in place.
                        user_prompt.text = "邀请码：" + t.Result.inviteCode
                    }
                }
            })
    }

    /**
     * An empty title or description is replaced by the app name. For example, a title of "" and a
     * description of "x" give the app name and "x". The image and link URLs are passed on
     * unchanged, even when they are empty.
     */
    private fun showShareDialog(titleText: String, descriptionText: String, imageUrl: String, webUrl: String) {
        var _title = titleText
        var _description = descriptionText
        val item = ShareHelper.ShareItem()
        if (TextUtils.isEmpty(_title)) {
            _title = getString(R.string.app_name)
        }
        // Checks the original parameter, which still equals _description at this point.
        if (TextUtils.isEmpty(descriptionText)) {
            _description = getString(R.string.app_name)
        }
        item.title = _title
        item.description = _description
        item.imageUrl = imageUrl
        item.webUrl = webUrl
        val helper = ShareHelper(activity)
        helper.setShareItem(item)
        helper.share(SharePlatform.ALL, "111")
    }

    /**
     * The four requests are started in this order but do not wait for one another, so replies can
     * arrive in any order; each one touches only its own views.
     */
    private fun refreshAll() {
        loadBannerAd()
        loadGoldInfo()
        loadInviteCode()
        loadUserInfo()
    }

    private fun loadBannerAd() {
        express_container.loadAd(activity as BaseActivity, "MyBottomBanner", 360, 240, null)
    }

    /**
     * On a 200 reply it hides the loading frame and fills in today's coins, the balance and the
     * withdrawn cash from bean.info. A non-200 reply shows the server's error message in the
     * frame, and a network error shows a fixed message. The frame's reload button calls
     * startLoading and then this method again.
     */
    private fun loadGoldInfo() {

        ApiClient.request(
            App.apiService.getCoinJibuInfo_detail(),
            object :
                ResponseSubscriber<GoldInfoBean>(this, false, false) {
                override fun onNext(t: Response<GoldInfoBean>) {
                    super.onNext(t)
                    if (t.Status == 200) {
                        loading_frame.visibility = View.GONE
                        val bean = t.Result
                        tv_today.text = bean.info.todayCoin.toString()
                        tv_now.text = bean.info.balanceCoin.toString()
                        income.text = bean.info.withdrawCash.toString()
                    } else {
                        // The frame stays visible here, so the reload button remains reachable.
                        loading_frame.failedLoading(R.mipmap.no_data_bg, t.ErrorMsg)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    loading_frame.failedLoading(R.mipmap.no_data_bg, "咦？网络开小差了？\n快去检查一下网络设置吧")
                }
            })


    }
}
