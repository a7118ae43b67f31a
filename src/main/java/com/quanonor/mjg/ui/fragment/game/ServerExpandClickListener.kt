/*
 * Toggles the server section of the owning GameDetailFragment between a short and a full list on
 * each click. It flips the owner's isServerExpand flag and rebuilds mServerAdapter from
 * serverList. It also swaps the label and arrow icon found under rootView so they offer the
 * opposite action.
 */
package com.quanonor.mjg.ui.fragment.game

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.GDServerBean

internal class ServerExpandClickListener(private val rootView: View, private val owner: GameDetailFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        owner.isServerExpand = !owner.isServerExpand
        val tempList2 = ArrayList<GDServerBean>()

        // Cleared first so the refilled rows replace the previous ones instead of accumulating.
        owner.mServerAdapter?.clear()
        if (!owner.isServerExpand) {
            rootView.findViewById<TextView>(R.id.tv_server_more_text_action).text = owner.getStr(R.string.game_detail_view_server_all)
            rootView.findViewById<ImageView>(R.id.iv_server_more_text_action).setImageResource(R.mipmap.ic_game_detail_more_txt_down)
            // When collapsed, at most the first three servers show: 7 entries give items 0 to 2,
            // and 3 or fewer show all.
            if (owner.serverList.size > 3) {
                tempList2.addAll(owner.serverList.subList(0, 3))
            } else {
                tempList2.addAll(owner.serverList)
            }
        } else {
            rootView.findViewById<TextView>(R.id.tv_server_more_text_action).text = owner.getStr(R.string.shouqi)
            rootView.findViewById<ImageView>(R.id.iv_server_more_text_action).setImageResource(R.mipmap.ic_game_detail_more_txt_up)
            tempList2.addAll(owner.serverList)
        }

        owner.mServerAdapter?.addAll(tempList2)

        //修改了数组之后，必须通知适配器更新
        owner.mServerAdapter?.notifyDataSetChanged()
    }

}
