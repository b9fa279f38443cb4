/*
 * Runs the app's main screen: a bottom navigation bar and a ViewPager of four fragments, kept in
 * sync in both directions, plus a step-count poller and a coin-balance loader. onCreate builds the
 * views and fetches the coin balance. It then starts a keep-alive service and starts and binds the
 * step service, whose count is read about once per tickIntervalMs and posted on EventBus. The
 * fragments list is shared by the adapter, the coin loader and the refresh*Tab methods. The
 * adapter overwrites its entries with the instances the pager really uses. onDestroy stops both
 * handlers, unbinds the step service and unregisters from EventBus.
 */
package com.obdeno.jibu.ui.activity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.view.menu.MenuItemImpl
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.jaeger.library.StatusBarUtil
import com.obdeno.jibu.App
import com.obdeno.jibu.AnalyticsEvent
import com.obdeno.jibu.BaseTitleActivity
import com.obdeno.jibu.KeepLiveService
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.ad.view.RewardDialogs
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.ad.loader.AdLoader
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.bean.GetGoldIsRet
import com.obdeno.jibu.bean.NewUserBean
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.bean.event.StepInfoEvent
import com.obdeno.jibu.customview.RightTopCoinLayout
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.ui.fragment.GameFragment
import com.obdeno.jibu.ui.fragment.IndexFragment
import com.obdeno.jibu.ui.fragment.MineFragment
import com.obdeno.jibu.ui.fragment.TaskFragment
import com.obdeno.jibu.util.AppConfig
import com.obdeno.jibu.util.CommonDialogs
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.StartupTaskRunner
import com.obdeno.jibu.util.UserInfoModel
import com.obdeno.jibua.R
import com.today.step.lib.ISportStepInterface
import com.today.step.lib.TodayStepManager
import com.today.step.lib.TodayStepService
import com.umeng.analytics.MobclickAgent
import com.obdeno.jibu.util.ToastUtil
import kotlinx.android.synthetic.main.activity_home_ui.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeUI : BaseTitleActivity() {
    /**
     * Message code for step polling; StepMessageCallback reacts only to this value and reschedules
     * with the same value.
     */
    internal var stepMsgWhat = 0
    /**
     * Latest step count; when a remote read fails it keeps its previous value.
     */
    internal var stepCount = 0
    /**
     * Null until onServiceConnected; polls skip the read while it is null but keep rescheduling.
     */
    internal var stepService: ISportStepInterface? = null

    /**
     * When true, timerTask stops re-posting itself after its current run.
     */
    internal var timerStopped = false
    /**
     * Grows by 1000 per timerTask run; the first run happens right after onCreate, so after three
     * more seconds it holds 4000.
     */
    internal var elapsedMillis = 0L
    /**
     * Starts at 0, so the first back press always shows the exit toast.
     */
    private var lastBackPressMillis = 0L
    /**
     * Ordered like the pager positions and menu items; setupViews replaces it and
     * HomeFragmentAdapter.instantiateItem overwrites its entries.
     */
    internal var fragments = ArrayList<Fragment>()
    internal val tickIntervalMs = 1000L
    /**
     * Handler built on the thread that constructs the activity, with StepMessageCallback handling
     * its messages.
     */
    internal val stepHandler = Handler(StepMessageCallback())
    /**
     * Assigned in onCreate before bindService; onDestroy unbinds it, so it relies on onCreate
     * having run.
     */
    private lateinit var stepConnection: ServiceConnection

    private fun setupViews() {
        // With no tint list, the selected and unselected mipmap icons show their own colours.
        navigation.setItemIconTintList(null)
        navigation.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // All icons are reset first, so only the tapped item ends up with a selected icon;
                // returning false for an unknown id leaves the selection unchanged.
                resetNavIcons()
                when (item.itemId) {
                    R.id.navigation_0 -> {
                        // Jumps without animation; if the page changes, onPageSelected below also
                        // sets the icon and logs the tab click.
                        viewpager.setCurrentItem(0, false)
                        item.setIcon(R.mipmap.bottom_0_selected)
                        return true
                    }
                    R.id.navigation_1 -> {
                        viewpager.setCurrentItem(1, false)
                        item.setIcon(R.mipmap.bottom_1_selected)
                        return true
                    }
                    R.id.navigation_2 -> {
                        viewpager.setCurrentItem(2, false)
                        item.setIcon(R.mipmap.bottom_2_selected)
                        return true
                    }
                    R.id.navigation_3 -> {
                        viewpager.setCurrentItem(3, false)
                        item.setIcon(R.mipmap.bottom_3_selected)
                        return true
                    }
                }
                return false
            }

        })

        // Fragment order here must match the menu item order, because onPageSelected maps a page
        // position to the menu item at the same index.
        val _fragments = ArrayList<Fragment>()
        _fragments.add(IndexFragment())
        _fragments.add(TaskFragment())
        _fragments.add(GameFragment())
        _fragments.add(MineFragment())
        fragments = _fragments

        viewpager.setSlidingEnable(false)
        viewpager.setAdapter(HomeFragmentAdapter(supportFragmentManager, fragments));
        // With four pages and a limit of 4, no fragment is torn down when off screen, so
        // loadCoinBalance can reach both coin widgets once their views exist.
        viewpager.setOffscreenPageLimit(4)

        // Syncs page to menu: any page change, from a tap or from selectPage, checks the menu item
        // at the same index, logs an analytics event and swaps in its selected icon.
        viewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                resetNavIcons()
                val menu = navigation.getMenu()
                val itemState = menu.getItem(position)
                itemState.isChecked = true
                when (menu.getItem(position).getItemId()) {
                    R.id.navigation_0 -> {
                        MobclickAgent.onEvent(this@HomeUI, AnalyticsEvent.click_index_menu.eventId);
                        menu.getItem(position).setIcon(R.mipmap.bottom_0_selected)
                    }
                    R.id.navigation_1 -> {
                        MobclickAgent.onEvent(this@HomeUI, AnalyticsEvent.click_task_menu.eventId);
                        menu.getItem(position).setIcon(R.mipmap.bottom_1_selected)
                    }
                    R.id.navigation_2 -> {
                        MobclickAgent.onEvent(this@HomeUI, AnalyticsEvent.click_game_menu.eventId);
                        menu.getItem(position).setIcon(R.mipmap.bottom_2_selected)
                    }
                    R.id.navigation_3 -> {
                        MobclickAgent.onEvent(this@HomeUI, AnalyticsEvent.click_mine_menu.eventId);
                        menu.getItem(position).setIcon(R.mipmap.bottom_3_selected)
                    }
                }
            }
        })

        // Must run after fragments is filled, because refreshHomeTab searches that list;
        // IndexFragment sits at index 0.
        refreshHomeTab()

        val starter = StartupTaskRunner(this, this)
        starter.start(false, null)

        setupBottomNavigation(navigation)

        checkNewUserStatus()

        requestCalendarPermissions()
    }

    private fun requestCalendarPermissions() {
        val requestPermissionList = mutableListOf<String>()
        requestPermissionList.add(AppConfig.PermissionType.WRITE_CALENDAR.permission)
        requestPermissionList.add(AppConfig.PermissionType.READ_CALENDAR.permission)
        // Write and read calendar permissions are requested together, with a new ReminderScheduler
        // passed along.
        checkPermission(requestPermissionList, ReminderScheduler(), false)
    }

    /**
     * One-shot popup: the stored flag is cleared before the request is sent, so later calls do
     * nothing whether or not the request succeeds.
     */
    internal fun showIndexAdPopup() {
        val show = UserInfoModel.getNewcomerRedEnvelopeDialog()
        if (show) {
            UserInfoModel.setNewcomerRedEnvelopeDialog(false)
            showDialog("正在请求数据...")
            ApiClient.request(App.apiService.getAdInfoByCateTag("IndexNewerPopup"), object : ResponseSubscriber<AdInfoRet>(this, false, false) {
                override fun onNext(t: Response<AdInfoRet>) {
                    super.onNext(t)
                    dismissDialog()
                    // Only the first entry is shown; a null or empty list shows nothing.
                    if (t.Status == 200 && t.Result.list != null && t.Result.list.size > 0) {
                        CommonDialogs.showImageDialog(this@HomeUI, t.Result.list[0].imgUrl, t.Result.list[0].jumpUrl)
                    }
                }
            })
        }
    }

    private fun checkNewUserStatus() {
        // The newcomer popup is tried only when the response has Status 200 and Result.status is
        // 1.
        ApiClient.request(App.apiService.checkNewTaskUser(), object : ResponseSubscriber<NewUserBean>(this, false, false) {
            override fun onNext(t: Response<NewUserBean>) {
                super.onNext(t)
                if (t.Status == 200 && t.Result.status == 1) {
                    showIndexAdPopup()
                }
            }
        })
    }

    internal fun postStepInfoEvent() {
        // Wraps the current stepCount in an event for EventBus subscribers; it is called after the
        // first read on connect and after each poll.
        val event = StepInfoEvent()
        event.stepInfo = stepCount
        EventBus.getDefault().post(event)
    }

    /**
     * Two presses within 2000 ms exit the app. With a press at 10000 ms, a press at 11500 (gap
     * 1500) exits, but a press at 12500 (gap 2500) shows the toast again and restarts the window.
     */
    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        if (now - lastBackPressMillis > 2000) {
            ToastUtil.show("再按一次退出程序")
            lastBackPressMillis = now
        } else {
            super.onBackPressed()
            App.exitApp()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_home_ui)
        hideTitleBar()
        setStatusBar(null)

        setupViews()

        loadCoinBalance()

        // From Android 8.0, background service starts are restricted, so startForegroundService is
        // used and the service is expected to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(Intent(this, KeepLiveService::class.java))//android 8.0启动服务
        } else {
            startService(Intent(this, KeepLiveService::class.java))//android 8.0以下启动服务
        }

        TodayStepManager.init(application)

        //开启计步服务
        val stepIntent = Intent(this@HomeUI, TodayStepService::class.java)
        // The step service is both started and bound, so it outlives the unbind in onDestroy until
        // it is stopped.
        startService(stepIntent)
        //绑定计步服务
        stepConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // Turns the binder into the step interface proxy, reads and posts the count at
                // once, then schedules the first poll after tickIntervalMs.
                this@HomeUI.stepService = ISportStepInterface.Stub.asInterface(service);
                try {
                    stepCount = this@HomeUI.stepService!!.getCurrentTimeSportStep();
                    postStepInfoEvent()
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
                stepHandler.sendEmptyMessageDelayed(stepMsgWhat, tickIntervalMs)
            }
        }
        bindService(stepIntent, stepConnection, BIND_AUTO_CREATE)

        // The first run happens straight away and adds 1000 at once.
        timerHandler.post(timerTask)
    }

    /**
     * Re-posts itself every 1000 ms until timerStopped is set or onDestroy removes it.
     */
    private val timerTask: Runnable = object : Runnable {
        override fun run() {
            elapsedMillis += 1000
            if (!timerStopped) {
                timerHandler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Handler tied to the looper of the thread constructing the activity; timerTask only refers to
     * it when it runs, so the declaration order does no harm.
     */
    internal val timerHandler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending step poll, so no poll runs after the service is
        // unbound below.
        stepHandler.removeCallbacksAndMessages(null)
        timerHandler.removeCallbacks(timerTask)
        unbindService(stepConnection)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; only REFRESH_COIN and LOGIN reload the coin balance, and every
     * other command is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        LogUtil.debug("hhh---,HomeRefreshEvent")
        when (event) {
            CmdEvent.REFRESH_COIN, CmdEvent.LOGIN -> loadCoinBalance()
            else -> {}
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // A deep-link URI on the intent is redirected once, then cleared, so a later resume does
        // not redirect again.
        val url = intent.data
        if (url != null && !TextUtils.isEmpty(url.toString())) {
            val isPush = intent.getBooleanExtra("isPush", false)
            WebSchemeRedirect.redirect(this@HomeUI, url.toString(), true)
            intent.data = null
        }
    }

    fun setStatusBar(statusBar: View?) {
        // Makes the status bar translucent over the content with 0 as the alpha argument, then
        // switches it to light mode.
        StatusBarUtil.setTranslucentForImageView(this, 0, statusBar)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Pushes the balance into the coin widget of IndexFragment and GameFragment, skipping any
     * fragment whose view is not created yet.
     */
    private fun loadCoinBalance() {
        ApiClient.request(App.apiService.getCoinJibuInfo(), object : ResponseSubscriber<GetGoldIsRet>(this, true, true) {
            override fun onNext(t: Response<GetGoldIsRet>) {
                super.onNext(t)
                if (t.Status == 200) {
                    val coin = t.Result.info.balanceCoin
                    for (i in 0 until fragments.size) {
                        if (fragments[i] is IndexFragment) {
                            val view = (fragments[i]).view ?: continue
                            // On the index page a tap on the coin widget opens GoldCoinStrategyUI;
                            // on the game page it requests a new gift instead.
                            view.findViewById<RightTopCoinLayout>(R.id.right_top_coin_layout).setCoin(coin) {
                                MobclickAgent.onEvent(this@HomeUI, AnalyticsEvent.click_gold_icon.eventId)
                                GoldCoinStrategyUI.start(this@HomeUI)
                            }
                        } else if (fragments[i] is GameFragment) {
                            val view = (fragments[i]).view ?: continue
                            view.findViewById<RightTopCoinLayout>(R.id.right_top_coin_layout).setCoin(coin) {
                                MobclickAgent.onEvent(this@HomeUI, AnalyticsEvent.click_gold_icon.eventId)
                                RewardDialogs.requestNewGift(this@HomeUI)
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows an overlay in one of two layouts: type 0 offers a video ad, type 1 offers a step sync.
     * Any other type shows the overlay with its previous visibility. Listeners are set again on
     * each call, and tapping the background or dialog_ido hides it.
     */
    fun showCancelDialog(type: Int) {
        cancel_dialog.setVisibility(View.VISIBLE);
        dialog_ido.setOnClickListener {
            cancel_dialog.setVisibility(View.GONE)
        }
        cancel_dialog.setOnClickListener {
            cancel_dialog.setVisibility(View.GONE)
        }
        imageView.setOnClickListener {
            cancel_dialog.setVisibility(View.GONE)
            // Requests the "LimitVideo" ad; a reward request goes out only once the video
            // completes.
            AdLoader.requestAdInfo(this@HomeUI, "LimitVideo", object : AdCallback() {
                override fun onVideoComplete() {
                    RewardDialogs.requestVideoReward(this@HomeUI, 4, 0, 0, "LimitBanner", "LimitVideo")
                }

            })
        }
        imageView4.setOnClickListener {
            cancel_dialog.setVisibility(View.GONE)
            // Hands the step sync to whichever subscriber handles UPSTEPSYNCSTEP.
            EventBus.getDefault().post(CmdEvent.UPSTEPSYNCSTEP)
        }
        when (type) {
            0 -> {
                imageView.setVisibility(View.VISIBLE)
                imageView2.setVisibility(View.VISIBLE)
                dialog_tv1.setVisibility(View.VISIBLE)
                imageView4.setVisibility(View.GONE)
                imageView3.setVisibility(View.GONE)
                dialog_tv.setVisibility(View.GONE)

                //抖动
                imageView2.clearAnimation()
                imageView3.clearAnimation()
                imageView2.postDelayed(object : Runnable {
                    override fun run() {
                        val shake = imageView2 ?: return
                        shake.startAnimation(AnimationUtils.loadAnimation(App.instance, R.anim.shake_top_bottom))
                    }
                }, 300)
            }
            1 -> {
                imageView.setVisibility(View.GONE)
                imageView2.setVisibility(View.GONE)
                dialog_tv1.setVisibility(View.GONE)
                imageView4.setVisibility(View.VISIBLE)
                imageView3.setVisibility(View.VISIBLE)
                dialog_tv.setVisibility(View.VISIBLE)

                //抖动
                imageView3.clearAnimation()
                imageView2.clearAnimation()
                imageView3.postDelayed(object : Runnable {
                    override fun run() {
                        val shake = imageView3 ?: return
                        shake.startAnimation(AnimationUtils.loadAnimation(App.instance, R.anim.shake_top_bottom))
                    }
                }, 300)
            }
        }
    }

    /**
     * Restores all four unselected icons; the callers then set the selected icon on one item.
     */
    fun resetNavIcons() {
        val menu = navigation.menu
        menu.findItem(R.id.navigation_0).setIcon(R.mipmap.bottom_0)
        menu.findItem(R.id.navigation_1).setIcon(R.mipmap.bottom_1)
        menu.findItem(R.id.navigation_2).setIcon(R.mipmap.bottom_2)
        menu.findItem(R.id.navigation_3).setIcon(R.mipmap.bottom_3)
    }

    /**
     * Searches by type rather than a fixed index, and still matches after the adapter swaps in
     * restored instances.
     */
    fun refreshGameTab() {
        for (i in 0 until fragments.size) {
            if (fragments[i] is GameFragment) {
                selectPage(i)
            }
        }
    }

    fun refreshHomeTab() {
        for (i in 0 until fragments.size) {
            if (fragments[i] is IndexFragment) {
                selectPage(i)
            }
        }
    }

    fun refreshMineTab() {
        for (i in 0 until fragments.size) {
            if (fragments[i] is MineFragment) {
                selectPage(i)
            }
        }
    }

    fun refreshTaskTab() {
        for (i in 0 until fragments.size) {
            if (fragments[i] is TaskFragment) {
                selectPage(i)
            }
        }
    }

    /**
     * Reads the support library's private mShiftingMode field by reflection and sets it to false.
     * Any failure, such as a renamed field, is printed and leaves the navigation unchanged. Each
     * item is then set to non-shifting and its checked state re-applied from its menu data.
     */
    @SuppressLint("RestrictedApi")
    private fun setupBottomNavigation(navigation: BottomNavigationView) {
        val mBottomNavigationMenuView = navigation.getChildAt(0) as BottomNavigationMenuView
        try {
            //通过反射关闭位移模式
            val shiftingMode = mBottomNavigationMenuView.javaClass.getDeclaredField("mShiftingMode")
            shiftingMode.setAccessible(true)
            shiftingMode.setBoolean(mBottomNavigationMenuView, false)
            shiftingMode.setAccessible(false)

            for (i in 0 until mBottomNavigationMenuView.childCount) {
                val item: BottomNavigationItemView = mBottomNavigationMenuView.getChildAt(i) as BottomNavigationItemView
                item.setShifting(false)
                val itemImpl: MenuItemImpl = item.getItemData()
                item.setChecked(itemImpl.isChecked())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * fragmentList is the same list object as the activity's fragments. instantiateItem may return
     * a fragment restored by the FragmentManager instead of the one from getItem, and writing it
     * back keeps the list pointing at the live instance.
     */
    inner class HomeFragmentAdapter(fm: FragmentManager, list: List<Fragment>) : FragmentPagerAdapter(fm) {
        private val fragmentList = list

        override fun getCount() = fragmentList.size
        override fun getItem(position: Int) = fragmentList[position]
        override fun instantiateItem(container: ViewGroup, position: Int) =
                super.instantiateItem(container, position).also { fragments[position] = it as Fragment }
    }

    //步数消息处理
    inner class StepMessageCallback : Handler.Callback {
        /**
         * On each tick, reads the count if the service is bound, keeping the old value on
         * RemoteException, and still posts it. It reschedules either way, so polling lasts until
         * onDestroy clears the handler. Returning false lets the Handler run its own handleMessage
         * as well.
         */
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == stepMsgWhat) {
                if (stepService != null) {
                    stepCount = try {
                        stepService!!.getCurrentTimeSportStep()
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                        stepCount
                    }
                    postStepInfoEvent()
                }
                stepHandler.sendEmptyMessageDelayed(stepMsgWhat, tickIntervalMs)
            }
            return false
        }
    }


    /**
     * Jumps without animation; a real page change triggers the onPageSelected listener, which
     * updates the menu.
     */
    fun selectPage(index: Int) {
        viewpager.setCurrentItem(index, false)
    }

}
