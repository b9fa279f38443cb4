/*
 * Loads images through the Fresco pipeline and reports a Bitmap or a failure to an optional
 * callback on the UI thread. display feeds the bitmap straight into an ImageView and ignores
 * failures.
 */
package com.obdeno.jibu.util

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest

object ImageLoader2 {
    interface ImageLoadCallback {
        fun onLoadingComplete(bitmap: Bitmap)
        fun onLoadingFailed()
    }

    /**
     * Blocks on a disk-cache lookup; a null or empty URL counts as not cached.
     */
    fun isCached(url: String?) = !url.isNullOrEmpty() && Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(url))

    fun load(url: String?, callback: ImageLoadCallback?) {
        // A null or empty URL fails at once, without a request.
        if (url.isNullOrEmpty()) {
            callback?.onLoadingFailed()
            return
        }
        // The UI-thread immediate executor runs the callbacks on the UI thread, so callers may
        // touch views directly.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), null).subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // The decoded bitmap belongs to the pipeline and is only valid inside this
                // callback, so a copy is passed on.
                if (bitmap == null) callback?.onLoadingFailed() else callback?.onLoadingComplete(bitmap.copy(Bitmap.Config.ARGB_8888, false))
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                callback?.onLoadingFailed()
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    @JvmStatic
    fun display(url: String?, view: ImageView) = load(url, object : ImageLoadCallback {
        override fun onLoadingComplete(bitmap: Bitmap) = view.setImageBitmap(bitmap)

        override fun onLoadingFailed() {}
    })
}
