/*
 * Binds one home-list game row from a HomeGameBean: icon, name, size and genre line, one optional
 * highlight tag, up to three label buttons, activity and coupon markers, a comment count or intro
 * text, and an action button whose text follows install and download state. setData does the
 * binding and is reached through setDatas. It first hides every optional view so a recycled row
 * starts clean, then shows pieces by gameType, with "1", "3" and other values taking different
 * paths. Download callbacks come from getBTListener listeners, which write to the button only
 * while their tag equals the gameId of the latest bind.
 */
package com.quanonor.mjg.ui.holder.home

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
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
import com.quanonor.mjg.bean.home.HomeGameBean
import com.quanonor.mjg.download.BTDownListener
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.model.TongJiModel
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.quanonor.mjg.utils.BTUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout
import com.tencent.mmkv.MMKV
import kotlin.math.roundToInt

/**
 * Row holder that keeps the hosting fragment, used by the action button's click handler, and the
 * id of the game currently bound.
 */
open class GameItemHolder(itemView: View) : SimpleViewHolder<HomeGameBean>(itemView) {

    /**
     * Stays null until one of the init methods finds a fragment; while null, the action button
     * click does nothing.
     */
    private var mFragment: BaseFragment? = null
    /**
     * Overwritten on every bind and read by the download listeners to drop callbacks that belong
     * to a game this holder no longer shows.
     */
    var gameId = ""

    /**
     * Stores the fragment both in the field and as a view tag, so the no-argument init can restore
     * it from the view later.
     */
    fun init(context: Context, fragment: BaseFragment, gameType: String) {
        mContext = context
        mView?.setTag(R.id.tag_first, fragment)
        mFragment = fragment
    }

    /**
     * Runs the base init and then recovers the fragment from the tag written by the three-argument
     * init; a missing or non-fragment tag leaves the field unchanged.
     */
    override fun init() {
        super.init()
        // 只有标签里存的是 Fragment 时才覆盖
        (mView?.getTag(R.id.tag_first) as? BaseFragment)?.let { mFragment = it }
    }

    /**
     * A null list skips binding; position must be a valid index, since get throws for any index
     * outside the list.
     */
    override fun setDatas(mDatas: List<HomeGameBean>?, position: Int) {
        super.setDatas(mDatas, position)
        // A null element at position leaves the row showing whatever the previous bind left.
        mDatas?.get(position)?.let { setData(it) }
    }

    /**
     * Order matters: resets come before the tag branches, and the label count built in the first
     * half decides the comment-versus-intro choice at the end, where an early return can skip the
     * intro block.
     */
    fun setData(gameInfoBean: HomeGameBean?) {
        if (gameInfoBean == null) return
        // Counts label entries across the tag loops; entries past the third still raise it even
        // though they get no view.
        var count = 0
        // Set before any view lookup, so listeners bound below compare against this game, with
        // "xxx" used when the bean has no gameid.
        gameId = gameInfoBean?.gameid ?: "xxx"
        // Without the icon view nothing else is bound, including the click handlers.
        val iconView = mView?.findViewById<QMUIRadiusImageView>(R.id.qmuiIv) ?: return
        GlideLoadHelper.load(mContext, gameInfoBean?.gameicon ?: "", iconView)
        mView?.findViewById<TextView>(R.id.tvName)?.text = gameInfoBean?.gamename ?: ""

        // 标签根据是否是H5游戏变化
        if (gameInfoBean?.gameType == "3") {
            //如果是H5游戏
            mView?.findViewById<TextView>(R.id.tvSizeGenreName)?.text = "${gameInfoBean?.genreName ?: ""}"
        } else {
            // A missing size prints as "0MB", and a missing genre leaves the text ending in "| ".
            mView?.findViewById<TextView>(R.id.tvSizeGenreName)?.text =
                "${gameInfoBean?.apksize ?: "0"}MB | ${gameInfoBean?.genreName ?: ""}"
        }

        // Rows are reused, so tags, intro, comment views and the name width limit from an earlier
        // game must be reset before this game's values are applied.
        mView?.apply {
            // 先隐藏标签、简介和评论
            findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag).visibility = View.GONE
            findViewById<TextView>(R.id.tvGameIntro).visibility = View.GONE
            findViewById<ImageView>(R.id.ivComment).visibility = View.GONE
            findViewById<TextView>(R.id.tvCommentCount).visibility = View.GONE
            findViewById<TextView>(R.id.tvCommentText).visibility = View.GONE
            findViewById<QMUIRoundButton>(R.id.qmuiTag1).visibility = View.GONE
            findViewById<QMUIRoundButton>(R.id.qmuiTag2).visibility = View.GONE
            findViewById<QMUIRoundButton>(R.id.qmuiTag3).visibility = View.GONE
            findViewById<QMUIRoundButton>(R.id.qmuiTagActive).visibility = View.GONE
            findViewById<QMUIRoundButton>(R.id.qmuiTagCoupon).visibility = View.GONE
            findViewById<TextView>(R.id.tvName).maxWidth = Integer.MAX_VALUE
        }

        // Type "1" shows shoufabiaoqian in the highlight tag; every other type goes to the
        // discount tag and the outlined label loop.
        if ((gameInfoBean?.gameType ?: "0") == "1") {
            val shoufabiaoqian = gameInfoBean?.shoufabiaoqian
            if (shoufabiaoqian.isNullOrEmpty()) {
                mView?.findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility =
                    View.GONE
            } else {
                mView?.findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility =
                    View.VISIBLE
                mView?.findViewById<TextView>(R.id.tvNewOnline)?.text = shoufabiaoqian
            }
        } else {
            //非gameType 1的游戏，尝试显示优惠标签
            run discountTag@{
                // A hideDiscountLabel of "1" hides the tag outright and skips the discount
                // parsing.
                if ((gameInfoBean?.hideDiscountLabel ?: "0") == "1") {
                    mView?.findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility =
                        View.GONE
                } else {
                    // Non-numeric or missing discounts parse to null and fall through to the
                    // hide-and-reset branch.
                    val discount = gameInfoBean?.discount?.toFloatOrNull()
                    if (discount != null && discount > 0) {
                        // Only values strictly between 0 and 10 show a tag; "0", "10" or "12" hide
                        // it and restore the full name width.
                        if (discount < 10) {
                            var dic =
                                BTUtils.percentOff(discount).toFloat()
                            mView?.findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility =
                                View.VISIBLE

                            var con = ""
                            // A whole result prints without decimals and any other value keeps its
                            // fraction: 30.0 becomes "30", 12.5 stays "12.5".
                            if (dic % 1.0 == 0.0){
                                con = dic.roundToInt().toString()
                            }else {
                                con = dic.toString()
                            }
                            // Example: with con "30" the text is the youhui string, a space, then
                            // "30%".
                            val text = mContext.getString(R.string.youhui) + " $con" + "%"
                            val build = SpannableStringBuilder(text)
                            // Shrinks characters 0 and 1 to 0.8x, while index 2 gets no size span;
                            // with a two-character label that index is the separating space.
                            build.setSpan(
                                RelativeSizeSpan(0.8f),
                                0,
                                2,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            // Enlarges everything from index 3 to the end, which with a
                            // two-character label is the number and the percent sign.
                            build.setSpan(
                                RelativeSizeSpan(1.2f),
                                3,
                                text.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            build.setSpan(
                                StyleSpan(Typeface.BOLD),
                                3,
                                text.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            mView?.findViewById<TextView>(R.id.tvNewOnline)?.text = build
                            //限制标题最大宽度，避免挤掉标签
                            mView?.findViewById<TextView>(R.id.tvName)?.maxWidth = SizeUtils.dp2px(120F)
                            // Leaves the labelled run block, so the hide-and-reset lines after it
                            // only run when no discount tag was shown.
                            return@discountTag
                        }
                    }
                    mView?.findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility =
                        View.GONE
                    mView?.findViewById<TextView>(R.id.tvName)?.maxWidth = Integer.MAX_VALUE
                }
            }
            // Labels here use the outlined style: colored text and border on white.
            if (gameInfoBean.biaoqianarr != null) {
                if (!gameInfoBean?.biaoqianarr.isNullOrEmpty()) {
                    for (biaoqianBean in gameInfoBean?.biaoqianarr ?: return) {
                        // The first three entries go to qmuiTag1 to qmuiTag3; later ones get a
                        // null view, which setTagTextAndColor ignores.
                        val tagView = when (++count) {
                            1 -> mView?.findViewById<QMUIRoundButton>(R.id.qmuiTag1)
                            2 -> mView?.findViewById<QMUIRoundButton>(R.id.qmuiTag2)
                            3 -> mView?.findViewById<QMUIRoundButton>(R.id.qmuiTag3)
                            else -> null
                        }
                        setTagTextAndColor(
                            biaoqianBean?.biaoqian ?: "",
                            biaoqianBean?.bgcolor ?: "#ffffff",
                            tagView
                        )
                    }
                }
            }
        }

        // 游戏的活动标签
        if ((gameInfoBean?.hasCoupon ?: "0") == "1") {
            // The activity marker is only turned on for type "1" with coupons, and only when some
            // label text equals one of the two literal strings; otherwise it keeps the GONE state
            // from the reset.
            if ((gameInfoBean?.gameType ?: "0") == "1") {
                if (gameInfoBean.biaoqianarr != null) {
                    // biaoqianarr was checked non-null just above, so this return is only reached
                    // if the list changes between the two reads.
                    if ((gameInfoBean?.biaoqianarr ?: return).isNotEmpty()) {
                        for (item in gameInfoBean?.biaoqianarr ?: return) {
                            if (item?.biaoqian == "活動" || item?.biaoqian == "活动") {
                                mView?.findViewById<QMUIRoundButton>(R.id.qmuiTagActive)?.visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                } else
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiTagActive)?.visibility = View.GONE
            }
        } else mView?.findViewById<QMUIRoundButton>(R.id.qmuiTagActive)?.visibility = View.GONE
        // 游戏的优惠券标签
        if ((gameInfoBean?.hasCoupon ?: "0") == "1") {
            // The coupon marker is only shown for type "1"; other types with coupons keep the GONE
            // state from the reset.
            if ((gameInfoBean?.gameType ?: "0") == "1") {
                mView?.findViewById<QMUIRoundButton>(R.id.qmuiTagCoupon)?.visibility = View.VISIBLE
            }
        } else mView?.findViewById<QMUIRoundButton>(R.id.qmuiTagCoupon)?.visibility = View.GONE


        // 显示下载按钮
        when (gameInfoBean?.gameType ?: "0") {
            "1", "2", "4" -> {
                // An installed package takes priority and no download listener is bound; an empty
                // or missing package name is checked as "".
                if (AppUtils.isAppInstalled(gameInfoBean.packagename ?: "")) {
                    // 判断安装情况
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.dakaid)
                } else {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.dl_xiazai)
                    // For an existing task the button takes its text from the task's current state
                    // instead of the plain download label.
                    if (DownloadModel.checkTaskExist(gameInfoBean?.gameid ?: "")) {
                        DownloadModel.bindListener(
                            gameInfoBean?.gameid ?: "",
                            getBTListener(gameInfoBean?.gameid ?: "")
                        )
                        val text = DownloadModel.freshListState(gameInfoBean?.gameid ?: "")
                        mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text = text
                    }
                    // Binds a listener for this gameid whether or not a task exists yet, so a
                    // download started later still updates this row.
                    DownloadModel.bindListener(
                        gameInfoBean?.gameid ?: "",
                        getBTListener(gameInfoBean?.gameid ?: "")
                    )
                }
            }
            "3" -> mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                mContext.getString(R.string.kaishiwan)
            else -> mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                mContext.getString(R.string.dl_xiazai)
        }

        // 按钮点击开始下载
        mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.setOnClickListener(object :
            View.OnClickListener {
            // Reads gameInfoBean from the bind that set this handler, because every setData call
            // replaces the listener.
            override fun onClick(view: View) {
                if (mFragment != null) {
                    mFragment?.run {
                        // 判断是Web游戏还是APK游戏，  gametype 3 为web游戏
                        if (gameInfoBean?.gameType != "3") {
                            // Missing ids and types fall back to "-1"; the listener passed along
                            // is the same kind used for binding, so progress shows on this row.
                            downloadGame(
                                BaseGameBean(
                                    gameInfoBean?.gamename ?: "",
                                    gameInfoBean?.gameicon ?: "",
                                    gameInfoBean?.gameid ?: "-1",
                                    gameInfoBean?.gameType ?: "-1",
                                    gameInfoBean?.packagename ?: "",
                                    gameInfoBean?.gameDownload ?: ""
                                ),
                                this@GameItemHolder.getBTListener(gameInfoBean?.gameid ?: "")
                            )
                        } else {
                            // Type "3" games open gameDownload as a web page instead of
                            // downloading.
                            launchHtml5(gameInfoBean?.gameDownload ?: "")
                        }
                    }
                }
            }
        })
        // 视图整体点击事件，进入详情， 注意埋点
        mView?.setOnClickListener {
            // Saves the tracking values first, then writes id and type under fixed MMKV keys
            // before posting the page event, so a handler that reads those keys sees this game.
            TongJiModel.save(gameInfoBean.tj_position, gameInfoBean.tj_position_id)
            MMKV.defaultMMKV().encode("game_detail_id", gameInfoBean?.gameid ?: "-1")
            MMKV.defaultMMKV().encode("game_detail_type", gameInfoBean?.gameType ?: "-1")
            RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F)
        }
        // The corner icon only appears for isReco games of type "1" or "3", with one image for
        // each type.
        if (gameInfoBean?.isReco == true && gameInfoBean?.gameType ?: "0" == "1") {
            // BT标签
            mView?.findViewById<ImageView>(R.id.ivTagH5)?.visibility = View.VISIBLE
            mView?.findViewById<ImageView>(R.id.ivTagH5)?.setImageResource(R.mipmap.ic_home_game_icon_tag_bt)
        } else if (gameInfoBean?.isReco == true && gameInfoBean?.gameType ?: "0" == "3") {
            // H5标签
            mView?.findViewById<ImageView>(R.id.ivTagH5)?.visibility = View.VISIBLE
            mView?.findViewById<ImageView>(R.id.ivTagH5)
                ?.setImageResource(R.mipmap.ic_home_game_icon_tag_h5)
        } else {
            // 其他情况隐藏标签
            mView?.findViewById<ImageView>(R.id.ivTagH5)?.visibility = View.GONE
        }

        // For type "1", count is still 0 here because the earlier label loop only runs for other
        // types, so labels fill from qmuiTag1 in the filled style.
        if ((gameInfoBean?.gameType ?: "0") == "1"){
            if (!gameInfoBean?.biaoqianarr.isNullOrEmpty()){
                for (item in gameInfoBean?.biaoqianarr ?: return) {
                    val tagView = when (++count) {
                        1 -> mView?.findViewById<QMUIRoundButton>(R.id.qmuiTag1)
                        2 -> mView?.findViewById<QMUIRoundButton>(R.id.qmuiTag2)
                        3 -> mView?.findViewById<QMUIRoundButton>(R.id.qmuiTag3)
                        else -> null
                    }
                    setTagTextAndColor(
                        item?.biaoqian ?: "",
                        item?.bgcolor ?: "#ffffff",
                        tagView,
                        true
                    )
                }
            }
        }else{
            // 非gameType 1的游戏显示评论标签
            if ((gameInfoBean?.commentCount ?: "0") != "0"){
                // The comment count is shown only when the earlier label loop counted nothing, and
                // the return then skips the intro block below.
                if (count < 1){
                    mView?.findViewById<TextView>(R.id.tvGameIntro)?.visibility = View.GONE
                    mView?.findViewById<ImageView>(R.id.ivComment)?.visibility = View.VISIBLE
                    mView?.findViewById<TextView>(R.id.tvCommentCount)?.visibility = View.VISIBLE
                    mView?.findViewById<TextView>(R.id.tvCommentText)?.visibility = View.VISIBLE
                    mView?.findViewById<TextView>(R.id.tvCommentCount)?.text = gameInfoBean?.commentCount ?: "0"
                    return
                }
            }
        }

        // 显示详情
        if (count == 0) {
            mView?.findViewById<TextView>(R.id.tvGameIntro)?.visibility = View.VISIBLE
            mView?.findViewById<TextView>(R.id.tvGameIntro)?.text = gameInfoBean?.gameIntro ?: ""
        }

    }

    /**
     * The button background must be a QMUIRoundButtonDrawable or the cast throws, and bqColor must
     * be a string Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    private fun setTagTextAndColor(bqLabel: String, bqColor: String, view: QMUIRoundButton?,isBT:Boolean = false) {
        view?.apply {
            visibility = View.VISIBLE
            text = bqLabel
            val drawable = (background as QMUIRoundButtonDrawable)
            // Filled style: background and zero-width stroke in bqColor with white text. Outlined
            // style: bqColor text and a 0.75dp bqColor border on white.
            if (isBT){
                setTextColor(Color.parseColor("#ffffff"))
                drawable.setBgData(ColorStateList.valueOf(Color.parseColor(bqColor)))
                drawable.setStrokeData(0, ColorStateList.valueOf(Color.parseColor(bqColor)))
            }else{
                setTextColor(Color.parseColor(bqColor))
                drawable.setBgData(ColorStateList.valueOf(Color.parseColor("#ffffff")))
                drawable.setStrokeData(SizeUtils.dp2px(0.75f), ColorStateList.valueOf(Color.parseColor(bqColor)))
            }
        }
    }

    /**
     * The tag chosen here is compared with the live gameId on every callback, so after the holder
     * is rebound to another game these callbacks stop changing the button.
     */
    fun getBTListener(tag: String): BTDownListener {
        return object : BTDownListener(tag) {
            /**
             * Shows the percent text from DownloadModel for each progress update.
             */
            override fun onProgress(progress: Progress) {
                if (mTag == gameId) {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        DownloadModel.getPercents(progress)
                }
            }

            /**
             * A removed task returns the button to the plain dl_xiazai label.
             */
            override fun onRemove() {
                if (mTag == gameId) {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.dl_xiazai)
                }
            }

            /**
             * Errors and pauses both show the dl_jixu label.
             */
            override fun onError() {
                if (mTag == gameId) mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                    mContext.getString(R.string.dl_jixu)
            }

            override fun onPause(progress: Progress) {
                if (mTag == gameId) {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.dl_jixu)
                }
            }

            /**
             * A finished download shows dl_anzhuang, and onStart shows dl_dengdai.
             */
            override fun onFinish() {
                if (mTag == gameId) {
                    mView?.findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.dl_anzhuang)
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
