/*
 * Pages a caller-filled list of views in the same way as the image pager, but the list may hold
 * null entries. The class is open so that it can be subclassed.
 */
package com.quanonor.mjg.ui.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.Utils

open class ViewPagerAdapter : PagerAdapter() {
    var mDatas: MutableList<View?> = ArrayList()

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun getCount(): Int = mDatas.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A null slot still gets a blank View built on the application context, so the page count
        // and the positions of the other pages stay intact.
        val view = mDatas[position] ?: View(Utils.getApp())
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
