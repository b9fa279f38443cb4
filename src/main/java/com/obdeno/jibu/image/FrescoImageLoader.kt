/*
 * Implements the banner library's image loader with Fresco. createImageView inflates
 * normal_ad_item and casts it to SimpleDraweeView. displayImage parses the path as a String URI.
 * On a SimpleDraweeView it attaches a controller that auto-plays animations; on any other view it
 * sets the URI directly.
 */
package com.obdeno.jibu.image

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.widget.ImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.obdeno.jibua.R
import com.youth.banner.loader.ImageLoader

class FrescoImageLoader:ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, view: ImageView?) {
        if (view is SimpleDraweeView){
            // The path must be a String; any other type throws ClassCastException at this cast.
            val controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse((path as String)))
                    .setAutoPlayAnimations(true)
                    .build()
            view.controller=controller
        }else{
            view?.setImageURI(Uri.parse((path as String)))
        }
    }

    @SuppressLint("InflateParams")
    override fun createImageView(context: Context?): ImageView {
        val view = (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.normal_ad_item, null)
        return view as SimpleDraweeView
    }


}
