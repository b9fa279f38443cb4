package com.obdeno.jibu.customview

import android.content.Context
import android.support.v4.view.ViewPager
import com.obdeno.jibu.util.ScreenTools
import com.obdeno.jibua.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.e.c.e.a_2

class MyNavigatorAdapter(private val list: ArrayList<String>, private val vp: ViewPager) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val in3d = LinePagerIndicator(context)
        in3d.mode = LinePagerIndicator.MODE_EXACTLY
        val paint = in3d.paint
        paint.color = context.resources.getColor(R.color.yellow_fcd030)
        in3d.roundRadius = ScreenTools.instance(context).dip2px(10).toFloat()
        in3d.lineHeight = ScreenTools.instance(context).dip2px(3).toFloat()
        in3d.lineWidth = ScreenTools.instance(context).dip2px(30).toFloat()
        return in3d
    }

    override fun getTitleView(context: Context, position: Int): IPagerTitleView {
        val in3d = a_2(context)
        in3d.normalColor = context.resources.getColor(R.color.txt_666)
        in3d.selectedColor = context.resources.getColor(R.color.yellow_fcd030)
        in3d.text = list[position]
        in3d.textSize = 18F
        in3d.setOnClickListener {
            vp.currentItem = position
        }
        val paddingH = ScreenTools.instance(context).dip2px(15)
        in3d.setPadding(paddingH, 0, paddingH, 0)
        return in3d
    }

}
