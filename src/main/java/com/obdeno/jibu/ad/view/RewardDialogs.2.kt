package com.obdeno.jibu.ad.view

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseTitleActivity
import com.obdeno.jibu.bean.ChangeCashInfoRet
import com.obdeno.jibu.bean.NewGiftRet
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.customview.SignInView
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.LoadingIndicator
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.ui.activity.LoginDialog
import com.obdeno.jibu.util.ScreenTools
import com.obdeno.jibu.util.UserInfoModel
import com.obdeno.jibua.R
import common.base.util.toast.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 任务提醒弹框
 */
object RewardDialogs {

    /**
     * 签到弹框
     */
    internal fun showSignIn(activity: BaseTitleActivity, info: NewGiftRet) {

        val signInfo = info.signInfo
        if (signInfo.isSign === 1)
            return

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

        val mScaleAnim3 = AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min)
        btnConfirm.startAnimation(mScaleAnim3)

        if (signInfo.isCash === 1) {
            tvUnit.setText("元")
            tvCoin.setText(signInfo.cash.toString())
            btnConfirm.clearAnimation()
            btnConfirm.visibility = View.GONE
        } else {
            tvUnit.setText("金币")
            tvCoin.setText(signInfo.coin.toString())
        }


        signIn.setSignEvent(signInfo.signCount)
        signDesc.setText(Html.fromHtml(signInfo.signDesc))

        object : SignInCountDownTimer(doubleSign, expressContainer, dialog, activity, 4000, 1000) {
        }.start()


        expressContainer.loadAd(
            activity,
            "TaskBanner",
            280,
            186,
            object : AdBannerLayout.OnLoadCallback {
                override fun onLoadSuccess() {
                    rlContainer.visibility = View.VISIBLE
                }

                override fun onLoadFailure() {
                    rlContainer.visibility = View.GONE
                }
            }
        )

        //二倍奖励
        btnConfirm.setOnClickListener(object : OnADBtnCLickListener(activity, btnConfirm, false, false) {
            override fun adSuccess(activity: BaseTitleActivity) {
                ApiClient.request(App.getApiService().getSignGold(2), object : ResponseSubscriber<JSONObject>(activity, true, true) {
                    override fun onNext(response: Response<JSONObject>) {
                        super.onNext(response)
                        if (response.Status === 200) {
                            ToastUtil.show("获取成功")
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
        dialog.show()
    }
    /**
     * 新人现金奖励弹框
     */
    internal fun showNewerCash(activity: BaseTitleActivity, info:NewGiftRet) {
        val dialog = FullWidthDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_newer3)
        dialog.setCancelable(false)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setWindowAnimations(R.style.NewerDialogAnim)
        val expressContainer = dialog.findViewById<AdBannerLayout>(R.id.express_container)
        val rewardCount = dialog.findViewById<TextView>(R.id.tv_cash_num)
        val rlContainer = dialog.findViewById<RelativeLayout>(R.id.rl_banner_container)
        rewardCount.setText(info.signCash.toString())

        expressContainer.loadAd(
            activity,
            "TaskBanner",
            280,
            186,
            object : AdBannerLayout.OnLoadCallback {
                override fun onLoadSuccess() {
                    rlContainer.visibility = View.VISIBLE
                }

                override fun onLoadFailure() {
                    rlContainer.visibility = View.GONE
                }
            }
        )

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
    internal fun showNewerDouble(activity: BaseTitleActivity, info:NewGiftRet) {
        val dialog = FullWidthDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_newer2)
        dialog.setCancelable(false)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setWindowAnimations(R.style.NewerDialogAnim)
        val tvCoin = dialog.findViewById<TextView>(R.id.tv_coin)
        val expressContainer = dialog.findViewById<AdBannerLayout>(R.id.express_container)
        val rlContainer = dialog.findViewById<RelativeLayout>(R.id.rl_banner_container)
        val double = dialog.findViewById<TextView>(R.id.bt_double)
        val animation = AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min)
        double.startAnimation(animation)
        tvCoin.setText(info.newSign.toString())

        double.setOnClickListener(object : OnADBtnCLickListener(activity, double, false, false) {
            override fun adSuccess(activity: BaseTitleActivity) {
                ApiClient.request(App.getApiService().getSignGold(2), object : ResponseSubscriber<JSONObject>(activity, true, true) {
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
            object : AdBannerLayout.OnLoadCallback {
                override fun onLoadSuccess() {
                    rlContainer.visibility = View.VISIBLE
                }

                override fun onLoadFailure() {
                    rlContainer.visibility = View.GONE
                }
            }
        )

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
    fun requestSignInfo(activity: BaseTitleActivity) {
        if(UserInfoModel.isNotLogin()){
            LoginDialog.show2()
            return
        }
        ApiClient.request(App.getApiService().changeInfo(), ChangeCashCallback(activity, activity, true, true))
    }

    /**
     * 检查是否可以提现
     */
    fun requestWithdrawState(activity: BaseTitleActivity, listener: ResultListener) {
        ApiClient.request(App.getApiService().getNewGift(), object : ResponseSubscriber<NewGiftRet>(
            activity,
            false,
            true
        ) {
            override fun onNext(response: Response<NewGiftRet>) {
                super.onNext(response)
                if(response.Status === 200){
                    listener.onResult(response.Result.withdrawStatus === 1)
                }
            }
        })
    }

    /**
     * 请求任务金币
     */
    fun requestNewGift(context: BaseTitleActivity) {
        ApiClient.request(App.getApiService().taskCoin(), GameCoinPopupSubscriber(context, context, true, true))
    }

    /**
     * 获取推荐奖励
     */
    fun requestTaskBanner(activity: BaseTitleActivity) {
        ApiClient.request(App.getApiService().taskRecommend(), RecommendPopupSubscriber(activity, activity, false, true))
    }

    /**
     * 按广告位获取广告信息
     */
    fun requestBannerTask(activity: BaseTitleActivity, bannerId: String) {
        ApiClient.request(App.getApiService().getAdInfoByCateTag(bannerId), RewardAdCallback(activity, bannerId, activity, false, false))
    }

    fun requestReward(context: BaseTitleActivity, other: Int, billType: Int) {
        ApiClient.request(App.getApiService().adGameCoin(), GameEndPopupSubscriber(context, other, billType, context, true, true))
    }

    fun requestVideoReward(activity: BaseTitleActivity, billType: Int, other: Int,
                           type: Int = 0, bannerId: String = "TaskBanner", videoId: String = "TaskVideo") {
        ApiClient.request(App.getApiService().addCoin(billType, type), SignInCoinSubscriber(
            activity, other, bannerId, videoId, billType, activity, true, true
        ))
    }

    /**
     * 红包倒计时弹框
     */
    fun showRedBagCountDown(activity: BaseTitleActivity, time: Int) {
        val dialog = FullWidthDialog(
            activity,
            R.style.DialogCommonStyle,
            Gravity.CENTER,
            true
        )
        dialog.setContentView(R.layout.dialog_red_bag_count_down)
        dialog.setCancelable(false)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.show()

        val timerText = dialog.findViewById<TextView>(R.id.tv_count_down)
        val bt = dialog.findViewById<Button>(R.id.btnConfirm)
        val expressContainer = dialog.findViewById<AdBannerLayout>(R.id.express_container)

        // 启动倒计时
        val countDownTimer: CountDownTimer = object : RedBagCountDownTimer(
            timerText,
            activity,dialog,
            time, time * 1000, 1000
        ) {
        }
        countDownTimer.start()
        bt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                countDownTimer.cancel()
                dialog.dismiss()
            }
        })
        expressContainer.loadAd(
            activity,
            "TaskCountDownBanner",
            280,
            186,
            object : AdBannerLayout.OnLoadCallback {
                override fun onLoadSuccess() {
                    expressContainer.visibility = View.VISIBLE
                }

                override fun onLoadFailure() {
                    expressContainer.visibility = View.GONE
                }
            })
    }

    /**
     * 奖励确认弹框
     */
    fun showConfirmDialog(activity: BaseTitleActivity, gold: Int, confirmBtTxt: String, showADVideo: Boolean, bannerId: String,
                          videoId: String, other: Int){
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

        cancelConfirm.text = confirmBtTxt
        cancelConfirm.isEnabled = true
        tvDesc.visibility = View.GONE
        signInView.visibility = View.GONE
        tvCoin.text = gold.toString()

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
            object : AdBannerLayout.OnLoadCallback {
                override fun onLoadSuccess() {
                    rlContainer.visibility = View.VISIBLE
                }

                override fun onLoadFailure() {
                    rlContainer.visibility = View.GONE
                }
            }
        )

        btnConfirm.setOnClickListener(object : OnADBtnCLickListener(
            activity,
            videoId,
            btnConfirm,
            true,
            false
        ) {
            override fun adSuccess(activity: BaseTitleActivity?) {
                tvCoin.setText((gold * 2).toString())
            }
        })
        cancelConfirm.setOnClickListener(ConfirmCancelClickListener(expressContainer, confirmBtTxt, activity, bannerId, dialog))

    }

    /**
     * 宝箱奖励弹框
     */
    fun showWheelReward(activity: BaseTitleActivity, coin:String, boxId:String){
        val dialog = FullWidthDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_wheel_reward_bg)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setGravity(Gravity.CENTER)
        val tvCoin = dialog.findViewById<TextView>(R.id.tv_coin)
        val imgBox = dialog.findViewById<ImageView>(R.id.iv_box)
        val reward = dialog.findViewById<RelativeLayout>(R.id.dialog_bt)
        val mScaleAnim3 = AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min)
        reward.startAnimation(mScaleAnim3)


        tvCoin.setText(coin)
        var src = 0
        when (boxId) {
            "a" -> src = R.mipmap.box1
            "b" -> src = R.mipmap.box2
            "c" -> src = R.mipmap.box3
            "d" -> src = R.mipmap.box4
        }
        imgBox.setImageResource(src)
        reward.setOnClickListener(object : OnADBtnCLickListener(activity, reward, false, false) {
            override fun adSuccess(activity: BaseTitleActivity) {
                ApiClient.request(App.getApiService().getWheelGold(boxId), object : ResponseSubscriber<JSONObject>(activity, true, true) {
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
    fun showGuessBox(activity: BaseTitleActivity, coin:String, boxId:String, content:String, countKey:String){
        val dialog = FullWidthDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_guess_box_bg)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setGravity(Gravity.CENTER)
        val tvCoin = dialog.findViewById<TextView>(R.id.tv_coin)
        val imgClose = dialog.findViewById<ImageView>(R.id.imgClose)
        val imgBox = dialog.findViewById<ImageView>(R.id.iv_box)
        val txtContent = dialog.findViewById<TextView>(R.id.txtContent)
        val reward = dialog.findViewById<RelativeLayout>(R.id.dialog_bt)
        val mScaleAnim3 = AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min)
        reward.startAnimation(mScaleAnim3)
        tvCoin.setText(coin)
        txtContent.setText(content)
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
        reward.setOnClickListener(GuessBoxClickListener(activity, countKey, dialog))
        dialog.show()
    }

    /**
     * Dialog that can match the screen width
     */
    class FullWidthDialog(context: Context?, style: Int) : Dialog(context!!, style) {
        private var isMatchWidth = false
        override fun setCanceledOnTouchOutside(canelTouchOutSide: Boolean) {
            super.setCanceledOnTouchOutside(canelTouchOutSide)
        }

        constructor(context: Context, style: Int, gravity: Int, isMatchWidth: Boolean) : this(
            context,
            style
        ) {
            setCanceledOnTouchOutside(true)
            this.isMatchWidth = isMatchWidth
            window!!.setGravity(gravity)
        }

        override fun show() {
            if (isMatchWidth) {
                val lp = window!!.attributes
                val tools = ScreenTools.instance(context)
                val width = tools.screenWidth()
                lp.width = width
                window!!.attributes = lp
            }
            if (!this.isShowing) {
                super.show()
            }
        }

    }


    interface ResultListener {
        fun onResult(isSuccess:Boolean)
    }


    class ChangeCashCallback(private val activity: BaseTitleActivity, loading: LoadingIndicator?,
                             isShowLoading: Boolean, isAutoShowErrorMsg: Boolean) : ResponseSubscriber<ChangeCashInfoRet>(
        loading,
        isShowLoading,
        isAutoShowErrorMsg
    ) {
        override fun onError(e: Throwable) {
            super.onError(e)
            ToastUtil.show("""
 咦？网络开小差了？
 快去检查一下网络设置吧
 """.trimIndent())
        }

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
                tips.text = "金币只能兑换" + result.exchange + "的倍数"
                tvRatio.text = result.exchange.toString() + "金币=1元"
                tvCoin.text = result.balanceCoin
                tvCash.text = result.withdrawCash.toString()
                if (result.balanceCoin.toInt() >= result.exchange) {
                    change.isEnabled = true
                    change.setBackgroundResource(R.mipmap.dialog_success_bt)
                } else {
                    change.isEnabled = false
                }
                dialog.findViewById<ImageView>(R.id.close).setOnClickListener(CloseClickListener(dialog))
                change.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ApiClient.request(
                            App.getApiService().exchangeCash(),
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
                expressContainer.loadAd(
                    activity,
                    "ChangeCashBanner",
                    280,
                    186,
                    object : AdBannerLayout.OnLoadCallback {
                        override fun onLoadSuccess() {}
                        override fun onLoadFailure() {
                            expressContainer.visibility = View.GONE
                        }
                    }
                )

                dialog.show()
            }
        }
    }

}
