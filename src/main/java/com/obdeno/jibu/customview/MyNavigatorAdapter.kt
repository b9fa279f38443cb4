/*
 * Supplies the tab titles and the underline indicator for a navigator tied to a ViewPager, with
 * one title per string in list.
 */
package com.obdeno.jibu.customview

import android.content.Context
import android.support.v4.view.ViewPager
import com.obdeno.jibu.util.ScreenTools
import com.obdeno.jibua.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyNavigatorAdapter(private val list: ArrayList<String>, private val vp: ViewPager) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // MODE_EXACTLY keeps the line at the fixed 30 dp lineWidth rather than the title's width.
        // The height is 3 dp and the corner radius 10 dp, each converted to pixels through
        // ScreenTools.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        val paint = indicator.paint
        paint.color = context.resources.getColor(R.color.yellow_fcd030)
        indicator.roundRadius = ScreenTools.instance(context).dip2px(10).toFloat()
        indicator.lineHeight = ScreenTools.instance(context).dip2px(3).toFloat()
        indicator.lineWidth = ScreenTools.instance(context).dip2px(30).toFloat()
        return indicator
    }

    override fun getTitleView(context: Context, position: Int): IPagerTitleView {
        val titleView = ColorTransitionPagerTitleView(context)
        // ColorTransitionPagerTitleView blends between these two colors as the pager scrolls.
        titleView.normalColor = context.resources.getColor(R.color.txt_666)
        titleView.selectedColor = context.resources.getColor(R.color.yellow_fcd030)
        titleView.text = list[position]
        titleView.textSize = 18F
        // Tapping a title selects the page with the same index, so the order of list must match
        // the pager's page order.
        titleView.setOnClickListener {
            vp.currentItem = position
        }
        val paddingH = ScreenTools.instance(context).dip2px(15)
        titleView.setPadding(paddingH, 0, paddingH, 0)
        return titleView
    }

}
