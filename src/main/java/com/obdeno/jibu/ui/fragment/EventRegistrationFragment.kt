/*
 * Runs an activity sign-up screen. When the view is created it registers with EventBus, sets the
 * prize-pool font and fetches the activity info. A successful reply fills in the prize pool, the
 * sign-up count and the period name, starts a countdown to the end time, and sets the sign-up
 * button from isSign and the remaining seconds. Tapping the button first runs a new-user check; a
 * 200 reply loads a reward video, and only its completion requests the reward. A REFRESH_COIN
 * event reloads everything. The one CountDownTimer field is shared by the loader and onDestroy,
 * which cancels it, and the host activity is cast to GoldPKUI for content, error and background
 * calls.
 */
package com.obdeno.jibu.ui.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.BaseFragment
import com.obdeno.jibu.ad.view.RewardDialogs
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.ad.loader.AdLoader
import com.obdeno.jibu.bean.EventRegistrationBean
import com.obdeno.jibu.bean.NewUserDialog
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.ui.activity.GoldPKUI
import com.obdeno.jibu.util.CommonDialogs
import com.obdeno.jibu.util.DateUtil
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibua.R
import com.obdeno.jibu.util.ToastUtil
import kotlinx.android.synthetic.main.layout_event_registration.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EventRegistrationFragment : BaseFragment() {
    /**
     * Last fetched activity info; it is written only on a 200 reply and stays null until then.
     */
    var info: EventRegistrationBean.InfoBean? = null
    /**
     * At most one live countdown exists, because each load cancels the previous timer before
     * starting a new one.
     */
    var countDownTimer: CountDownTimer? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_event_registration, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer can outlive the view, which is why its callbacks null-check views; cancelling
        // here stops it for good.
        countDownTimer?.cancel()
    }

    /**
     * This runs on the main thread, so the reload can touch views directly. Every event other than
     * REFRESH_COIN is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        if (event === CmdEvent.REFRESH_COIN) {
            loadEventInfo()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is paired with the unregister in onDestroyView, so it follows the view
        // lifecycle and not the fragment lifecycle.
        EventBus.getDefault().register(this)
        initViews()
        loadEventInfo()
    }

    private fun initViews() {
        val fontFace: Typeface = Typeface.createFromAsset(activity?.getAssets(), "DINMittelschrift.otf")
        tv_bonus_pools_number.typeface = fontFace
        ll_apply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkNewUserDialog()
            }
        })
    }

    /**
     * Branches on the reply status: 200 plays the reward video, 201 shows a dialog pointing to
     * sign-in, and any other status shows ErrorMsg as a toast.
     */
    private fun checkNewUserDialog() {
        ApiClient.request(App.apiService.getNewUserDialog(), object : ResponseSubscriber<NewUserDialog>(this@EventRegistrationFragment, false, false) {
            override fun onNext(t: Response<NewUserDialog>) {
                super.onNext(t)
                LogUtil.log("hhh---,test onNext:" + t)
                when (t.Status) {
                    200 -> {
                        // Only onVideoComplete is overridden, so an aborted or failed video leads
                        // to no reward request.
                        AdLoader.requestAdInfo(activity as BaseActivity, "GoldPkVideo", object : AdCallback() {
                            override fun onVideoComplete() {
                                RewardDialogs.requestVideoReward(activity as BaseActivity, 17, 0, 0, "GoldPkBanner", "GoldPkVideo")
                            }
                        })
                    }
                    201 -> {
                        //新用户未签到跳转

                        val signInDialog: CommonDialogs.CustomDialog = CommonDialogs.createConfirmDialog(activity as BaseActivity, "温馨提示", "新用户需完成首次签到后，可参与活动，请先前往“现金签到”版块完成首次签到。", "立即前往", "取消")
                        // The dialog is dismissed before navigating, so it is not left open over
                        // the sign-in screen.
                        signInDialog.confirmButton?.setOnClickListener { v: View? ->
                            signInDialog.dismiss()
                            RewardDialogs.goToSignIn(activity as BaseActivity)
                        }
                        signInDialog.cancelButton?.setOnClickListener { v: View? -> signInDialog.dismiss() }
                        signInDialog.show()
                    }
                    else -> {
                        ToastUtil.show(t.ErrorMsg)
                    }
                }

            }
        })

    }

    fun loadEventInfo() {
        // The old timer is cancelled before the request, so no stale countdown keeps ticking while
        // the new data loads.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
        ApiClient.request(App.apiService.getActivityInfo(), object : ResponseSubscriber<EventRegistrationBean>(this@EventRegistrationFragment, false, true) {
            override fun onError(e: Throwable?) {
                // A request failure casts the host to GoldPKUI without a check and shows its
                // network error state.
                super.onError(e)
                (activity as GoldPKUI).showNetworkError()
            }

            override fun onNext(t: Response<EventRegistrationBean>) {
                super.onNext(t)
                LogUtil.log("hhh---,test onNext:" + t)
                when (t.Status) {
                    200 -> {
                        (activity as GoldPKUI).showContent()
                        info = t.Result.getInfo()
                        val background = info?.getBanner()
                        // The background is applied only when the banner is non-empty and the host
                        // really is a GoldPKUI.
                        if (!TextUtils.isEmpty(background) && activity is GoldPKUI) {
                            (activity as GoldPKUI).setBackgroundUrl(background)
                        }
                        // A null numberCoin means there is no activity. The no-data panel is shown
                        // and the method returns before any timer starts, so the button keeps
                        // whatever state it had before.
                        if (info?.getNumberCoin() == null) {
                            ll_data.visibility = View.GONE
                            ll_no_data.visibility = View.VISIBLE
                            return
                        }
                        val numberCoin = info?.getNumberCoin()
                        val signCoin = info?.getSignCoin()
                        val bonusPool = info?.getBonusPool()
                        val isSign = info?.getIsSign()
                        var endTime = info?.getEndTime()
                        val signCount = info?.getSignCount()
                        val activitieName = info?.getActivitieName()
                        tv_bonus_pools_number.text = bonusPool
                        tv_apply_number.text = signCount
                        tv_periods.text = activitieName
                        // For example, a numberCoin of 5 shows "奖金池=活动人数*5".
                        tv_coid_numm.text = "奖金池=活动人数*$numberCoin"

                        if (countDownTimer != null) countDownTimer?.cancel()
                        // endTime is in seconds; a negative value is clamped to 0, and a null one
                        // throws here.
                        if (endTime!! < 0) endTime = 0

                        // For endTime 3 the timer runs 3100 ms with ticks at about 3100, 2100 and
                        // 1100 ms left, which shows 3, 2 and 1. The extra 100 ms keeps the first
                        // tick from rounding down to 2. For endTime 0 the timer lasts 100 ms and
                        // soon finishes.
                        countDownTimer = object : CountDownTimer(endTime!!.toLong() * 1000 + 100L, 1000) {
                            override fun onFinish() {
                                // On expiry only an unsigned user (isSign 0) has the button
                                // closed. Views are null-checked because they may already be gone.
                                if (isSign != null && isSign == 0) {
                                    if (ll_apply != null) ll_apply.setBackgroundResource(R.mipmap.icon_bt_pk_un)
                                    if (tv_apply != null) tv_apply.setText("活动报名截止")
                                    if (tv_apply != null) tv_apply.setTextColor(Color.parseColor("#859098"))
                                    if (ll_apply != null) ll_apply.setEnabled(false)
                                    if (iv_apply != null) iv_apply.setVisibility(View.GONE)
                                }
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                // Integer division rounds the milliseconds down to whole seconds.
                                val second = (millisUntilFinished / 1000).toInt()
                                if (tv_time_number != null) tv_time_number.text = DateUtil.formatTime(second)
                            }
                        }
                        countDownTimer?.start()




                        // Stops any pulse animation left from an earlier load before the button
                        // state is set again.
                        ll_apply.clearAnimation()
                        // An isSign of 1 always disables the button, whatever the time left.
                        if (isSign != null && isSign == 1) {
                            ll_apply.setBackgroundResource(R.mipmap.icon_bt_pk_un)
                            tv_apply.setText("已报名")
                            tv_apply.setTextColor(Color.parseColor("#859098"))
                            ll_apply.setEnabled(false)
                            iv_apply.visibility = View.GONE

                        } else {
                            // A null or 0 isSign gets here. With time left the button is enabled
                            // and pulses, showing signCoin; otherwise it shows the closed state.
                            if (endTime > 0) {
                                ll_apply.setBackgroundResource(R.mipmap.icon_bt_pk)
                                tv_apply.setText("观看视频立即报名 + " + signCoin)
                                tv_apply.setTextColor(Color.parseColor("#FFFFFF"))
                                ll_apply.setEnabled(true)
                                iv_apply.visibility = View.VISIBLE
                                ll_apply.startAnimation(AnimationUtils.loadAnimation(App.instance, R.anim.scale_normal_min))

                            } else {
                                ll_apply.setBackgroundResource(R.mipmap.icon_bt_pk_un)
                                tv_apply.setText("活动报名截止")
                                tv_apply.setTextColor(Color.parseColor("#859098"))
                                ll_apply.setEnabled(false)
                                iv_apply.visibility = View.GONE
                            }
                        }
                    }
                }

            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in onViewCreated; a recreated view registers again.
        EventBus.getDefault().unregister(this)
    }
}
