/*
 * Binds one interaction message (a like or a reply) into a list row: avatar, nickname, an action
 * label chosen by type, a time, the content and click targets. The owning MessageFragment is read
 * once from the view's tag_first tag in init, so the tag must be set before the holder is
 * constructed. Both the row and tvForMore call toCommentDetail with the bean's cid.
 */
package com.quanonor.mjg.ui.holder.message

import android.view.View
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.message.UserInteractionBean
import com.quanonor.mjg.ui.fragment.message.MessageFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.widget.imageview.CircleImageView
import com.quanonor.mjg.xrlv.SimpleViewHolder

/**
 * 消息列表中的互动消息（点赞、回复）
 */
class MessageInteractiveHolder(view: View) : SimpleViewHolder<UserInteractionBean>(view) {

    /**
     * Stays null when the tag is missing or is not a MessageFragment; the click handlers then do
     * nothing.
     */
    var mFragment: MessageFragment? = null

    init {
        mView.getTag(R.id.tag_first)?.let {
            if (it is MessageFragment)
                mFragment = it
        }
    }

    override fun setDatas(mDatas: MutableList<UserInteractionBean>?, position: Int) {
        super.setDatas(mDatas, position)

        if (null == mDatas)
            return

        // mDatas is indexed directly, so a position outside the list throws.
        mDatas[position]?.let { bean ->

            GlideLoadHelper.loadImage(bean.user_icon ?: "",
                mView.findViewById<CircleImageView>(R.id.civPortrait),
                R.mipmap.ic_head_image_unlogin)

            mView?.run {
                findViewById<TextView>(R.id.tvUserNickname)
                    ?.text = bean.user_nickname ?: ""
            }

            // 1、3：点赞；2：回复
            when (bean.type) {
                // Types 1 and 3 both get the "liked me" label and type 2 gets the "replied to me"
                // label; any other type leaves tvMessageAction's text and visibility untouched.
                1,
                3 -> {
                    mView?.run { findViewById<TextView>(R.id.tvMessageAction)?.visibility = View.VISIBLE }
                    mView?.run { findViewById<TextView>(R.id.tvMessageAction)?.text =  mContext.getString(R.string.zanlewo)}
                }
                2 -> {
                    mView?.run { findViewById<TextView>(R.id.tvMessageAction)?.visibility = View.VISIBLE }
                    mView?.run { findViewById<TextView>(R.id.tvMessageAction)?.text =  mContext.getString(R.string.huifulewo)}
                }

            }

            // add_time is in seconds and is turned into milliseconds (for example 1700000000
            // becomes 1700000000000); null becomes 0. The "今日 HH:mm" pattern is used only when
            // isTodayOrTomorrow returns 0, and any other result gets the month-and-day pattern.
            if (BTUtils.isTodayOrTomorrow((bean.add_time ?: 0L) * 1000) == 0) {
                mView?.run {
                    findViewById<TextView>(R.id.tvMessageTime)
                        ?.text = BTUtils.formatTimeStamp((bean.add_time ?: 0L) * 1000, "今日 HH:mm")
                }
            } else {
                mView?.run {
                    findViewById<TextView>(R.id.tvMessageTime)
                        ?.text = BTUtils.formatTimeStamp((bean.add_time ?: 0L) * 1000, "MM月dd日 HH:mm")
                }
            }

            mView?.run { findViewById<TextView>(R.id.tvMessageDes)?.text = bean.content }

            mView?.run { findViewById<TextView>(R.id.tvForMore)?.visibility = View.VISIBLE }

            // The same handler is also set on tvForMore below, so tapping either opens the same
            // comment.
            mView?.setOnClickListener {
                mFragment?.toCommentDetail(bean.cid)
            }

            mView?.run {
                findViewById<TextView>(R.id.tvForMore)?.setOnClickListener {
                    mFragment?.toCommentDetail(bean.cid)
                }
            }
        }

    }
}
