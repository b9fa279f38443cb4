package com.obdeno.jibu

import android.content.Context
import android.net.Uri
import com.obdeno.jibu.ui.activity.GoldPKUI
import com.obdeno.jibu.ui.activity.GuessIdiomActivity
import com.obdeno.jibu.ui.activity.GuideUI
import com.obdeno.jibu.ui.activity.HomeUI
import com.obdeno.jibu.ui.activity.InvitefriendsUI
import com.obdeno.jibu.ui.activity.WheelSurfUI
import com.obdeno.jibu.ui.activity.XwUI
import com.obdeno.jibu.ui.activity.mine.CashOutUI
import com.obdeno.jibu.ui.activity.mine.GoldDetailedUI
import com.obdeno.jibu.util.IntentUtil

class WebSchemeRedirect {

    companion object {
        fun redirect(context: Context, url: String?, openWeb: Boolean, themeRes: Int = 0) {
            val uri = Uri.parse(url ?: return)
            when (uri.scheme) {
                "http", "https" -> if (openWeb) AppWebActivity.start(context, url, themeRes)
                "jibua" -> when (uri.path) {
                    "/index" -> openTab(context, 0)
                    "/task" -> openTab(context, 1)
                    "/game" -> openTab(context, 2)
                    "/mine" -> openTab(context, 3)
                    "/wheel" -> WheelSurfUI.launch(context)
                    "/guess" -> GuessIdiomActivity.start(context)
                    "/pk" -> GoldPKUI.start(context)
                    "/invite" -> InvitefriendsUI.start(context, false)
                    "/cashout" -> CashOutUI.start(context, 0)
                    "/golddetail" -> GoldDetailedUI.start(context)
                    "/xwgame" -> XwUI.start(context, 0)
                    "/xwrevenue" -> XwUI.start(context, 1)
                    "/xwparticipated" -> XwUI.start(context, 2)
                    "/guide" -> IntentUtil.startActivity(context, GuideUI::class.java, false, null)
                }
            }
        }

        private fun openTab(context: Context, index: Int) {
            IntentUtil.startActivity(context, HomeUI::class.java, false, null)
            val home = App.instance.homeActivity
            // a link followed at start comes before the pager has attached its pages; they are attached after its first layout
            home.window.decorView.post { home.selectPage(index) }
        }
    }
}
