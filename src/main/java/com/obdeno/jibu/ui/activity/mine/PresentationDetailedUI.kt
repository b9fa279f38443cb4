/*
 * Shows the cash earnings detail screen: a two-page pager of income records and withdrawal records
 * with a tab indicator, plus an optional ad banner above it. onCreate sets up the pager and tabs
 * in initView first. Then initData requests banner ads asynchronously and fills the banner when
 * the response arrives. The navigator, the adapter and the fragment list each keep their own
 * order, so titles and fragments must stay in step.
 */
package com.obdeno.jibu.ui.activity.mine

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.jaeger.library.StatusBarUtil
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseTitleActivity
import com.obdeno.jibu.ad.view.BannerClickListener
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.customview.MyNavigatorAdapter
import com.obdeno.jibu.image.FrescoImageLoader
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.ui.fragment.CashRecordFragment
import com.obdeno.jibu.ui.fragment.PresentationDetailFragment
import com.obdeno.jibu.util.IntentUtil
import com.obdeno.jibua.R
import kotlinx.android.synthetic.main.activity_cash_detail.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class PresentationDetailedUI : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_detail)
        StatusBarUtil.setColor(this, resources.getColor(R.color.f9f9f9))
        StatusBarUtil.setLightMode(this)
        setCashOutTitleTheme(R.color.f9f9f9)
        title = "现金收益明细"
        initView()
        initData()
    }

    private fun initData() {
        ApiClient.request(App.apiService.getAdInfoByCateTag("CashBanner"), object : ResponseSubscriber<AdInfoRet>(this@PresentationDetailedUI, false, true) {
            override fun onNext(t: Response<AdInfoRet>) {
                super.onNext(t)
                // The banner shows only for status 200 with a non-null, non-empty list; any other
                // response hides it.
                if (t.Status == 200 && t.Result.list != null && t.Result.list.size != 0) {
                    banner.visibility = View.VISIBLE
                    val images = ArrayList<String?>()
                    // Image URLs are added in list order, so the click listener, which gets the
                    // same list, can match a clicked index to its item.
                    for (item: AdInfoRet.BannerAdItem in t.Result.list) {
                        images.add(item.imgUrl)
                    }
                    banner.setBannerStyle(0) //设置banner样式
                    banner.setDelayTime(3000)
                    banner.setImages(images)
                    banner.setImageLoader(FrescoImageLoader())
                    banner.setOnBannerListener(BannerClickListener(t.Result.list))
                    banner.start() //banner设置方法全部调用完毕时最后调用
                } else banner.visibility = View.GONE
            }
        })
    }

    private fun initView() {
        val fragments: MutableList<Fragment> = mutableListOf()
        fragments.add(CashRecordFragment())
        fragments.add(PresentationDetailFragment())
        pager.adapter = DetailPagerAdapter(supportFragmentManager, fragments)
        // A limit of 3 is more than the two pages, so both fragments stay created while swiping.
        pager.offscreenPageLimit = 3
        val navigator = CommonNavigator(this)
        val titles = arrayListOf("收入明细", "提现明细")
        navigator.adapter = MyNavigatorAdapter(titles, pager)
        navigator.isAdjustMode = true //自动调节间距
        magic_indicator.navigator = navigator
        ViewPagerHelper.bind(magic_indicator, pager)//关联viewpager
        // An intent without this extra opens page 0, the income records; 1 opens the withdrawal
        // records.
        val initialPosition = intent.getIntExtra("initialPosition", 0)
        pager.currentItem = initialPosition
    }

    /**
     * Returns the fragments in the order given. The count comes from the list, so titles needs an
     * entry for each fragment or getPageTitle fails on the index.
     */
    inner class DetailPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

        private val titles = arrayOf("收入明细", "提现明细")

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    companion object {

        /**
         * Entry point for other screens; it takes only a context and sets no initialPosition
         * itself.
         */
        fun start(context: Context) {
            IntentUtil.startActivity(context, PresentationDetailedUI::class.java, false, null)
        }
    }

}
