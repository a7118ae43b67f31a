/*
 * Builds the picture pager from values that the opener left in Hawk. doInitOnCreate reads the list
 * and the start index once, and both the adapter and the page listener close over that same list.
 * The page counter text follows the selected page.
 */
package com.quanonor.mjg.ui.fragment.image

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.comment.PicBean
import com.quanonor.mjg.utils.GlideLoadHelper

/**
 * Pictures one per page. The list comes through Hawk "image_list" and the first page shown
 * through "image_list_index" (read once, then cleared); a tap on a picture goes back.
 */
class ImageFragment : BaseFragment() {

    override var mLayoutResId: Int = R.layout.fragment_image

    override fun doInitOnCreate() {
        // A missing list becomes empty, so the pager has no pages and the counter stays blank.
        val pics: List<PicBean> = Hawk.get<List<PicBean>>("image_list") ?: emptyList()
        val index: Int = Hawk.get("image_list_index", 0)
        // The index is deleted after reading, so a later opening that stores no new index starts
        // at page 0.
        Hawk.delete("image_list_index")

        val tvIndex = requireView().findViewById<TextView>(R.id.tvImageIndex)
        val vp = requireView().findViewById<ViewPager>(R.id.vpImage)
        vp.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pics.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val iv = ImageView(container.context)
                iv.setOnClickListener { pop() }
                val pic = pics[position]
                // The high-resolution path is preferred when there is one.
                val url = if (pic.high_pic_path.isNullOrEmpty()) pic.pic_path else pic.high_pic_path
                GlideLoadHelper.loadImage(url, iv, R.mipmap.ic_placeholder)
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return iv
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Positions are 0-based, so the third of five pages shows "3/5".
                tvIndex.text = "${position + 1}/${pics.size}"
            }
        })
        // ViewPager keeps the index within the list.
        vp.currentItem = index
        // With index 0 the page does not change, so onPageSelected never runs and the counter has
        // to be set here. Reading back the clamped currentItem keeps the number valid; for
        // example, index 2 of 5 pictures shows "3/5".
        tvIndex.text = if (pics.isEmpty()) "" else "${vp.currentItem + 1}/${pics.size}"
    }
}
