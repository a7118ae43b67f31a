/*
 * Toggles the activity section of the owning GameDetailFragment between a short and a full list on
 * each click. It flips the owner's isActivityExpand flag and rebuilds the owner's activity adapter
 * from huoDongList. It also swaps the toggle label and arrow icon found under rootView so they
 * offer the opposite action.
 */
package com.quanonor.mjg.ui.fragment.game

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.GDActivityBean

internal class ActivityExpandClickListener(private val rootView: View, private val owner: GameDetailFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        owner.isActivityExpand = !owner.isActivityExpand
        val tempList = ArrayList<GDActivityBean>()

        // The adapter is emptied first so that the rebuilt list replaces the old rows instead of
        // being appended to them.
        owner.mActivityAdapter?.clear()
        if (!owner.isActivityExpand) {
            rootView.findViewById<TextView>(R.id.tv_activity_more_text_action).text = owner.getStr(R.string.game_detail_view_activity_all)
            rootView.findViewById<ImageView>(R.id.iv_activity_more_text_action).setImageResource(R.mipmap.ic_game_detail_more_txt_down)
            // The collapsed state keeps at most the first three entries: with 5 activities, items
            // 0 to 2 show, and with 2 activities, both show.
            if (owner.huoDongList.size > 3) {
                tempList.addAll(owner.huoDongList.subList(0, 3))
            } else {
                tempList.addAll(owner.huoDongList)
            }
        } else {
            rootView.findViewById<TextView>(R.id.tv_activity_more_text_action).text = owner.getStr(R.string.shouqi)
            rootView.findViewById<ImageView>(R.id.iv_activity_more_text_action).setImageResource(R.mipmap.ic_game_detail_more_txt_up)
            tempList.addAll(owner.huoDongList)
        }

        owner.mActivityAdapter?.addAll(tempList)

        //修改了数组之后，必须通知适配器更新
        owner.mActivityAdapter?.notifyDataSetChanged()
    }

}
