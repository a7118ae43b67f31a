/*
 * Wraps the app's Glide requests for remote and local images. Each remote loader skips an empty
 * URL, uses one drawable as both placeholder and error image, and caches only the decoded resource
 * on disk. They differ in how the placeholder is chosen and whether the size is fixed. The local
 * loader decodes a file path as a bitmap, center-cropped into the view.
 */
package com.quanonor.mjg.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quanonor.mjg.R
import com.quanonor.mjg.extend.glide.GlideApp
import java.io.File

/**
 * glide处理工具类
 */
object GlideLoadHelper {

    private var GAME_ICON_WIDTH = 250
    private var GAME_ICON_HEIGHT = 250

    /**
     * @param type(默认1) 1 正方形 2 长形 3 竖形
     */
    fun load(context: Context, pic: String, view: ImageView, type: Int = 1) {
        // Any type other than 1, 2 or 3 keeps the square placeholder.
        var placeholder: Int = R.mipmap.ic_placeholder
        when (type) {
            1 -> {
                placeholder = R.mipmap.ic_placeholder
            }
            2 -> {
                placeholder = R.mipmap.ic_placeholder_horizontal
            }
            3 -> {
                placeholder = R.mipmap.ic_placeholder_vertical
            }
        }
        GlideApp.with(context).load(pic).placeholder(placeholder).error(placeholder).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(view)
    }

    /**
     * Returns the object itself, so every caller shares the same state.
     */
    fun getInstance(): GlideLoadHelper = this

    fun loadBTPortrait(url: String?, imageView: ImageView?) {
        if (url.isNullOrEmpty()) {
            return
        }
        imageView ?: return
        // The override decodes at 250 by 250 pixels whatever the view size; a null view returns
        // early.
        GlideApp.with(imageView.context)
                .load(url)
                .placeholder(R.mipmap.ic_placeholder)
                .error(R.mipmap.ic_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(GAME_ICON_WIDTH, GAME_ICON_HEIGHT)
                .into(imageView)
    }

    fun loadImage(url: String?, iv: ImageView, ph: Int) {
        if (url.isNullOrEmpty()) {
            return
        }
        GlideApp.with(iv.context).load(url).placeholder(ph).error(ph).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(iv)
    }

    fun loadImageNoFade(url: String?, holder: Int, view: ImageView?) {
        if (url.isNullOrEmpty()) {
            return
        }
        if (view == null) {
            return
        }
        GlideApp
                .with(view.context)
                .load(url)
                .placeholder(holder)
                .error(holder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(view)
    }

    fun loadLocalImage(url: String?, imageView: ImageView) {
        if (url.isNullOrEmpty()) {
            return
        }
        val file = File(url)
        // Errors thrown while building the request are printed, and the view is left unchanged.
        try {
            GlideApp.with(imageView.context)
                    .asBitmap()
                    .load(file)
                    .centerCrop()
                    .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
