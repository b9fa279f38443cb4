/*
 * Hosts the CmGameSdk game list below an ad banner and turns reported play time into server reward
 * requests. onCreateView inflates the view and registers for EventBus; onViewCreated then loads
 * the banner and attaches the game view. onDestroyView undoes the EventBus registration and
 * removes the SDK callbacks. Game clicks go to analytics, play time goes to the coin endpoint
 * whose status picks a reward dialog, and a StartGameEvent launches a game by its ID.
 */
package com.obdeno.jibu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cmcm.cmgame.CmGameSdk
import com.cmcm.cmgame.IAppCallback
import com.cmcm.cmgame.IGameAdCallback
import com.cmcm.cmgame.IGamePlayTimeCallback
import com.obdeno.jibu.App
import com.obdeno.jibu.AnalyticsEvent
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.BaseFragment
import com.obdeno.jibu.ad.view.RewardDialogs
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.bean.GetGameCoinRet
import com.obdeno.jibu.bean.event.StartGameEvent
import com.obdeno.jibu.image.FrescoImageLoader
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibua.R
import com.umeng.analytics.MobclickAgent
import com.youth.banner.BannerConfig
import kotlinx.android.synthetic.main.fragment_game_test.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.concurrent.thread

class GameFragment : BaseFragment(), IAppCallback, IGamePlayTimeCallback, IGameAdCallback {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Registering here pairs with the unregister in onDestroyView, so the subscription lasts
        // only while the view exists.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_game_test, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Clearing the SDK callbacks keeps the SDK from calling back into this fragment after its
        // view is gone.
        CmGameSdk.removeGameClickCallback()
        CmGameSdk.setMoveView(null)
        CmGameSdk.removeGamePlayTimeCallback()
        CmGameSdk.removeGameAdCallback()
        CmGameSdk.removeGameAccountCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadTopBanner()
        initGameView()
    }

    private fun loadTopBanner() {
        ApiClient.apply {
            request(App.apiService.getAdInfoByCateTag("GameTopBanner"), object : ResponseSubscriber<AdInfoRet>(this@GameFragment, false, true) {
                override fun onNext(t: Response<AdInfoRet>) {
                    super.onNext(t)
                    // The banner is shown only for a 200 status with a non-empty list; any other
                    // result hides it.
                    if (t.Status == 200 && null != t.Result.list && t.Result.list.size!=0) {
                        banner.visibility = View.VISIBLE
                        val listImgs = mutableListOf<String>()
                        t.Result.list.forEach {
                            listImgs.add(it.imgUrl)
                        }
                        banner.setBannerStyle(BannerConfig.NOT_INDICATOR)
                        banner.setDelayTime(3_000)
                        banner.setImages(listImgs)
                        banner.setImageLoader(FrescoImageLoader())
                        banner.setOnBannerListener { }
                        banner.start()
                    } else {
                        banner.visibility = View.GONE
                    }
                }
            })
        }
    }

    private fun initGameView(){
        // The background thread does no work itself except post attachGameView back to the UI
        // thread, where all view and SDK calls run.
        thread(block = InitGameViewTask())
    }

    private inner class InitGameViewTask:Function0<Unit>{
        override fun invoke() {
            attachGameView()
        }

        private fun attachGameView() {
            // If the fragment is detached, activity is null and nothing runs; if the gameView
            // lookup yields null, the lambda returns before any callback is registered.
            activity?.runOnUiThread {
                (gameView ?: return@runOnUiThread).inflate(activity)
                CmGameSdk.setGameClickCallback(this@GameFragment)
                CmGameSdk.setGamePlayTimeCallback(this@GameFragment)
            }
        }

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whichever thread posted it, so the SDK
     * launch below runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StartGameEvent) {
        CmGameSdk.startH5Game(event.id)
    }

    override fun gameClickCallback(gameName: String, gameID: String) {
        LogUtil.log("hhh---,"+gameID+"----"+gameName)

        // Sends the click to analytics with a key built from the game ID by
        // AnalyticsEvent.click_game; the game name is only logged.
        MobclickAgent.onEvent(context, AnalyticsEvent.click_game.eventId, AnalyticsEvent.click_game.key(gameID))

    }

    override fun gamePlayTimeCallback(gameId: String, playTimeInSeconds: Int) {
        LogUtil.log("hhh---,play game ："+gameId +" playTimeInSeconds : "+playTimeInSeconds)

        ApiClient.apply {
            request(App.apiService.getGameCoin(playTimeInSeconds), object : ResponseSubscriber<GetGameCoinRet>(this@GameFragment, false, true) {
                override fun onNext(t: Response<GetGameCoinRet>) {
                    super.onNext(t)
                    // Example: status 200 with count 5 opens the reward dialog for 5 coins and the
                    // played seconds; status 200 with count 0 opens the new-gift dialog; 202 opens
                    // the banner task tagged GameBanner; any other status shows nothing.
                    when(t.Status) {
                        200 -> {
                            if(t.Result.count > 0 ) {
                                RewardDialogs.requestReward(activity as BaseActivity, t.Result.count , playTimeInSeconds)
                            }else {
                                RewardDialogs.requestNewGift(activity as BaseActivity)
                            }
                        }
                        202 -> {
                            RewardDialogs.requestBannerTask(activity as BaseActivity, "GameBanner")
                        }
                    }

                }
            })
        }
    }

    /**
     * Ad actions reported by the game are only logged.
     */
    override fun onGameAdAction(gameId: String, adType: Int, adAction: Int) {
        LogUtil.log("hhh---,onGameAdAction gameId: "+ gameId +" adType: "+adType+" adAction: "+adAction)
    }
}
