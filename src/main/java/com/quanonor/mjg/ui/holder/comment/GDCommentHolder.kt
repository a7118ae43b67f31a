/*
 * Binds one comment in the game detail comment list: avatar, nickname, time, optional reward,
 * text, like state, and either up to three picture thumbnails with a "+N" overlay or, when there
 * are no pictures, a preview of replies drawn as clickable span text. Taps on the item, its
 * pictures and the reply spans go to the GameDetailFragment that was stored in the item view's tag
 * under R.id.tag_first; without that tag every such action is skipped. setDatas must run before
 * taps do anything useful, because every handler reads the commentListBean it stores. setReplyList
 * stores reply_count before it builds rows, since setReplyData reads that count for the "view all"
 * row.
 */
package com.quanonor.mjg.ui.holder.comment

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quanonor.mjg.R
import com.quanonor.mjg.bean.comment.CommentListBean
import com.quanonor.mjg.bean.comment.ReplyBean
import com.quanonor.mjg.ui.fragment.game.GameDetailFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.widget.imageview.CircleImageView
import com.quanonor.mjg.xrlv.SimpleViewHolder

import java.util.ArrayList

/**
 * 游戏详情评论列表item布局
 */
@SuppressLint("SetTextI18n")
public class GDCommentHolder(itemView: View) : SimpleViewHolder<CommentListBean>(itemView)
    , View.OnClickListener {

    /**
     * Taken from the item view's tag in init; while null, every forwarded tap, including reply
     * span taps, does nothing.
     */
    private var mGameDetailFragment: GameDetailFragment? = null

    /**
     * Replaced on each bind, so a recycled holder's listeners and spans act on the comment bound
     * most recently.
     */
    var commentListBean: CommentListBean? = null

    /**
     * Turns the tapped picture view into a start index for the viewer. For example, tapping the
     * shadow overlay on a five-picture comment opens the viewer at index 2, on the third picture.
     * The index is 0 for any other view.
     */
    var picClickListener: View.OnClickListener = View.OnClickListener { v ->
        val start: Int = when (v?.id) {
            R.id.iv_comment_pic_1 -> {
                0
            }
            R.id.iv_comment_pic_2 -> {
                1
            }
            R.id.iv_comment_pic_3, R.id.fl_comment_pic_shadow -> {
                2
            }
            else -> {
                0
            }
        }
        // The list is passed as is, together with the computed start index.
        mGameDetailFragment?.ShowCommentPics(commentListBean?.picList, start)
    }

    //根布局
    private val mFlRootView: FrameLayout = itemView.findViewById(R.id.fl_rootView)

    //头像
    private val mCivPortrait: CircleImageView = itemView.findViewById(R.id.civ_portrait)

    //用户昵称
    private val mTvUserNickname: TextView = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_user_nickname)

    //评论时间
    private val mTvTime: TextView = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_time)

    //评论信息
    private val mLlCommentInfo: LinearLayout = itemView.findViewById(R.id.ll_comment_info)

    //评论文字
    private val mTvCommentContent: TextView = itemView.findViewById(R.id.tv_comment_content)


    //评论图片容器
    private val mLlCommentPics: LinearLayout = itemView.findViewById(R.id.ll_comment_pics)

    //评论的第1张图片
    private val mIvCommentPic1: ImageView = itemView.findViewById(R.id.iv_comment_pic_1)
    //评论的第2张图片
    private val mIvCommentPic2: ImageView = itemView.findViewById(R.id.iv_comment_pic_2)

    //评论的第3张图片
    private val mFlCommentPic3: FrameLayout = itemView.findViewById(R.id.fl_comment_pic_3)
    private val mIvCommentPic3: ImageView = itemView.findViewById(R.id.iv_comment_pic_3)

    // 图片大于3张时的蒙层
    private val mFlCommentPicShadow: FrameLayout = itemView.findViewById(R.id.fl_comment_pic_shadow)
    /**
     * Shows how many pictures exist beyond the third, e.g. "+2" for five.
     */
    private val mTvMoreCommentPic: TextView = itemView.findViewById(R.id.tv_more_comment_pic)

    //回复区域
    private val mFlCommentReply: FrameLayout = itemView.findViewById(R.id.fl_comment_reply)

    //回复列表
    private val mLlReplyList: LinearLayout = itemView.findViewById(R.id.ll_reply_list)

    //点赞头像容器
    private val mFlOtherPeopleLike: LinearLayout = itemView.findViewById(R.id.fl_other_people_like)
    private val mCivOtherPeopleLike1: CircleImageView = itemView.findViewById(R.id.civ_other_people_like_1)
    private val mCivOtherPeopleLike2: CircleImageView = itemView.findViewById(R.id.civ_other_people_like_2)
    private val mCivOtherPeopleLike3: CircleImageView = itemView.findViewById(R.id.civ_other_people_like_3)

    //点赞数
    private val mTvLikeNum: TextView = itemView.findViewById(R.id.tv_like_num)

    //回复数
    private val mTvComments: TextView = itemView.findViewById(R.id.tv_comments)

    //点赞数量
    private val mTvCommentLike: TextView = itemView.findViewById(R.id.tv_comment_like)

    //积分区域
    private val mRlIntegral: RelativeLayout = itemView.findViewById(R.id.rlIntegral)

    private val mTvIntegral: TextView = itemView.findViewById(com.garrario.asia.btgame.R.id.tvIntegral)

    /**
     * The fragment must already be set as the tag under R.id.tag_first when the holder is built,
     * because it is read only here.
     */
    init {
        val tag = itemView.getTag(R.id.tag_first)
        if (tag is GameDetailFragment) {
            mGameDetailFragment = tag
        }

        mLlCommentInfo.setOnClickListener(this)
        mTvCommentContent.setOnClickListener(this)

        mTvTime.setOnClickListener(this)
        mCivPortrait.setOnClickListener(this)
        mTvUserNickname.setOnClickListener(this)

        mTvComments.setOnClickListener(this)
        mTvCommentLike.setOnClickListener(this)

        // Picture views and the overlay get picClickListener rather than this holder's onClick.
        mIvCommentPic1.setOnClickListener(picClickListener)
        mIvCommentPic2.setOnClickListener(picClickListener)
        mIvCommentPic3.setOnClickListener(picClickListener)
        mFlCommentPicShadow.setOnClickListener(picClickListener)

        // The flag is set on the TextView's own paint, so only the nickname is drawn fake bold.
        val paint = mTvUserNickname.paint
        paint.isFakeBoldText = true

        mTvUserNickname.setTextColor(ContextCompat.getColor(mContext, R.color.c0))
    }

    /**
     * Wraps one bean in a one-element list at position 0 so that binding outside an adapter uses
     * the same path as setDatas.
     */
    public fun setData(mDatas: CommentListBean) {
        setDatas(mutableListOf<CommentListBean>(mDatas), 0)
    }

    /**
     * A null list returns at once and leaves the views showing the previous item.
     */
    override fun setDatas(mDatas: MutableList<CommentListBean>?, position: Int) {
        super.setDatas(mDatas, position)
        if (mDatas == null) return
        commentListBean = mDatas[position] ?: return

        if (commentListBean == null) return

        GlideLoadHelper.getInstance().loadImage(
            commentListBean?.userIcon ?: "", mCivPortrait, R.mipmap.ic_head_image)

        mTvUserNickname.text = commentListBean?.userNickname ?: ""

        // releaseTime is a string of seconds; a missing or non-numeric value becomes 0. The value
        // is multiplied by 1000 because the formatter takes milliseconds, e.g. "1500" becomes
        // 1500000.
        val parseLong = (commentListBean?.releaseTime?:"0").toLongOrNull() ?:0L
        mTvTime.text = BTUtils.formatTimeStamp(parseLong * 1000, "MM-dd HH:mm")

        var rewardIntergralAmount = commentListBean?.rewardIntergralAmount?:"0"
        // The reward row shows only for a non-empty value that is not exactly "0". For example,
        // "5" shows the label string followed by "5", while "0" or "" hides the row.
        if(rewardIntergralAmount.isNotEmpty()&&!"0".equals(rewardIntergralAmount)){
            mRlIntegral.visibility = View.VISIBLE
            mTvIntegral.text = mContext.getString(R.string.jifenadd)+rewardIntergralAmount
        }else{
            mRlIntegral.visibility = View.GONE
        }


        mTvCommentContent.text = commentListBean?.content ?: ""

        //点赞数
        mTvCommentLike.text = commentListBean?.likeCount.toString()

        //回复数
        mTvComments.text = commentListBean?.replyCount.toString()

        //是否点赞
        val meLike = commentListBean?.meLike
        // meLike 1 means the user already liked the comment. The button is tinted and disabled, so
        // its clicks stop reaching onClick and no second like request is sent.
        if (meLike == 1) {
            mTvCommentLike.setTextColor(ContextCompat.getColor(mContext, R.color.cff7f00))
            mTvCommentLike.setCompoundDrawablesWithIntrinsicBounds(
                mContext.resources.getDrawable(R.mipmap.ic_new_game_comment_like_select)
                , null, null, null)

            //已点赞则禁用点赞按钮
            mTvCommentLike.isEnabled = false
        } else {
            mTvCommentLike.setTextColor(ContextCompat.getColor(mContext, R.color.c9))
            mTvCommentLike.setCompoundDrawablesWithIntrinsicBounds(
                mContext.resources.getDrawable(R.mipmap.ic_user_praise), null, null, null)

            //如果用户未点赞
            mTvCommentLike.isEnabled = true
        }

        // 评论图片
        val picList = commentListBean?.picList
        // Pictures and the reply preview are exclusive: replies show only when the comment has no
        // pictures.
        if (picList == null || picList.isEmpty()) {
            //如果评论图片为空的时候
            mLlCommentPics.visibility = View.GONE
            //开始显示评论列表，如果评论列表不等于空
            if ((commentListBean?.reply_list ?: null) != null) {
                //显示回复列表
                mFlCommentReply.visibility = View.VISIBLE
                // A new list is built so that appending the sentinel row never changes the bean's
                // own reply_list.
                val replyBeanList = ArrayList<ReplyBean>()
                replyBeanList.addAll(commentListBean?.reply_list ?: ArrayList())
                val replyBean = ReplyBean()
                // When more than three replies exist, an empty ReplyBean with cid "-1" is appended
                // and drawn as the "view all" row. For example, replyCount "7" with three preview
                // replies gives four rows, and the last one shows 7.
                if ((commentListBean?.replyCount ?: "0").toInt() > 3) {
                    //查看全部回复
                    replyBean.cid = "-1"
                    replyBeanList.add(replyBean)
                }
                setReplyList(replyBeanList, (commentListBean?.replyCount ?: "0").toInt())
            } else {
                mFlCommentReply.visibility = View.GONE
            }

        } else {
            //先隐藏所有的
            mLlCommentPics.visibility = View.VISIBLE
            // Any reply area left from an earlier bind is hidden, since this branch shows pictures
            // instead.
            mFlCommentReply.visibility = View.GONE
            // Every slot is reset to GONE first because the holder is recycled and the previous
            // item may have had more pictures.
            mIvCommentPic1.visibility = View.GONE
            mIvCommentPic2.visibility = View.GONE
            mFlCommentPic3.visibility = View.GONE
            mFlCommentPicShadow.visibility = View.GONE

            if (picList.isNotEmpty()) {
                mIvCommentPic1.visibility = View.VISIBLE
                // A null path shows the placeholder at once; Glide is then called with an empty
                // string and the same placeholder.
                if (picList[0].pic_path == null) mIvCommentPic1.setImageResource(R.mipmap.ic_placeholder)
                GlideLoadHelper.getInstance().loadImage(
                    picList[0].pic_path ?: "", mIvCommentPic1, R.mipmap.ic_placeholder)
            }
            if (picList.size >= 2) {
                mIvCommentPic2.visibility = View.VISIBLE
                if (picList[1].pic_path == null) mIvCommentPic2.setImageResource(R.mipmap.ic_placeholder)
                GlideLoadHelper.getInstance().loadImage(
                    picList[1].pic_path ?: "", mIvCommentPic2, R.mipmap.ic_placeholder)
            }
            if (picList.size >= 3) {
                mFlCommentPic3.visibility = View.VISIBLE
                mIvCommentPic3.visibility = View.VISIBLE
                if (picList[2].pic_path == null) mIvCommentPic3.setImageResource(R.mipmap.ic_placeholder)
                GlideLoadHelper.getInstance().loadImage(
                    picList[2].pic_path ?: "", mIvCommentPic3, R.mipmap.ic_placeholder)
                // With more than three pictures, the overlay covers the third thumbnail and shows
                // the remaining count, e.g. 5 pictures give "+2".
                if (picList.size > 3) {
                    mFlCommentPicShadow.visibility = View.VISIBLE
                    mTvMoreCommentPic.text = "+" + (picList.size - 3)
                }
            }
        }
    }

    /**
     * Set by setReplyList and read by setReplyData when it draws the "view all" row.
     */
    private var reply_count = 0

    /**
     * 添加回复
     */
    private fun setReplyList(replyBeanList: List<ReplyBean>, reply_count: Int) {
        this.reply_count = reply_count
        // Old rows are cleared so that rebinding a recycled holder does not stack reply rows.
        mLlReplyList.removeAllViews()
        //创建绘制回复数据线性布局
        val size = replyBeanList.size
        for (i in 0 until size) {
            val mTv = TextView(mContext)
            val reply = replyBeanList[i]
            setReplyData(mTv, reply)
            // Each row gets 4 units of padding above and below, scaled by density, and converted
            // to whole pixels.
            mTv.setPadding(0, (density * 4).toInt(), 0, (4 * density).toInt())
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            mLlReplyList.addView(mTv, params)
        }
    }


    /**
     * Fills one reply row: a plain "view all N replies" tip for the cid "-1" sentinel, otherwise
     * "name[label+toName]:content" text with tappable spans.
     */
    fun setReplyData(mTv: TextView, replyInfoBean: ReplyBean) {
        mTv.textSize = 13f
        mTv.setTextColor(ContextCompat.getColor(mContext, R.color.c1e))
        mTv.setLineSpacing(0f, 1.1f)
        // The absolute size is 12 times density, converted to pixels; it is applied to the range
        // from the name through one character past it.
        val m12Span = AbsoluteSizeSpan((12 * density).toInt())
        if ("-1" == replyInfoBean.cid) {
            // reply_count must already be set by setReplyList, or the tip shows a stale count.
            val tip = mContext.getString(R.string.chakanquanbu) + reply_count + mContext.getString(R.string.tiaohuifu)
            mTv.textSize = 12f
            mTv.text = tip
            mTv.setTextColor(ContextCompat.getColor(mContext, R.color.c336ba7))
        } else {
            val name = replyInfoBean.nickname ?: ""
            var toName = replyInfoBean.tonickname ?: ""
            val content = replyInfoBean.content ?: ""
            val hasTo = !TextUtils.isEmpty(toName)
            if (hasTo) {
                toName = mContext.getString(R.string.huifuaite) + toName
            }
            // Offsets with name length n and toName length t (label included): the name is at
            // [0,n), toName at [n,n+t), ":" at n+t, and the content starts at n+t+1. For example,
            // "Ann:hi" with no toName gives a name span [0,3), a content span [4,6) and a size
            // span [0,4).
            val ss1 = SpannableString(name + toName + ":" + content)
            val color = ContextCompat.getColor(mContext, R.color.c336ba7)
            val nameEnd = name.length + 1
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    ds.color = color
                }

                override fun onClick(widget: View) {
                    // A missing uid is passed as "-1".
                    goUserCommentList(replyInfoBean.uid ?: "-1")
                }
            }
            ss1.setSpan(clickableSpan, 0, name.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            if (hasTo) {
                val clickableSpanTo: ClickableSpan = object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                        ds.color = color
                    }

                    override fun onClick(widget: View) {
                        goUserCommentList(replyInfoBean.touid ?: "-1")
                    }
                }
                // The toName link and its 12-size span cover [n+2, n+t+1): they skip the first two
                // characters of toName and include the colon. For example, n=3 and t=6 give
                // [5,10).
                ss1.setSpan(clickableSpanTo, name.length + 2, name.length + toName.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ss1.setSpan(AbsoluteSizeSpan((12 * density).toInt()), name.length + 2, name.length + toName.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            val commentClickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    // Tapping a reply's content opens the parent comment's detail using the outer
                    // cid, not the reply's.
                    if (mGameDetailFragment != null) {
                        mGameDetailFragment?.commentToDetail(commentListBean?.cid ?: "-1")
                    }
                }
            }
            ss1.setSpan(commentClickableSpan, name.length + toName.length + 1, ss1.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            ss1.setSpan(m12Span, 0, nameEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // LinkMovementMethod is needed for the ClickableSpans to receive taps; without it the
            // whole TextView acts as plain text.
            mTv.movementMethod = LinkMovementMethod.getInstance()
            mTv.text = ss1
        }
    }


    /**
     * Routes clicks from the views registered with this in init to fragment actions, keyed by view
     * id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.civ_portrait, com.garrario.asia.btgame.R.id.tv_user_nickname -> {
                goUserCommentList(commentListBean?.uid ?: "-1")
            }
            R.id.ll_comment_info, R.id.tv_comment_content -> {
                // The default cid here is an empty string, while the user-list path uses "-1".
                mGameDetailFragment?.commentToDetail(commentListBean?.cid ?: "")
            }
            R.id.iv_comment_pic_1 -> {
                mGameDetailFragment?.ShowCommentPics(commentListBean?.picList ?: ArrayList(), 0)
            }
            R.id.iv_comment_pic_2 -> {
                mGameDetailFragment?.ShowCommentPics(commentListBean?.picList ?: ArrayList(), 1)
            }
            R.id.iv_comment_pic_3, R.id.fl_comment_pic_shadow -> {
                mGameDetailFragment?.ShowCommentPics(commentListBean?.picList ?: ArrayList(), 2)
            }

            //点击评论
            R.id.tv_comments -> {
                mGameDetailFragment?.commentReply(commentListBean?.cid ?: "")
            }

            // 评论点赞
            R.id.tv_comment_like -> {
                // This runs only while the like button is enabled, that is, when meLike is not 1.
                mGameDetailFragment?.commentLikeOrNot(commentListBean?.cid ?: "")
            }

            else -> {
            }
        }
    }

    /**
     * This is a no-op when no fragment was found in the tag.
     */
    private fun goUserCommentList(uid: String) {
        if (mGameDetailFragment != null) {
            mGameDetailFragment?.goUserCommentList(uid)
        }
    }
}
