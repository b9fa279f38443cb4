/*
 * Builds and shows the app's reward popups. Each one starts from a server response or a direct
 * call, puts a layout into a FullWidthDialog, fills in coin or cash figures, loads a banner ad
 * into an AdBannerLayout, and wires buttons that either play a rewarded video before calling a
 * coin API or just dismiss. The nested ResponseSubscriber subclasses receive results from the
 * request* functions and use the response Status (200, and 202 for sign-in) to decide whether to
 * open a dialog. Dialogs often chain: closing one starts requestBannerTask or requestTaskBanner,
 * and the newcomer flow runs showNewerDouble, then showNewerCash, then showSignIn. Successful
 * reward calls post CmdEvent.REFRESH_COIN or REFRESH_SIGN on the default EventBus.
 */
package com.obdeno.jibu.ad.view

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.ad.loader.AdLoader
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.bean.AddCoinRet
import com.obdeno.jibu.bean.ChangeCashInfoRet
import com.obdeno.jibu.bean.NewGiftRet
import com.obdeno.jibu.bean.RecommendRet
import com.obdeno.jibu.bean.UdgeThePopUpRet
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.customview.SignInView
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.LoadingIndicator
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.ui.activity.LoginDialog
import com.obdeno.jibu.util.ScreenTools
import com.obdeno.jibu.util.TimeCountdownTimer
import com.obdeno.jibu.util.ToastUtil
import com.obdeno.jibu.util.UserInfoModel
import com.obdeno.jibua.R
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 奖励相关弹窗
 * 任务提醒弹框
 */
object RewardDialogs {

    /**
     * 签到活动
     * @param activity BaseActivity
     * @param doubleFlag Int
     */
    class SignInCoinSubscriber(
        private val activity: BaseActivity,
        private val doubleFlag: Int,
        private val bannerPos:String,
        private val videoPos:String,
        private val rewardType: Int,
        loadingIndicator: LoadingIndicator,
        showLoading: Boolean, showError: Boolean
    ) : ResponseSubscriber<AddCoinRet>(loadingIndicator, showLoading, showError) {
        /**
         * Shows the banner strip with a slide-in animation once the ad has loaded. It hides the
         * strip on failure, so the dialog does not keep an empty space. Each listener drives only
         * the container it was built with.
         */
        class BannerContainerListener(private var bannerContainer: LinearLayout) : AdCallback() {
            override fun onLoadSuccess() {
                bannerContainer.visibility = View.VISIBLE
                bannerContainer.startAnimation(
                    AnimationUtils.loadAnimation(
                        App.instance,
                        R.anim.dialog_bottom_item_push_top_in
                    )
                )
            }

            /**
             * GONE rather than INVISIBLE, so the dialog shrinks to its other content when no
             * banner arrives.
             */
            override fun onLoadFailed() {
                bannerContainer.visibility = View.GONE
            }
        }

        /**
         * super.onNext runs first so the base subscriber can do its loading and error handling.
         * After that, Status 200 means coins were credited and 202 means the user must wait. Any
         * other status opens nothing here.
         */
        override fun onNext(data: Response<AddCoinRet>) {
            super.onNext(data)
            if (data.Status == 200) {
                //签到成功
                EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
                // parseInt throws on a non-numeric coinCount. A value of 0 or less opens no
                // dialog, but REFRESH_COIN has already been posted above.
                val coins = Integer.parseInt(data.Result.coinCount)
                if (coins > 0) {
                    // Reuses the sign-in layout, so the sign progress bar and description are
                    // hidden below to turn it into a plain coin-reward popup.
                    var dialog = FullWidthDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER,true)
                    dialog.setContentView(R.layout.dialog_sign)
                    dialog.setCancelable(false)
                    dialog.window?.setGravity(Gravity.CENTER)
                    dialog.show()
                    var signProgressView = dialog.findViewById<SignInView>(R.id.sign_progress)
                    var coinCountView = dialog.findViewById<TextView>(R.id.tv_coin)
                    var signDesView = dialog.findViewById<TextView>(R.id.tv_sign_desc)
                    var cancelView = dialog.findViewById<Button>(R.id.btnCanelConfirm)
                    val expressContainer = dialog.findViewById<AdBannerLayout>(R.id.express_container)

                    var okButton = dialog.findViewById<Button>(R.id.btnConfirm)
                    var bannerContainer = dialog.findViewById<LinearLayout>(R.id.rl_banner_container)
                    signDesView.visibility = View.GONE
                    signProgressView.visibility = View.GONE
                    coinCountView.setText(data.Result.coinCount)
                    // doubleFlag 0 means no doubling offer. Any other value shows a pulsing button
                    // that lets the user watch a video for double coins.
                    if (doubleFlag == 0) {
                        okButton.visibility = View.GONE
                        okButton.clearAnimation()
                    } else {
                        okButton.visibility = View.VISIBLE
                        okButton.startAnimation(AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min))
                    }
                    // Runs 4000 ms with 1000 ms ticks; the extra second gives a first tick near
                    // 4000 ms. The dismiss action is attached only in onFinish, so until the
                    // countdown ends this code gives the cancel button no close behaviour.
                    val timer = object : CountDownTimer(3000 + 1000, 1000) {
                        // Once time is up, the cancel button is relabelled, enabled and given its
                        // click handler, which closes the dialog and starts the next banner-task
                        // request.
                        override fun onFinish() {
                            cancelView.text = "我知道了"
                            cancelView.isEnabled = true
                            cancelView.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    //没加载出来，不关闭弹窗
                                    if (!expressContainer.isLoaded()){
                                        return
                                    }
                                    // The dialog is dismissed before requestBannerTask so the next
                                    // popup for the same bannerPos is not stacked on top of this
                                    // one.
                                    dialog.dismiss()
                                    RewardDialogs.requestBannerTask(activity,bannerPos)
                                }

                            })
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            // Integer division truncates, so for example 2999 ms shows "2s" and
                            // 999 ms shows "0s".
                            var second = (millisUntilFinished / 1000).toInt()
                            cancelView.text = "${second}s"
                        }
                    }
                    timer.start()
                    // Banner load is started at the same time as the countdown.
                    // BannerContainerListener reveals rl_banner_container only after a successful
                    // load.
                    expressContainer.loadAd(
                        activity,
                        bannerPos,
                        280,
                        186,
                        SignInCoinSubscriber.BannerContainerListener(bannerContainer)
                    )
                    // The double button works only through a rewarded video. Nothing is requested
                    // unless the video for videoPos plays to completion.
                    okButton.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            // AdLoader reports completion through onVideoComplete. Load or play
                            // failures fall to AdCallback's other methods and leave the reward
                            // untouched.
                            AdLoader.requestAdInfo(activity, videoPos, object : AdCallback() {
                                override fun onVideoComplete() {
                                    // Second addCoin call passes doubleFlag and the original
                                    // rewardType. The server credits the extra amount, and the
                                    // client only updates the display.
                                    ApiClient.request(App.apiService.addCoin(
                                        doubleFlag,
                                        rewardType
                                    ), object : ResponseSubscriber<AddCoinRet>(activity, true, true) {
                                        override fun onNext(data: Response<AddCoinRet>) {
                                            super.onNext(data)
                                            if (data.Status == 200) {
                                                ToastUtil.show("成功翻倍金币奖励")
                                                okButton.clearAnimation()
                                                okButton.visibility = View.GONE
                                                // The number shown is twice the coinCount returned
                                                // by this second call. For example, "50" becomes 100
                                                // on screen. The button is hidden first, so the
                                                // doubling cannot be repeated from this dialog.
                                                var coin = Integer.parseInt(data.Result.coinCount)
                                                coinCountView.text = (coin * 2).toString()
                                                EventBus.getDefault().post(
                                                    CmdEvent.REFRESH_COIN
                                                )
                                            }
                                        }
                                    })
                                }
                            })
                        }
                    })
                }
            } else if (data.Status == 202) {
                // Status 202 carries the seconds left before the next reward. For example, 90
                // opens a 90-second red-bag countdown; 0 or less shows nothing.
                if (data.Result.seconds > 0){
                    RewardDialogs.showRedBagCountDown(activity,data.Result.seconds)
                }
            }
        }
    }

    /**
     * 推荐任务
     * @param activity BaseActivity
     */
    class RecommendPopupSubscriber(
        private val activity: BaseActivity,
        loadingIndicator: LoadingIndicator,
        showLoading: Boolean, showError: Boolean
    ) : ResponseSubscriber<RecommendRet>(loadingIndicator, showLoading, showError) {

        /**
         * Shows a recommended-task popup only for Status 200 with a non-empty task id. An empty id
         * means there is nothing to recommend, and no dialog opens.
         */
        override fun onNext(data: Response<RecommendRet>) {
            super.onNext(data)
            if (data.Status == 200) {
                //推荐任务成功
                if (!TextUtils.isEmpty(data.Result.id)) {
                    var dialog =
                        FullWidthDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
                    dialog.setContentView(R.layout.dialog_recommend)
                    dialog.setCancelable(false)
                    dialog.window?.setGravity(Gravity.CENTER)
                    dialog.show()
                    var imageView = dialog.findViewById<SimpleDraweeView>(R.id.iv_ad)
                    var okButton = dialog.findViewById<Button>(R.id.btnConfirm)
                    var cancelView = dialog.findViewById<TextView>(R.id.tv_cancel)
                    var textView = dialog.findViewById<TextView>(R.id.tv_task_title)
                    // Html.fromHtml renders the task name in the given colour inside the fixed
                    // sentence.
                    textView.setText(
                        Html.fromHtml("玩 <font color=\"#FF5D00\">${data.Result.name}</font> 天天领现金")
                    )
                    // The image loads through the Fresco SimpleDraweeView from the URI sent by the
                    // server.
                    imageView.setImageURI(data.Result.recommendImg)
                    okButton.startAnimation(AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min))
                    // Tapping the image and tapping the button do the same thing. Each opens
                    // jumpUrl, closes the popup and asks for another recommendation, so the chain
                    // continues while the server keeps returning a non-empty id.
                    imageView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            WebSchemeRedirect.redirect(activity, data.Result.jumpUrl,true)
                            dialog.dismiss()
                            RewardDialogs.requestTaskBanner(activity)
                        }
                    })
                    okButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            WebSchemeRedirect.redirect(activity, data.Result.jumpUrl,true)
                            dialog.dismiss()
                            RewardDialogs.requestTaskBanner(activity)
                        }
                    })
                    // Declining does not fetch another recommendation. It asks for the
                    // "TaskBanner" ad popup instead.
                    cancelView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                            RewardDialogs.requestBannerTask(activity, "TaskBanner")
                        }
                    })
                }
            }
        }
    }

    /**
     * 游戏金币奖励
     * @param activity BaseActivity
     * @param rewardCoins Int
     * @param playSeconds Int
     */
    class GameEndPopupSubscriber(
        private val activity: BaseActivity,
        private val rewardCoins: Int,
        private val playSeconds: Int,
        loadingIndicator: LoadingIndicator,
        showLoading: Boolean, showError: Boolean
    ) : ResponseSubscriber<UdgeThePopUpRet>(loadingIndicator, showLoading, showError) {
        /**
         * Same pattern as BannerContainerListener, but for the RelativeLayout ad area of the
         * game-end dialog.
         */
        class GameEndAdContainerListener(private var adContainer: RelativeLayout) : AdCallback() {
            override fun onLoadSuccess() {
                adContainer.visibility = View.VISIBLE
                adContainer.startAnimation(
                    AnimationUtils.loadAnimation(
                        App.instance,
                        R.anim.dialog_bottom_item_push_top_in
                    )
                )
            }

            override fun onLoadFailed() {
                adContainer.visibility = View.GONE
            }
        }

        /**
         * Adds a network-problem toast on top of whatever the base subscriber does on error.
         */
        override fun onError(e: Throwable) {
            super.onError(e)
            ToastUtil.show("咦？网络开小差了？\n快去检查一下网络设置吧")
        }

        /**
         * Opens the game-end reward dialog for Status 200. The server flags banner and video
         * decide how the user may claim and close it; see the branch further down.
         */
        override fun onNext(data: Response<UdgeThePopUpRet>) {
            super.onNext(data)
            if (data.Status == 200) {
                //显示弹窗
                var isBanner = data.Result.banner == 1
                var isTime = data.Result.video == 1
                // Built with the two-argument constructor, so isMatchWidth stays false and the
                // dialog keeps its layout width.
                var dialog = FullWidthDialog(activity, R.style.CustomConfirmDialog)
                dialog.setContentView(R.layout.qbb_dialog_game_end)
                dialog.setCancelable(false)

                // window!! assumes the dialog already has a window, which a Dialog built with a
                // context does.
                dialog.window!!.attributes.gravity = Gravity.CENTER
                val okButton = dialog.findViewById<RelativeLayout>(R.id.dialog_bt)
                var tv_coin_num = dialog.findViewById<TextView>(R.id.tv_coin_num)
                var ivBg = dialog.findViewById<ImageView>(R.id.iv_bg)
                var rlAdContainer = dialog.findViewById<RelativeLayout>(R.id.rl_ad_container)
                val expressContainer = dialog.findViewById<AdBannerLayout>(R.id.express_container)
                var tvTime = dialog.findViewById<TextView>(R.id.tv_time)
                var ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
                var hint = dialog.findViewById<TextView>(R.id.tv_get_coin)
                var ivCoin = dialog.findViewById<ImageView>(R.id.iv_get_coin)
                // rewardCoins comes from requestReward and is only displayed here. The claimed
                // amount is settled by the addCoin call with playSeconds.
                tv_coin_num.text = "+ $rewardCoins"
                var rotateAnimation = AnimationUtils.loadAnimation(App.instance, R.anim.rotate)
                rotateAnimation.interpolator = LinearInterpolator()
                ivBg.startAnimation(rotateAnimation)
                okButton.startAnimation(AnimationUtils.loadAnimation(App.instance, R.anim.video_bg_scale))
                // Default claim path: watch the "GameVideo" rewarded video, then credit. The final
                // else branch below replaces this listener with a direct claim.
                okButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        AdLoader.requestAdInfo(activity, "GameVideo", object : AdCallback() {
                            override fun onVideoComplete() {
                                // Uses bill type 3 with the play time passed as the named second
                                // argument. The dialog closes only on Status 200, so a failed
                                // claim leaves it open for another try.
                                ApiClient.request(App.apiService.addCoin(3, second = playSeconds),
                                    object : ResponseSubscriber<AddCoinRet>(activity, true, true) {
                                        override fun onNext(data: Response<AddCoinRet>) {
                                            super.onNext(data)
                                            if (data.Status == 200) {
                                                //刷新banner
                                                RewardDialogs.requestBannerTask(activity, "GameBanner")
                                                ToastUtil.show("成功领取游戏 +$rewardCoins 金币奖励")
                                                EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
                                                dialog.dismiss()
                                            }
                                        }
                                    })
                            }
                        })
                    }
                })

                // Closing gives up the reward. No request is made, and only a toast confirms the
                // choice.
                ivClose.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                        ToastUtil.show("放弃领取游戏 +$rewardCoins 金币奖励")
                    }
                })

                // Three cases. Video without banner shows the close icon at once. Video with
                // banner delays the close icon behind a countdown and loads the banner. No video
                // means a direct claim without an ad, and in that case no banner is loaded even if
                // banner is 1.
                if (isTime && !isBanner) {
                    tvTime.visibility = View.GONE
                    ivClose.visibility = View.VISIBLE
                } else if (isTime && isBanner) {
                    // TimeCountdownTimer receives both the time label and the close icon for a
                    // 4000 ms run with 1000 ms steps.
                    val timer = TimeCountdownTimer(tvTime, ivClose, 3000 + 1000, 1000)
                    timer.start()
                    expressContainer.loadAd(
                        activity,
                        "GameBanner",
                        268,
                        178,
                        GameEndAdContainerListener(rlAdContainer)
                    )
                } else {
                    //关闭动画
                    okButton.clearAnimation()
                    // In the no-video case the close icon is visible at once, and the coin icon is
                    // hidden but still takes up its space.
                    tvTime.visibility = View.GONE
                    ivClose.visibility = View.VISIBLE
                    ivCoin.visibility = View.INVISIBLE
                    hint.text = "立即领取"
                    // Replaces the video listener set above, so a tap calls addCoin directly with
                    // the same arguments and success handling.
                    okButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ApiClient.request(App.apiService.addCoin(3, second = playSeconds),
                                object : ResponseSubscriber<AddCoinRet>(activity, true, true) {
                                    override fun onNext(data: Response<AddCoinRet>) {
                                        super.onNext(data)
                                        if (data.Status == 200) {
                                            //刷新banner
                                            RewardDialogs.requestBannerTask(activity, "GameBanner")
                                            ToastUtil.show("成功领取游戏 +$rewardCoins 金币奖励")
                                            EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
                                            dialog.dismiss()
                                        }
                                    }
                                })
                        }
                    })
                }
                // Shown only after all branches have configured the views, unlike the sign-in
                // popups, which call show before looking up views.
                dialog.show()
            }
        }
    }

    /**
     * Handles the task-coin response. On Status 200 it opens the game-coin dialog, whose button
     * behaviour depends only on the banner flag.
     */
    class GameCoinPopupSubscriber(
        private val activity: BaseActivity,
        loadingIndicator: LoadingIndicator,
        showLoading: Boolean, showError: Boolean
    ) : ResponseSubscriber<UdgeThePopUpRet>(loadingIndicator, showLoading, showError) {
        /**
         * Reveals or hides the ad area of the game-coin dialog, with the same behaviour as the
         * other container listeners in this object.
         */
        class RewardAdContainerListener(private var adContainer: RelativeLayout) : AdCallback() {
            override fun onLoadSuccess() {
                adContainer.visibility = View.VISIBLE
                adContainer.startAnimation(
                    AnimationUtils.loadAnimation(
                        App.instance,
                        R.anim.dialog_bottom_item_push_top_in
                    )
                )
            }

            override fun onLoadFailed() {
                adContainer.visibility = View.GONE
            }
        }

        /**
         * Adds the network-problem toast after the base error handling.
         */
        override fun onError(e: Throwable) {
            super.onError(e)
            ToastUtil.show("咦？网络开小差了？\n快去检查一下网络设置吧")
        }

        override fun onNext(data: Response<UdgeThePopUpRet>) {
            super.onNext(data)
            if (data.Status == 200) {
                // Only banner == 1 counts as true. The video flag is not read by this subscriber.
                var isBanner = data.Result.banner == 1
                var dialog = FullWidthDialog(activity, R.style.CustomConfirmDialog)
                dialog.setContentView(R.layout.qbb_dialog_game_coin)
                dialog.window!!.attributes.gravity = Gravity.CENTER
                dialog.setCancelable(false)
                var rlAdContainer = dialog.findViewById<RelativeLayout>(R.id.rl_ad_container)
                val expressContainer = dialog.findViewById<AdBannerLayout>(R.id.express_container)

                var okButton = dialog.findViewById<Button>(R.id.dilog_bt)
                // With a banner, the button is handed to CountDownButton for 4000 ms at 1000 ms
                // steps, together with the dialog.
                if (isBanner) {
                    expressContainer.loadAd(
                        activity,
                        "GameBanner",
                        268,
                        178,
                        RewardAdContainerListener(rlAdContainer)
                    )
                    val timer = CountDownButton(okButton, dialog, 3000 + 1000, 1000)
                    timer.start()
                } else {
                    // Without a banner, the button can close the dialog straight away.
                    okButton.text = "我知道了"
                    okButton.setOnClickListener(DismissListener(dialog))
                }
                dialog.show()
            }
        }
    }

    /**
     * 签到弹框
     */
    internal fun showSignIn(activity: BaseActivity, info: NewGiftRet) {

        // If the server says the user has already signed in (isSign 1), no popup is shown and no
        // coin refresh is posted.
        val signInfo = info.signInfo
        if (signInfo.isSign === 1)
            return

        // Posted before the dialog opens, because the sign-in reward is reported through this same
        // NewGiftRet response.
        EventBus.getDefault().post(CmdEvent.REFRESH_COIN)

        val dialog: Dialog = FullWidthDialog(
            activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_sign)
        dialog.setCancelable(false)
        dialog.window?.setGravity(Gravity.CENTER)

        val signIn = dialog.findViewById<SignInView>(R.id.sign_progress)
        val tvUnit = dialog.findViewById<TextView>(R.id.tv_unit)
        val tvCoin = dialog.findViewById<TextView>(R.id.tv_coin)
        val signDesc = dialog.findViewById<TextView>(R.id.tv_sign_desc)
        val doubleSign = dialog.findViewById<Button>(R.id.btnCanelConfirm)
        val btnConfirm = dialog.findViewById<Button>(R.id.btnConfirm)
        val expressContainer = dialog.findViewById<AdBannerLayout>(R.id.express_container)
        val rlContainer = dialog.findViewById<LinearLayout>(R.id.rl_banner_container)

        // The double button pulses by default. The cash branch below stops and hides it.
        val scaleAnim = AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min)
        btnConfirm.startAnimation(scaleAnim)

        // isCash 1 shows a cash amount in yuan and removes the double button, so doubling is only
        // offered for coin rewards.
        if (signInfo.isCash === 1) {
            tvUnit.setText("元")
            tvCoin.setText(signInfo.cash.toString())
            btnConfirm.clearAnimation()
            btnConfirm.visibility = View.GONE
        } else {
            tvUnit.setText("金币")
            tvCoin.setText(signInfo.coin.toString())
        }


        // Passes the server's sign count to the progress view, which draws the streak.
        signIn.setSignEvent(signInfo.signCount)
        // signDesc may hold HTML markup from the server, which fromHtml renders.
        signDesc.setText(Html.fromHtml(signInfo.signDesc))

        // SignInCountDownTimer drives the second button, doubleSign, over 4000 ms at 1000 ms
        // steps, with access to the banner, dialog and activity.
        SignInCountDownTimer(doubleSign, expressContainer, dialog, activity, 4000, 1000).start()


        // The "TaskBanner" ad fills rl_banner_container. Failure hides the container, so the
        // dialog shrinks.
        expressContainer.loadAd(
            activity,
            "TaskBanner",
            280,
            186,
            object : AdCallback() {
                override fun onLoadSuccess() {
                    rlContainer.visibility = View.VISIBLE
                }

                override fun onLoadFailed() {
                    rlContainer.visibility = View.GONE
                }
            }
        )

        //二倍奖励
        btnConfirm.setOnClickListener(object : OnADBtnCLickListener(activity, btnConfirm, false, false) {
            // Called once the ad triggered by OnADBtnCLickListener succeeds. It then asks
            // getSignGold with 2 to credit the doubled sign-in reward.
            override fun adSuccess(activity: BaseActivity) {
                ApiClient.request(App.apiService.getSignGold(2), object : ResponseSubscriber<JSONObject>(activity, true, true) {
                    override fun onNext(response: Response<JSONObject>) {
                        super.onNext(response)
                        if (response.Status === 200) {
                            ToastUtil.show("获取成功")
                            // Hiding the button after Status 200 blocks a second doubling request.
                            // The figure shown becomes coin × 2, for example 20 becomes 40.
                            btnConfirm.visibility = View.GONE
                            if (signInfo != null) {
                                tvCoin.setText((signInfo.coin * 2).toString())
                            }
                        }
                    }
                })
            }
        }
        )
        // Shown last, after the countdown, banner load and listeners are all set.
        dialog.show()
    }
    /**
     * 新人现金奖励弹框
     */
    internal fun showNewerCash(activity: BaseActivity, info:NewGiftRet) {
        // First dialog of the newcomer cash step. Its only way out is the confirm button, which
        // leads on to the normal sign-in popup.
        val dialog = FullWidthDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_newer3)
        dialog.setCancelable(false)
        dialog.window?.setGravity(Gravity.CENTER)
        // Uses the newcomer window animation instead of the style's default.
        dialog.window?.setWindowAnimations(R.style.NewerDialogAnim)
        val expressContainer = dialog.findViewById<AdBannerLayout>(R.id.express_container)
        val rewardCount = dialog.findViewById<TextView>(R.id.tv_cash_num)
        val rlContainer = dialog.findViewById<RelativeLayout>(R.id.rl_banner_container)
        // signCash is shown as it is, with no unit formatting.
        rewardCount.setText(info.signCash.toString())

        expressContainer.loadAd(
            activity,
            "TaskBanner",
            280,
            186,
            object : AdCallback() {
                override fun onLoadSuccess() {
                    rlContainer.visibility = View.VISIBLE
                }

                override fun onLoadFailed() {
                    rlContainer.visibility = View.GONE
                }
            }
        )

        // The banner is destroyed before dismissing, then showSignIn runs with the same
        // NewGiftRet. showSignIn may itself return early if isSign is already 1.
        dialog.findViewById<Button>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                expressContainer.destroy()
                dialog.dismiss()
                showSignIn(activity, info)
            }
        })
        dialog.show()
    }

    /**
     * 新人金币奖励弹框
     */
    internal fun showNewerDouble(activity: BaseActivity, info:NewGiftRet) {
        // First step of the newcomer flow, shown when newSign is positive. It offers a
        // video-doubled coin gift, and its confirm button leads to showNewerCash.
        val dialog = FullWidthDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_newer2)
        dialog.setCancelable(false)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setWindowAnimations(R.style.NewerDialogAnim)
        val tvCoin = dialog.findViewById<TextView>(R.id.tv_coin)
        val expressContainer = dialog.findViewById<AdBannerLayout>(R.id.express_container)
        val rlContainer = dialog.findViewById<RelativeLayout>(R.id.rl_banner_container)
        // A TextView is used as the double button and pulses until the dialog closes.
        val double = dialog.findViewById<TextView>(R.id.bt_double)
        val animation = AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min)
        double.startAnimation(animation)
        // newSign is the newcomer coin amount. goToSignIn routes here only when it is greater than
        // 0.
        tvCoin.setText(info.newSign.toString())

        // The same doubling request as in showSignIn: after ad success, getSignGold with 2, then
        // show newSign × 2 on Status 200.
        double.setOnClickListener(object : OnADBtnCLickListener(activity, double, false, false) {
            override fun adSuccess(activity: BaseActivity) {
                ApiClient.request(App.apiService.getSignGold(2), object : ResponseSubscriber<JSONObject>(activity, true, true) {
                    override fun onNext(response: Response<JSONObject>) {
                        super.onNext(response)
                        if (response.Status === 200) {
                            ToastUtil.show("获取成功")
                            if (info != null)
                                tvCoin.text = (info.newSign * 2).toString()
                        }
                    }
                })
            }
        })

        expressContainer.loadAd(
            activity,
            "TaskBanner",
            280,
            186,
            object : AdCallback() {
                override fun onLoadSuccess() {
                    rlContainer.visibility = View.VISIBLE
                }

                override fun onLoadFailed() {
                    rlContainer.visibility = View.GONE
                }
            }
        )

        // Destroys the banner, closes this dialog and moves on to the cash step with the same
        // NewGiftRet.
        dialog.findViewById<Button>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                expressContainer.destroy()
                dialog.dismiss()
                showNewerCash(activity, info)
            }
        })
        dialog.show()
    }


    /**
     * 金币兑换弹框，未登录时先登录
     */
    fun requestSignInfo(activity: BaseActivity) {
        // Users who are not logged in get the login dialog instead, and no request is sent.
        if(!UserInfoModel.isLogin()){
            LoginDialog.showOnTop()
            return
        }
        // The activity serves as the loading indicator. ChangeCashCallback opens the exchange
        // dialog when the response arrives.
        ApiClient.request(App.apiService.getChangeInfo(), ChangeCashCallback(activity, activity, true, true))
    }

    /**
     * 签到弹框，新用户首次签到先领新人礼包
     */
    fun goToSignIn(activity: BaseActivity) {
        // Fetches the gift state and branches on it. For example, newSign 100 starts the newcomer
        // chain (double, then cash, then sign-in), while newSign 0 goes straight to showSignIn.
        ApiClient.request(App.apiService.getNewGift(), object : ResponseSubscriber<NewGiftRet>(activity, true, true) {
            override fun onNext(response: Response<NewGiftRet>) {
                super.onNext(response)
                if (response.Status == 200) {
                    if (response.Result.newSign > 0) showNewerDouble(activity, response.Result) else showSignIn(activity, response.Result)
                }
            }
        })
    }

    /**
     * 检查是否可以提现
     */
    fun requestWithdrawState(activity: BaseActivity, listener: ResultListener) {
        // Loading is not shown, but errors are. The listener is called only for Status 200, so on
        // failure or another status it is never called.
        ApiClient.request(App.apiService.getNewGift(), object : ResponseSubscriber<NewGiftRet>(
            activity,
            false,
            true
        ) {
            override fun onNext(response: Response<NewGiftRet>) {
                super.onNext(response)
                if(response.Status === 200){
                    // withdrawStatus 1 maps to true, and any other value to false.
                    listener.onResult(response.Result.withdrawStatus === 1)
                }
            }
        })
    }

    /**
     * 请求任务金币
     */
    fun requestNewGift(context: BaseActivity) {
        // Fetches getTaskCoin and hands the result to GameCoinPopupSubscriber, with a loading
        // indicator and error messages.
        ApiClient.request(App.apiService.getTaskCoin(), GameCoinPopupSubscriber(context, context, true, true))
    }

    /**
     * 获取推荐奖励
     */
    fun requestTaskBanner(activity: BaseActivity) {
        // Fetches a recommendation without a loading indicator. RecommendPopupSubscriber opens the
        // popup only if a task id comes back.
        ApiClient.request(App.apiService.getTaskRecommend(), RecommendPopupSubscriber(activity, activity, false, true))
    }

    /**
     * 按广告位获取广告信息
     */
    fun requestBannerTask(activity: BaseActivity, bannerId: String) {
        // Looks up the ad info for the given tag with neither loading nor error display, so a
        // failure passes silently. RewardAdCallback handles what comes back.
        ApiClient.request(App.apiService.getAdInfoByCateTag(bannerId), RewardAdCallback(activity, bannerId, activity, false, false))
    }

    /**
     * Fetches the game-end popup flags. The rewardCoins and playSeconds passed in are only carried
     * through to the dialog for display and for the later claim.
     */
    fun requestReward(context: BaseActivity, rewardCoins: Int, playSeconds: Int) {
        ApiClient.request(App.apiService.getAdGameCoin(), GameEndPopupSubscriber(context, rewardCoins, playSeconds, context, true, true))
    }

    fun requestVideoReward(activity: BaseActivity, billType: Int, doubleFlag: Int,
                           relationId: Int = 0, bannerId: String = "TaskBanner", videoId: String = "TaskVideo") {
        // Credits the reward right away with billType and relationId. billType is also passed on
        // as rewardType, so a later doubling call uses the same type.
        ApiClient.request(App.apiService.addCoin(billType, relationId), SignInCoinSubscriber(
            activity, doubleFlag, bannerId, videoId, billType, activity, true, true
        ))
    }

    /**
     * 红包倒计时弹框
     */
    fun showRedBagCountDown(activity: BaseActivity, time: Int) {
        // Wait-for-next-reward popup, opened when a reward call returns Status 202.
        val dialog = FullWidthDialog(
            activity,
            R.style.DialogCommonStyle,
            Gravity.CENTER,
            true
        )
        dialog.setContentView(R.layout.dialog_red_bag_count_down)
        dialog.setCancelable(false)
        dialog.window?.setGravity(Gravity.CENTER)
        // Shown before the views are looked up. findViewById on a Dialog finds them only once its
        // content has been created.
        dialog.show()

        val timerText = dialog.findViewById<TextView>(R.id.tv_count_down)
        val bt = dialog.findViewById<Button>(R.id.btnConfirm)
        val expressContainer = dialog.findViewById<AdBannerLayout>(R.id.express_container)

        // 启动倒计时
        val countDownTimer: CountDownTimer = RedBagCountDownTimer(
            timerText,
            activity,dialog,
            time * 1000L, 1000
        )
        // time × 1000L is computed as Long, so large second counts do not overflow Int. For
        // example, 90 becomes 90000 ms.
        countDownTimer.start()
        // Cancels the timer before dismissing so it stops ticking against the closed dialog's text
        // view.
        bt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                countDownTimer.cancel()
                dialog.dismiss()
            }
        })
        // Here visibility is toggled on the ad view itself, not on a wrapping container.
        expressContainer.loadAd(
            activity,
            "TaskCountDownBanner",
            280,
            186,
            object : AdCallback() {
                override fun onLoadSuccess() {
                    expressContainer.visibility = View.VISIBLE
                }

                override fun onLoadFailed() {
                    expressContainer.visibility = View.GONE
                }
            })
    }

    /**
     * 奖励确认弹框
     */
    fun showConfirmDialog(activity: BaseActivity, gold: Int, confirmBtTxt: String, showADVideo: Boolean, bannerId: String,
                          videoId: String, other: Int){
        // Generic coin-confirm popup on the sign-in layout. The caller decides the button text,
        // whether video doubling is offered, and which banner and video ad slots to use.
        val dialog = FullWidthDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_sign)
        dialog.setCancelable(false)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.show()

        val tvDesc = dialog.findViewById<TextView>(R.id.tv_sign_desc)
        val tvCoin = dialog.findViewById<TextView>(R.id.tv_coin)
        val expressContainer = dialog.findViewById<AdBannerLayout>(R.id.express_container)
        val cancelConfirm = dialog.findViewById<Button>(R.id.btnCanelConfirm)
        val btnConfirm = dialog.findViewById<Button>(R.id.btnConfirm)
        val signInView = dialog.findViewById<SignInView>(R.id.sign_progress)
        val rlContainer = dialog.findViewById<LinearLayout>(R.id.rl_banner_container)

        // Unlike the sign-in subscriber, the confirm button is usable immediately, with no
        // countdown.
        cancelConfirm.text = confirmBtTxt
        cancelConfirm.isEnabled = true
        tvDesc.visibility = View.GONE
        signInView.visibility = View.GONE
        tvCoin.text = gold.toString()

        // showADVideo false removes the double button completely.
        if (showADVideo) {
            btnConfirm.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min)
            btnConfirm.startAnimation(animation)
        } else {
            btnConfirm.visibility = View.GONE
            btnConfirm.clearAnimation()
        }

        expressContainer.loadAd(
            activity,
            bannerId,
            280,
            186,
            object : AdCallback() {
                override fun onLoadSuccess() {
                    rlContainer.visibility = View.VISIBLE
                }

                override fun onLoadFailed() {
                    rlContainer.visibility = View.GONE
                }
            }
        )

        // Uses the OnADBtnCLickListener constructor that takes the caller's videoId slot.
        btnConfirm.setOnClickListener(object : OnADBtnCLickListener(
            activity,
            videoId,
            btnConfirm,
            true,
            false
        ) {
            override fun adSuccess(activity: BaseActivity) {
                // adSuccess makes no request in this method. It only changes the shown figure, for
                // example 30 becomes 60.
                tvCoin.setText((gold * 2).toString())
            }
        })
        // ConfirmCancelClickListener gets the banner, button text, banner id and dialog, and takes
        // over closing.
        cancelConfirm.setOnClickListener(ConfirmCancelClickListener(expressContainer, confirmBtTxt, activity, bannerId, dialog))

    }

    /**
     * 宝箱奖励弹框
     */
    fun showWheelReward(activity: BaseActivity, coin:String, boxId:String){
        // Treasure-box reward popup. It can be closed by tapping outside, and its button claims
        // the box after an ad.
        val dialog = FullWidthDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_wheel_reward_bg)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setGravity(Gravity.CENTER)
        val tvCoin = dialog.findViewById<TextView>(R.id.tv_coin)
        val imgBox = dialog.findViewById<ImageView>(R.id.iv_box)
        val reward = dialog.findViewById<RelativeLayout>(R.id.dialog_bt)
        val scaleAnim = AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min)
        reward.startAnimation(scaleAnim)


        tvCoin.setText(coin)
        // Box ids "a" to "d" pick one of four images. Any other id leaves src at 0, so no box
        // image resource is set.
        var src = 0
        when (boxId) {
            "a" -> src = R.mipmap.box1
            "b" -> src = R.mipmap.box2
            "c" -> src = R.mipmap.box3
            "d" -> src = R.mipmap.box4
        }
        imgBox.setImageResource(src)
        // After ad success, the box is claimed with getWheelGold(boxId). On Status 200 the dialog
        // closes and REFRESH_SIGN is posted, not REFRESH_COIN.
        reward.setOnClickListener(object : OnADBtnCLickListener(activity, reward, false, false) {
            override fun adSuccess(activity: BaseActivity) {
                ApiClient.request(App.apiService.getWheelGold(boxId), object : ResponseSubscriber<JSONObject>(activity, true, true) {
                    override fun onNext(response: Response<JSONObject>) {
                        super.onNext(response)
                        if (response.Status === 200) {
                            dialog.dismiss()
                            EventBus.getDefault().post(CmdEvent.REFRESH_SIGN)
                        }
                    }
                })
            }
        })
        dialog.show()
    }

    /**
     * 猜宝箱奖励弹框
     */
    fun showGuessBox(activity: BaseActivity, coin:String, boxId:String, content:String, countKey:String){
        // Guess-box popup. It closes on an outside tap or on the close icon, and the claim is
        // handled by GuessBoxClickListener.
        val dialog = FullWidthDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_guess_box_bg)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setGravity(Gravity.CENTER)
        val tvCoin = dialog.findViewById<TextView>(R.id.tv_coin)
        val imgClose = dialog.findViewById<ImageView>(R.id.imgClose)
        val imgBox = dialog.findViewById<ImageView>(R.id.iv_box)
        val txtContent = dialog.findViewById<TextView>(R.id.txtContent)
        val reward = dialog.findViewById<RelativeLayout>(R.id.dialog_bt)
        val scaleAnim = AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min)
        reward.startAnimation(scaleAnim)
        tvCoin.setText(coin)
        txtContent.setText(content)
        // Only "a" to "c" are mapped here. "d" and any other id leave src at 0.
        var src = 0
        when (boxId) {
            "a" -> src = R.mipmap.box1
            "b" -> src = R.mipmap.box2
            "c" -> src = R.mipmap.box3
        }
        imgBox.setImageResource(src)
        imgClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })
        // countKey and the dialog go to GuessBoxClickListener, which handles the claim.
        reward.setOnClickListener(GuessBoxClickListener(activity, countKey, dialog))
        dialog.show()
    }

    /**
     * Dialog that can match the screen width
     */
    class FullWidthDialog(context: Context?, style: Int) : Dialog(context!!, style) {
        /**
         * Defaults to false, so a dialog made with the two-argument constructor keeps its layout
         * width.
         */
        private var isMatchWidth = false
        override fun setCanceledOnTouchOutside(canelTouchOutSide: Boolean) {
            super.setCanceledOnTouchOutside(canelTouchOutSide)
        }

        /**
         * Every caller of this constructor gets outside-touch cancel turned on. Callers that then
         * call setCancelable(false) block that again, since a non-cancelable Dialog ignores
         * outside touches.
         */
        constructor(context: Context, style: Int, gravity: Int, isMatchWidth: Boolean) : this(
            context,
            style
        ) {
            setCanceledOnTouchOutside(true)
            this.isMatchWidth = isMatchWidth
            window!!.setGravity(gravity)
        }

        /**
         * Width is applied on every show call, so a width change takes effect on the next show.
         */
        override fun show() {
            if (isMatchWidth) {
                // Only the width is changed, to the full screen width from ScreenTools. Height and
                // gravity stay as they were set.
                val lp = window!!.attributes
                val tools = ScreenTools.instance(context)
                val width = tools.getScreenWidth()
                lp.width = width
                window!!.attributes = lp
            }
            // Guards against calling show twice on a dialog that is already open.
            if (!this.isShowing) {
                super.show()
            }
        }

    }


    /**
     * Single-method callback used by requestWithdrawState to report whether withdrawal is allowed.
     */
    interface ResultListener {
        fun onResult(isSuccess:Boolean)
    }


    /**
     * Opens the coin-to-cash exchange dialog from the getChangeInfo response. The exchange button
     * is enabled only when the balance covers at least one unit.
     */
    class ChangeCashCallback(private val activity: BaseActivity, loading: LoadingIndicator?,
                             isShowLoading: Boolean, isAutoShowErrorMsg: Boolean) : ResponseSubscriber<ChangeCashInfoRet>(
        loading,
        isShowLoading,
        isAutoShowErrorMsg
    ) {
        /**
         * trimIndent removes the common indentation of the raw string, leaving a two-line toast.
         */
        override fun onError(e: Throwable) {
            super.onError(e)
            ToastUtil.show("""
 咦？网络开小差了？
 快去检查一下网络设置吧
 """.trimIndent())
        }

        /**
         * On Status 200 fills the exchange dialog. This dialog stays cancelable, both by the back
         * key and by an outside tap.
         */
        override fun onNext(response: Response<ChangeCashInfoRet>) {
            super.onNext(response)
            if (response.Status == 200) {
                val dialog: Dialog =
                    FullWidthDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
                dialog.setContentView(R.layout.dialog_change_cash)
                dialog.window?.setGravity(Gravity.CENTER)
                val tips = dialog.findViewById<TextView>(R.id.tv_tips)
                val tvRatio = dialog.findViewById<TextView>(R.id.ratio)
                val tvCoin = dialog.findViewById<TextView>(R.id.tv_coin)
                val tvCash = dialog.findViewById<TextView>(R.id.tv_cash)
                val change = dialog.findViewById<Button>(R.id.btnConfirm)
                val result = response.Result
                // exchange is the number of coins per 1 yuan. Both tip lines show that value.
                tips.text = "金币只能兑换" + result.exchange + "的倍数"
                tvRatio.text = result.exchange.toString() + "金币=1元"
                tvCoin.text = result.balanceCoin
                tvCash.text = result.withdrawCash.toString()
                // balanceCoin is a String parsed with toInt, which throws if it is not numeric.
                // For example, a balance of "2500" with exchange 1000 enables the button, while
                // "800" disables it.
                if (result.balanceCoin.toInt() >= result.exchange) {
                    change.isEnabled = true
                    // The success background is set only in the enabled case, so a disabled button
                    // keeps its layout background.
                    change.setBackgroundResource(R.mipmap.dialog_success_bt)
                } else {
                    change.isEnabled = false
                }
                dialog.findViewById<ImageView>(R.id.close).setOnClickListener(DismissListener(dialog))
                // exchangeCash sends no amount. On Status 200 the dialog closes and REFRESH_COIN
                // is posted so balances reload.
                change.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ApiClient.request(
                            App.apiService.exchangeCash(),
                            object : ResponseSubscriber<JSONObject>(activity, true, true) {
                                override fun onNext(response: Response<JSONObject>) {
                                    super.onNext(response)
                                    if (response.Status == 200) {
                                        ToastUtil.show("兑换成功")
                                        dialog.dismiss()
                                        EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
                                    }
                                }
                            })
                    }
                })
                val expressContainer = dialog.findViewById<AdBannerLayout>(R.id.express_container)
                // Loading the "ChangeCashBanner" ad leaves the container as it is on success and
                // hides it on failure.
                expressContainer.loadAd(
                    activity,
                    "ChangeCashBanner",
                    280,
                    186,
                    object : AdCallback() {
                        override fun onLoadSuccess() {}
                        override fun onLoadFailed() {
                            expressContainer.visibility = View.GONE
                        }
                    }
                )

                // Shown only after all fields, listeners and the banner load are in place.
                dialog.show()
            }
        }
    }

}
