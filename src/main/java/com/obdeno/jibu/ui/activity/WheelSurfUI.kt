/*
 * Runs a lucky-wheel screen: it loads the wheel's counters and progress from the server, asks the
 * server for the result of each spin, rotates the wheel to the slot for the returned reward id,
 * and then shows a coin reward dialog or a banner task. The `requesting` flag blocks a second spin
 * from the moment a spin request starts until the rotation ends, the request fails or the server
 * replies with a non-200 status. Event-bus events drive follow-ups: a dismissed reward dialog
 * starts the next spin while the auto switch is on, and a coin refresh event reloads the wheel
 * info. Event-bus registration in onCreate is paired with unregistering in onDestroy.
 */
package com.obdeno.jibu.ui.activity

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseTitleActivity
import com.obdeno.jibu.ad.view.RewardDialogs
import com.obdeno.jibu.bean.ClickTurntableRet
import com.obdeno.jibu.bean.WheelInfoRet
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.customview.wheelsruf.listener.RotateListener
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.util.CommonDialogs
import com.obdeno.jibu.util.IntentUtil
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.UserInfoModel
import com.obdeno.jibua.R
import kotlinx.android.synthetic.main.activity_wheel_surf.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.obdeno.jibu.util.ToastUtil

class WheelSurfUI : BaseTitleActivity() {

    companion object {
        fun launch(context: Context) {
            IntentUtil.startActivity(context, WheelSurfUI::class.java, false, null)
        }
    }

    /**
     * Coin rewards sit on the odd slots 1, 3, 5 and 7 and gifts on the even slots 2, 4, 6 and 8.
     * Both startSpin and rotateEnd tell coins from gifts only by comparing against these four coin
     * values.
     */
    private val coin1Slot = 1
    private val coin2Slot = 3
    private val coin3Slot = 5
    private val coin4Slot = 7

    private val gift1Slot = 6
    private val gift2Slot = 8
    private val gift3Slot = 2
    private val gift4Slot = 4

    /**
     * Set true when a spin request is sent. It is cleared on a request error, on a non-200 status,
     * or when the rotation ends, so taps in between only show a toast.
     */
    var requesting = false
    /**
     * Coin amount from the last successful spin reply, passed to the confirm dialog once the
     * rotation ends.
     */
    var wonCoin: Int = 0

    // Maps the reward id returned by the server to its slot on the wheel; 0 if unknown
    private fun getSlotForTag(gifId: String): Int {
        // A result of 0 matches none of the coin slots, so startSpin posts no REFRESH_COIN for an
        // unknown id.
        return when (gifId) {
            "coin1" -> coin1Slot
            "coin2" -> coin2Slot
            "coin3" -> coin3Slot
            "coin4" -> coin4Slot
            "gift1" -> gift1Slot
            "gift2" -> gift2Slot
            "gift3" -> gift3Slot
            "gift4" -> gift4Slot
            else -> 0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_wheel_surf)
        setTitle("幸运转盘抽豪礼")
        initView()
        loadWheelInfo()
        // The listener given to startLoading runs the same info request again.
        startLoading(View.OnClickListener{
            loadWheelInfo()
        })
    }

    private fun loadBanner() {
        express_container.loadAd(this, "WheelSurfBanner", 307, 204, null)
    }

    private fun initView() {
        refreshAutoSwitch()
        loadBanner()
        tv_auto_switch.setOnClickListener {
            UserInfoModel.setIsAutoWheel(!UserInfoModel.getIsAutoWheel())
            refreshAutoSwitch()
        }
        tv_rules.setOnClickListener {
            CommonDialogs.showRulesDialog(this, "活动规则", resources.getString(R.string.wheel_rule, resources.getString(R.string.app_name)))
        }
        wheelSurfView.setRotateListener(object : RotateListener {
            // The wheel's pre-rotation callback does not turn the wheel here. It hands off to
            // startSpin, which starts the rotation only after the server has chosen the slot.
            override fun rotateBefore(goImg: ImageView) {
                startSpin()
            }

            override fun rotating(valueAnimator: ValueAnimator) {

            }

            override fun rotateEnd(position: Int, des: String) {
                // Clears the spin guard and refreshes the counters before any dialog is shown.
                requesting = false
                loadWheelInfo()
                if (position == coin1Slot || position == coin2Slot || position == coin3Slot || position == coin4Slot) {
                    // Example: position 5 (coin3) gives coinDouble true and the button text
                    // "继续抽奖", while position 3 (coin2) gives coinDouble false and "领取礼包".
                    val coinDouble = position == coin3Slot || position == coin4Slot
                    val btnText = if (position == coin1Slot || position == coin3Slot) "继续抽奖" else "领取礼包"
                    RewardDialogs.showConfirmDialog(
                            this@WheelSurfUI,
                            wonCoin,
                            btnText,
                            coinDouble,
                            "WheelSurfBanner",
                            "WheelSurfVideo",
                            12
                    )
                } else {
                    // Reached for the gift slots and for any position that is not a coin slot.
                    RewardDialogs.requestBannerTask(this@WheelSurfUI, "WheelSurfBanner")
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener set in initView before unregistering from the event bus.
        wheelSurfView.setRotateListener(null)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because both branches touch views or start requests that update
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        if (event == CmdEvent.REWARD_DIALOG_DISMISS) {
            val isAuto = UserInfoModel.getIsAutoWheel()
            // This forms the auto-spin chain: each dismissed reward dialog starts another spin,
            // and startSpin's guard stops two spins from overlapping.
            if (isAuto) {
                startSpin()
            }
        }
        if (event == CmdEvent.REFRESH_COIN) {
            loadWheelInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log("hhh---,onResume")
    }

    private fun startSpin() {
        if (requesting) {
            ToastUtil.show("正在抽奖中，请稍后")
            return
        }
        requesting = true
        ApiClient.request(App.apiService.clickTurntable(), object : ResponseSubscriber<ClickTurntableRet>(this, false, true) {
            override fun onError(e: Throwable?) {
                super.onError(e)
                requesting = false
            }

            override fun onNext(baseEntity: Response<ClickTurntableRet>) {
                super.onNext(baseEntity)
                // On any other status the wheel does not turn and the guard is released at once.
                if (baseEntity.Status == 200) {
                    val slot = getSlotForTag(baseEntity.Result.info.gifId)
                    wheelSurfView.startRotate(slot)
                    wonCoin = baseEntity.Result.info.coin
                    // REFRESH_COIN is also received by this activity's onEvent, which reloads the
                    // wheel info.
                    if (slot == coin1Slot || slot == coin2Slot || slot == coin3Slot || slot == coin4Slot) {
                        EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
                    }
                } else {
                    requesting = false
                }
            }
        })

    }

    private fun loadWheelInfo() {
        ApiClient.request(App.apiService.getTurntableInfo(), object : ResponseSubscriber<WheelInfoRet>(this, true, true) {

            override fun onError(e: Throwable?) {
                super.onError(e)
                // Any failure of the request is shown with the fixed code 404, whatever the cause.
                loadError("咦？网络开小差了？\n快去检查一下网络设置吧", 404)
            }

            override fun onNext(response: Response<WheelInfoRet>) {
                super.onNext(response)
                if (response.Status == 200) {
                    loadSuccess()
                    loading_frame.visibility = View.GONE
                    val data = response.Result.info
                    tv_rest_count.text = "剩余次数：${data.restCount}次"
                    tv_balance_coin.text = data.balanceCoin.toString()
                    tv_today_coin.text = data.tadayCoin.toString()
                    // The progress view is given the whole info object, not single fields.
                    wheel_progress.setData(data)
                } else {
                    loadError(response.ErrorMsg, response.Status)
                }
            }
        })
    }


    /**
     * The background follows the stored preference. It runs once in initView and again after each
     * toggle.
     */
    private fun refreshAutoSwitch() {
        val isAuto = UserInfoModel.getIsAutoWheel()
        if (isAuto) {
            tv_auto_switch.setBackgroundResource(R.mipmap.switch_open)
        } else {
            tv_auto_switch.setBackgroundResource(R.mipmap.switch_close)
        }
    }


}
