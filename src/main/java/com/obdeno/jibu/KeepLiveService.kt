/*
 * Runs as a foreground service whose persistent notification counts down to the next claimable
 * coin reward. Each start registers the service with EventBus and requests the reward status, and
 * REFRESH_COIN or LOGIN events request it again. A reply with Status 200 starts a CountDownTimer
 * for Result.seconds that redraws the notification every second. Errors, other statuses and the
 * end of the countdown show the zero-seconds "ready to claim" layout. The LoadingIndicator methods
 * do nothing, so the request runs without any dialog.
 */
package com.obdeno.jibu

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews
import com.obdeno.jibu.bean.AddCoinRet
import com.obdeno.jibu.bean.event.ActivityLifeCircleEvent
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.network.LoadingIndicator
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.util.DateUtil
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibua.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.subjects.PublishSubject

class KeepLiveService : Service(), LoadingIndicator {
	/**
	 * Shared by requestCoin and the timer's own onFinish; it is cancelled and replaced before each
	 * new countdown so only one updates the notification.
	 */
	var timer: CountDownTimer? = null
	private val publishSubject: PublishSubject<ActivityLifeCircleEvent> = PublishSubject.create()
	override fun getPublishSubject(): PublishSubject<ActivityLifeCircleEvent> {
		return publishSubject;
	}
	
	override fun showDialog(msg: String) {
	
	}
	
	override fun dismissDialog() {
	
	}
	
	override fun onBind(intent: Intent?): IBinder? {
		LogUtil.d("hhh---,onBind");
		return null;
	}
	
	override fun onCreate() {
		super.onCreate();
		LogUtil.d("hhh---,onCreate");
		
	}
	
	override fun onDestroy() {
		super.onDestroy();
		LogUtil.d("hhh---,onDestroy");
		// Cancelling here stops ticks from reposting the notification after the service is gone.
		timer?.cancel();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(cmdEvent: CmdEvent) {
		when (cmdEvent) {
			// All other events are ignored.
			CmdEvent.REFRESH_COIN, CmdEvent.LOGIN -> requestCoin();
			else -> {
			}
		}
	}
	
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		LogUtil.d("hhh---,onStartCommand");
		// onStartCommand runs on every start request, so the service registers only once.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		requestCoin();
		// START_STICKY asks the system to recreate the service after it is killed.
		return Service.START_STICKY;
	}
	
	override fun onUnbind(intent: Intent?): Boolean {
		LogUtil.d("hhh---,onUnbind");
		return super.onUnbind(intent)
	}
	
	private fun requestCoin() {
		// The notification is posted before the network call so the service becomes foreground
		// right away, not only after a reply.
		showKeepLiveNotification(0);
		ApiClient.request(App.apiService.getRedPacketCoin(), object : ResponseSubscriber<AddCoinRet>(this, false, false) {
			override fun onError(e: Throwable?) {
				super.onError(e);
				showKeepLiveNotification(0);
			}
			
			override fun onNext(t: Response<AddCoinRet>) {
				super.onNext(t);
				if (t.Status == 200) {
					timer?.cancel();
					timer = null;
					val ret = t.Result;
					// For example, seconds = 1800 gives a 30-minute countdown that ticks every
					// 1000 ms.
					timer = object : CountDownTimer(ret.seconds * 1000L, 1000) {
						override fun onFinish() {
							showKeepLiveNotification(0);
							timer?.cancel();
							timer = null;
						}
						
						override fun onTick(millisUntilFinished: Long) {
							// Integer division rounds down, so 1999 ms shows 1 second; onFinish
							// then switches to the zero state.
							var seconds = (millisUntilFinished / 1000).toInt();
							showKeepLiveNotification(seconds);
						}
					};
					timer?.start();
				} else {
					showKeepLiveNotification(0);
				}
			}
		})
	}
	
	/**
	 * 常驻通知栏
	 */
	private fun showKeepLiveNotification(second: Int) {
		val builder: NotificationCompat.Builder;
		// The channel is created on every call. Creating one with an existing id does not reset
		// the user's settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager;
			val channel = NotificationChannel("jufengjibua", "jufengjibua" + "Channel",
				NotificationManager.IMPORTANCE_DEFAULT);
			channel.enableVibration(false);
			channel.enableLights(false);
			channel.setSound(null, null);
			manager.createNotificationChannel(channel);
			builder = NotificationCompat.Builder(this, "jufengjibua");
			builder.setDefaults(NotificationCompat.DEFAULT_ALL);
		} else {
			builder = NotificationCompat.Builder(this);
			builder.setVibrate(null);
			builder.setVibrate(LongArray(0));
			builder.setSound(null);
			builder.setLights(0, 0, 0);
			builder.setDefaults(8);
		}
		val bundle = Bundle();
		// Tapping the notification opens BlankActivity with the Push_Url extra set to the app's
		// task link.
		bundle.putString("Push_Url", "jibua://app/task")
		val intent = Intent(this, BlankActivity::class.java);
		intent.putExtras(bundle);
		//设置通知栏RemoteViews
		val remoteViews = RemoteViews(this.packageName, R.layout.layout_keep_live_notify_no_login);
		// A positive second count shows the countdown text, and zero shows the claim prompt.
		if (second > 0) {
			remoteViews.setTextViewText(R.id.tv_mine_coin, "距离下一次领红包：${DateUtil.formatTime(second)}")
			remoteViews.setTextViewText(R.id.tv_coin, "连续签到得现金红包")
			remoteViews.setTextViewText(R.id.tv_bt, "去赚金币");
		} else {
			remoteViews.setTextViewText(R.id.tv_mine_coin, "你有一个红包待领取")
			remoteViews.setTextViewText(R.id.tv_coin, "每半小时可领取一次")
			remoteViews.setTextViewText(R.id.tv_bt, "立即领取")
		}
		
		builder.setContent(remoteViews)
			.setCustomBigContentView(remoteViews)
			.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))//通知栏跳转
			.setSmallIcon(R.mipmap.ic_launcher);//设置通知小ICON
		// The same id is used on every call, so each update replaces the one notification instead
		// of adding another.
		startForeground(111, builder.build());
	}
}
