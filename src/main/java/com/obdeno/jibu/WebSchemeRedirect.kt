/*
 * Turns a URL into in-app navigation: http and https links open in AppWebActivity only when
 * openWeb is true, and jibua links are dispatched by path either to a screen or to a home tab.
 * Unknown schemes and paths do nothing. Tab paths go through openTab. When App tracks no HomeUI,
 * it starts HomeUI with the URI as data. Otherwise it starts HomeUI through IntentUtil and posts
 * the tab selection to the tracked instance.
 */
package com.obdeno.jibu

import android.content.Context
import android.content.Intent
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
        /**
         * themeRes is used only for web links.
         */
        fun redirect(context: Context, url: String?, openWeb: Boolean, themeRes: Int = 0) {
            // A null url returns at once; Uri.parse does not validate, so text without a scheme
            // gets a null scheme and matches no branch.
            val uri = Uri.parse(url ?: return)
            when (uri.scheme) {
                "http", "https" -> if (openWeb) AppWebActivity.start(context, url, themeRes)
                "jibua" -> when (uri.path) {
                    "/index" -> openTab(context, 0, uri)
                    "/task" -> openTab(context, 1, uri)
                    "/game" -> openTab(context, 2, uri)
                    "/mine" -> openTab(context, 3, uri)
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

        /**
         * index is the tab position: 0 for /index, 1 for /task, 2 for /game and 3 for /mine.
         */
        private fun openTab(context: Context, index: Int, uri: Uri) {
            // a home not started yet follows the link itself once it shows
            val home = App.instance.homeActivityOrNull ?: return context.startActivity(Intent(context, HomeUI::class.java).setData(uri))
            IntentUtil.startActivity(context, HomeUI::class.java, false, null)
            // a link followed at start comes before the pager has attached its pages; they are attached after its first layout
            home.window.decorView.post { home.selectPage(index) }
        }
    }
}
