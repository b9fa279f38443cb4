/*
 * Drives a home screen that shows today's step count, converts steps into coins and fills in the
 * welfare list, sign-in status, activity banners, floating ads and scrolling tips from several
 * independent server requests. refreshAll starts most loads at once and each response updates its
 * own views, so the results can arrive in any order. Live step events from EventBus add to a local
 * count that loadCountSituation later overwrites with the server's figure. syncSteps pushes that
 * count upward and can chain into exchangeGold, and the EventBus registration is tied to the
 * view's lifecycle.
 */
package com.obdeno.jibu.ui.fragment

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.obdeno.jibu.App
import com.obdeno.jibu.AnalyticsEvent
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.BaseFragment
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.ad.view.RewardDialogs
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.ad.loader.AdLoader
import com.obdeno.jibu.bean.ActivityUserInfoRet
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.bean.AddCoinRet
import com.obdeno.jibu.bean.IndexAdRet
import com.obdeno.jibu.bean.IndexVideoRet
import com.obdeno.jibu.bean.NewUserBean
import com.obdeno.jibu.bean.SyncStepRet
import com.obdeno.jibu.bean.TheCountSituationRet
import com.obdeno.jibu.bean.WelfareInfoRet
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.bean.event.StepInfoEvent
import com.obdeno.jibu.bean.mine.DicInfoByKeyBean
import com.obdeno.jibu.customview.CustomScrollView
import com.obdeno.jibu.customview.WrappingGridLayoutManager
import com.obdeno.jibu.welfare.WelfareAdapter
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.util.CommonDialogs
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.ScreenTools
import com.obdeno.jibu.util.UserInfoModel
import com.obdeno.jibua.R
import com.umeng.analytics.MobclickAgent
import com.obdeno.jibu.util.ToastUtil
import kotlinx.android.synthetic.main.fragment_index.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IndexFragment : BaseFragment() {
    /**
     * Rebuilt on each non-empty welfare response, with the previous instance unregistered first;
     * onDestroy unregisters the last one.
     */
    private var adapter: WelfareAdapter? = null
    /**
     * Today's steps as shown on screen. Server responses overwrite it, step events add to it, and
     * syncSteps uploads it.
     */
    private var stepCount: Int = 0
    //上次同步步数
    private var lastSyncStep = 0

    /**
     * Set by the first StepInfoEvent this instance receives, so only that one event is dropped; it
     * is never cleared afterwards.
     */
    private var stepEventPrimed = false

    /**
     * Asks for the activity user info and opens the coin PK dialog only when the call returns
     * status 200 and isShow is 1; an error is just logged.
     */
    private fun loadActivityInfo() {
        ApiClient.request(App.apiService.getActivityUserInfo(), object : ResponseSubscriber<ActivityUserInfoRet>(this, false, true) {
            override fun onError(e: Throwable) {
                super.onError(e)
                LogUtil.i("eee---,test onError:$e")
            }

            override fun onNext(t: Response<ActivityUserInfoRet>) {
                super.onNext(t)
                if (t.Status == 200) {
                    if (t.Result.info.isShow == 1) {
                        CommonDialogs.showCoinPkDialog(getActivity() as BaseActivity, t.Result.info)
                    }
                }
            }
        })
    }

    /**
     * Rebuilds the welfare list and sign-in widgets, but only when the response is 200 with at
     * least one item, so an empty list leaves the old views untouched.
     */
    private fun loadWelfare() {
        ApiClient.request(App.apiService.getTodayWelfare(), object : ResponseSubscriber<WelfareInfoRet>(this, false, true) {
            override fun onNext(t: Response<WelfareInfoRet>) {
                super.onNext(t)

                if (t.Status == 200) {
                    if (t.Result.list != null && t.Result.list.size > 0) {
                        val linearLayoutManager = LinearLayoutManager(context)
                        rv_welfare.layoutManager = linearLayoutManager
                        // The old adapter is unregistered before it is replaced, so only one
                        // adapter stays registered at a time.
                        adapter?.unregister()
                        adapter = WelfareAdapter(context, t.Result.list, this@IndexFragment)
                        adapter?.register()

                        rv_welfare.adapter = adapter
                        rv_welfare.setHasFixedSize(true)
                        // The list sits inside scroll_view, so nested scrolling is turned off to
                        // let the outer view do all the scrolling.
                        rv_welfare.isNestedScrollingEnabled = false

                        // isSign 0 shows the sign-in prompt; any other value shows the lucky
                        // red-packet bubble and the streak, for example signCount 3 gives 连续签到3天.
                        if (t.Result.signInfo.isSign == 0) {
                            gold_bubble_tv_three.text = ""
                            desc_bubble_tv_three.text = "签到领现金"
                            tv_sign_status.text = "签到领现金"
                            tv_sign_status.setBackgroundResource(R.drawable.index_sign_status0)
                            val drawable = resources.getDrawable(R.mipmap.ic_index_sign_status0)
                            tv_sign_status.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                        } else {
                            gold_bubble_tv_three.text = "?"
                            desc_bubble_tv_three.text = "幸运红包"
                            tv_sign_status.text = "连续签到${t.Result.signInfo.signCount}天"
                            tv_sign_status.setBackgroundResource(R.drawable.index_sign_status1)
                            val drawable = resources.getDrawable(R.mipmap.ic_index_sign_status1)
                            tv_sign_status.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                        }

                    }
                }
            }
        })
    }

    /**
     * Shows the activity banners from the home bar request in a two-column vertical grid backed by
     * BannerAdapter.
     */
    private fun loadActivityAds() {
        ApiClient.request(App.apiService.getHomeBar(), object : ResponseSubscriber<IndexAdRet>(this, false, true) {
            override fun onNext(t: Response<IndexAdRet>) {
                super.onNext(t)

                if (t.Status == 200) {
                    val layoutManager = WrappingGridLayoutManager(context, 2)
                    layoutManager.orientation = LinearLayoutManager.VERTICAL

                    rv_activity.layoutManager = layoutManager
                    rv_activity.adapter = BannerAdapter(context, t.Result.list)
                    rv_activity.setHasFixedSize(true)
                    rv_activity.isNestedScrollingEnabled = false
                }
            }
        })
    }

    /**
     * Loads the "HomeBottomBanner" slot into express_container with size arguments 360 and 240. It
     * is called from refreshAll and again each time the fragment becomes visible.
     */
    private fun loadBannerAd() {
        express_container.loadAd(activity as BaseActivity, "HomeBottomBanner", 360, 240, null)
    }

    /**
     * Picks the floating ad slot by new-user state. Status 200 with status 1 loads
     * "IndexNewerFloatAd" at 80dp; any other status loads "IndexFloatAd" at 60dp. The size is set
     * at once, before the ad request completes.
     */
    private fun loadNewUserFloatAd() {
        ApiClient.request(App.apiService.checkNewTaskUser(), object : ResponseSubscriber<NewUserBean>(this, false, false) {
            override fun onNext(t: Response<NewUserBean>) {
                super.onNext(t)
                if (t.Status == 200) {
                    if (t.Result.status == 1) {
                        loadFloatAd("IndexNewerFloatAd")
                        updateFloatAdSize(1)
                    } else {
                        loadFloatAd("IndexFloatAd")
                        updateFloatAdSize(0)
                    }
                } else {
                    loadFloatAd("IndexFloatAd")
                    updateFloatAdSize(0)
                }
            }
        })
    }

    /**
     * Takes the value of each entry stored under the "jibuIndexTips" dictionary key and starts the
     * tips auto-scrolling. onDestroy stops that scrolling.
     */
    private fun loadIndexTips() {
        ApiClient.request(App.apiService.getDicInfoByKey("jibuIndexTips"), object : ResponseSubscriber<DicInfoByKeyBean>(this, false, true) {
            override fun onNext(t: Response<DicInfoByKeyBean>) {
                super.onNext(t)
                if (t.Status == 200) {
                    val arrayList: ArrayList<String> = arrayListOf<String>()
                    t.Result.list.forEach {
                        arrayList.add(it.value)
                    }
                    scroll_tips.setTextList(arrayList)
                    // The arguments are text size 12f, 25 and the grey color; the still time is
                    // 5000 and the animation time is 300.
                    scroll_tips.setText(12f, 25, Color.parseColor("#859098"))
                    scroll_tips.setTextStillTime(5000)
                    scroll_tips.setAnimTime(300)
                    scroll_tips.startAutoScroll()
                }
            }
        })
    }

    /**
     * Shows the limited video bubble with its coin count when isShow is 1 and hides it otherwise.
     * A tap plays the "LimitVideo" ad and asks for the reward once the video completes.
     */
    private fun loadIndexVideo() {
        ApiClient.request(App.apiService.getLimitedInfo(), object : ResponseSubscriber<IndexVideoRet>(this, false, true) {
            override fun onNext(t: Response<IndexVideoRet>) {
                super.onNext(t)
                if (t.Status == 200) {
                    if (t.Result.isShow == 1) {
                        val coin = t.Result.coinCount
                        gold_bubble_one.text = coin
                        gold_bubble_ll_one.visibility = LinearLayout.VISIBLE
                        gold_bubble_one.clearAnimation()
                        // The shake starts 300 ms later through the view's message queue, and the
                        // safe call covers the case where the view is gone by then.
                        gold_bubble_ll_one.postDelayed({
                            gold_bubble_ll_one?.startAnimation(AnimationUtils.loadAnimation(App.instance, R.anim.shake_top_bottom))
                        }, 300)
                        gold_bubble_ll_one.setOnClickListener {
                            AdLoader.requestAdInfo(activity as BaseActivity, "LimitVideo", object : AdCallback() {
                                override fun onVideoComplete() {
                                    RewardDialogs.requestVideoReward(activity as BaseActivity, 4, 0, 0, "LimitBanner", "LimitVideo")
                                }
                            })
                        }
                    } else {
                        gold_bubble_ll_one.clearAnimation()
                        gold_bubble_ll_one.visibility = LinearLayout.GONE
                    }
                }
            }
        })
    }

    /**
     * Wires the click, scroll and retry handlers. It is called once per view, from onViewCreated.
     */
    private fun initListeners() {
        loading_frame?.visibility = View.VISIBLE
        // The retry button on the failure screen restarts loading and repeats the same requests
        // that onViewCreated makes, except the tips.
        loading_frame?.reloadButton?.setOnClickListener {
            loading_frame?.visibility = View.VISIBLE
            loading_frame?.startLoading()

            refreshAll()
            loadActivityInfo()
        }
        scroll_view.setScrollViewListener(object : CustomScrollView.ScrollViewListener {
            override fun onScrollChanged(scrollView: CustomScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                // Pull-to-refresh works only while the content is scrolled to the very top, so a
                // downward drag inside the page scrolls it instead of refreshing.
                swipe_refresh?.isEnabled = y <= 0
            }
        })
        //用步数兑换金币
        iv_conversion.setOnClickListener {
            // Syncs first with isExchange true, so the exchange runs only after the server has
            // accepted the current count.
            syncSteps(true)
        }
        gold_bubble_ll_two.setOnClickListener {
            // Exchanges right away with no step sync first, unlike iv_conversion.
            exchangeGold()
            MobclickAgent.onEvent(getContext(), AnalyticsEvent.click_exchangegold_btn.eventId)
        }
        gold_bubble_ll_three.setOnClickListener {
            App.instance.homeActivity.selectPage(1)
        }
        gold_bubble_ll_three.startAnimation(AnimationUtils.loadAnimation(App.instance, R.anim.shake_top_bottom))
        tv_sign_status.setOnClickListener {
            App.instance.homeActivity.selectPage(1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_index, container, false)
    }

    /**
     * Unregisters in the same view lifecycle in which onViewCreated registers. This keeps the
     * EventBus calls paired when the view is recreated, since registering the same subscriber
     * twice throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Stops the tips timer and drops the welfare adapter's registration once the fragment itself
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        scroll_tips?.stopAutoScroll()
        adapter?.unregister()

    }

    /**
     * Handles app-wide commands on the main thread. REFRESH_COIN reloads only the coin-related
     * parts, and LOGIN reloads everything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        if (event == CmdEvent.REFRESH_COIN) {
            loadIndexVideo()
            loadCountSituation()
            loadWelfare()
        } else if (event == CmdEvent.LOGIN) {
            refreshAll()
        } else if (event == CmdEvent.IS_SHOWPOP) {
            scrollToTop()
            // The guide flag is cleared before switching pages, so the jump to page 1 happens only
            // once per flag set.
            if (UserInfoModel.getExchangeGuide()) {
                UserInfoModel.setExchangeGuide(false)
                App.instance.homeActivity.selectPage(1)
            }
        } else if (event == CmdEvent.IS_SHOWPOPE) {
            scrollToTop()
            // Same one-shot pattern as above, using the timed-boot flag and page 0.
            if (UserInfoModel.getTimedBoot()) {
                UserInfoModel.setTimedBoot(false)
                App.instance.homeActivity.selectPage(0)
            }
        } else if (event == CmdEvent.UPSTEPSYNCSTEP) {
            scrollToTop()
            syncSteps(true)
        }
    }

    /**
     * Turns the total reported by the sensor into increments on stepCount, using the last total
     * stored in UserInfoModel. For example, a stored 500 and a reported 530 add 30 steps and store
     * 530.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventStepInfo(event: StepInfoEvent) {
        //首次收到的步数事件忽略
        if (!stepEventPrimed) {
            stepEventPrimed = true
            return
        }
        val currentSteps = event.getStepInfo()
        // A negative delta means the reported total dropped below the stored one, for example
        // after the counter restarted.
        val stepDelta = currentSteps - UserInfoModel.getLastStepInfo()
        //步数小于上次记录时重置
        if (stepDelta < 0) {
            // Stores 0 and reloads the server count in place of adding a negative amount. The next
            // event then counts from zero.
            UserInfoModel.setLastStepInfo(0)
            loadCountSituation()
            return
        }
        stepCount += currentSteps - UserInfoModel.getLastStepInfo()
        UserInfoModel.getLastStepInfo()
        UserInfoModel.setLastStepInfo(currentSteps)
        tv_step_number.text = stepCount.toString()

        // Uploads automatically once 20 or more steps have gathered since the last sync. For
        // example, with lastSyncStep 100, reaching 120 triggers syncSteps(false).
        if (stepCount - lastSyncStep >= 20) {
            syncSteps(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.i("hhh---,index onViewCreated")
        // Registration has to come before the first refresh so that events sent during loading
        // reach this fragment.
        EventBus.getDefault().register(this)
        initListeners()
        // A refresh uploads the local count and reloads everything.
        swipe_refresh?.setColorSchemeColors(context!!.resources.getColor(R.color.red_ff7000))
        swipe_refresh?.setOnRefreshListener {
            syncSteps(false)
            refreshAll()
        }

        refreshAll()
        loadActivityInfo()
        loadIndexTips()
    }

    //懒加载
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && activity != null) {
            loadBannerAd()
        }

    }

    /**
     * Fetches the server's step summary, which is the source of truth for stepCount, the exchanged
     * steps and the coin bubble. Both the success and the error paths end the swipe refresh.
     */
    private fun loadCountSituation() {
        val observableApi = App.apiService.getStepIndex()
        val observer = object : ResponseSubscriber<TheCountSituationRet>(this, false, true) {

            override fun onCompleted() {
                super.onCompleted()
                swipe_refresh?.isRefreshing = false
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // A failure shows the error screen, and its reload button in initListeners
                // retries.
                loading_frame?.failedLoading(R.mipmap.no_data_bg, "咦？网络开小差了？\n快去检查一下网络设置吧")
                swipe_refresh?.isRefreshing = false
            }

            override fun onNext(t: Response<TheCountSituationRet>) {
                super.onNext(t)
                LogUtil.i("hhh---,TheyCountSituationApi onNext:${t}")
                if (t.Status == 200) {
                    loading_frame?.visibility = View.GONE
                    tv_change_steps_today.text = "今日已兑换${t.Result.have}步"

                    // The server's todayStep replaces the local count, so steps counted locally
                    // but not yet synced are dropped from the display.
                    stepCount = t.Result.todayStep.toInt()
                    tv_step_number.text = stepCount.toString()
                    LogUtil.i("hhh---,coinCount:${t.Result.coinCount} ${t.Result.coinCount == "0"}")
                    gold_bubble_tv_two.text = t.Result.coinCount
                    gold_bubble_ll_two.clearAnimation()
                    // The coin count is compared as text: exactly "0" hides the bubble but keeps
                    // its space, and any other value shows it shaking.
                    if (t.Result.coinCount == "0") {
                        gold_bubble_ll_two.visibility = LinearLayout.INVISIBLE
                    } else {
                        gold_bubble_ll_two?.startAnimation(AnimationUtils.loadAnimation(App.instance, R.anim.shake_top_bottom))
                        gold_bubble_ll_two.visibility = LinearLayout.VISIBLE
                    }
                } else {
                    loading_frame?.failedLoading(R.mipmap.no_data_bg, t.ErrorMsg)
                }
            }
        }
        ApiClient.request(observableApi, observer)
    }

    /**
     * Requests the coin exchange with argument 1 and sends the result to the step-exchange dialog.
     */
    private fun exchangeGold() {
        val observableApi = App.apiService.addCoin(1)
        val observer = object : ResponseSubscriber<AddCoinRet>(this, true, false) {
            override fun onError(e: Throwable) {
                super.onError(e)
                LogUtil.i("eee---,test onError:$e")
            }

            override fun onNext(t: Response<AddCoinRet>) {
                super.onNext(t)
                LogUtil.i("hhhh---,exchangeGoldCOINSAPI onNext:${t.Result.toString()}")

                // Only 200 passes the real coin count and id. Statuses 205 and 206 both pass (-2,
                // -2), 204 passes (-2, -3), and any other status shows the server message as a
                // toast.
                when (t.Status) {
                    200 -> {
                        showExchangeResult(t.Result.coinCount.toInt(), t.Result.id)
                    }
                    206 -> {
                        showExchangeResult(-2, -2)
                    }
                    204 -> {
                        showExchangeResult(-2, -3)
                    }
                    205 -> {
                        showExchangeResult(-2, -2)
                    }
                    else -> {
                        ToastUtil.show(t.ErrorMsg)
                    }
                }
            }
        }
        ApiClient.request(observableApi, observer)
    }

    /**
     * Starts six loads in parallel. None depends on another's result, so each view updates as soon
     * as its own response comes back.
     */
    fun refreshAll() {
        loadIndexVideo()
        loadCountSituation()
        loadWelfare()
        loadActivityAds()
        loadBannerAd()
        loadNewUserFloatAd()
    }

    //回到初始位置
    fun scrollToTop() {
        scroll_view.smoothScrollTo(0, 0)
    }

    /**
     * Shows the first entry of the ad list for the given slot as an animated image that opens its
     * jumpUrl when tapped. A non-200 status or an error hides it, but an empty list leaves it as
     * it was.
     */
    private fun loadFloatAd(adId: String) {
        ApiClient.request(App.apiService.getAdInfoByCateTag(adId), object : ResponseSubscriber<AdInfoRet>(this, false, false) {

            override fun onError(e: Throwable) {
                super.onError(e)
                sdv_float_ad.visibility = View.GONE
            }

            override fun onNext(t: Response<AdInfoRet>) {
                super.onNext(t)

                if (t.Status == 200) {

                    if (t.Result.list != null && t.Result.list.size > 0) {
                        sdv_float_ad.visibility = View.VISIBLE

                        val controller = Fresco.newDraweeControllerBuilder()
                                .setUri(Uri.parse(t.Result.list.get(0).imgUrl))
                                .setAutoPlayAnimations(true)
                                .build()
                        sdv_float_ad.controller = controller

                        sdv_float_ad.setOnClickListener {
                            WebSchemeRedirect.redirect(activity!!, t.Result.list.get(0).jumpUrl, true)
                        }
                    }
                } else {
                    sdv_float_ad.visibility = View.GONE
                }

            }
        })
    }

    /**
     * The cast requires sdv_float_ad's parent to be a RelativeLayout. Type 1 gives an 80dp square
     * and any other value a 60dp square.
     */
    private fun updateFloatAdSize(type: Int) {
        val params = sdv_float_ad.layoutParams as
                RelativeLayout.LayoutParams
        if (type == 1) {
            params.width = ScreenTools.instance(activity!!).dip2px(80)
            params.height = ScreenTools.instance(activity!!).dip2px(80)
        } else {
            params.width = ScreenTools.instance(activity!!).dip2px(60)
            params.height = ScreenTools.instance(activity!!).dip2px(60)
        }
        // Setting layoutParams back again is what makes the view run a new layout with the new
        // size.
        sdv_float_ad.layoutParams = params

    }

    private fun showExchangeResult(coins: Int, id: Int) {
        CommonDialogs.loadChangeSteps(getActivity() as BaseActivity, coins, id)
    }

    /**
     * 同步步数到后台，同步成功后刷新数据
     * @param  isExchange 是否需要兑换金币
     */
    private fun syncSteps(isExchange: Boolean) {
        // A count of zero or less is never uploaded, so the exchange chained after it is skipped
        // as well.
        if (stepCount <= 0) {
            return
        }
        ApiClient.request(App.apiService.syncStep(stepCount), object : ResponseSubscriber<SyncStepRet>(this, false, true) {
            override fun onNext(t: Response<SyncStepRet>) {
                super.onNext(t)
                if (t.Status == 200) {
                    loadCountSituation()
                    if (isExchange) {
                        exchangeGold()
                        MobclickAgent.onEvent(getContext(), AnalyticsEvent.click_exchangegold_btn.eventId)
                    }
                    // Records the synced count only after a 200 response. After a failure the
                    // 20-step threshold in onEventStepInfo keeps measuring from the previous sync
                    // and will try again.
                    lastSyncStep = stepCount
                }
            }
        })
    }

    /**
     * Grid adapter for the activity banners. A null list counts as zero items, so onBindViewHolder
     * never runs on null.
     */
    inner class BannerAdapter(private val context: Context?, private val items: List<IndexAdRet.ListBean>?)
        : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>(), View.OnClickListener {

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            holder.bind(items!![position])
        }

        override fun getItemCount() = items?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            // Inflating without a parent means the item's root layout attributes are not applied
            // from the RecyclerView.
            var view = View.inflate(context, R.layout.activity_ad_item, null);
            return BannerViewHolder(view)
        }

        override fun onClick(view: View) {

        }

        inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private var imageView: SimpleDraweeView? = null;

            init {
                imageView = itemView.findViewById(R.id.iv_ad) as SimpleDraweeView;
            }

            /**
             * Builds a new image controller for each bind so a recycled holder shows the current
             * item. The click listener is replaced as well, so a tap opens this item's jumpUrl.
             */
            fun bind(item: IndexAdRet.ListBean) {
                val controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(item.imgUrl))
                        .setAutoPlayAnimations(true)
                        .build()
                imageView?.controller = controller

                itemView.setOnClickListener {
                    WebSchemeRedirect.redirect(activity!!, item.jumpUrl, true)
                }
            }

        }

    }

}
