package com.obdeno.jibu.ad.view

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
import com.obdeno.jibu.BaseTitleActivity
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.ad.loader.AdLoader
import com.obdeno.jibu.bean.AddCoinRet
import com.obdeno.jibu.bean.RecommendRet
import com.obdeno.jibu.bean.UdgeThePopUpRet
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.customview.SignInView
import com.obdeno.jibu.ads.AdCallback
import com.obdeno.jibu.ads.AdUtils
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.LoadingIndicator
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibua.R
import ui.kit.common.toast.ToastUtil
import org.greenrobot.eventbus.EventBus

/**
 * 奖励相关弹窗
 */
object RewardDialogs {

    /**
     * 签到活动
     * @param activity BaseTitleActivity
     * @param doubleFlag Int
     */
    class SignInCoinSubscriber(
        private val activity: BaseTitleActivity,
        private val doubleFlag: Int,
        private val bannerPos:String,
        private val videoPos:String,
        private val rewardType: Int,
        loadingIndicator: LoadingIndicator,
        showLoading: Boolean, showError: Boolean
    ) : ResponseSubscriber<AddCoinRet>(loadingIndicator, showLoading, showError) {
        class BannerContainerListener(private var bannerContainer: LinearLayout) : AdCallback() {
            override fun onShown() {
                bannerContainer.visibility = View.VISIBLE
                bannerContainer.startAnimation(
                    AnimationUtils.loadAnimation(
                        App.getInstance(),
                        R.anim.dialog_bottom_item_push_top_in
                    )
                )
            }

            override fun onHidden() {
                bannerContainer.visibility = View.GONE
            }
        }

        override fun onNext(data: Response<AddCoinRet>) {
            super.onNext(data)
            if (data.Status == 200) {
                //签到成功
                EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
                val i = Integer.parseInt(data.Result.coinCount)
                if (i > 0) {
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
                    if (doubleFlag == 0) {
                        okButton.visibility = View.GONE
                        okButton.clearAnimation()
                    } else {
                        okButton.visibility = View.VISIBLE
                        okButton.startAnimation(AnimationUtils.loadAnimation(App.getInstance(), R.anim.scale_big_min))
                    }
                    val timer = object : CountDownTimer(3000 + 1000, 1000) {
                        override fun onFinish() {
                            cancelView.text = "我知道了"
                            cancelView.isEnabled = true
                            cancelView.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    //没加载出来，不关闭弹窗
                                    if ((AdUtils.isNotLoaded(expressContainer))){
                                        return
                                    }
                                    dialog.dismiss()
                                    RewardDialogs.requestBannerTask(activity,bannerPos)
                                }

                            })
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            var second = (millisUntilFinished / 1000).toInt()
                            cancelView.text = "${second}s"
                        }
                    }
                    timer.start()
                    expressContainer.loadAd(
                        activity,
                        bannerPos,
                        280,
                        186,
                        SignInCoinSubscriber.BannerContainerListener(bannerContainer)
                    )
                    okButton.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            AdLoader.requestAdInfo(activity, videoPos, object : AdCallback() {
                                override fun onReady() {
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
                if (data.Result.seconds > 0){
                    RewardDialogs.showRedBagCountDown(activity,data.Result.seconds)
                }
            }
        }
    }

    /**
     * 推荐任务
     * @param activity BaseTitleActivity
     */
    class RecommendPopupSubscriber(
        private val activity: BaseTitleActivity,
        loadingIndicator: LoadingIndicator,
        showLoading: Boolean, showError: Boolean
    ) : ResponseSubscriber<RecommendRet>(loadingIndicator, showLoading, showError) {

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
                    textView.setText(
                        Html.fromHtml("玩 <font color=\"#FF5D00\">${data.Result.name}</font> 天天领现金")
                    )
                    imageView.setImageURI(data.Result.recommendImg)
                    okButton.startAnimation(AnimationUtils.loadAnimation(App.getInstance(), R.anim.scale_big_min))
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
     * @param activity BaseTitleActivity
     * @param rewardCoins Int
     * @param coinType Int
     */
    class GameEndPopupSubscriber(
        private val activity: BaseTitleActivity,
        private val rewardCoins: Int,
        private val coinType: Int,
        loadingIndicator: LoadingIndicator,
        showLoading: Boolean, showError: Boolean
    ) : ResponseSubscriber<UdgeThePopUpRet>(loadingIndicator, showLoading, showError) {
        class GameEndAdContainerListener(private var adContainer: RelativeLayout) : AdCallback() {
            override fun onShown() {
                adContainer.visibility = View.VISIBLE
                adContainer.startAnimation(
                    AnimationUtils.loadAnimation(
                        App.getInstance(),
                        R.anim.dialog_bottom_item_push_top_in
                    )
                )
            }

            override fun onHidden() {
                adContainer.visibility = View.GONE
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            ToastUtil.show("咦？网络开小差了？\n快去检查一下网络设置吧")
        }

        override fun onNext(data: Response<UdgeThePopUpRet>) {
            super.onNext(data)
            if (data.Status == 200) {
                //显示弹窗
                var isBanner = data.Result.banner == 1
                var isTime = data.Result.video == 1
                var dialog = FullWidthDialog(activity, R.style.CustomConfirmDialog)
                dialog.setContentView(R.layout.qbb_dialog_game_end)
                dialog.setCancelable(false)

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
                tv_coin_num.text = "+ $rewardCoins"
                var rotateAnimation = AnimationUtils.loadAnimation(App.getInstance(), R.anim.rotate)
                var lin = LinearInterpolator()
                rotateAnimation.interpolator = lin
                ivBg.startAnimation(rotateAnimation)
                okButton.startAnimation(AnimationUtils.loadAnimation(App.getInstance(), R.anim.video_bg_scale))
                okButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        AdLoader.requestAdInfo(activity, "GameVideo", object : AdCallback() {
                            override fun onReady() {
                                ApiClient.request(App.apiService.addCoin(3, coinType = coinType),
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

                ivClose.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                        ToastUtil.show("放弃领取游戏 +$rewardCoins 金币奖励")
                    }
                })

                if (isTime && !isBanner) {
                    tvTime.visibility = View.GONE
                    ivClose.visibility = View.VISIBLE
                } else if (isTime && isBanner) {
                    val timer = GameEndCountDown(tvTime, ivClose, 3000 + 1000, 1000)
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
                    tvTime.visibility = View.GONE
                    ivClose.visibility = View.VISIBLE
                    ivCoin.visibility = View.INVISIBLE
                    hint.text = "立即领取"
                    okButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ApiClient.request(App.apiService.addCoin(3, coinType = coinType),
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
                dialog.show()
            }
        }
    }

    class GameCoinPopupSubscriber(
        private val activity: BaseTitleActivity,
        loadingIndicator: LoadingIndicator,
        showLoading: Boolean, showError: Boolean
    ) : ResponseSubscriber<UdgeThePopUpRet>(loadingIndicator, showLoading, showError) {
        class RewardAdContainerListener(private var adContainer: RelativeLayout) : AdCallback() {
            override fun onShown() {
                adContainer.visibility = View.VISIBLE
                adContainer.startAnimation(
                    AnimationUtils.loadAnimation(
                        App.getInstance(),
                        R.anim.dialog_bottom_item_push_top_in
                    )
                )
            }

            override fun onHidden() {
                adContainer.visibility = View.GONE
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            ToastUtil.show("咦？网络开小差了？\n快去检查一下网络设置吧")
        }

        override fun onNext(data: Response<UdgeThePopUpRet>) {
            super.onNext(data)
            if (data.Status == 200) {
                var isBanner = data.Result.banner == 1
                var dialog = FullWidthDialog(activity, R.style.CustomConfirmDialog)
                dialog.setContentView(R.layout.qbb_dialog_game_coin)
                dialog.window!!.attributes.gravity = Gravity.CENTER
                dialog.setCancelable(false)
                var rlAdContainer = dialog.findViewById<RelativeLayout>(R.id.rl_ad_container)
                val expressContainer = dialog.findViewById<AdBannerLayout>(R.id.express_container)

                var okButton = dialog.findViewById<Button>(R.id.dilog_bt)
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
                    okButton.text = "我知道了"
                    okButton.setOnClickListener(DismissListener(dialog))
                }
                dialog.show()
            }
        }
    }
}
