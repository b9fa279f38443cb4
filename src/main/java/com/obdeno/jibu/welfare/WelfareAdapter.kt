/*
 * Binds welfare task rows to a RecyclerView and routes each tap by the row's isOwn, taskStatus and
 * coinTypeId. Depending on those values a tap opens a page, starts sign-in, shares a WeChat
 * invite, shows a calendar reminder dialog or requests a reward video. The share path saves the
 * row id in shareTag, fetches the invite template and code, and sends text to a WeChat chat. When
 * a WeixinReturnEvent later arrives, the adapter requests the reward video for that id, but only
 * between register and unregister. Calls that use App.instance.topBaseActivity!! need a current
 * activity.
 */
package com.obdeno.jibu.welfare

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obdeno.jibu.util.ToastUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.obdeno.jibu.App
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.ad.view.RewardDialogs
import com.obdeno.jibu.bean.InviteBubbleRet
import com.obdeno.jibu.bean.WelfareInfoRet
import com.obdeno.jibu.bean.event.WeixinReturnEvent
import com.obdeno.jibu.bean.mine.DicInfoByKeyBean
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.ui.activity.InvitefriendsUI
import com.obdeno.jibu.ui.fragment.IndexFragment
import com.obdeno.jibu.util.AppConfig
import com.obdeno.jibu.util.ClickFilter
import com.obdeno.jibu.util.CommonDialogs
import com.obdeno.jibu.util.ShareHelper
import com.obdeno.jibua.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WelfareAdapter(private val context: Context?, private val welfareList: List<WelfareInfoRet.ListBean>?, private val fragment: IndexFragment) : RecyclerView.Adapter<WelfareAdapter.WelfareViewHolder>(), View.OnClickListener {

    /**
     * Set to the id of the row whose share was started, so onEvent can credit that row after
     * WeChat returns.
     */
    private var shareTag = ""

    override fun getItemCount(): Int {
        // Returning 0 for a null list means onBindViewHolder is never called, so its !! cannot be
        // reached then.
        return welfareList?.size ?: 0
    }

    /**
     * Delivered on the main thread only while register() is in effect. shareTag must then hold a
     * numeric id, because showWelfareAd parses it with toInt().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WeixinReturnEvent) {
        showWelfareAd("19", shareTag)
    }

    override fun onClick(view: View) {

    }

    /**
     * Makes two chained requests. The first finds the "wechatInvite" template in the
     * "inviteConfig" dictionary; the second fetches the invite code and shares the filled-in text.
     */
    private fun sendInviteCode() {
        val observable = App.apiService.getDicInfoByKey("inviteConfig")
        // Captured by the nested callback, which reads it only after the outer loop has assigned
        // it.
        var keyValue = ""
        ApiClient.request(observable, object : ResponseSubscriber<DicInfoByKeyBean>(App.instance.topBaseActivity!!, true, true) {
            override fun onNext(t: Response<DicInfoByKeyBean>) {
                super.onNext(t)
                // Any status other than 200 ends the flow silently, and nothing is shared.
                if (t.Status != 200) {
                    return
                }
                val list = t.Result.list
                val size = list.size
                // The loop does not break, so each matching entry starts its own invite request
                // and its own share.
                for (i in 0 until size) {
                    if (list[i].key == "wechatInvite") {
                        keyValue = list[i].value
                        ApiClient.request(App.apiService.getInviteBubble(), object : ResponseSubscriber<InviteBubbleRet>(App.instance.topBaseActivity!!, true, true) {
                            override fun onNext(t: Response<InviteBubbleRet>) {
                                super.onNext(t)
                                if (t.Status != 200) {
                                    return
                                }
                                val inviteCode = "" + t.Result.inviteCode
                                val iwxapi = ShareHelper.getWxApi()
                                keyValue.takeIf { !it.isNullOrEmpty() }?.let {
                                    // Every literal "inviteCode" in the template is replaced; for
                                    // example, "code: inviteCode" with code 42 becomes "code: 42".
                                    val res = it.replace("inviteCode", inviteCode)
                                    val textObject = WXTextObject()
                                    textObject.text = res
                                    val msg = WXMediaMessage()
                                    msg.mediaObject = textObject
                                    msg.description = res
                                    val req = SendMessageToWX.Req()
                                    req.message = msg
                                    // Gives a unique id such as "text" followed by the current
                                    // millis.
                                    req.transaction = buildTransaction("text")
                                    // Sends the text to a chat session rather than to a timeline.
                                    req.scene = SendMessageToWX.Req.WXSceneSession
                                    iwxapi.sendReq(req)
                                }
                            }
                        })
                    }
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelfareViewHolder {
        // With a null parent the inflater does not apply the root's layout params from the XML.
        return WelfareViewHolder(View.inflate(context, R.layout.item_welfare, null))
    }

    /**
     * Registration is checked first, so repeated calls cannot register the adapter twice.
     */
    fun register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun showBannerAd(typeId: String, id: String) {
        // Both strings are parsed to Int, so a non-numeric typeId or id throws
        // NumberFormatException.
        RewardDialogs.requestVideoReward(App.instance.topBaseActivity!!, Integer.parseInt(typeId), 24, id.toInt(), "WelfareBanner", "WelfareVideo")
    }

    internal fun showWelfareAd(typeId: String, id: String) {
        RewardDialogs.requestVideoReward(App.instance.topBaseActivity!!, Integer.parseInt(typeId), 24, id.toInt(), "WelfareBanner", "WelfareVideo")
    }

    override fun onBindViewHolder(holder: WelfareViewHolder, position: Int) {
        holder.bind(welfareList!![position])
    }

    /**
     * The confirm button's listener must ask for calendar permission before the reminder is
     * written.
     */
    private fun showCalendarReminderDialog(coin: String, welfareId: String) {
        val dialog = CommonDialogs.createCoinConfirmDialog(App.instance.topBaseActivity!!, "开启签到提醒", "每日签到不错过，连续签到还有现金红包", coin, "立即开启")
        if (dialog.confirmButton != null) {
            // With no confirm button the dialog still shows, but it has no action.
            dialog.confirmButton!!.setOnClickListener(CalendarReminderListener(this, dialog, welfareId))
        }
        dialog.show()
    }

    /**
     * A null type yields only the millis string; otherwise the type is prefixed, e.g. "text"
     * becomes "text" plus the millis.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null)
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()
    }

    /**
     * Exposes the adapter, the dialog and the welfare id so CalendarReminderCallback can close the
     * dialog and request the ad.
     */
    class CalendarReminderListener(val parent: WelfareAdapter, val customDialog: CommonDialogs.CustomDialog, val welfareId: String) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Asks for calendar access before the reminder is written
            App.instance.topBaseActivity!!.checkPermission(listOf(AppConfig.PermissionType.WRITE_CALENDAR.permission), CalendarReminderCallback(this))
        }
    }

    /**
     * Declared inner so that bind can set shareTag and call the adapter's private methods.
     */
    inner class WelfareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mImage: SimpleDraweeView? = itemView.findViewById(R.id.iv_welfare)
        private var mTitle: TextView? = itemView.findViewById(R.id.tv_welfare_title)
        private var mDesc: TextView? = itemView.findViewById(R.id.tv_welfare_desc)
        private var mCoin: TextView? = itemView.findViewById(R.id.tv_welfare_coin)
        private var mBt: TextView? = itemView.findViewById(R.id.tv_welfare_bt)

        fun bind(item: WelfareInfoRet.ListBean) {
            mImage?.setImageURI(item.minImg)
            mTitle?.text = item.name
            mDesc?.text = item.notes
            // The coin is shown with a leading plus sign, e.g. "5" becomes "+5".
            mCoin?.text = "+" + item.coin
            when (item.taskStatus) {
                0 -> {
                    mBt?.text = "去完成"
                    mBt?.setBackgroundResource(R.mipmap.welfare_status_1)
                }
                1 -> {
                    mBt?.text = "领取奖励"
                    mBt?.setBackgroundResource(R.mipmap.welfare_status_2)
                }
                2 -> {
                    mBt?.text = "已完成"
                    mBt?.setBackgroundResource(R.mipmap.welfare_status_3)
                }
            }
            // A new listener is set on every bind, so a recycled view always acts on the item it
            // currently shows.
            itemView.setOnClickListener {
                // Rows with isOwn 1 skip the status and type handling and always open their
                // jumpUrl.
                if (item.isOwn == 1) {
                    WebSchemeRedirect.redirect(App.instance.topBaseActivity!!, item.jumpUrl, true)
                    return@setOnClickListener
                }
                when (item.taskStatus) {
                    0 -> {
                        // Type ids are compared as strings; ids not listed here do nothing.
                        when (item.coinTypeId) {
                            "15" -> {
                                InvitefriendsUI.start(App.instance, true)
                            }
                            "19" -> {
                                // The id is stored before the share starts, so the later WeChat
                                // return event can be matched to this row.
                                shareTag = item.id
                                // The fast-click check is keyed on R.id.rl_share, which keeps
                                // repeated taps from sending several invites.
                                if (!ClickFilter.isFastClick(R.id.rl_share)) {
                                    sendInviteCode()
                                }
                            }
                            "20" -> {
                                fragment.scrollToTop()
                            }
                            "21" -> {
                                App.instance.homeActivity.selectPage(1)
                            }
                            "22" -> {
                                RewardDialogs.goToSignIn(App.instance.topBaseActivity!!)
                            }
                            "23" -> {
                                //日历提醒
                                showCalendarReminderDialog(item.coin, item.id)
                            }
                            else -> {

                            }
                        }
                    }
                    // A status of 1 requests the reward video using the row's own type id and row
                    // id.
                    1 -> {
                        //领取奖励
                        showBannerAd(item.coinTypeId, item.id)
                    }
                    2 -> {
                        ToastUtil.show("今日任务已完成，明天再来哦~")
                    }
                }
            }
        }
    }
}
