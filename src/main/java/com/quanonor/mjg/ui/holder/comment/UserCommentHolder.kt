/*
 * Binds one comment entry to a list row and sends taps on that row to whichever host fragment
 * created it. The constructor looks up the row's views, reads the host from the item view's
 * tag_first tag (a UserCommentFragment or a GameDetailFragment) and attaches the click listeners.
 * setData then fills the text, the like state and up to three picture thumbnails from a
 * CommentListBean, and stores that bean in commentListBean. Every click handler reads
 * commentListBean, so the ids and picture list passed to the fragments come from the last setData
 * call; before any call they fall back to empty strings or null.
 */
package com.quanonor.mjg.ui.holder.comment

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.comment.CommentListBean
import com.quanonor.mjg.bean.comment.PicBean
import com.quanonor.mjg.ui.fragment.comment.UserCommentFragment
import com.quanonor.mjg.ui.fragment.game.GameDetailFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.widget.imageview.CircleImageView
import com.quanonor.mjg.xrlv.SimpleViewHolder

/**
 * Acts as its own View.OnClickListener for the text, portrait and like taps, while picture taps go
 * to the separate picClickListener.
 */
class UserCommentHolder(itemView: View) : SimpleViewHolder<CommentListBean>(itemView), View.OnClickListener {
    private var mFlRootView: FrameLayout? = null
    private var mCivPortrait: ImageView? = null
    private var mTvUserNickname: TextView? = null
    private var mTvTime: TextView? = null
    private var mLlCommentInfo: LinearLayout? = null
    private var mTvCommentContent: TextView? = null
    private var mLlCommentPics: LinearLayout? = null
    private var mIvCommentPic1: ImageView? = null
    private var mIvCommentPic2: ImageView? = null
    private var mFlCommentPic3: FrameLayout? = null
    private var mIvCommentPic3: ImageView? = null
    private var mFlCommentPicShadow: FrameLayout? = null
    private var mTvMoreCommentPic: TextView? = null
    private var mFlCommentReply: FrameLayout? = null
    private var mLlReplyList: LinearLayout? = null
    private var mFlOtherPeopleLike: LinearLayout? = null
    private var mCivOtherPeopleLike1: CircleImageView? = null
    private var mCivOtherPeopleLike2: CircleImageView? = null
    private var mCivOtherPeopleLike3: CircleImageView? = null
    private var mTvLikeNum: TextView? = null
    private var mTvComments: TextView? = null
    private var mTvCommentLike: TextView? = null
    /**
     * Public and mutable, so assigning it from outside also changes what the click handlers send.
     */
    var commentListBean: CommentListBean? = null
    /**
     * init sets at most one of these two host fields. If the tag holds neither type, both stay
     * null and no tap has any effect.
     */
    private var mFragment: UserCommentFragment? = null
    private var mGameDetailFragment: GameDetailFragment? = null

    /**
     * Maps the tapped thumbnail to a 0-based index into picList. The third image and the "+N"
     * shadow over it both give index 2, so with 5 pictures a tap on the overlay starts at the
     * third one; any other id keeps the default 0.
     */
    var picClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            var num = 0
            when (v?.id) {
                R.id.iv_comment_pic_1 -> num = 0
                R.id.iv_comment_pic_2 -> num = 1
                R.id.iv_comment_pic_3, R.id.fl_comment_pic_shadow -> num = 2
            }
            // Each host is checked separately, but because init sets only one of them, at most one
            // ShowCommentPics call runs per tap.
            if(mFragment != null) {
                if (mFragment != null) mFragment!!.ShowCommentPics(commentListBean?.picList, num)
            }
            if(mGameDetailFragment != null){
                if (mGameDetailFragment != null) mGameDetailFragment!!.ShowCommentPics(commentListBean?.picList, num)
            }
        }
    }

    init {
        mFlRootView = itemView.findViewById(R.id.fl_rootView)
        mCivPortrait = itemView.findViewById(R.id.civ_portrait)
        mTvUserNickname = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_user_nickname)
        mTvTime = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_time)
        mLlCommentInfo = itemView.findViewById(R.id.ll_comment_info)
        mTvCommentContent = itemView.findViewById(R.id.tv_comment_content)
        mLlCommentPics = itemView.findViewById(R.id.ll_comment_pics)
        mIvCommentPic1 = itemView.findViewById(R.id.iv_comment_pic_1)
        mIvCommentPic2 = itemView.findViewById(R.id.iv_comment_pic_2)
        mFlCommentPic3 = itemView.findViewById(R.id.fl_comment_pic_3)
        mIvCommentPic3 = itemView.findViewById(R.id.iv_comment_pic_3)
        mFlCommentPicShadow = itemView.findViewById(R.id.fl_comment_pic_shadow)
        mTvMoreCommentPic = itemView.findViewById(R.id.tv_more_comment_pic)
        mFlCommentReply = itemView.findViewById(R.id.fl_comment_reply)
        mLlReplyList = itemView.findViewById(R.id.ll_reply_list)
        mFlOtherPeopleLike = itemView.findViewById(R.id.fl_other_people_like)
        mCivOtherPeopleLike1 = itemView.findViewById(R.id.civ_other_people_like_1)
        mCivOtherPeopleLike2 = itemView.findViewById(R.id.civ_other_people_like_2)
        mCivOtherPeopleLike3 = itemView.findViewById(R.id.civ_other_people_like_3)
        mTvLikeNum = itemView.findViewById(R.id.tv_like_num)
        mTvComments = itemView.findViewById(R.id.tv_comments)
        mTvCommentLike = itemView.findViewById(R.id.tv_comment_like)
        // The host is read only once, here, so the tag has to be on itemView before the holder is
        // built; a later change to the tag is not seen.
        val tag1 = itemView.getTag(R.id.tag_first)
        if (tag1 is UserCommentFragment) {
            mFragment = tag1
        } else if (tag1 is GameDetailFragment) {
            mGameDetailFragment = tag1
        }
        // Listeners are attached once per holder, not in setData, so a recycled row keeps them and
        // picks up the new bean through commentListBean. Each !! throws if the inflated layout
        // lacks that view id.
        mLlCommentInfo!!.setOnClickListener(this)
        mTvCommentContent!!.setOnClickListener(this)
        mTvTime!!.setOnClickListener(this)
        mCivPortrait!!.setOnClickListener(this)
        mTvUserNickname!!.setOnClickListener(this)
        mTvComments!!.setOnClickListener(this)
        mTvCommentLike!!.setOnClickListener(this)
        mIvCommentPic1!!.setOnClickListener(picClickListener)
        mIvCommentPic2!!.setOnClickListener(picClickListener)
        mIvCommentPic3!!.setOnClickListener(picClickListener)
        mFlCommentPicShadow!!.setOnClickListener(picClickListener)
        // Setting fake bold on the TextView's Paint makes the nickname bold without needing a bold
        // typeface.
        val paint = mTvUserNickname!!.paint
        paint.isFakeBoldText = true
        // mContext comes from SimpleViewHolder and must be non-null when the holder is
        // constructed, or the !! throws.
        mTvUserNickname!!.setTextColor(ContextCompat.getColor(mContext!!, R.color.c0))
    }

    override fun init() {
        super.init()
    }

    /**
     * Each visibility it changes is reset on every call, so a recycled holder drops the previous
     * comment's thumbnails and overlay.
     */
    fun setData(data: CommentListBean) {
        commentListBean = data
        val glideLoadHelper = GlideLoadHelper.getInstance()
        // A null userIcon is passed on as an empty string, so the rest of the bind still runs.
        glideLoadHelper.loadImage(data.userIcon ?: "", mCivPortrait!!, R.mipmap.ic_head_image)
        mTvUserNickname!!.text = data.gamename ?: ""
        // releaseTime is a string of seconds that is multiplied by 1000 before formatting, so
        // "1600000000" becomes 1600000000000 ms. A missing or non-numeric value becomes 0 before
        // the multiply.
        mTvTime!!.text = BTUtils.formatTimeStamp(((data.releaseTime ?: "0").toLongOrNull() ?: 0L) * 1000, "MM-dd HH:mm")
        mTvCommentContent!!.text = data.content ?: ""
        mTvCommentLike!!.text = data.likeCount.toString()
        mTvComments!!.text = data.replyCount.toString()
        // Only meLike == 1 counts as liked; null, 0 or any other value gets the unliked style.
        if (data.meLike == null || data.meLike != 1) {
            //没点过赞
            mTvCommentLike!!.setTextColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.c9
                )
            )
            mTvCommentLike!!.setCompoundDrawablesWithIntrinsicBounds(
                mContext!!.resources.getDrawable(R.mipmap.ic_user_praise),
                null,
                null,
                null
            )
            // The like button stays enabled only while the comment is unliked. A disabled view
            // gets no onClick, so a liked comment cannot send another like request from this row.
            mTvCommentLike!!.isEnabled = true
        } else {
            //点过赞
            mTvCommentLike!!.setTextColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.cff7f00
                )
            )
            mTvCommentLike!!.setCompoundDrawablesWithIntrinsicBounds(
                mContext!!.resources.getDrawable(R.mipmap.ic_new_game_comment_like_select),
                null,
                null,
                null
            )
            mTvCommentLike!!.isEnabled = false
        }
        val picList: List<PicBean>? = data.picList
        if (picList != null && !picList.isEmpty()) {
            mLlCommentPics!!.visibility = View.VISIBLE
            // All four picture slots are hidden first, then only the ones backed by list entries
            // are shown again.
            mIvCommentPic1!!.visibility = View.GONE
            mIvCommentPic2!!.visibility = View.GONE
            mFlCommentPic3!!.visibility = View.GONE
            mFlCommentPicShadow!!.visibility = View.GONE
            if (picList.isNotEmpty()) {
                mIvCommentPic1!!.visibility = View.VISIBLE
                // For a null path the placeholder is set directly first, and the load then runs
                // with an empty string in its place.
                if (picList[0].pic_path == null) mIvCommentPic1!!.setImageResource(R.mipmap.ic_placeholder)
                GlideLoadHelper.getInstance()
                    .loadImage(
                        picList[0].pic_path
                            ?: "", mIvCommentPic1!!, R.mipmap.ic_placeholder
                    )
            }
            if (picList.size >= 2) {
                mIvCommentPic2!!.visibility = View.VISIBLE
                if (picList[1].pic_path == null) mIvCommentPic2!!.setImageResource(R.mipmap.ic_placeholder)
                GlideLoadHelper.getInstance()
                    .loadImage(
                        picList[1].pic_path
                            ?: "", mIvCommentPic2!!, R.mipmap.ic_placeholder
                    )
            }
            // The third slot is a FrameLayout that wraps both the image and the shadow, so the
            // frame has to be visible for either of them to appear.
            if (picList.size >= 3) {
                mFlCommentPic3!!.visibility = View.VISIBLE
                mIvCommentPic3!!.visibility = View.VISIBLE
                if (picList[2].pic_path == null) mIvCommentPic3!!.setImageResource(R.mipmap.ic_placeholder)
                GlideLoadHelper.getInstance()
                    .loadImage(
                        picList[2].pic_path
                            ?: "", mIvCommentPic3!!, R.mipmap.ic_placeholder
                    )
                // Pictures beyond three are counted on the overlay: 7 pictures give "+4". With
                // exactly 3 the overlay stays hidden from the reset above.
                if (picList.size > 3) {
                    mFlCommentPicShadow!!.visibility = View.VISIBLE
                    mTvMoreCommentPic!!.text = "+" + (picList.size - 3)
                }
            }
        } else {
            mLlCommentPics!!.visibility = View.GONE
        }
        // The reply block is hidden on every bind; nothing in this holder fills mLlReplyList.
        mFlCommentReply!!.visibility = View.GONE
    }

    /* View.OnClickListener */
    override fun onClick(v: View) {
        // Portrait, nickname and time taps open the game only when the host is
        // UserCommentFragment; under GameDetailFragment they do nothing.
        when (v.id) {
            /*游戏标题图标*/
            R.id.civ_portrait, com.garrario.asia.btgame.R.id.tv_user_nickname, com.garrario.asia.btgame.R.id.tv_time -> {
                if(mFragment != null) {
                    if (mFragment != null) {
                        // A missing gameid is sent as an empty string and a missing game_type as
                        // "1".
                        mFragment!!.goGameDetail(
                            commentListBean?.gameid ?: "",
                            commentListBean?.game_type ?: "1"
                        )
                    }
                }
            }
            /* 跳转到评论详情 */
            R.id.ll_comment_info,R.id.tv_comments,R.id.tv_comment_content -> {
                // Under either host a missing cid is sent as an empty string rather than skipping
                // the call. The return ends the handler once the first host has been served.
                if(mFragment != null) {
                    if (mFragment != null) mFragment!!.commentToDetail(
                        commentListBean?.cid ?: ""
                    )
                    return
                }
                if(mGameDetailFragment != null){
                    if (mGameDetailFragment != null) mGameDetailFragment!!.commentToDetail(
                        commentListBean?.cid ?: ""
                    )
                    return
                }
            }
            /*点赞*/
            R.id.tv_comment_like -> {
                // Reached only while the button is enabled, that is, for a comment not yet liked
                // in the last bind.
                if(mFragment != null){
                    if (mFragment != null) mFragment!!.commentLikeOrNot(
                        commentListBean?.cid ?: ""
                    )
                    return
                }
                if(mGameDetailFragment != null){
                    if (mGameDetailFragment != null) mGameDetailFragment!!.commentLikeOrNot(
                        commentListBean?.cid ?: ""
                    )
                }
            }
            else -> {
            }
        }
    }
}
