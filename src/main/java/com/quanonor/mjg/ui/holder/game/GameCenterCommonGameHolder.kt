/*
 * Binds one game entry to a recycled list row: icon, name, size or genre, a discount or
 * first-release badge, up to three colored tag slots, activity and coupon markers, an intro or
 * comment count, and an action button. setDatas picks the item and passes it to setData. setData
 * first hides every optional view and then turns on only what the item needs, using bqCounts to
 * hand out the three tag slots in order. The action button text follows install and download
 * state, and the callbacks built by getBTListener keep updating it only while gameId still names
 * the bound game. Button clicks go to the fragment found in init, and row clicks open a detail
 * page through MMKV and RxBus.
 */
package com.quanonor.mjg.ui.holder.game

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils
import com.hwangjr.rxbus.RxBus
import com.lzy.okgo.model.Progress
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.game.BaseGameBean
import com.quanonor.mjg.bean.game.GameInfoBean
import com.quanonor.mjg.download.BTDownListener
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.quanonor.mjg.utils.BTUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout
import com.tencent.mmkv.MMKV
import kotlin.math.roundToInt

class GameCenterCommonGameHolder(view: View) : SimpleViewHolder<GameInfoBean>(view) {

    /**
     * Stays null unless init finds a BaseFragment under R.id.tag_first, and while it is null the
     * action button's click does nothing because of the safe calls.
     */
    var mFragment: BaseFragment? = null

    //游戏类型（3为页游）
    var gameType = "1"

    //标识当前item对应的游戏id(防止因item复用导致错误的问题)
    var gameId: String = ""

    override fun init() {
        super.init()
        // The owning fragment is read from a view tag set elsewhere, and any value that is not a
        // BaseFragment is ignored.
        val first = mView.getTag(R.id.tag_first)
        if (first != null && first is BaseFragment) {
            mFragment = first
        }
    }

    override fun setDatas(mDatas: MutableList<GameInfoBean>?, position: Int) {
        super.setDatas(mDatas, position)
        mDatas?.let {
            // A null entry at position leaves the row as it was. A position outside the list
            // throws before this check.
            val d = it[position] ?: return
            setData(d)
        }
    }

    fun setData(d: GameInfoBean?) {
        if (d == null) return

        // gameId is set before any download listener is bound, because every callback from
        // getBTListener compares against it. A missing id becomes "xxx".
        gameId = d.gameid ?: "xxx"
        // A null or empty type leaves the field with whatever value the previous bind gave it.
        if (!d.gameType.isNullOrEmpty()) {
            gameType = d.gameType ?: "1"
        }

        //加载游戏icon图
        val gameIcon = d.gameicon ?: ""
        GlideLoadHelper.load(
            mContext,
            gameIcon,
            mView.findViewById<QMUIRadiusImageView>(R.id.qmuiIv)
        )

        //游戏名称
        mView.findViewById<TextView>(R.id.tvName).text = d.gamename ?: ""

        //游戏大小 | 游戏分类
        when (d.gameType ?: "1") {
            "3" -> {
                mView.findViewById<TextView>(R.id.tvSizeGenreName).text = d.genreName ?: ""
            }
            else -> {
                // For example, apksize "56.2" and genre "RPG" show "56.2MB | RPG". A missing size
                // shows as "0MB | ".
                mView.findViewById<TextView>(R.id.tvSizeGenreName).text =
                    StringBuilder().append(d.apksize ?: "0").append("MB | ")
                        .append(d.genreName ?: "")
                        .toString()
            }
        }

        // The row may be recycled, so every optional view is hidden and the name width is reset
        // before this item decides what to show. Without this, tags from an earlier game would
        // remain.
        mView?.let {
            it.findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag).visibility = View.GONE
            it.findViewById<TextView>(R.id.tvGameIntro).visibility = View.GONE
            it.findViewById<ImageView>(R.id.ivComment).visibility = View.GONE
            it.findViewById<TextView>(R.id.tvCommentCount).visibility = View.GONE
            it.findViewById<TextView>(R.id.tvCommentText).visibility = View.GONE
            it.findViewById<TextView>(R.id.tvName).maxWidth = Int.MAX_VALUE
            it.findViewById<QMUIRoundButton>(R.id.qmuiTagActive).visibility = View.GONE

            it.findViewById<QMUIRoundButton>(R.id.qmuiTag1).visibility = View.GONE
            it.findViewById<QMUIRoundButton>(R.id.qmuiTag2).visibility = View.GONE
            it.findViewById<QMUIRoundButton>(R.id.qmuiTag3).visibility = View.GONE
        }

        // Counts tag slots claimed so far. The first three claims map to qmuiTag1 to qmuiTag3, and
        // later claims still raise the count but show nothing.
        var bqCounts = 0
        //首发游戏
        val gameType = d.gameType ?: "0"
        // The local gameType hides the field and defaults to "0", while other checks here default
        // to "1", so a missing type takes the discount branch.
        if (gameType == "1") {
            val shoufabiaoqian = d.shoufabiaoqian
            if (!shoufabiaoqian.isNullOrEmpty()) {
                mView?.findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility =
                    View.VISIBLE
                mView?.findViewById<TextView>(R.id.tvNewOnline)?.text = d.shoufabiaoqian ?: ""
            } else {
                mView?.findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility = View.GONE
            }
        } else {
            // Elvis binds tighter than ==, so a null hideDiscountLabel counts as "0" and the
            // discount badge is still considered.
            if (d.hideDiscountLabel ?: "0" == "1") {
                mView?.findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility = View.GONE
            }
            //折扣游戏
            else {
                val discountStr = d.discount
                val discount = discountStr?.toFloatOrNull()
                // Only a parsable value strictly between 0 and 10 shows a badge. For example,
                // "8.5" qualifies, while "10", "0" or "abc" hide the badge.
                if (discount != null && discount > 0 && discount < 10) {
                    mView?.findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility =
                        View.VISIBLE

                    //设置折扣提示
                    val result = BTUtils.percentOff(discount).toFloat()
                    // A whole result drops its fraction, for example 30.0 shows "30", while 12.5
                    // stays "12.5".
                    val discountShow: String =
                        if (result % 1.0 == 0.0) {
                            result.roundToInt()
                        } else {
                            result
                        }.toString()
                    val data = mContext.getString(R.string.youhui) + " " + discountShow + "%"
                    val span = SpannableStringBuilder(data)
                    // Range 0 to 2 shrinks the two-character prefix. Index 2 is the space, and
                    // from index 3 the number and "%" are enlarged and bold. With prefix + " 30%",
                    // indices 3 to 6 cover "30%".
                    span.setSpan(
                        RelativeSizeSpan(0.8f),
                        0,
                        2,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )//优惠2个字
                    span.setSpan(
                        RelativeSizeSpan(1.2f),
                        3,
                        data.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    span.setSpan(StyleSpan(Typeface.BOLD), 3, data.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    mView?.findViewById<TextView>(R.id.tvNewOnline)?.text =
                        span
                    // The name is narrowed to 120dp so it leaves room for the visible badge.
                    mView?.findViewById<TextView>(R.id.tvName)?.maxWidth =
                        SizeUtils.dp2px(120f)
                } else {
                    mView?.findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility = View.GONE
                    mView?.findViewById<TextView>(R.id.tvName)?.maxWidth = Int.MAX_VALUE
                }
            }
            // Label tags claim slots in list order in the outlined style. A null entry falls back
            // to empty text and white.
            if (d.biaoqianarr != null) {
                if (d.biaoqianarr?.isNotEmpty() == true) {
                    for (b in d.biaoqianarr!!) {
                        when (++bqCounts) {
                            1 -> {
                                setTagTextAndColor(
                                    b?.biaoqian ?: "",
                                    b?.bgcolor ?: "#ffffff",
                                    mView?.findViewById(R.id.qmuiTag1)
                                )
                            }
                            2 -> {
                                setTagTextAndColor(
                                    b?.biaoqian ?: "",
                                    b?.bgcolor ?: "#ffffff",
                                    mView?.findViewById(R.id.qmuiTag2)
                                )
                            }
                            3 -> {
                                setTagTextAndColor(
                                    b?.biaoqian ?: "",
                                    b?.bgcolor ?: "#ffffff",
                                    mView?.findViewById(R.id.qmuiTag3)
                                )
                            }
                        }
                    }
                }
            }
        }

        // The activity marker depends on hasCoupon, not on a separate flag.
        if (d.hasCoupon ?: "0" == "1") {
            //活动标签
            if (gameType == "1") {
                if (d.biaoqianarr != null) {
                    if (d.biaoqianarr?.isNotEmpty() == true) {
                        for (b in d.biaoqianarr!!) {
                            // Either script form of the label turns on the dedicated activity
                            // button. A null tag list hides it, and a list without a match leaves
                            // it hidden from the reset.
                            if (b?.biaoqian == "活動" || b?.biaoqian == "活动") {
                                mView?.findViewById<QMUIRoundButton>(R.id.qmuiTagActive)?.visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                } else {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiTagActive)?.visibility = View.GONE
                }
            } else {
                mView?.findViewById<QMUIRoundButton>(R.id.qmuiTagActive)?.visibility = View.GONE
                // Takes the next free slot after the label tags. If three labels already filled
                // the slots, the activity tag is not shown.
                when (++bqCounts) {
                    1 -> {
                        setTagTextAndColor(
                            mView.resources.getString(R.string.huodong) ?: "活動",
                            "#4C97FF",
                            mView?.findViewById(R.id.qmuiTag1)
                        )
                    }
                    2 -> {
                        setTagTextAndColor(
                            mView.resources.getString(R.string.huodong) ?: "活動",
                            "#4C97FF",
                            mView?.findViewById(R.id.qmuiTag2)
                        )
                    }
                    3 -> {
                        setTagTextAndColor(
                            mView.resources.getString(R.string.huodong) ?: "活動",
                            "#4C97FF",
                            mView?.findViewById(R.id.qmuiTag3)
                        )
                    }
                }
            }
        } else {
            mView?.findViewById<QMUIRoundButton>(R.id.qmuiTagActive)?.visibility = View.GONE
        }

        //优惠券标签
        if (d.hasCoupon ?: "0" == "1") {
            if (gameType == "1") {
                mView?.findViewById<QMUIRoundButton>(R.id.qmuiTagCoupon)?.visibility = View.VISIBLE
            } else {
                mView?.findViewById<QMUIRoundButton>(R.id.qmuiTagCoupon)?.visibility = View.GONE
                // The coupon tag takes the slot after the activity tag, so it needs at most one
                // label tag before it to stay visible.
                when (++bqCounts) {
                    1 -> {
                        setTagTextAndColor(
                            mView.resources.getString(R.string.youhuiquan) ?: "優惠券",
                            "#C573FF",
                            mView?.findViewById(R.id.qmuiTag1)
                        )
                    }
                    2 -> {
                        setTagTextAndColor(
                            mView.resources.getString(R.string.youhuiquan) ?: "優惠券",
                            "#C573FF",
                            mView?.findViewById(R.id.qmuiTag2)
                        )
                    }
                    3 -> {
                        setTagTextAndColor(
                            mView.resources.getString(R.string.youhuiquan) ?: "優惠券",
                            "#C573FF",
                            mView?.findViewById(R.id.qmuiTag3)
                        )
                    }
                }
            }
        } else {
            mView?.findViewById<QMUIRoundButton>(R.id.qmuiTagCoupon)?.visibility = View.GONE
        }

        //设置按钮
        when (d.gameType ?: "0") {
            "1", "2", "4" -> {
                // An installed package gets the open text and no download listener. An empty
                // package name is what gets checked when the field is missing.
                val packagename = d.packagename
                if (AppUtils.isAppInstalled(packagename ?: "")) {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.dakaid)
                } else {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.dl_xiazai)

                    // For an existing task, the listener is bound and the button shows the stored
                    // state text instead of the plain download text.
                    if (DownloadModel.checkTaskExist(d.gameid ?: "")) {
                        DownloadModel.bindListener(
                            d.gameid ?: "",
                            getBTListener(d.gameid ?: "")
                        )
                        val str = DownloadModel.freshListState(d.gameid ?: "")
                        mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text = str
                    }
                    // Every non-installed game gets a listener, even without a task, so a download
                    // started later from this row can update the button.
                    DownloadModel.bindListener(
                        d.gameid ?: "",
                        getBTListener(d.gameid ?: "")
                    )
                }
            }
            "3" -> {
                mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                    mContext.getString(R.string.kaishiwan)
            }
            else -> {
                mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                    mContext.getString(R.string.dl_xiazai)
            }
        }
        // Type "3" opens gameDownload as a web page. Every other type, including a missing one,
        // goes to downloadGame with "-1" fallbacks for id and type.
        mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if ((d?.gameType ?: "1") != "3") {
                    mFragment?.downloadGame(
                        BaseGameBean(
                            d.gamename ?: "",
                            d.gameicon ?: "",
                            d?.gameid ?: "-1",
                            d?.gameType ?: "-1",
                            d.packagename ?: "",
                            d.gameDownload ?: ""
                        ),
                        getBTListener(d?.gameid ?: "")
                    )
                } else {
                    mFragment?.launchHtml5(d?.gameDownload ?: "")
                }
            }
        })

        //点击事件
        mView.setOnClickListener {
            //进入详情
            MMKV.defaultMMKV().encode("game_detail_id", d.gameid ?: "-1")
            MMKV.defaultMMKV().encode("game_detail_type", d.gameType ?: "-1")
            // Both MMKV keys are written before the page-turn event is posted.
            RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F)
        }

        //游戏特色标签
        if (d.gameType ?: "0" == "1") {
            // Type "1" never claimed a slot above, so its feature tags start at slot 1 and use the
            // filled style.
            if (d.biaoqianarr != null) {
                if (d.biaoqianarr?.isNotEmpty() == true) {
                    for (b in d.biaoqianarr!!) {
                        when (++bqCounts) {
                            1 -> {
                                setTagTextAndColor(
                                    b?.biaoqian ?: "",
                                    b?.bgcolor ?: "#ffffff",
                                    mView?.findViewById(R.id.qmuiTag1),
                                    true
                                )
                            }
                            2 -> {
                                setTagTextAndColor(
                                    b?.biaoqian ?: "",
                                    b?.bgcolor ?: "#ffffff",
                                    mView?.findViewById(R.id.qmuiTag2),
                                    true
                                )
                            }
                            3 -> {
                                setTagTextAndColor(
                                    b?.biaoqian ?: "",
                                    b?.bgcolor ?: "#ffffff",
                                    mView?.findViewById(R.id.qmuiTag3),
                                    true
                                )
                            }
                        }
                    }
                }
            }

            // The intro shows only when no feature tag was drawn.
            if (bqCounts == 0) {
                mView?.findViewById<TextView>(R.id.tvGameIntro)?.visibility = View.VISIBLE
                mView?.findViewById<TextView>(R.id.tvGameIntro)?.text = d.gameIntro ?: ""
            }
        } else {
            //评论数
            if (d.commentCount ?: "0" != "0" || bqCounts > 0) {
                // The comment row shows only when no tag was drawn. If tags exist, both the intro
                // and the comments stay hidden from the reset, and the tags fill that line.
                if (bqCounts == 0) {
                    mView?.findViewById<TextView>(R.id.tvGameIntro)?.visibility = View.GONE
                    mView?.findViewById<ImageView>(R.id.ivComment)?.visibility = View.VISIBLE
                    mView?.findViewById<TextView>(R.id.tvCommentCount)?.visibility = View.VISIBLE
                    mView?.findViewById<TextView>(R.id.tvCommentText)?.visibility = View.VISIBLE

                    mView?.findViewById<TextView>(R.id.tvCommentCount)?.text = d.commentCount ?: "0"
                }
            } else {
                // Reached with no tags and a comment count of "0" or missing, so the intro
                // replaces the comment row.
                mView?.findViewById<TextView>(R.id.tvGameIntro)?.visibility = View.VISIBLE
                if (bqCounts == 0) {
                    mView?.findViewById<TextView>(R.id.tvGameIntro)?.visibility = View.VISIBLE
                }
                mView?.findViewById<TextView>(R.id.tvGameIntro)?.text = d.gameIntro ?: ""
            }
        }
    }

    /**
     * Shows a tag button with the given label. With isBT, the text is white on a filled background
     * of bqColor with no stroke. Otherwise the text is in bqColor on white with a 0.75dp outline
     * of the same color. A null view is skipped, and a color string that Color.parseColor cannot
     * read throws IllegalArgumentException.
     */
    private fun setTagTextAndColor(
        bqLabel: String,
        bqColor: String,
        view: QMUIRoundButton?,
        isBT: Boolean = false
    ) {
        if (view != null) {
            view.visibility = View.VISIBLE
            view.text = bqLabel
            // Assumes the button background is a QMUIRoundButtonDrawable. Any other background
            // makes this cast throw ClassCastException.
            val bDrawable = view.background as QMUIRoundButtonDrawable
            //背景色
            if (isBT) {
                view.setTextColor(Color.parseColor("#ffffff"))
                bDrawable.setBgData(ColorStateList.valueOf(Color.parseColor(bqColor)))
                bDrawable.setStrokeData(0, ColorStateList.valueOf(Color.parseColor(bqColor)))
            } else {
                //背景色
                view.setTextColor(Color.parseColor(bqColor))
                bDrawable.setBgData(ColorStateList.valueOf(Color.parseColor("#ffffff")))
                bDrawable.setStrokeData(SizeUtils.dp2px(.75f), ColorStateList.valueOf(Color.parseColor(bqColor)))
            }
        }
    }

    /**
     * Builds download callbacks for one game id. Each callback writes its state text into qmuiBtn:
     * progress percent, install, continue after an error or pause, download after removal, and
     * waiting on start.
     */
    fun getBTListener(tag: String) : BTDownListener {
        return object : BTDownListener(tag) {
            override fun onProgress(progress: Progress) {
                // The same check guards every callback: the button changes only while mTag equals
                // the holder's current gameId, so a recycled row showing another game leaves its
                // button alone.
                if (mTag == gameId) {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        DownloadModel.getPercents(progress)
                }
            }

            override fun onFinish() {
                if (mTag == gameId) {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.dl_anzhuang)
                }
            }

            override fun onError() {
                if (mTag == gameId) {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.dl_jixu)
                }
            }

            override fun onPause(progress: Progress) {
                if (mTag == gameId) {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.dl_jixu)
                }
            }

            override fun onRemove() {
                if (mTag == gameId) {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.dl_xiazai)
                }
            }

            override fun onStart() {
                if (mTag == gameId) {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.dl_dengdai)
                }
            }
        }
    }
}
