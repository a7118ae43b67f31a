/*
 * Binds one HomeGameBean into a game list row: icon, name, size and genre line, a highlight label,
 * up to three tag slots, activity and coupon markers, an intro or comment count, and an action
 * button. setData first hides every optional view, because holders are reused, and then each block
 * shows only what the current bean calls for. The local counter qmuiTagIndex hands out the three
 * tag slots in order across those blocks. The action button text follows install and download
 * state through listeners from getBTListener, which compare their tag with the gameId field so
 * that a recycled row ignores another game's events. A tap on the button goes to the owning
 * fragment for a download or H5 launch, and a tap on the row posts a page-turn event for the
 * detail page.
 */
package com.quanonor.mjg.ui.holder.game

import android.annotation.SuppressLint
import android.content.Context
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
import com.quanonor.mjg.bean.home.HomeGameBean
import com.quanonor.mjg.download.BTDownListener
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.quanonor.mjg.utils.BTUtils
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout
import com.tencent.mmkv.MMKV


import kotlin.math.roundToInt

class GameCollectionItemHolder(itemView: View) : SimpleViewHolder<HomeGameBean>(itemView) {
    private var mFragment: BaseFragment? = null
    private var positions = 0
    private var mGameType = "1"
    /**
     * Holds the last non-empty gameType seen; unlike gameId it is not overwritten when a bean has
     * none, so it can keep a previous row's value.
     */
    private var gameType = "1" //1 单机游戏 3网页游戏
    /**
     * Game id of the row currently bound. Every callback from getBTListener compares its tag
     * against this field, so setData sets it before it binds any listener.
     */
    private var gameId = ""

    //由上层传入上下文和所属Fragment
    fun init(context: Context, fragment: BaseFragment, gameType: String) {
        mContext = context
        // Storing the fragment in the view tag lets the no-argument init recover it later from the
        // view itself.
        mView.setTag(R.id.tag_first, fragment)
        mFragment = fragment
        mGameType = gameType
    }

    //从mView的tag中取回所属Fragment
    override fun init() {
        super.init()
        // Only a BaseFragment tag is taken. With no tag, mFragment keeps its current value,
        // possibly null, and the action button's click then does nothing.
        val tag = mView.getTag(R.id.tag_first)
        if (tag != null && tag is BaseFragment) {
            mFragment = tag
        }
    }

    //取出当前位置的数据并绑定
    override fun setDatas(mDatas: List<HomeGameBean>?, position: Int) {
        super.setDatas(mDatas, position)
        // A null list binds nothing. The position must be inside the list or indexing throws, and
        // a null element leaves the row showing whatever was bound before.
        mDatas?.let { data ->
            data[position]?.let { bean ->
                setData(bean)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setData(gameInfoBean: HomeGameBean?) {
        if (gameInfoBean == null) return
        if (!gameInfoBean.gameType.isNullOrEmpty()) {
            gameType = gameInfoBean.gameType!!
        }
        // A missing id becomes "xxx" here but "" where listeners are built below, so for such
        // beans the listener tags never equal gameId and download callbacks leave the button
        // alone.
        gameId = gameInfoBean.gameid ?: "xxx"
        val gameIcon = gameInfoBean.gameicon ?: ""
        GlideLoadHelper.load(
            mContext,
            gameIcon,
            mView.findViewById(R.id.qmuiIv)
        )
        mView.findViewById<TextView>(R.id.tvName).text = gameInfoBean.gamename ?: ""
        // Type "3" shows only the genre. Other types prefix the size: apksize "120" and genre
        // "RPG" give "120MB | RPG", and a missing size gives "0MB | RPG".
        if (gameInfoBean.gameType == "3") { //网页游戏
            mView.findViewById<TextView>(R.id.tvSizeGenreName).text = gameInfoBean.genreName ?: ""
        } else {
            mView.findViewById<TextView>(R.id.tvSizeGenreName).text =
                "${gameInfoBean.apksize ?: "0"}MB | ${gameInfoBean.genreName ?: ""}"
        }
        // Resets every optional view first. The holder is reused for other beans, so anything a
        // previous bind made visible would otherwise stay visible; the blocks below only turn
        // views back on.
        mView?.apply {
            findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag).visibility = View.GONE
            findViewById<TextView>(R.id.tvGameIntro).visibility = View.GONE
            findViewById<TextView>(R.id.tvName).maxWidth = Int.MAX_VALUE
            findViewById<ImageView>(R.id.ivComment).visibility = View.GONE
            findViewById<TextView>(R.id.tvCommentCount).visibility = View.GONE
            findViewById<TextView>(R.id.tvCommentText).visibility = View.GONE
            //游戏本身的标签
            findViewById<QMUIRoundButton>(R.id.qmuiTag1).visibility = View.GONE
            findViewById<QMUIRoundButton>(R.id.qmuiTag2).visibility = View.GONE
            findViewById<QMUIRoundButton>(R.id.qmuiTag3).visibility = View.GONE
        }
        // Counts the tag slots used so far. Counts 1 to 3 map to qmuiTag1 to qmuiTag3; a count
        // above 3 yields null, and setTagTextAndColor then does nothing. The last blocks read it
        // to choose between intro, comment count and tags.
        var qmuiTagIndex = 0
        if ((gameInfoBean.gameType ?: "0") == "1") {//如果是普通游戏则显示第一发标签，没有第一发显示原标签
            if (!gameInfoBean.shoufabiaoqian.isNullOrEmpty()) {
                mView?.run {
                    findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tvNewOnline)?.let {
                        it.text = gameInfoBean.shoufabiaoqian ?: ""
                    }
                }
            } else {
                mView?.run {
                    findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility = View.GONE
                }
            }
        } else {
            // Types other than "1" show a discount label in qmuiRlTag unless hideDiscountLabel is
            // "1"; the tag list below is filled either way.
            if ((gameInfoBean.hideDiscountLabel ?: "0") == "1") {
                mView?.run {
                    findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility = View.GONE
                }
            } else {
                //折扣标签处理
                val youhui =
                    gameInfoBean.discount?.toFloatOrNull()// 8.5 就是八点五折 ，
                // Only values strictly between 0 and 10 count as a discount. "8.5" shows the
                // label, while "10", "0", a negative number or non-numeric text hides it and gives
                // the name back its unlimited width.
                if (youhui == null || youhui <= 0 || youhui >= 10) {
                    mView?.run {
                        findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility = View.GONE
                    }
                    mView?.run {
                        findViewById<TextView>(R.id.tvName)?.maxWidth = Int.MAX_VALUE
                    }
                } else {
                    mView?.run {
                        findViewById<QMUIRoundRelativeLayout>(R.id.qmuiRlTag)?.visibility =
                            View.VISIBLE
                    }
                    // percentOff turns the rating into the number shown after the label. A whole
                    // result such as 15.0 prints as "15", and 15.5 prints as "15.5".
                    val discount = BTUtils.percentOff(youhui).toDouble()
                    //整数时不显示小数部分
                    val discountText = if (discount % 1.0 == 0.0) {
                        discount.roundToInt().toString()
                    } else {
                        discount.toString()
                    }
                    val newDiscount = "${mContext.getString(R.string.youhui)} $discountText%"
                    // The spans use fixed offsets: characters 0 to 2 are shrunk, and index 3 to
                    // the end is enlarged and bolded, leaving index 2 unstyled. This lines up with
                    // the space only when R.string.youhui is two characters long.
                    val spannable = SpannableStringBuilder(newDiscount).apply {
                        setSpan(
                            RelativeSizeSpan(0.8f),
                            0,
                            2,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        setSpan(
                            RelativeSizeSpan(1.2f),
                            3,
                            newDiscount.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            3,
                            newDiscount.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                    mView?.run {
                        findViewById<TextView>(R.id.tvNewOnline)?.text =
                            spannable
                    }
                    // Narrows the name to 120 dp, converted to pixels for the screen density, to
                    // leave room beside it for the visible discount label.
                    mView?.run {
                        findViewById<TextView>(R.id.tvName)?.maxWidth =
                            SizeUtils.dp2px(120f)
                    }
                }
            }
            // Fills slots from the first one as outlined tags (isBT false). With more than three
            // entries, the extras still advance the counter but are not drawn.
            if (gameInfoBean.biaoqianarr != null && gameInfoBean.biaoqianarr!!.isNotEmpty()) {
                gameInfoBean.biaoqianarr?.run {
                    for (item in this) {
                        qmuiTagIndex++
                        val qmuiBtnTag = if (qmuiTagIndex == 1) {
                            mView?.run { findViewById<QMUIRoundButton>(R.id.qmuiTag1) }
                        } else if (qmuiTagIndex == 2) {
                            mView?.run { findViewById<QMUIRoundButton>(R.id.qmuiTag2) }
                        } else if (qmuiTagIndex == 3) {
                            mView?.run { findViewById<QMUIRoundButton>(R.id.qmuiTag3) }
                        } else {
                            null
                        }
                        val bqLabel = item?.biaoqian ?: ""
                        val bqColor = item?.bgcolor ?: "#ffffff" // 颜色代码
                        setTagTextAndColor(bqLabel, bqColor, qmuiBtnTag)
                    }
                }
            }
        }
        // Activity marker. For type "1" it is the separate qmuiTagActive view, shown when any tag
        // entry reads 活動 or 活动. For other types it takes the next tag slot and is drawn in a fixed
        // blue.
        if ((gameInfoBean.hasCoupon ?: "0") == "1") {//优惠券
            if ((gameInfoBean.gameType ?: "0") == "1") { //活动标签
                if (gameInfoBean.biaoqianarr != null) {
                    mView?.run {
                        findViewById<QMUIRoundButton>(R.id.qmuiTagActive)?.visibility = View.GONE
                    }
                    gameInfoBean.biaoqianarr?.run {
                        for (item in this) {
                            if (item?.biaoqian == "活動" || item?.biaoqian == "活动") {
                                mView?.run {
                                    findViewById<QMUIRoundButton>(R.id.qmuiTagActive)?.visibility =
                                        View.VISIBLE
                                }
                            }
                        }
                    }
                } else {
                    mView?.run {
                        findViewById<QMUIRoundButton>(R.id.qmuiTagActive)?.visibility = View.GONE
                    }
                }
            } else {
                mView?.run {
                    findViewById<QMUIRoundButton>(R.id.qmuiTagActive)?.visibility = View.GONE
                }
                qmuiTagIndex++
                val qmuiBtnTag = if (qmuiTagIndex == 1) {
                    mView?.run { findViewById<QMUIRoundButton>(R.id.qmuiTag1) }
                } else if (qmuiTagIndex == 2) {
                    mView?.run { findViewById<QMUIRoundButton>(R.id.qmuiTag2) }
                } else if (qmuiTagIndex == 3) {
                    mView?.run { findViewById<QMUIRoundButton>(R.id.qmuiTag3) }
                } else {
                    null
                }
                val strActive = mView.resources.getString(R.string.huodong) ?: "活動"// 活动名称
                val bqColorActive = "#4C97FF" // 颜色代码
                setTagTextAndColor(strActive, bqColorActive, qmuiBtnTag)
            }
        } else {
            mView?.run {
                findViewById<QMUIRoundButton>(R.id.qmuiTagActive)?.visibility = View.GONE
            }
        }
        // The coupon marker follows the same split. For type "1" it is its own view; otherwise it
        // takes the next free slot after the activity tag and is drawn in a fixed purple.
        if ((gameInfoBean.hasCoupon ?: "0") == "1") {//优惠券
            if ((gameInfoBean.gameType ?: "0") == "1") {
                //设置优惠券标签
                mView?.run {
                    findViewById<QMUIRoundButton>(R.id.qmuiTagCoupon)?.visibility = View.VISIBLE
                }
            } else {
                //设置优惠券标签
                mView?.run {
                    findViewById<QMUIRoundButton>(R.id.qmuiTagCoupon)?.visibility = View.GONE
                }
                qmuiTagIndex++
                val qmuiBtnTag = if (qmuiTagIndex == 1) {
                    mView?.run { findViewById<QMUIRoundButton>(R.id.qmuiTag1) }
                } else if (qmuiTagIndex == 2) {
                    mView?.run { findViewById<QMUIRoundButton>(R.id.qmuiTag2) }
                } else if (qmuiTagIndex == 3) {
                    mView?.run { findViewById<QMUIRoundButton>(R.id.qmuiTag3) }
                } else {
                    null
                }
                val strCoupon =
                    mView.resources.getString(R.string.youhuiquan) ?: "優惠券"// 优惠券名称
                val bqColorCoupon = "#C573FF" // 颜色代码
                setTagTextAndColor(strCoupon, bqColorCoupon, qmuiBtnTag)
            }
        } else {
            mView?.run {
                findViewById<QMUIRoundButton>(R.id.qmuiTagCoupon)?.visibility = View.GONE
            }
        }
        //网页游戏显示 开始玩，其他游戏类型显示下载
        when (gameInfoBean.gameType ?: "0") {
            "1", "2", "4" -> { //普通游戏 SDK游戏
                //检查是否已经安装
                if (AppUtils.isAppInstalled(gameInfoBean.packagename ?: "")) { //已安装
                    mView?.run {
                        findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                            mContext.getString(R.string.dakaid)
                    }
                } else { //未安装
                    // Not installed: the button starts with the download text. If a task for this
                    // id already exists, freshListState replaces that text with the task's current
                    // state, so a rebound row shows that state rather than the default.
                    mView?.run {
                        findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                            mContext.getString(R.string.dl_xiazai)
                    }
                    //已有下载任务时恢复按钮状态
                    if (DownloadModel.checkTaskExist(gameInfoBean.gameid ?: "")) {
                        DownloadModel.bindListener(
                            gameInfoBean.gameid ?: "",
                            getBTListener(gameInfoBean.gameid ?: "")
                        )
                        val temp =
                            DownloadModel.freshListState(
                                gameInfoBean.gameid ?: ""
                            )
                        mView?.run {
                            findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text = temp
                        }
                    }
                    // Binding happens for every row that is not installed, whether or not a task
                    // exists. Callbacks reach this row only while its gameId still matches the
                    // listener tag.
                    DownloadModel.bindListener(
                        gameInfoBean.gameid ?: "",
                        getBTListener(gameInfoBean.gameid ?: "")
                    )
                }
            }
            "3" -> { //游戏网页H5
                mView?.run {
                    findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.kaishiwan)
                }
            }
            else -> { //其他类型暂不知道是啥 显示下载吧。
                // Unknown types fall back to the download text but bind no listener.
                mView?.run {
                    findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                        mContext.getString(R.string.dl_xiazai)
                }
            }
        }

        //mFragment发起下载等
        mView.findViewById<QMUIRoundButton>(R.id.qmuiBtn).setOnClickListener {
            // The click listener is replaced on every bind and captures this bean, so taps act on
            // the game now shown. Any type other than "3" is treated as a file download, with a
            // missing id or type becoming "-1". Type "3" opens gameDownload as an H5 page. Both
            // paths go through mFragment and do nothing while it is null.
            val gameTypeDownLoad = gameInfoBean?.gameType ?: "1"
            if (gameTypeDownLoad != "3") { //下载文件
                mFragment?.run {
                    downloadGame(
                        BaseGameBean(
                            gameInfoBean.gamename ?: "",
                            gameInfoBean.gameicon ?: "",
                            gameInfoBean?.gameid ?: "-1",
                            gameInfoBean?.gameType ?: "-1",
                            gameInfoBean.packagename ?: "",
                            gameInfoBean.gameDownload ?: ""
                        ),
                        getBTListener(
                            gameInfoBean?.gameid ?: ""
                        )
                    )
                }
            } else { //加载地址跳转到内部WebGame
                mFragment?.run {
                    launchHtml5(gameInfoBean?.gameDownload ?: "")
                }
            }
        }
        // A row tap passes the selection through MMKV, not through the event. The id and type are
        // written before the page-turn event is posted.
        mView.setOnClickListener {
            val kv = MMKV.defaultMMKV()
            kv.encode("game_detail_id", gameInfoBean?.gameid ?: "-1")
            val kv1 = MMKV.defaultMMKV()
            kv1.encode("game_detail_type", gameInfoBean?.gameType ?: "-1")
            RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F)
        }
        //游戏自身标签
        if ((gameInfoBean.gameType ?: "0") == "1") {//如果是普通游戏则显示全部原标签
            // Type "1" reaches here with the counter still at 0, since no earlier block takes a
            // slot for it. Its tags therefore fill slots 1 to 3 as filled badges (isBT true) with
            // white text.
            if (gameInfoBean.biaoqianarr != null && gameInfoBean.biaoqianarr!!.isNotEmpty()) {
                gameInfoBean.biaoqianarr?.run {
                    for (item in this) {
                        qmuiTagIndex++
                        val qmuiBtnTag = if (qmuiTagIndex == 1) {
                            mView?.run { findViewById<QMUIRoundButton>(R.id.qmuiTag1) }
                        } else if (qmuiTagIndex == 2) {
                            mView?.run { findViewById<QMUIRoundButton>(R.id.qmuiTag2) }
                        } else if (qmuiTagIndex == 3) {
                            mView?.run { findViewById<QMUIRoundButton>(R.id.qmuiTag3) }
                        } else {
                            null
                        }
                        val strActive = item?.biaoqian ?: ""// 标签名称
                        val bqColorActive = item?.bgcolor ?: "#ffffff" // 颜色代码
                        setTagTextAndColor(strActive, bqColorActive, qmuiBtnTag, true)
                    }
                }
            }
        } else {
            //有评论且没有标签时显示评论数
            if ((gameInfoBean.commentCount ?: "0") != "0" && qmuiTagIndex <= 0) {
                // Other types with a commentCount other than "0" and no slot used show the count
                // in place of tags or intro, and return early to skip the intro block below. A
                // count of "0" or a missing count falls through.
                mView?.run {
                    findViewById<TextView>(R.id.tvGameIntro)?.visibility = View.GONE
                }
                mView?.run {
                    findViewById<ImageView>(R.id.ivComment)?.visibility = View.VISIBLE
                }
                mView?.run {
                    findViewById<TextView>(R.id.tvCommentCount)?.visibility = View.VISIBLE
                }
                mView?.run {
                    findViewById<TextView>(R.id.tvCommentText)?.visibility = View.VISIBLE
                }
                mView?.run {
                    findViewById<TextView>(R.id.tvCommentCount)?.text =
                        gameInfoBean.commentCount ?: "0"
                }
                return
            }
        }
        // The intro appears only when no tag slot was used, for example a type "2" game with no
        // tags and no coupon whose comment count is "0". The discount label does not take a slot.
        if (qmuiTagIndex == 0) {
            mView?.run {
                findViewById<TextView>(R.id.tvGameIntro)?.visibility = View.VISIBLE
            }
            mView?.run {
                findViewById<TextView>(R.id.tvGameIntro)?.text = gameInfoBean.gameIntro ?: ""
            }
        }
    }

    //设置标签文字和颜色
    private fun setTagTextAndColor(
        bqLabel: String,
        bqColor: String,
        qmuiBtnTag: QMUIRoundButton?,
        isBT: Boolean = false
    ) {
        // A null button, from a fourth or later slot, makes the call a no-op.
        qmuiBtnTag?.run {
            this.visibility = View.VISIBLE
            this.text = bqLabel
            // The button background must be a QMUIRoundButtonDrawable, or this cast throws
            // ClassCastException.
            val drawable = this.background as QMUIRoundButtonDrawable
            // isBT draws a filled badge: the background and a zero-width stroke take the tag
            // color, and the text is white. Otherwise the tag is outlined, with colored text on
            // white and a 0.75 dp stroke. Color.parseColor throws IllegalArgumentException for a
            // malformed bgcolor string.
            if (isBT) {//背景带颜色
                this.setTextColor(Color.parseColor("#ffffff"))
                drawable.setBgData(
                    ColorStateList.valueOf(
                        Color.parseColor(bqColor)
                    )
                )
                drawable.setStrokeData(
                    0,
                    ColorStateList.valueOf(
                        Color.parseColor(bqColor)
                    )
                )
            } else {
                this.setTextColor(Color.parseColor(bqColor))
                drawable.setBgData(
                    ColorStateList.valueOf(
                        Color.parseColor("#ffffff")
                    )
                )
                drawable.setStrokeData(
                    SizeUtils.dp2px(0.75f),
                    ColorStateList.valueOf(
                        Color.parseColor(bqColor)
                    )
                )
            }
        }
    }

    //断点下载监听，按下载状态更新按钮文字
    fun getBTListener(tag: String): BTDownListener {
        // Each callback acts only while mTag equals the holder's current gameId, so once the
        // holder is rebound to another game, events for the old download are dropped. Progress
        // shows DownloadModel.getPercents, start shows R.string.dl_dengdai, pause and error both
        // show R.string.dl_jixu, finish shows R.string.dl_anzhuang, and removal returns to
        // R.string.dl_xiazai.
        return object : BTDownListener(tag) {
            override fun onProgress(progress: Progress) {
                if (mTag == this@GameCollectionItemHolder.gameId) {
                    mView?.run {
                        findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                            DownloadModel.getPercents(progress)
                    }
                }
            }

            override fun onRemove() {
                if (mTag == this@GameCollectionItemHolder.gameId) {
                    mView?.run {
                        findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                            mContext.getString(R.string.dl_xiazai)
                    }
                }
            }

            override fun onError() {
                if (mTag == this@GameCollectionItemHolder.gameId) {
                    //error 和暂停一样，可以设置为继续
                    mView?.run {
                        findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                            mContext.getString(R.string.dl_jixu)
                    }
                }
            }

            override fun onPause(progress: Progress) {
                if (mTag == this@GameCollectionItemHolder.gameId) {
                    mView?.run {
                        findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                            mContext.getString(R.string.dl_jixu)
                    }
                }
            }

            override fun onFinish() {
                if (mTag == this@GameCollectionItemHolder.gameId) {
                    mView?.run {
                        findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                            mContext.getString(R.string.dl_anzhuang)
                    }
                }
            }

            override fun onStart() {
                if (mTag == this@GameCollectionItemHolder.gameId) {
                    mView?.run {
                        findViewById<QMUIRoundButton>(R.id.qmuiBtn)?.text =
                            mContext.getString(R.string.dl_dengdai)
                    }
                }
            }
        }
    }


}
