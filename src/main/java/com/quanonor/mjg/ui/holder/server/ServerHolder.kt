/*
 * Binds one game-server row in a list and sends taps on the row to a game detail page. setDatas
 * fills the icon, name, genre, pay ratio, open time and server name. It also sets the download
 * label and chooses among three layouts by gameType. Tapping the icon or the download label calls
 * click. click writes the bound game's id and type to the default MMKV store, then asks the
 * fragment found in the item view's tag to turn to the detail page.
 */
package com.quanonor.mjg.ui.holder.server

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.ServerInfoBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.fields.ConstantValue
import com.quanonor.mjg.ui.fragment.main.discovery.DiscoveryServerFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.tencent.mmkv.MMKV

class ServerHolder(itemView: View) : SimpleViewHolder<ServerInfoBean>(itemView) {


    /**
     * This is set only when the tag_first tag holds a DiscoveryServerFragment. Otherwise it stays
     * null and click only does the MMKV writes.
     */
    var mFragment: DiscoveryServerFragment? = null
    /**
     * This holds the bean from the latest setDatas call. click reads it, so a tap always acts on
     * the row's current data, even after the holder is recycled.
     */
    var gameInfoBean: ServerInfoBean? = null

    init {
        // The tag is read once, at construction. It must be set on the item view before the holder
        // is created, or mFragment stays null.
        itemView.getTag(R.id.tag_first).let {
            if (it is DiscoveryServerFragment) {
                mFragment = it
            }
        }

        itemView.findViewById<ImageView>(R.id.gameIconIV).setOnClickListener {
            click()
        }
        itemView.findViewById<TextView>(R.id.tv_download).setOnClickListener {
            click()
        }
    }


    /**
     * Nothing is bound when the list or its element at position is null.
     */
    override fun setDatas(mDatas: MutableList<ServerInfoBean?>?, position: Int) {
        super.setDatas(mDatas, position)

        mDatas?.get(position)?.let {
            gameInfoBean = it

            if (gameInfoBean == null) return



            GlideLoadHelper.getInstance()
                .loadBTPortrait(
                    gameInfoBean?.gameicon ?: "",
                    itemView.findViewById(R.id.gameIconIV)
                )


            itemView.findViewById<TextView>(R.id.tv_game_name)
                .setText(gameInfoBean?.gamename ?: "")


            itemView.findViewById<TextView>(R.id.tv_game_type)
                .setText(gameInfoBean?.genreName ?: "")


            //充值折扣率
            itemView.findViewById<TextView>(R.id.tv_rate)
                .setText("1:${gameInfoBean?.payrate}")


            //游戏开服时间
            val launchTime = (gameInfoBean?.begintime ?: "0").toLong() * 1000
            // begintime is in seconds and is scaled to milliseconds, so "120" becomes 120000. A
            // non-numeric value throws here, since this conversion is not inside the try below.
            val isTodayOrTomorrow = BTUtils.isTodayOrTomorrow(launchTime)

            itemView.findViewById<TextView>(R.id.tv_time).let {
                // 0 gets the 今日 pattern and 1 gets the 明日 pattern. Any other result shows the
                // month and day.
                when (isTodayOrTomorrow) {
                    0 -> {

                        it.setText(BTUtils.formatTimeStamp(launchTime, "今日-HH:mm"))
                    }

                    1 -> {

                        it.setText(BTUtils.formatTimeStamp(launchTime, "明日-HH:mm"))
                    }

                    else -> {

                        it.setText(BTUtils.formatTimeStamp(launchTime, "MM月dd日-HH:mm"))
                    }
                }
            }


            //区服名称
            itemView.findViewById<TextView>(R.id.tv_server)
                .setText(gameInfoBean?.servername ?: "")


            //下载相关
            val downloadTv = itemView.findViewById<TextView>(R.id.tv_download)
            // For gameType "3" this label is overwritten further down.
            if (ConstantValue.isDownloadHide()) {
                downloadTv.setText(mContext.getString(R.string.chakan))
            } else {
                downloadTv.setText(mContext.getString(R.string.dl_xiazai))
            }


            //按游戏类型切换布局
            val gameType = gameInfoBean?.gameType ?: ""
            // Type "1" shows only ll_layout_2 and hides the starting label. Every other type shows
            // ll_layout_1 and the starting label, and type "3" then swaps ll_layout_1 for
            // ll_layout_3. Each view is set on both branches, so a recycled row shows nothing left
            // over from its earlier data.
            if ("1" == gameType) {
                itemView.findViewById<LinearLayout>(R.id.ll_layout_1).visibility =
                    View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_layout_2).visibility =
                    View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ll_layout_3).visibility =
                    View.GONE
                itemView.findViewById<TextView>(R.id.tv_game_starting).visibility =
                    View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_layout_1).visibility =
                    View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ll_layout_2).visibility =
                    View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_layout_3).visibility =
                    View.GONE

                itemView.findViewById<TextView>(R.id.tv_game_starting).visibility =
                    View.VISIBLE

                // A missing size shows as "0M".
                itemView.findViewById<TextView>(R.id.tv_game_size)
                    .setText("${gameInfoBean?.apksize ?: "0"}M")


                // A null isIndex defaults to "2", so the starting label appears only when isIndex
                // is exactly "1".
                if ("1" == (gameInfoBean?.isIndex ?: "2")) {
                    try {
                        val gameOnlineTime =
                            (gameInfoBean?.gameOnlineTime ?: "0").toLong() * 1000

                        // Only the day of month is kept, e.g. "05", followed by the rishoufa
                        // string.
                        val startingTime = BTUtils.formatTimeStamp(gameOnlineTime, "dd")

                        itemView.findViewById<TextView>(R.id.tv_game_starting)
                            .setText("$startingTime${mContext.getString(R.string.rishoufa)}")
                    } catch (e: Exception) {
                        e.printStackTrace()

                        itemView.findViewById<TextView>(R.id.tv_game_starting).visibility =
                            View.GONE
                    }
                } else {
                    // The label is hidden explicitly because it was made visible above for this
                    // branch.
                    itemView.findViewById<TextView>(R.id.tv_game_starting).visibility =
                        View.GONE
                }


                val gameType1 = gameInfoBean?.gameType ?: ""
                if ("3" == gameType1) {
                    itemView.findViewById<LinearLayout>(R.id.ll_layout_1).visibility =
                        View.GONE
                    itemView.findViewById<LinearLayout>(R.id.ll_layout_3).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_download)
                        .setText(mContext.getString(R.string.kaishiwan))
                }
            }


        }
    }

    fun click() {


        // "-1" is written for both keys when no data has been bound yet.
        MMKV.defaultMMKV().encode("game_detail_id", gameInfoBean?.gameid ?: "-1")
        MMKV.defaultMMKV().encode("game_detail_type", gameInfoBean?.gameType ?: "-1")


        // With no fragment, no page change happens, but the MMKV values are still written.
        mFragment?.turn(UIPages.GAME_DETAIL_F)

    }

}
