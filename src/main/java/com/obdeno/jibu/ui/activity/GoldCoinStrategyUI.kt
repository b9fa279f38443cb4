/*
 * Static content screen: start opens it without finishing the caller, and onCreate shows a fixed
 * layout under a fixed title.
 */
package com.obdeno.jibu.ui.activity

import android.content.Context
import android.os.Bundle
import com.obdeno.jibu.BaseTitleActivity
import com.obdeno.jibu.util.IntentUtil
import com.obdeno.jibua.R

class GoldCoinStrategyUI : BaseTitleActivity() {

    companion object {
        fun start(context: Context) {
            // No extras are passed; IntentUtil adds FLAG_ACTIVITY_NEW_TASK for a non-Activity
            // context.
            IntentUtil.startActivity(context, GoldCoinStrategyUI::class.java, false, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gold_coin_strategy)
        setTitle("赚钱攻略")
    }
}
