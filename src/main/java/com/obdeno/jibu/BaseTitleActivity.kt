package com.obdeno.jibu

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaeger.library.StatusBarUtil
import com.obdeno.jibu.bean.event.ActivityLifeCircleEvent
import com.obdeno.jibu.customview.LoadingLayout
import com.obdeno.jibu.network.LoadingIndicator
import com.obdeno.jibu.util.ClipboardText
import com.obdeno.jibu.util.CommonDialogs
import com.obdeno.jibu.util.CommonDialogs.CustomDialog
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibua.R
import com.umeng.analytics.MobclickAgent
import com.vivo.ad.video.ActivityBridge
import com.obdeno.jibu.util.ToastUtil
import rx.subjects.PublishSubject

import java.util.ArrayList

@SuppressLint("Registered")
open class BaseTitleActivity : BaseActivity(), LoadingIndicator {

    /**
     * A PublishSubject does not replay, so a subscriber added after an event, such as CREATE,
     * never receives it.
     */
    private val publishSubject = PublishSubject.create<ActivityLifeCircleEvent>()
    private var isEnableLoading: Boolean = false
    private var listener: PermissionListener? = null
    private var mActivityBridge : ActivityBridge? =null
    private var mApp: App? = null
    private var enableCheckClipBoard = true
    private var mDialog: CustomDialog? = null
    /**
     * True until the first onPause and set back to true in onResume, so it reads true before the
     * first resume too.
     */
    private var isForeGround: Boolean = true

    public interface PermissionListener {
        public fun onAllGranted()

        public fun onDenied(deniedPermissions: ArrayList<String>?)
    }

    /**
     * Reports onAllGranted at once when every permission is already held, including an empty list.
     * With requestIfNecessary false, the missing ones go to onDenied without prompting.
     */
    public fun checkPermission(permissions: List<String>,
                               listener: PermissionListener, requestIfNecessary: Boolean = true) {
        this.listener = listener
        val permissionList = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission)
            }
        }
        if (permissionList.isEmpty()) {
            listener.onAllGranted()
        } else {
            if (requestIfNecessary) {
                val array = permissionList.toTypedArray()
                // Request code 1010 must match the check in onRequestPermissionsResult. Only one
                // listener is kept, so a second call before the result arrives replaces the first
                // listener.
                ActivityCompat.requestPermissions(this, array, 1010)
            } else {
                listener.onDenied(permissionList)
            }
        }
    }

    /**
     * Clears mDialog only when it was showing and the activity is not destroyed. Otherwise the
     * instance stays for reuse by showDialog.
     */
    public override fun dismissDialog() {
        runOnUiThread(Thread(object : Runnable {
            override fun run() {
                if (mDialog != null) {
                    if (mDialog!!.isShowing && !this@BaseTitleActivity.isDestroyed) {
                        mDialog?.dismiss()
                        mDialog = null
                    }
                }
            }
        }))
    }

    public override fun finish() {
        super.finish()
        // Paired with the push_right_in and push_left_out entry animation used in onCreate and
        // startActivity. It is called after finish so it applies to this exit.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out)
        App.instance.removeActivity(this)
    }

    public fun getContainer(): LinearLayout {
        return findViewById<LinearLayout>(R.id.layContainer)
    }

    public override fun getPublishSubject(): PublishSubject<ActivityLifeCircleEvent> {
        return publishSubject
    }

    public fun hideBack() {
        findViewById<ImageView>(R.id.toolbar_back).visibility = View.GONE
    }

    public fun hideTitleBar() {
        val toolbar = findViewById<RelativeLayout>(R.id.toolbar)
        toolbar?.visibility = View.GONE
        hideTitleLine()
    }

    public fun hideTitleLine() {
        val line = findViewById<View>(R.id.line)
        line?.visibility = View.GONE
    }

    fun isForeGround(): Boolean {
        return this.isForeGround
    }

    protected fun loadError(msg: String, code: Int) {
        val loadingLayout = findViewById<LoadingLayout>(R.id.loading_frame)
        loadingLayout.failedLoading(msg, code)
    }

    protected fun loadSuccess() {
        val loadingLayout = findViewById<LoadingLayout>(R.id.loading_frame)
        loadingLayout.visibility = View.GONE
    }

    /**
     * The bridge gets the first chance to handle back. If it returns true, the press is consumed
     * and the activity is neither finished nor removed from App's list.
     */
    public override fun onBackPressed() {
        if(mActivityBridge!=null){
            if(mActivityBridge!!.onBackPressed()){
                return
            }
        }
        super.onBackPressed()
        LogUtil.log("hhh---,onBackPressed")
        App.instance.removeActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out)
        publishSubject.onNext(ActivityLifeCircleEvent.CREATE)
        // Calls super directly because this class's own setContentView inflates into layContainer,
        // which only exists once activity_base is set.
        super.setContentView(R.layout.activity_base)
        val backButton = findViewById<ImageView>(R.id.toolbar_back)
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@BaseTitleActivity.onBackPressed()
            }
        })

        this.mApp = App.instance
        this.mApp?.addActivity(this)
        setTitleTheme(R.color.white)
        hideTitleLine()
    }

    override fun onDestroy() {
        super.onDestroy()
        // DESTROY is emitted after super.onDestroy, then the activity is handed to
        // App.finishActivity.
        publishSubject.onNext(ActivityLifeCircleEvent.DESTROY)
        this.mApp?.finishActivity(this)
    }

    override fun onPause() {
        super.onPause()
        this.isForeGround = false
        MobclickAgent.onPause(this)
        mActivityBridge?.onPause()
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                                   grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Answers only requests made with 1010 in checkPermission and hands the result to the
        // listener stored by the latest call.
        if (requestCode == 1010) {
            val deniedPermissions = ArrayList<String>()
            // permissions and grantResults are parallel arrays matched by index.
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i])
                }
            }
            if (deniedPermissions.isEmpty()) {
                if (listener != null) {
                    listener!!.onAllGranted()
                }
            } else {
                if (listener != null) {
                    listener!!.onDenied(deniedPermissions)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        this.isForeGround = true
        MobclickAgent.onResume(this)
        publishSubject.onNext(ActivityLifeCircleEvent.RESUME)
        val clipboardManager = App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.primaryClip = ClipData.newPlainText(null, ClipboardText.getClipText())
        mActivityBridge?.onResume()
    }

    override fun onStart() {
        super.onStart()
        publishSubject.onNext(ActivityLifeCircleEvent.START)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Forces a collection only at TRIM_MEMORY_MODERATE or higher, when the process is already
        // in the background. Lighter trim levels are ignored.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            App.instance.forceGc()
        }
    }

    public fun setCashOutTitleTheme(@ColorRes color: Int) {
        val rlLayout = findViewById<RelativeLayout>(R.id.toolbar)
        if (rlLayout.alpha.toDouble() == 0.5) {
        } else {
        }
        findViewById<RelativeLayout>(R.id.toolbar).setBackgroundColor(resources.getColor(color))
    }

    public fun setCloseImg(@DrawableRes imageRes: Int, listener: View.OnClickListener) {
        val imageView = findViewById<ImageView>(R.id.closeImage)
        imageView.setImageResource(imageRes)
        findViewById<ImageView>(R.id.closeImage).setOnClickListener(listener)
        findViewById<ImageView>(R.id.closeImage).visibility = View.VISIBLE
    }

    /**
     * Inflates the child layout into layContainer inside activity_base instead of replacing the
     * window, so the shared toolbar stays above every screen. It only works after onCreate has set
     * activity_base, because layContainer does not exist before that.
     */
    public override fun setContentView(@LayoutRes layoutResID: Int) {
        layoutInflater.inflate(layoutResID, findViewById<LinearLayout>(R.id.layContainer), true)
    }

    public fun setRefreshImg(@DrawableRes imageRes: Int, listener: View.OnClickListener) {
        val imageView = findViewById<ImageView>(R.id.refreshImage)
        imageView.setImageResource(imageRes)
        findViewById<ImageView>(R.id.refreshImage).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.refreshImage).setOnClickListener(listener)
    }

    public fun setRightTitle(text: String, onClickListener: View.OnClickListener, @ColorRes colorRes: Int = R.color.txt_333) {
        findViewById<TextView>(R.id.rightTitle).text = text
        findViewById<TextView>(R.id.rightTitle).setTextColor(resources.getColor(colorRes))
        findViewById<TextView>(R.id.rightTitle).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.rightTitle).visibility = View.VISIBLE
    }

    fun setRightTitleImg(@DrawableRes imgRes: Int) {
        val drawableRight = resources.getDrawable(imgRes)
        findViewById<TextView>(R.id.rightTitle).setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null)
    }

    public fun setTitle(title: String) {
        findViewById<TextView>(R.id.toolbar_title).text = title
        findViewById<TextView>(R.id.toolbar_title).isSelected = true
    }

    public fun setTitleTheme(@ColorRes icColor: Int) {
        var color = icColor
        // Resource ids of zero or below fall back to white. A non-white colour switches the back
        // icon, title and right title to white and tints the status bar. White keeps dark icons
        // and draws the status bar translucent over the toolbar.
        if (color <= 0) {
            color = R.color.white
        }

        if (color != R.color.white) {
            findViewById<ImageView>(R.id.toolbar_back).setImageResource(R.mipmap.fanhui_white)
            findViewById<TextView>(R.id.toolbar_title).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.rightTitle).setTextColor(resources.getColor(R.color.white))
            findViewById<ImageView>(R.id.toolbar_back).setBackgroundResource(R.drawable.item_tran_selector)
            StatusBarUtil.setColor(this, resources.getColor(color), 0)
        } else {
            findViewById<ImageView>(R.id.toolbar_back).setBackgroundResource(R.drawable.item_tran_selector)
            findViewById<ImageView>(R.id.toolbar_back).setImageResource(R.mipmap.fanhui)
            findViewById<TextView>(R.id.toolbar_title).setTextColor(resources.getColor(R.color.txt_333))
            findViewById<TextView>(R.id.rightTitle).setTextColor(resources.getColor(R.color.txt_333))
            StatusBarUtil.setTranslucentForImageView(this, 0, findViewById<RelativeLayout>(R.id.toolbar))
        }
        StatusBarUtil.setLightMode(this)
        findViewById<RelativeLayout>(R.id.toolbar).setBackgroundColor(resources.getColor(color))
    }

    fun setVivoBridge(activityBridge:ActivityBridge?){
        this.mActivityBridge = activityBridge
    }


    /**
     * The dialog is built once and reused, so msg only takes effect on first creation and later
     * calls keep that first text. An empty msg uses the default text.
     */
    override fun showDialog(msg: String) {
        var message = msg
        if (mDialog == null) {
            if (message.isEmpty()) {
                message = "\u52a0\u8f7d\u4e2d..."
            }
            mDialog = CommonDialogs.createProgressDialog(this, message)
        }
        // Skips showing when the dialog is already visible or the activity is finishing. The show
        // is posted to the UI thread so callers may be on any thread.
        if (!mDialog!!.isShowing && !isFinishing) {
            runOnUiThread(Thread(object : Runnable {
                override fun run() {
                    if (mDialog != null) {
                        mDialog!!.show()
                    }
                }
            }))
        }
    }

    public override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out)
    }

    protected fun startLoading(retryBtListener: View.OnClickListener) {
        this.isEnableLoading = true
        val loadingLayout = findViewById<LoadingLayout>(R.id.loading_frame)
        loadingLayout.visibility = View.VISIBLE

        // Restarts the layout's own loading state before calling the caller's retry listener,
        // which gets the reload button as its view.
        loadingLayout.reloadButton.setOnClickListener {
            findViewById<LoadingLayout>(R.id.loading_frame).startLoading()
            retryBtListener.onClick(findViewById<LoadingLayout>(R.id.loading_frame).reloadButton)
        }

    }

    public open fun toast(msg: String) {
        ToastUtil.show(msg)
    }

    public fun transparentBgEnable() {
        // Hides the toolbar and its line first, then clears the container background so the window
        // behind shows through.
        hideTitleBar()
        findViewById<LinearLayout>(R.id.layContainer).setBackgroundColor(resources.getColor(R.color.transparent))
    }

}
