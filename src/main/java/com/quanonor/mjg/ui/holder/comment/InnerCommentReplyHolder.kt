/*
 * Binds one ReplyBean to its row: avatar, nickname, reply time, reply text and like count. The
 * CommentDetailFragment is read from the item view's tag in init, and it is the target of every
 * click handled here. Avatar and nickname taps open the author's UserCommentFragment. setData has
 * to run for each bind because it also stores the bean that the click handlers read later. The
 * reply text is a SpannableString with clickable ranges, so the TextView is given
 * LinkMovementMethod to deliver span clicks.
 */
package com.quanonor.mjg.ui.holder.comment

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.comment.ReplyBean
import com.quanonor.mjg.ui.fragment.comment.CommentDetailFragment
import com.quanonor.mjg.ui.fragment.comment.UserCommentFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.widget.imageview.CircleImageView

class InnerCommentReplyHolder(itemView: View, context: Context) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var mFragment: CommentDetailFragment? = null

    var replyBean: ReplyBean? = null

    private var mCivPortrait: CircleImageView? = null

    private var mTvUserNickname1: TextView? = null

    private var mTvCommentTime: TextView? = null

    private var mTvCommentReply: TextView? = null

    private var mTvReplyPraise: TextView? = null

    private var mContext: Context? = null

    init {
        this.mContext = context
        // This is a nullable cast: a missing tag leaves mFragment null so clicks do nothing, while
        // a tag of another type throws ClassCastException.
        mFragment = itemView.getTag(R.id.tag_first) as CommentDetailFragment?
        this.mCivPortrait = itemView.findViewById<View>(R.id.civ_portrait) as CircleImageView?
        this.mTvUserNickname1 = itemView.findViewById<View>(R.id.tv_user_nickname_1) as TextView?
        this.mTvCommentTime = itemView.findViewById<View>(R.id.tv_comment_time) as TextView?
        this.mTvCommentReply = itemView.findViewById<View>(R.id.tv_comment_reply) as TextView?
        this.mTvReplyPraise = itemView.findViewById<View>(R.id.tv_reply_praise) as TextView?
        mCivPortrait?.setOnClickListener(this)
        mTvUserNickname1?.setOnClickListener(this)
    }

    /**
     * The portrait and the first nickname view share this listener, so the clicked view's id
     * decides; a missing uid opens the page with an empty id.
     */
    override fun onClick(p0: View?) {
        val id: Int? = p0?.id
        if ((id == R.id.civ_portrait) ||
                (id == R.id.tv_user_nickname_1)) {
            mFragment?.start(UserCommentFragment.newInstance(replyBean?.uid ?: ""))
        }
    }

    fun setData(mReplyBean: ReplyBean) {
        // Stored before any view update so the listeners registered in init act on the reply bound
        // most recently.
        this.replyBean = mReplyBean
        val glideLoadHelper = GlideLoadHelper.getInstance()
        // If userIcon is null, an empty URL is passed so the rest of the bind still runs.
        glideLoadHelper.loadImage(replyBean?.userIcon ?: "", mCivPortrait as ImageView, R.mipmap.ic_head_image_unlogin)
        mTvUserNickname1?.text = replyBean?.nickname ?: ""
        try {
            val replyTime = replyBean?.replyTime ?: ""
            // replyTime is in seconds. An empty or non-numeric value throws here, so the time text
            // is cleared. For example, "100" becomes 100000 ms.
            var commentTime = replyTime.toLong()
            commentTime *= 1000
            mTvCommentTime?.setText(BTUtils.formatTimeStamp(commentTime, "MM-dd HH:mm"))
        } catch (e: Exception) {
            mTvCommentTime?.text = ""
            e.printStackTrace()
        }

        val replyName = replyBean?.tonickname ?: ""
        var isHuiFu = false
        // When tonickname is set, s0 becomes the two-character reply word, then "@name:". For "Li"
        // that is six characters, so the user span below covers offsets 2 to 6, which is "@Li:".
        var s0 = replyName
        if (!TextUtils.isEmpty(s0)) {
            isHuiFu = true
            s0 = "回復@$s0:"
        }
        val s1 = "$s0${replyBean?.content}"
        val baseSpan = SpannableString(s1)
        // If mContext is null, setData returns here, and the reply text, like count and like
        // styling are not updated by this call.
        val commentZanColor = ContextCompat.getColor(mContext ?: return, R.color.c336ba7)
        // The "@nickname" part opens the replied user's page, the rest replies to this comment
        if (isHuiFu) {
            baseSpan.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    ds.color = commentZanColor
                }

                override fun onClick(view: View) {
                    mFragment?.start(UserCommentFragment.newInstance(replyBean?.touid ?: ""))
                }
            }, 2, s0.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // This span starts where the prefix ends, so with no prefix it covers the whole text;
        // tapping it passes this reply to replyComment.
        baseSpan.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }

            override fun onClick(view: View) {
                mFragment?.replyComment(replyBean)
            }
        }, s0.length, baseSpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        mTvCommentReply?.movementMethod = LinkMovementMethod.getInstance()
        mTvCommentReply?.setText(baseSpan)

        mTvReplyPraise?.setText(replyBean?.likeCount.toString())
        // Only meLike == 1 shows the selected colour and icon and disables the view, so a liked
        // reply cannot be tapped again. Any other value, including null, shows the normal state
        // and enables the view again, which also resets a recycled row.
        if (replyBean?.meLike == 1) {
            mTvReplyPraise?.let {
                it.setTextColor(ContextCompat.getColor(mContext
                        ?: return, R.color.cff7f00))
            }
            mTvReplyPraise?.let {
                val drawable: Drawable? = mContext?.resources?.getDrawable(R.mipmap.ic_new_game_comment_like_select)
                it.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            mTvReplyPraise?.setEnabled(false)
        } else {
            mTvReplyPraise?.let {
                it.setTextColor(ContextCompat.getColor(mContext
                        ?: return, R.color.c9))
            }
            mTvReplyPraise?.let {
                val drawable: Drawable? = mContext?.resources?.getDrawable(R.mipmap.ic_new_game_comment_like)
                it.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            mTvReplyPraise?.setEnabled(true)
        }
    }
}
