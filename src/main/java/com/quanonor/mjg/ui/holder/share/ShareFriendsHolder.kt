/*
 * Binds one friend entry of the share list into a row, with a round avatar, the user name, the
 * last login time and a button shown only when the friend needs waking. The owning ShareFragment
 * is read from the view's tag in init, so the tag must be set before init runs or the button does
 * nothing.
 */
package com.quanonor.mjg.ui.holder.share

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.share.FriendBean
import com.quanonor.mjg.extend.glide.GlideApp
import com.quanonor.mjg.ui.fragment.share.ShareFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.widget.glide.GlideCircleTransform
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

/**
 * - 分享好友列表项
 */
class ShareFriendsHolder(view: View) : SimpleViewHolder<FriendBean>(view) {

    /**
     * - ShareFragment
     */
    var mFragment: ShareFragment? = null

    override fun init() {
        super.init()
        // If the tag is absent or holds another type, mFragment stays null and taps on the button
        // are ignored.
        mView.getTag(R.id.tag_first)?.let {
            if (it is ShareFragment) {
                mFragment = it
            }
        }
    }

    override fun setDatas(mDatas: MutableList<FriendBean?>?, position: Int) {
        super.setDatas(mDatas, position)
        mDatas?.let {
            it[position]?.let {
                // A null pic_path is loaded as an empty string, with the head-image placeholder in
                // its place.
                GlideApp.with(mContext)
                    .load(it.pic_path ?: "")
                    .placeholder(R.mipmap.ic_head_image)
                    .transform(GlideCircleTransform(mContext))
                    .into(mView.findViewById<ImageView>(R.id.ivIcon))
                mView.findViewById<TextView>(R.id.tvUserName).text = it.username ?: ""
                // Visibility is set in both branches on every bind, because a recycled row would
                // otherwise keep the previous friend's state.
                mView.findViewById<QMUIRoundButton>(R.id.qmuiBtnQiu).visibility = if (it.needWake) View.VISIBLE else View.GONE

                mView.findViewById<QMUIRoundButton>(R.id.qmuiBtnQiu).setOnClickListener {
                    // Every row sends the same share request, isLogin = true, whichever friend is
                    // tapped.
                    mFragment?.shareText(isLogin = true)
                }

                // lastlogintime is treated as seconds and scaled to milliseconds, so 1700000000
                // becomes 1700000000000; a null time becomes 0.
                val timeStr = BTUtils.formatTimeStamp((it.lastlogintime ?: 0L) * 1000, "yyyy-MM-dd HH:mm")
                mView.findViewById<TextView>(R.id.tvLastTime).text = "${mContext.getText(R.string.zuihoudengrushijian)}${timeStr}"
            }
        }
    }

}
