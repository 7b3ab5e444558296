/*
 * Feeds Banner entries into the banner carousel. Each page is a bare ImageView that fills its
 * parent and is center-cropped. Glide loads each image from the entry's path and shows banner01
 * while loading and on failure. Entries with a redirect URL open it in SimpleWebActivity when
 * tapped.
 */
package com.pelravo.app.ui.home.adapter

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.android.common.GlideApp
import com.android.common.base.SimpleWebActivity
import com.android.common.ktextensions.debounceClick
import com.pelravo.app.R
import com.pelravo.app.bean.Banner
import com.youth.banner.adapter.BannerAdapter

class ImageAdapter(mDatas : List<Banner>) : BannerAdapter<Banner,ImageAdapter.BannerViewHolder>(mDatas) {

    /**
     * The holder's item view is the ImageView itself, so imageView and itemView refer to the same
     * view.
     */
    inner class BannerViewHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView? = null

        init {
            imageView = view
        }
    }

    /**
     * MATCH_PARENT in both directions makes each image fill its carousel page, and CENTER_CROP
     * scales it to cover that page, trimming the overflow while keeping the aspect ratio.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent?.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: Banner, position: Int, size: Int) {
        holder.imageView?.apply {
            // Placeholder and error both use banner01, so a slow load and a failed load show the
            // same fallback image.
            GlideApp.with(holder.itemView.context).load(data.path).placeholder(R.drawable.banner01).error(R.drawable.banner01).into(this)
        }
        // Banners without a redirect URL get no click handler, and drop the one a recycled view
        // may keep from an earlier banner.
        data.redirectUrl?.let {redirectUrl ->
            holder.imageView?.apply {
                this.debounceClick {
                    SimpleWebActivity.show(holder.itemView.context, redirectUrl)
                }
            }
        } ?: holder.imageView?.setOnClickListener(null)
    }

}
