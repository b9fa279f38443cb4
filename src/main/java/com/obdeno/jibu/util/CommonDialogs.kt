/*
 * Builds and configures the app's dialogs on one Dialog subclass, CustomDialog. The create...
 * methods inflate a layout into a CustomDialog, fill in texts and visibility from their arguments,
 * and wire only the dismiss or navigation clicks they handle themselves. Confirm buttons, message
 * views and the two share views are stored in the dialog's fields, so the caller attaches its own
 * listeners and then calls show(). The show... methods instead build, wire and display their
 * dialog in one call. CustomDialog.show() stretches full-width dialogs to the screen width and
 * does nothing if the dialog is already showing.
 */
package com.obdeno.jibu.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.AppWebActivity
import com.obdeno.jibu.ad.view.AdBannerLayout
import com.obdeno.jibu.bean.ActivityUserInfoRet
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.ui.activity.GoldPKUI
import com.obdeno.jibua.R
import org.jetbrains.anko.startActivity

/**
 * Stateless factory: every call builds a new dialog, and nothing is cached between calls.
 */
object CommonDialogs {
    fun createProgressDialog(activity: Activity, content: String): CustomDialog {
        // The four-argument constructor turns cancel-on-outside-touch on, so the call below, which
        // turns it off again, has to come after construction.
        val confirmDialog = CustomDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        confirmDialog.setContentView(R.layout.qbb_progress_dialog)
        confirmDialog.setCanceledOnTouchOutside(false)

        val messageView = confirmDialog.findViewById<TextView>(R.id.tvMsg)
        // An empty content keeps the layout's default message text instead of clearing it.
        if (!TextUtils.isEmpty(content)) {
            messageView.text = content
        }
        // Exposed so the caller can update the progress text while the dialog is open.
        confirmDialog.messageView = messageView
        return confirmDialog
    }

    /**
     * Returns an unshown two-button dialog. The caller must add a listener to confirmButton,
     * because only the cancel button is wired here. isContentAlignCenter picks centered or
     * left-aligned message text.
     */
    fun createConfirmDialog(activity: Activity, title: String, content: String,
                                     btnOKCaption: String, otherCaption: String,
                                     isContentAlignCenter: Boolean = true): CustomDialog {
        val confirmDialog = CustomDialog(activity, R.style.CustomConfirmDialog)
        confirmDialog.setContentView(R.layout.qbb_dialog_confirm2)

        val dialogWindow = confirmDialog.window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER

        val tvTitle = confirmDialog.findViewById<TextView>(R.id.confirm_title)
        val tvContent = confirmDialog.findViewById<TextView>(R.id.confirm_msg)

        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
        } else {
            tvTitle.visibility = View.GONE
            val dp12 = ScreenTools.instance(activity).dip2px(12)
            val dp15 = ScreenTools.instance(activity).dip2px(15)
            tvContent.setPadding(dp12, 0, dp12, dp15)
        }

        if (!TextUtils.isEmpty(content)) {
            tvContent.text = content
            if (isContentAlignCenter) {
                tvContent.gravity = Gravity.CENTER
            } else {
                tvContent.gravity = Gravity.LEFT
            }
        } else {
            tvContent.visibility = View.GONE
        }
        confirmDialog.messageView = tvContent

        val btnCancel = confirmDialog.findViewById<Button>(R.id.btnCancelConfirm)
        // An empty otherCaption hides the cancel button entirely, which leaves a single-button
        // dialog.
        if (!TextUtils.isEmpty(otherCaption)) {
            btnCancel.text = otherCaption
            btnCancel.visibility = View.VISIBLE
        } else {
            btnCancel.visibility = View.GONE
        }

        val btnOK = confirmDialog.findViewById<Button>(R.id.btnConfirm)
        // An empty caption leaves the layout's default confirm label in place.
        if (!TextUtils.isEmpty(btnOKCaption)) {
            btnOK.text = btnOKCaption
        }
        // The cancel button is wired to dismiss even when it is hidden, so the caller can make it
        // visible later without rewiring it.
        btnCancel.setOnClickListener { confirmDialog.dismiss() }

        confirmDialog.confirmButton = btnOK
        confirmDialog.cancelButton = btnCancel
        return confirmDialog
    }

    /**
     * Like the confirm dialog, but the message is rendered as HTML and there is an extra version
     * line. An empty title or version keeps the layout defaults.
     */
    fun createUpdateAppDialog(context: Activity, title: String, version:String, content: String, btnOKCaption: String,
                            isContentAlignCenter: Boolean = true): CustomDialog {
        val confirmDialog = CustomDialog(context, R.style.CustomConfirmDialog)
        confirmDialog.setContentView(R.layout.mine_dialog_confirm_update_app)
        val dialogWindow = confirmDialog.window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        val tvTitle = confirmDialog.findViewById<TextView>(R.id.confirm_title)
        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
        }
        val tvVersion = confirmDialog.findViewById<TextView>(R.id.tv_version)
        if (!TextUtils.isEmpty(version)) {
            tvVersion.text = version
        }
        val tvContent = confirmDialog.findViewById<TextView>(R.id.confirm_msg)
        if (!TextUtils.isEmpty(content)) {
            // Flattens paragraph tags into line breaks before HTML parsing, so each paragraph ends
            // with a break rather than paragraph spacing. For example "<p>a</p><p>b</p>" becomes
            // "a<br>b<br>".
            val ret = content.replace("<p align=\"left\">","").replace("</p>","<br>").replace("<p>","")
            if (isContentAlignCenter) {
                tvContent.gravity = Gravity.LEFT
            } else {
                tvContent.gravity = Gravity.LEFT
            }

            LogUtil.debug("hhh---,msg:"+ret)
            tvContent.text = Html.fromHtml(ret)
        } else {
            // INVISIBLE rather than GONE, so the empty message still takes up its space and the
            // layout height stays the same.
            tvContent.visibility = View.INVISIBLE
        }

        val btnOK = confirmDialog.findViewById<Button>(R.id.btnConfirm)
        if (btnOKCaption.length > 0) {
            btnOK.text = btnOKCaption
        }
        // Only the confirm button is left for the caller. The cancel button already dismisses.
        confirmDialog.confirmButton = btnOK
        val btnCancel = confirmDialog.findViewById<Button>(R.id.btnCancelConfirm)
        confirmDialog.cancelButton = btnCancel

        btnCancel.setOnClickListener {
            confirmDialog.dismiss()
        }
        return confirmDialog
    }

    /**
     * Bottom sheet for sharing. The caller supplies the title, an optional icon and four share
     * captions, and attaches its own share handlers through wxFriendView and wxCircleView.
     */
    @SuppressLint("ResourceType")
    fun createShareDialog(context: Activity, title: String,
                                   icon: Int, ShareToGroup1: String, ShareToGroup2:String, ShareToTimeline1: String, ShareToTimeline2:String): CustomDialog {
        val confirmDialog = CustomDialog(context, R.style.CustomConfirmDialog)
        confirmDialog.setContentView(R.layout.dialog_share)
        val dialogWindow = confirmDialog.window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.BOTTOM
        // With fullWidth set, CustomDialog.show() widens the window to the screen width each time
        // it is shown.
        confirmDialog.fullWidth = true
        // Back-key cancellation is allowed here, unlike the step and coin dialogs.
        confirmDialog.setCancelable(true)

        val tvTitleTextView = confirmDialog.findViewById<TextView>(R.id.titleTv)
        val tvFriendTextView = confirmDialog.findViewById<TextView>(R.id.tvShareToGroup1)
        val tvFriendTextView2 = confirmDialog.findViewById<TextView>(R.id.tvShareToGroup2)
        val tvTimelineTextView = confirmDialog.findViewById<TextView>(R.id.tvShareToTimeline1)
        val tvTimelineTextView2 = confirmDialog.findViewById<TextView>(R.id.tvShareToTimeline2)

        tvTitleTextView.text = title
        // Each caption replaces the layout text only when it is non-empty. An empty string keeps
        // the default.
        if (ShareToGroup1.length > 0) {
            tvFriendTextView.text = ShareToGroup1
        }
        if (ShareToGroup2.length > 0) {
            tvFriendTextView2.text = ShareToGroup2
        }

        if (ShareToTimeline1.length > 0) {
            tvTimelineTextView.text = ShareToTimeline1
        }
        if (ShareToTimeline2.length > 0) {
            tvTimelineTextView2.text = ShareToTimeline2
        }

        val ivTitleImageView = confirmDialog.findViewById<ImageView>(R.id.titleIconImg)
        // A resource id of 0 or less counts as "no icon" and removes the image view from the
        // layout.
        if (icon > 0) {
            ivTitleImageView.setImageResource(icon)
            ivTitleImageView.visibility = View.VISIBLE
        } else {
            ivTitleImageView.visibility = View.GONE
        }

        val tvContentTextView = confirmDialog.findViewById<TextView>(R.id.contentTv)
        // contentTv isn't filled here. The caller sets its text through messageView.
        confirmDialog.messageView = tvContentTextView

        val btnCancel = confirmDialog.findViewById<TextView>(R.id.cancelTv)
        btnCancel.setOnClickListener {
            confirmDialog.dismiss()
        }

        val shareToWxFriend = confirmDialog.findViewById<View>(R.id.share_wx_friend)
        confirmDialog.wxFriendView = shareToWxFriend
        val shareToWxCircle = confirmDialog.findViewById<View>(R.id.share_wx_circle)
        confirmDialog.wxCircleView = shareToWxCircle
        return confirmDialog
    }

    /**
     * Bottom action sheet that reuses the wxFriendView/wxCircleView slots for its two options, so
     * callers wire it the same way as the share dialog.
     */
    fun createBottomDialog(activity: Activity): CustomDialog {
        val dialog = CustomDialog(activity, R.style.CustomConfirmDialog)
        // Inflating with a null parent drops the root's layout params. The window width set below
        // decides the final width.
        val contentView = LayoutInflater.from(activity).inflate(R.layout.qbb_dialog_bottom, null)
        dialog.setContentView(contentView)
        val tv1 = dialog.findViewById<TextView>(R.id.tv_1)
        val tv2 = dialog.findViewById<TextView>(R.id.tv_2)
        dialog.wxFriendView = tv1
        dialog.wxCircleView = tv2

        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }

        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.AnimBottom)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val dialogParams = dialog.window?.attributes
        val display = dialog.window?.windowManager?.defaultDisplay
        // The width is fixed once, at creation, to the display width. Unlike fullWidth it is not
        // recalculated on each show().
        dialogParams?.width = display!!.width
        dialogParams?.gravity = Gravity.BOTTOM
        dialogParams?.y = 0
        // Writes the modified attributes back so the window applies the new width, gravity and
        // zero vertical offset.
        dialog.window?.attributes = dialogParams
        return dialog
    }

    /**
     * Reward dialog after a step conversion. It is not cancelable, and its look and click
     * behaviour depend on canRate and videoMultipleStepsAd. oldRate is shown as the coin amount,
     * and taskType is passed on to the change-steps click handler.
     */
    internal fun createChangeStepsDialog(activity: BaseActivity, oldRate: Int, taskType: Int,
                                        videoMultipleStepsAd: Boolean, canRate: Boolean): CustomDialog {

        val dialog = CustomDialog(activity, R.style.CustomConfirmDialog)
        dialog.setContentView(R.layout.qbb_dialog_change_steps)
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        dialog.setCancelable(false)
        val rlContainer = dialog.findViewById<RelativeLayout>(R.id.rl_dialog_container)
        val rlContain = dialog.findViewById<RelativeLayout>(R.id.dialog_bt)
        val tvChange = dialog.findViewById<TextView>(R.id.more)
        val tvTime = dialog.findViewById<TextView>(R.id.tv_time)
        val tvOldNum = dialog.findViewById<TextView>(R.id.tv_coin_num)
        val tvChangeSteps = dialog.findViewById<TextView>(R.id.tv_get_coin)
        val viewClose = dialog.findViewById<ImageView>(R.id.iv_close)
        val viewVideo = dialog.findViewById<ImageView>(R.id.iv_play)
        val rlBanner = dialog.findViewById<RelativeLayout>(R.id.rl_banner_container)
        val ivBg = dialog.findViewById<ImageView>(R.id.iv_bg)
        val bannerLayout = dialog.findViewById<AdBannerLayout>(R.id.express_container)
        // The background image rotates continuously, and the linear interpolator keeps the
        // rotation speed constant with no easing at each turn.
        val animation = AnimationUtils.loadAnimation(App.instance, R.anim.rotate)
        animation.interpolator = LinearInterpolator()
        ivBg.startAnimation(animation)

        // For example, oldRate 50 shows as "+ 50".
        tvOldNum.text = "+ $oldRate"
        // This is the default action for the main button. The last branch below replaces it,
        // because a view keeps only one click listener.
        rlContain.setOnClickListener(ChangeStepsListener(activity,taskType,dialog))
        tvChange.setOnClickListener(MoreTaskListener(bannerLayout,dialog))
        // canRate=true with videoMultipleStepsAd=false: the double-coins state with a play icon
        // and a pulsing button, the close icon left visible and no banner.
        if(canRate && !videoMultipleStepsAd){
            //广告位开启且未完成观看则弹弹框2
            rlContainer.setBackgroundResource(R.mipmap.change_steps_dialog_bg2)
            tvChangeSteps.text="金币翻倍"
            tvChange.visibility=View.VISIBLE
            viewVideo.visibility=View.VISIBLE
            rlBanner.visibility=View.GONE
            val animation =AnimationUtils.loadAnimation(App.instance, R.anim.video_bg_scale)
            rlContain.startAnimation(animation)
        } else if(canRate && videoMultipleStepsAd){
            //广告位开启且已完成观看则显示广告
            rlContainer.setBackgroundResource(R.mipmap.change_steps_dialog_bg2)
            tvChangeSteps.text="金币翻倍"
            tvChange.visibility=View.VISIBLE
            viewVideo.visibility=View.VISIBLE
            viewClose.visibility=View.GONE
            tvTime.visibility=View.VISIBLE
            rlBanner.visibility=View.GONE
            val animation =AnimationUtils.loadAnimation(App.instance, R.anim.video_bg_scale)
            rlContain.startAnimation(animation)
            // Requests a 268×178 banner for the "StepBanner" slot. The callback receives both the
            // dialog container and the banner container.
            bannerLayout.loadAd(activity,"StepBanner",268,178,BannerAdCallback(rlContainer,rlBanner))
            // Four-second countdown ticking once per second. It gets the time label and the hidden
            // close icon.
            TimeCountdownTimer(tvTime,viewClose,4*1000,1000).start()
        } else {
            rlContainer.setBackgroundResource(R.mipmap.change_steps_dialog_bg)
            tvChangeSteps.text="好的"
            tvChange.visibility=View.GONE
            viewVideo.visibility=View.INVISIBLE
            rlBanner.visibility=View.GONE
            // Replaces the ChangeStepsListener set above, so in this state the button runs
            // StepsDoneListener instead.
            rlContain.setOnClickListener(StepsDoneListener(bannerLayout,activity,dialog))
        }
        // Set in every state. In the countdown state the icon is hidden, so it can't be tapped
        // until something makes it visible again.
        viewClose.setOnClickListener {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * Coin reward confirmation. It can't be cancelled with back, it closes through the corner
     * icon, and the caller must wire confirmButton. Title and message handling match
     * createConfirmDialog.
     */
    fun createCoinConfirmDialog(activity: Activity, title: String, content: String,
                                      coin: String, btnOKCaption: String,
                                        isContentAlignCenter: Boolean = true): CustomDialog {
        val confirmDialog = CustomDialog(activity, R.style.CustomConfirmDialog)
        confirmDialog.setContentView(R.layout.qbb_dialog_coin_confirm)

        val dialogWindow = confirmDialog.window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        confirmDialog.setCancelable(false)
        val tvTitle = confirmDialog.findViewById<TextView>(R.id.confirm_title)
        val tvContent = confirmDialog.findViewById<TextView>(R.id.confirm_msg)
        val tvCoin = confirmDialog.findViewById<TextView>(R.id.tv_coin)

        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
        } else {
            tvTitle.visibility = View.GONE
            val dp12 = ScreenTools.instance(activity).dip2px(12)
            val dp15 = ScreenTools.instance(activity).dip2px(15)
            tvContent.setPadding(dp12, 0, dp12, dp15)
        }

        if (!TextUtils.isEmpty(content)) {
            tvContent.text = content
            if (isContentAlignCenter) {
                tvContent.gravity = Gravity.CENTER
            } else {
                tvContent.gravity = Gravity.LEFT
            }
        } else {
            tvContent.visibility = View.GONE
        }
        // The amount is prefixed with a plus sign with no space, so "100" becomes "+100".
        tvCoin.text="+"+coin
        confirmDialog.messageView = tvContent
        val leftClose = confirmDialog.findViewById<ImageView>(R.id.iv_close)
        val btnOK = confirmDialog.findViewById<Button>(R.id.btnConfirm)
        if (!TextUtils.isEmpty(btnOKCaption)) {
            btnOK.text = btnOKCaption
        }
        leftClose.setOnClickListener {
            confirmDialog.dismiss()
        }

        // No cancelButton is set. The corner icon is the only built-in way to close this dialog.
        confirmDialog.confirmButton = btnOK
        return confirmDialog
    }

    /**
     * Shows a rules popup right away. The content is parsed as HTML, and the confirm button
     * cancels the dialog, so any cancel listener fires.
     */
    fun showRulesDialog(activity: Activity, title: String,content:String) {
        val  dialog = CustomDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_rules)
        dialog.setCanceledOnTouchOutside(false)
        // Re-applies centering on the window, together with the gravity passed to the constructor.
        dialog.window?.setGravity(Gravity.CENTER)
                val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
                val tvContent = dialog.findViewById<TextView>(R.id.tv_content)
        tvTitle.text=title
        tvContent.text= Html.fromHtml(content)

        val confirmButton = dialog.findViewById<Button>(R.id.btnConfirm)
        confirmButton.setOnClickListener() {
            dialog?.cancel()
        }
        dialog.show()
    }
    /**
     * Identical to showRulesDialog except for the layout it inflates.
     */
    fun showXwRulesDialog(activity: Activity, title: String,content:String) {
        val  dialog = CustomDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_xwrules)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setGravity(Gravity.CENTER)
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
        val tvContent = dialog.findViewById<TextView>(R.id.tv_content)
        tvTitle.text=title
        tvContent.text= Html.fromHtml(content)

        val confirmButton = dialog.findViewById<Button>(R.id.btnConfirm)
        confirmButton.setOnClickListener() {
            dialog?.cancel()
        }
        dialog.show()
    }

    /**
     * Image popup that is shown only after the image has loaded. An empty imgUrl or a failed load
     * means the dialog is never displayed. Tapping the image opens AppWebActivity with jumpUrl
     * under the "url" key.
     */
    fun showImageDialog(activity: BaseActivity, imgUrl: String,jumpUrl:String) {
        val dialog = CustomDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_img_new)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setGravity(Gravity.CENTER)
        val tvImg = dialog.findViewById<ImageView>(R.id.imgUrl)
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader2.load(imgUrl,object :ImageLoader2.ImageLoadCallback{
                override fun onLoadingComplete(bitmap: Bitmap) {
                    val widths = ScreenTools.instance(activity).getScreenWidth()
                    // Scales the height to keep the bitmap's aspect ratio at full screen width.
                    // For example, width 1080 with a 750×1000 bitmap gives 1080*1000/750 = 1440.
                    // Multiplying before dividing keeps integer precision.
                    val heights = widths * bitmap.height / bitmap.width
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heights)
                    //设置图片的宽高
                    tvImg.layoutParams = params
                    tvImg.scaleType = ImageView.ScaleType.FIT_XY
                    //把图片设置到imageview里面去
                    tvImg.setImageBitmap(bitmap);

                    val cardParam = dialog.findViewById<CardView>(R.id.cardview).layoutParams
                    // The card is 80% of the screen width, for example 1080*8/10 = 864. The image
                    // inside uses MATCH_PARENT.
                    cardParam.width = widths*8/10

                    dialog.findViewById<CardView>(R.id.cardview).layoutParams=cardParam
                    // Skipped when the activity is finishing or destroyed by the time the callback
                    // arrives, so no window is added to a dead activity.
                    if (!activity.isFinishing && !activity.isDestroyed) dialog.show()
                }

                // On failure nothing is shown, and the unshown dialog is simply dropped.
                override fun onLoadingFailed() {
                }

            })
        }
        dialog.findViewById<ImageView>(R.id.imgClose).setOnClickListener() {
            dialog?.cancel()
        }
        // Tapping the surrounding layout also cancels the dialog.
        dialog.findViewById<RelativeLayout>(R.id.rlyPop).setOnClickListener() {
            dialog?.cancel()
        }

        tvImg.setOnClickListener() {
            activity.startActivity<AppWebActivity>("url" to jumpUrl)
            dialog?.cancel()
        }
    }

    /**
     * Shows the ranking dialog for the current (now) and previous (last) contest. Each side
     * appears only when its data is present, and nothing is shown when both are null.
     */
    fun showCoinPkDialog(activity: BaseActivity, info:ActivityUserInfoRet.Info) {
        if(info.now==null && info.last==null){
            return
        }
        val  dialog = CustomDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_coin_pk)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setGravity(Gravity.CENTER)
        val btnClose = dialog.findViewById<ImageView>(R.id.iv_close)
        btnClose.setOnClickListener() {
            dialog?.cancel()
        }
        val llTop = dialog.findViewById<LinearLayout>(R.id.ll_top_container)
        val llBottom = dialog.findViewById<LinearLayout>(R.id.ll_bottom_container)
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
        val tvNowRank = dialog.findViewById<TextView>(R.id.tv_now_rank)
        val tvNowCoin = dialog.findViewById<TextView>(R.id.tv_now_coin)
        val tvNowDesc = dialog.findViewById<TextView>(R.id.tv_now_desc)
        val tvNowBt = dialog.findViewById<TextView>(R.id.tv_now_bt)
        val tvLastTitle = dialog.findViewById<TextView>(R.id.tv_last_title)
        val tvLastStatus = dialog.findViewById<TextView>(R.id.tv_last_status)
        val tvLastRank = dialog.findViewById<TextView>(R.id.tv_last_rank)
        val tvLastCoin = dialog.findViewById<TextView>(R.id.tv_last_coin)
        val tvLastBt = dialog.findViewById<TextView>(R.id.tv_last_bt)
        val tvLastDesc = dialog.findViewById<TextView>(R.id.tv_last_desc)
        if(info.now!=null){
            llTop.visibility=View.VISIBLE
            tvTitle.text=info.now.activitieName
            tvNowRank.text=info.now.rank
            tvNowCoin.text=info.now.coin
            // Rank is compared as the string "1". The leader gets no "coins needed to move up"
            // hint, and INVISIBLE keeps that line's space.
            if(info.now.rank=="1"){
                tvNowDesc.visibility=View.INVISIBLE
            } else {
                // The HTML colours only the upCoin amount inside the hint sentence.
                tvNowDesc.text= Html.fromHtml("再获得 <font color=\"#FF5D00\">"+info.now.upCoin+"</font> 金币即可上升1名")
            }
        } else {
            llTop.visibility=View.GONE
        }
        if(info.last!=null){
            llBottom.visibility=View.VISIBLE
            tvLastTitle.text=info.last.activitieName
            tvLastRank.text=info.last.rank
            tvLastCoin.text=info.last.rewardCoin
            // Status "0" means the last contest ended without a ranking: a different label and
            // background, plus the extra description. Any other status counts as ranked.
            if(info.last.status=="0"){
                tvLastStatus.text="未上榜"
                tvLastStatus.setBackgroundResource(R.drawable.dialog_coin_pk_status3_bg)
                tvLastDesc.visibility=View.VISIBLE
            } else {
                tvLastStatus.text="成功上榜"
                tvLastStatus.setBackgroundResource(R.drawable.dialog_coin_pk_status2_bg)
                tvLastDesc.visibility=View.GONE
            }
        } else {
            llBottom.visibility=View.GONE
        }
        // Chooses exactly one action button. With only last data, the last button either just
        // closes (status "0") or closes and opens GoldPKUI to claim.
        if(info.now==null && info.last!=null){
            tvLastBt.visibility=View.VISIBLE
            tvNowBt.visibility=View.GONE
            if(info.last.status=="0"){
                tvLastBt.text="赚取更多金币"
                tvLastBt.setOnClickListener(){
                    dialog?.cancel()
                }
            } else {
                tvLastBt.text="立即领取"
                tvLastBt.setOnClickListener(){
                    dialog?.cancel()
                    GoldPKUI.start(activity)
                }
            }
        } else if(info.now!=null && info.last==null){
            tvNowBt.text="赚取更多金币"
            tvNowBt.visibility=View.VISIBLE
            tvNowBt.setOnClickListener(){
                dialog?.cancel()
            }
        } else if(info.last!=null && info.last.status!="0"){
            tvNowBt.visibility=View.GONE
            tvLastBt.visibility=View.VISIBLE
            tvLastBt.text="立即领取"
            tvLastBt.setOnClickListener(){
                dialog?.cancel()
                GoldPKUI.start(activity)
            }
        } else {
            tvNowBt.visibility=View.VISIBLE
            tvLastBt.visibility=View.GONE
            tvNowBt.text="赚取更多金币"
            tvNowBt.setOnClickListener(){
                dialog?.cancel()
            }
        }

        dialog.show()
    }
    /**
     * Starts the network request behind the change-steps flow. context is passed both as the
     * activity and in a second role to ChangeStepsCallback, with a waiting indicator and error
     * display turned on.
     */
    fun loadChangeSteps(context: BaseActivity, oldRate:Int, taskType: Int) {
        val changeStepsCallback = ChangeStepsCallback(
            taskType, oldRate, context, context, showWaiting = true, showError = true
        )
        ApiClient.request(App.apiService.getAdGameCoin(), changeStepsCallback)
    }

    /**
     * Error dialog for a failed step conversion. It is not cancelable and has an optional banner.
     * countDown, in seconds, decides whether the closing controls are available immediately or
     * only after DialogCountdownTimer runs.
     */
    internal fun createStepsErrorDialog(activity: BaseActivity, title: String, content: String,
                                      countDown: Int, isLoadAd:Boolean): CustomDialog {
        val dialog = CustomDialog(activity, R.style.CustomConfirmDialog)
        dialog.setContentView(R.layout.dilog_change_steps_error)
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        dialog.setCancelable(false)

        val tvTitle = dialog.findViewById<TextView>(R.id.dialog_title)
        val tvContent = dialog.findViewById<TextView>(R.id.dialog_content)
        val rlBanner = dialog.findViewById<AdBannerLayout>(R.id.express_container)
        val confirm = dialog.findViewById<Button>(R.id.dilog_bt)
        val viewClose = dialog.findViewById<ImageView>(R.id.iv_close)

        viewClose.setOnClickListener {
            dialog.dismiss()
        }
        // An empty title keeps the layout's default title. Unlike the confirm dialogs, nothing is
        // hidden here.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.text = content
        } else {
            tvContent.visibility = View.GONE
        }
        if(isLoadAd){
            // Requests a 280×186 banner for the "StepBanner" slot, only when isLoadAd is set.
            rlBanner.loadAd(activity,"StepBanner",280,186,ShowBannerCallback(rlBanner))
        }
        // Zero seconds: the close icon and the "more tasks" action are enabled right away.
        if(countDown==0){
            confirm.text="更多赚钱任务"
            viewClose.visibility=View.VISIBLE
            confirm.setOnClickListener(MoreTaskListener(rlBanner,dialog))
        } else {
            // The total is computed as a Long, so large second counts can't overflow Int. For
            // example, countDown 5 gives 5000 ms ticking every 1000 ms, and the timer receives the
            // button, close icon, banner and dialog.
            DialogCountdownTimer(confirm,viewClose,rlBanner,dialog,countDown,countDown*1000L,1000).start()
        }
        return dialog
    }

    //弹框样式
    class CustomDialog : Dialog {
        /**
         * 确认按钮
         */
        var confirmButton: Button? = null
        /**
         * 取消按钮
         */
        var cancelButton: Button? = null
        /**
         * 内容控件
         */
        var messageView: TextView? = null
        /**
         * 微信好友
         */
        var wxFriendView :View? = null
        /**
         * 微信朋友圈
         */
        var wxCircleView :View? = null
        /**
         * Set to true either through the four-argument constructor or directly, as in
         * createShareDialog. show() reads it each time.
         */
        var fullWidth:Boolean=false
        /**
         * Dialogs built this way close on an outside tap unless the caller turns that off
         * afterwards, and the window gravity is set at construction.
         */
        constructor(context: Context, theme: Int, gravity:Int , fullWidth:Boolean) : super(context, theme) {
            setCanceledOnTouchOutside(true)
            this.fullWidth=fullWidth
            window!!.setGravity(gravity)
        }


         /**
          * A null context throws as soon as the dialog is constructed. Gravity and width stay at
          * the theme's defaults.
          */
         constructor(context: Context?, theme:Int)
            : super(context!!, theme)
        {
        }

        /**
         * Sets the given view as the content at construction.
         */
        constructor(context: Context, width: Int, height: Int, view: View, theme: Int) : super(context, theme) {
            setContentView(view)
        }

        /**
         * Delegates unchanged to Dialog.
         */
        override fun setCanceledOnTouchOutside(cancel: Boolean) {
            super.setCanceledOnTouchOutside(cancel)
        }


        /**
         * The full-width stretch runs on every call, so the current screen width is picked up
         * again. The isShowing guard makes repeated show() calls harmless.
         */
        override fun show() {
            if (this.fullWidth) {
            val lp = this.window!!.attributes
            val screens = ScreenTools.instance(context)
            lp.width = screens.getScreenWidth()
            this.window!!.attributes = lp
            }
            if (!this.isShowing) {
                super.show()
            }
        }
    }
}
