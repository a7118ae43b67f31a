/*
 * Binds one ranking-list row to a RankBean: it shows icon, name, size, genre, discount label, up
 * to three tag chips, and comment count or intro, with visibility chosen by gameType and the
 * bean's flags. The action button's text reflects H5, installed or download state, and listeners
 * from getBTListener keep that text in step with DownloadModel progress. Taps go to the
 * DiscoveryRankFragment found in the view's R.id.tag_first tag, to download, launch H5 or open the
 * detail page. init must run before setDatas, since setDatas uses the lateinit views.
 */
package com.quanonor.mjg.ui.holder.rank

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils
import com.lzy.okgo.model.Progress
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.BaseGameBean
import com.quanonor.mjg.bean.rank.RankBean
import com.quanonor.mjg.download.BTDownListener
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.ui.fragment.main.discovery.DiscoveryRankFragment
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.quanonor.mjg.utils.BTUtils
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout
import com.tencent.mmkv.MMKV
import kotlin.math.roundToInt

/**
 * A recycled row may be bound many times, so every branch in setDatas sets visibility and text
 * explicitly rather than relying on the state left by an earlier item.
 */
class RankHolder(itemView: View) : SimpleViewHolder<RankBean>(itemView) {

    /**
     * Id of the game currently bound; download listeners compare against it so callbacks for a
     * game this row no longer shows are ignored.
     */
    var gameId = ""
    lateinit var mIcon: ImageView
    lateinit var mTvGameName: TextView
    lateinit var mTvTag: TextView
    lateinit var mTvGameSize: TextView
    lateinit var mTvGameType: TextView
    lateinit var mTvGameCommon: TextView
    lateinit var mTvGameIntro: TextView
    lateinit var mBtn: QMUIRoundButton
    lateinit var mTag1: QMUIRoundButton
    lateinit var mTag2: QMUIRoundButton
    lateinit var mTag3: QMUIRoundButton
    lateinit var qmuiRlTag: QMUIRoundRelativeLayout
    lateinit var tag: ImageView
    lateinit var trTag: TableRow
    lateinit var mLLRootView: LinearLayout
    lateinit var tvNewOnline: TextView
    lateinit var view_mid_line: View

    /**
     * Stays null when the tag is missing or of another type; clicks then do nothing apart from the
     * MMKV writes on the row.
     */
    private var mFragment: DiscoveryRankFragment? = null


    override fun init() {
        super.init()
        // The `is` check keeps a wrong or absent tag from throwing a ClassCastException.
        if (mView.getTag(R.id.tag_first) is DiscoveryRankFragment) {
            mFragment = mView.getTag(R.id.tag_first) as DiscoveryRankFragment
        }
        // Some ids come from com.garrario.asia.btgame.R and others from this app's R, so both
        // layouts' resources must be merged into the item view.
        mLLRootView = itemView.findViewById(R.id.ll_rootview)
        mIcon = itemView.findViewById(com.garrario.asia.btgame.R.id.gameIconIV)
        mTvGameName = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_name)
        mTvGameSize = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_size)
        mTvGameType = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_type)
        mTvTag = itemView.findViewById(R.id.tv_tag)
        mTvGameIntro = itemView.findViewById(R.id.tv_game_intro)
        mTvGameCommon = itemView.findViewById(R.id.tv_game_comment)
        view_mid_line = itemView.findViewById(R.id.view_mid_line)
        mBtn = itemView.findViewById(com.garrario.asia.btgame.R.id.qmuiBtn)
        tag = itemView.findViewById(R.id.ivTagType)
        trTag = itemView.findViewById(R.id.trTag)
        mTag1 = itemView.findViewById(com.garrario.asia.btgame.R.id.qmuiTag1)
        mTag2 = itemView.findViewById(com.garrario.asia.btgame.R.id.qmuiTag2)
        mTag3 = itemView.findViewById(com.garrario.asia.btgame.R.id.qmuiTag3)
        qmuiRlTag = itemView.findViewById(com.garrario.asia.btgame.R.id.qmuiRlTag)
        tvNewOnline = itemView.findViewById(com.garrario.asia.btgame.R.id.tvNewOnline)
    }

    override fun setDatas(mDatas: List<RankBean?>?, position: Int) {
        super.setDatas(mDatas, position)
        // An empty or null list leaves the row exactly as it was last bound.
        if (!mDatas.isNullOrEmpty()) {
            val bean = mDatas?.get(position)
            gameId = bean?.gameid ?: "xxx"
            GlideLoadHelper.getInstance().load(mContext, bean?.gameicon ?: "", mIcon)
            mTvGameName.text = bean?.gamename ?: ""
            mTvTag.visibility = View.GONE

            // gameType "3" (H5) has no package, so the size text and the line beside it are
            // hidden.
            if (bean?.gameType == "3") { // H5
                //游戏尺寸
                mTvGameSize.visibility = View.GONE
                //中间横线
                view_mid_line.visibility = View.GONE
            } else {
                //游戏尺寸
                mTvGameSize.visibility = View.VISIBLE
                //中间横线
                view_mid_line.visibility = View.VISIBLE
                // A null apksize shows as "0 MB".
                mTvGameSize.text = "${bean?.apksize ?: "0"} MB"
            }


            // The tag row and all chips are reset first; the loop below re-shows only the ones
            // that receive data.
            trTag.visibility = View.GONE
            mTag1.visibility = View.GONE
            mTag2.visibility = View.GONE
            mTag3.visibility = View.GONE
            // No discount label when gameType is "1" or hideDiscountLabel is "1"; without the
            // label, the name may use the full width.
            if ((bean?.gameType ?: "0") == "1" || (bean?.hideDiscountLabel ?: "0") == "1") {
                qmuiRlTag.visibility = View.GONE
                mTvGameName.maxWidth = Int.MAX_VALUE
            } else {
                // Only values strictly between 0 and 10 show the label: "10", "0" and non-numeric
                // text such as "abc" all hide it.
                val discount = bean?.discount?.toFloatOrNull()
                if (discount == null || !(discount > 0 && discount.toFloat() < 10f)) {

                    qmuiRlTag.visibility = View.GONE
                    mTvGameName.maxWidth = Int.MAX_VALUE
                } else {
                    qmuiRlTag.visibility = View.VISIBLE
                    // stripTrailingZeros().toPlainString() drops trailing zeros without scientific
                    // notation, so a result of 30.0 prints as "30".
                    val newOnLine = BTUtils.percentOff(discount)
                    val newOnlineStr = newOnLine.stripTrailingZeros().toPlainString()
                    val newOnLineContent = mContext.getString(R.string.youhui) + " " + newOnlineStr + "%"
                    val ssb =
                        SpannableStringBuilder(newOnLineContent)
                    // The spans shrink characters 0–2 and enlarge and bolden from 3 to the end;
                    // this matches the layout only when R.string.youhui is two characters, so
                    // index 2 is the space.
                    ssb.setSpan(
                        RelativeSizeSpan(0.8f),
                        0,
                        2,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    ssb.setSpan(
                        RelativeSizeSpan(1.2f),
                        3,
                        newOnLineContent.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    ssb.setSpan(
                        StyleSpan(Typeface.BOLD),
                        3,
                        newOnLineContent.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    tvNewOnline.text = ssb
                    // With the label visible, the name is capped at 150dp so the two can share the
                    // line.
                    mTvGameName.maxWidth = SizeUtils.dp2px(150f)
                }
            }


            // index counts every entry in biaoqianarr, not only the three that have a chip; any
            // non-zero value later hides the comment and intro.
            var index = 0
            if (bean?.biaoqianarr != null && bean.biaoqianarr?.isNotEmpty() == true) {
                bean.biaoqianarr?.forEach { biaoqianarrBean ->
                    index++
                    val tag = when (index) {
                        // Entries past the third map to null, and setTagTextAndColor does nothing
                        // for a null view.
                        1 -> mTag1
                        2 -> mTag2
                        3 -> mTag3
                        else -> null
                    }
                    // A missing colour falls back to "#ffffff"; gameType "1" selects the filled
                    // chip style.
                    setTagTextAndColor(
                        biaoqianarrBean?.biaoqian ?: "",
                        biaoqianarrBean?.bgcolor ?: "#ffffff",
                        tag,
                        bean.gameType == "1"
                    )
                    // Set inside the loop, so the row appears only when at least one entry exists.
                    trTag.visibility = View.VISIBLE
                }
            }
            mTvGameType.text = bean?.genreName ?: ""
            if (index == 0) {
                // Elvis binds tighter than ==, so a null or "0" commentCount shows the intro
                // instead of the count.
                if (bean?.commentCount ?: "0" == "0") {
                    mTvGameCommon.visibility = View.GONE
                    mTvGameIntro.text = bean?.gameIntro ?: ""
                    mTvGameIntro.visibility = View.VISIBLE
                } else {
                    mTvGameCommon.visibility = View.VISIBLE
                    mTvGameCommon.text =
                        bean?.commentCount + mContext.getString(R.string.zeyouxidianping)
                    mTvGameIntro.visibility = View.GONE
                }
            } else {
                mTvGameCommon.visibility = View.GONE
                mTvGameIntro.visibility = View.GONE
            }


            // Picks the corner badge: H5 image for "3", BT image for "1", none otherwise. The
            // button text set here is overwritten by the when below.
            if (bean?.gameType == "3") {
                mBtn.setText(R.string.kaishiwan)
                tag.visibility = View.VISIBLE
                tag.setImageResource(R.mipmap.ic_home_game_icon_tag_h5)
            } else {
                mBtn.setText(R.string.dl_xiazai)
                if (bean?.gameType == "1") {
                    tag.visibility = View.VISIBLE
                    tag.setImageResource(R.mipmap.ic_home_game_icon_tag_bt)
                } else {
                    tag.visibility = View.GONE
                }
            }

            // Final button text: "3" always gets kaishiwan; "1", "2" and "4" depend on install and
            // download state; any other value, including null, gets dl_xiazai.
            when (bean?.gameType ?: "0") {
                "3" -> {
                    //H5游戏
                    mBtn.text = mContext.getString(R.string.kaishiwan)
                }
                "1", "2", "4" -> {
                    // An installed package shows dakaid and binds no download listener.
                    if (AppUtils.isAppInstalled(bean?.packagename ?: "")) {
                        //已经安装
                        mBtn.text = mContext.getString(R.string.dakaid)
                    } else {
                        mBtn.text = mContext.getString(R.string.dl_xiazai)
                        //没有安装
                        if (DownloadModel.checkTaskExist(bean?.gameid ?: "")) {
                            // For an existing task, the text comes from
                            // DownloadModel.freshListState, replacing the dl_xiazai just set.
                            DownloadModel.bindListener(
                                bean?.gameid ?: "", getBTListener(bean?.gameid ?: "")
                            )
                            val btn = DownloadModel.freshListState(bean?.gameid ?: "")
                            mBtn.text = btn
                        }
                        // The listener is bound whether or not a task exists, so a download
                        // started later can still update this row.
                        DownloadModel.bindListener(
                            bean?.gameid ?: "", getBTListener(bean?.gameid ?: "")
                        )
                    }
                }
                else -> {
                    mBtn.text = mContext.getString(R.string.dl_xiazai)
                }
            }
            // A null gameType defaults to "1" here, so it takes the download path, not the H5
            // path.
            mBtn.setOnClickListener { v: View? ->
                if ((bean?.gameType ?: "1") != "3") {
                    // The listener passed along is new, tagged with the same game id, and updates
                    // this holder's button.
                    if (mFragment != null) {
                        mFragment!!.downloadGame(
                            BaseGameBean(
                                bean?.gamename ?: "",
                                bean?.gameicon ?: "",
                                bean?.gameid ?: "-1",
                                bean?.gameType ?: "-1",
                                bean?.packagename ?: "",
                                bean?.gameDownload ?: ""
                            ), getBTListener(bean?.gameid ?: "")
                        )
                    }

                } else {
                    // For H5 games, gameDownload is passed to launchHtml5, with "" when it is
                    // null.
                    mFragment?.launchHtml5(bean?.gameDownload ?: "")
                }
            }
            // The type and id are written to the default MMKV store before turn is called; null
            // values are stored as "-1".
            mLLRootView.setOnClickListener {
                MMKV.defaultMMKV().encode("game_detail_type", bean?.gameType ?: "-1")
                MMKV.defaultMMKV().encode("game_detail_id", bean?.gameid ?: "-1")
                mFragment?.turn(UIPages.GAME_DETAIL_F)
            }
        }
    }

    /**
     * Styles one tag chip: BT chips are filled with bqColor and have white text, while others are
     * white with bqColor text and a 0.75dp outline.
     */
    private fun setTagTextAndColor(
        bqLabel: String,
        bqColor: String,
        view: QMUIRoundButton?,
        isBT: Boolean = false,
    ) {
        // A null view (a fourth or later tag) makes the whole call a no-op.
        view?.apply {
            this.visibility = View.VISIBLE
            this.text = bqLabel
            // The cast throws unless the button's background is a QMUIRoundButtonDrawable, as with
            // a QMUIRoundButton using its default background.
            val drawable = this.background as QMUIRoundButtonDrawable
            // Color.parseColor throws IllegalArgumentException on a malformed colour string in
            // either branch.
            if (isBT) {
                this.setTextColor(Color.parseColor("#ffffff"))
                drawable.setBgData(ColorStateList.valueOf(Color.parseColor(bqColor)))
                drawable.setStrokeData(
                    0,
                    ColorStateList.valueOf(Color.parseColor(bqColor))
                )
            } else {
                // Stroke colour matches the text colour, so the outline and label share bqColor.
                this.setTextColor(Color.parseColor(bqColor))
                drawable.setBgData(ColorStateList.valueOf(Color.parseColor("#ffffff")))
                drawable.setStrokeData(
                    SizeUtils.dp2px(0.75f),
                    ColorStateList.valueOf(
                        Color.parseColor(bqColor)
                    )
                )
            }
        }
    }

    /**
     * Returns a new listener on each call; each callback maps a download event to a button text:
     * progress percent, dl_xiazai on removal, dl_jixu on error or pause, dl_anzhuang when
     * finished, and dl_dengdai on start.
     */
    fun getBTListener(tag: String): BTDownListener {
        return object : BTDownListener(tag) {
            override fun onProgress(p: Progress) {
                // When the row has been rebound to another game, gameId no longer equals mTag, so
                // stale progress doesn't overwrite the button.
                if (mTag == gameId) {
                    mBtn.text = DownloadModel.getPercents(p)
                }
            }

            override fun onRemove() {
                if (mTag == gameId) {
                    mBtn.text = mContext.getString(R.string.dl_xiazai)
                }
            }

            override fun onError() {
                if (mTag == gameId) {
                    mBtn.text = mContext.getString(R.string.dl_jixu)
                }
            }

            override fun onPause(progress: Progress) {
                if (mTag == gameId) {
                    mBtn.text = mContext.getString(R.string.dl_jixu)
                }
            }

            override fun onFinish() {
                if (mTag == gameId) {
                    mBtn.text = mContext.getString(R.string.dl_anzhuang)
                }
            }

            override fun onStart() {
                if (mTag == gameId) {
                    mBtn.text = mContext.getString(R.string.dl_dengdai)
                }
            }
        }
    }


}
