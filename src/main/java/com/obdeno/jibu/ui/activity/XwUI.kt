/*
 * Hosts one of three fragments, chosen by the int "page" extra that start puts in the bundle; the
 * same index picks the title.
 */
package com.obdeno.jibu.ui.activity

import android.content.Context
import android.os.Bundle
import com.obdeno.jibu.BaseTitleActivity
import com.obdeno.jibu.ui.fragment.ParticipatedFragment
import com.obdeno.jibu.ui.fragment.XwGameFragment
import com.obdeno.jibu.ui.fragment.XwRevenueFragment
import com.obdeno.jibu.util.IntentUtil
import com.obdeno.jibua.R

class XwUI : BaseTitleActivity() {

    companion object {
        fun start(context: Context, page: Int) {
            val bundle = Bundle()
            bundle.putInt("page", page)
            IntentUtil.startActivity(context, XwUI::class.java, false, bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = intent.getIntExtra("page", 0)
        // page must lie in 0–2, because the title array is indexed directly. The when maps any
        // value other than 0 or 1 to ParticipatedFragment. A missing extra reads as 0.
        setTitle(arrayOf("游戏中心", "我的收益", "我参与的")[page])
        val fragment = when (page) {
            0 -> XwGameFragment()
            1 -> XwRevenueFragment()
            else -> ParticipatedFragment()
        }
        supportFragmentManager.beginTransaction().replace(R.id.layContainer, fragment).commit()
    }
}
