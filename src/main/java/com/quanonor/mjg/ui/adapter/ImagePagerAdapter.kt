/*
 * Pages a caller-filled list of ImageViews. Each page attaches the prebuilt view at its position
 * to the pager and detaches it again when the pager drops that page.
 */
package com.quanonor.mjg.ui.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class ImagePagerAdapter : PagerAdapter() {
    var mDatas: MutableList<ImageView> = ArrayList()

    /**
     * Each page's key object is the view itself, so a page matches only its own view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun getCount(): Int = mDatas.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = mDatas[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
