/*
 * Binds one entry of the user's game list to a recycled row: icon, name, a type label, genre or
 * tag chips, and either an intro or a comment count. setDatas sets every view it touches on each
 * call, and clears the tag container before refilling it. createTagView builds each chip, taking
 * its stroke and text colour from the tag's colour string. A long press asks for confirmation and
 * then posts the bean on the bus. A tap stores the game's type and id in MMKV, then posts a
 * page-turn event for the game detail page.
 */
package com.quanonor.mjg.ui.holder.mygame

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.hwangjr.rxbus.RxBus
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.mygame.Biaoqianarr
import com.quanonor.mjg.bean.mygame.UserGameInfoBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.widget.tag.TagCloudLayout
import com.quanonor.mjg.xrlv.SimpleViewHolder
import com.tencent.mmkv.MMKV
import kotlin.math.roundToInt

class GameViewHolder(view: View) : SimpleViewHolder<UserGameInfoBean>(view) {

    override fun setDatas(mDatas: MutableList<UserGameInfoBean>?, position: Int) {
        super.setDatas(mDatas, position)
        // A null list or a null item at this position leaves the row as it was bound before.
        val bean = mDatas?.get(position) ?: return
        val rootView = mView.findViewById<LinearLayout>(R.id.llRootView)
        rootView.visibility = View.VISIBLE

        val gametype = bean?.gameType ?: ""
        GlideLoadHelper.loadBTPortrait(bean?.gameicon ?: "", mView.findViewById<ImageView>(R.id.gameIconIV))
        mView.findViewById<TextView>(R.id.tvGameName).text = bean?.gamename ?: ""
        // Caps the name at 180 dp in pixels, for example 540 px at density 3.
        mView.findViewById<TextView>(R.id.tvGameName).maxWidth = (180 * ScreenUtils.getScreenDensity()).toInt()
        mView.findViewById<LinearLayout>(R.id.llGameDiscount).visibility = View.VISIBLE
        mView.findViewById<TagCloudLayout>(R.id.tagCloudLayout).visibility = View.GONE

        var textString = ""
        // Codes other than "1" to "4" leave the label empty, but tvGameSize is still made visible.
        when (gametype) {
            "1" -> {
                textString = mContext.getString(R.string.type_bt)
            }
            "2" -> {
                textString = mContext.getString(R.string.type_discount)
            }
            "3" -> {
                textString = mContext.getString(R.string.type_h5)
            }
            "4" -> {
                textString = mContext.getString(R.string.type_offline)
            }
        }

        mView.findViewById<TextView>(R.id.tvGameSize).visibility = View.VISIBLE
        mView.findViewById<TextView>(R.id.tvGameSize).text = textString

        mView.findViewById<TextView>(R.id.tvGameType).text = bean?.genreName
        mView.findViewById<View>(R.id.viewMidLine).visibility = View.VISIBLE
        mView.findViewById<TextView>(R.id.tvGameType).visibility = View.VISIBLE
        mView.findViewById<TextView>(R.id.tvTag).visibility = View.GONE
        // Clearing here is needed because the holder is reused, so chips from a previous item
        // would otherwise stay, including on type "1" rows, which add none.
        mView.findViewById<LinearLayout>(R.id.llGameTagContainer).removeAllViews()
        // A null gameType compares unequal to "1", so such rows also get chips.
        if (!bean?.gameType.equals("1", ignoreCase = false)) {
            mView.findViewById<LinearLayout>(R.id.llGameTagContainer).removeAllViews()
            if (bean?.biaoqianarr != null && bean?.biaoqianarr?.size ?: 0 > 0) {
                // Elvis binds tighter than the comparison, so this reads (size ?: 0) >= 3. With
                // three or more chips, the genre text and its divider are hidden to leave room for
                // them.
                if (bean?.biaoqianarr?.size ?: 0 >= 3) {
                    mView.findViewById<View>(R.id.viewMidLine).visibility = View.GONE
                    mView.findViewById<TextView>(R.id.tvGameType).visibility = View.GONE
                }

                bean?.biaoqianarr?.forEach { biaoqianBean ->
                    val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // A 4 dp right margin separates chips, for example 11 px at density 2.75.
                    lp.setMargins(0, 0, (ScreenUtils.getScreenDensity() * 4).roundToInt(), 0)
                    mView.findViewById<LinearLayout>(R.id.llGameTagContainer).addView(
                        createTagView(biaoqianBean),
                        lp
                    )
                }
            }
        }

        mView.findViewById<TextView>(R.id.tvGameIntro).visibility = View.GONE
        mView.findViewById<TextView>(R.id.tvGameComment).visibility = View.VISIBLE
        mView.findViewById<TextView>(R.id.tvGameIntro).text = bean?.gameIntro

        // A null count is not equal to "0", so it takes the else branch and shows 0 through the
        // elvis.
        if (bean?.commentCount.equals("0", ignoreCase = false)) {
            mView.findViewById<TextView>(R.id.tvGameComment).visibility = View.GONE
            mView.findViewById<TextView>(R.id.tvGameIntro).visibility = View.VISIBLE
        } else {
            mView.findViewById<TextView>(R.id.tvGameIntro).visibility = View.GONE
            mView.findViewById<TextView>(R.id.tvGameComment).visibility = View.VISIBLE
            mView.findViewById<TextView>(R.id.tvGameComment).text =
                mContext.getString(R.string.string_num_comments, "${bean?.commentCount ?: 0}")
        }

        val dq_shape = GradientDrawable()
        dq_shape.shape = GradientDrawable.RECTANGLE
        // The radius is far larger than the button's height, so both ends are drawn fully round.
        dq_shape.cornerRadius = density * 250
        dq_shape.setColor(ContextCompat.getColor(mContext, R.color.white))
        dq_shape.setStroke((1 * density).roundToInt(), ContextCompat.getColor(mContext, R.color.cff7f00))

        mView.findViewById<TextView>(R.id.tvGameDetail).setTextColor(ContextCompat.getColor(mContext, R.color.cff7f00))
        mView.findViewById<TextView>(R.id.tvGameDetail).text = mContext.getString(R.string.xiagnqign)
        mView.findViewById<TextView>(R.id.tvGameDetail).background = dq_shape

        mView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.tishi))
                    .setMessage(mContext.getString(R.string.shifouquxiaoshoucanggaiyouxi))
                    .setPositiveButton(mContext.getString(R.string.shi), object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, i: Int) {
                            di?.dismiss()
                            // The dialog is dismissed first, then the whole bean is handed to
                            // subscribers of this tag.
                            RxBus.get().post("rx_bus_cancel_like", bean)
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.fou), object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, i: Int) {
                            di?.dismiss()
                        }
                    })
                    .create()
                    .show()
                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                return true
            }
        })

        mView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Both keys are written before the page-turn event is posted, so anything reading
                // them after the event sees this game. Missing values are stored as "-1".
                MMKV.defaultMMKV().encode("game_detail_type", bean?.gameType ?: "-1")
                MMKV.defaultMMKV().encode("game_detail_id", bean?.gameid ?: "-1")
                RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F)
            }
        })
    }

    private fun createTagView(biaoqianBean: Biaoqianarr?): View {
        val inflater = LayoutInflater.from(mContext)
        // With no parent, the layout params come only from the ones passed to addView in setDatas.
        val view = inflater.inflate(R.layout.layout_tagview, null)

        val tagView = view.findViewById<TextView>(R.id.tag_btn)
        tagView.text = biaoqianBean?.biaoqian ?: ""

        val dq_shape = GradientDrawable()
        val strokeWidth = (1 * density).roundToInt()
        // An empty colour string uses the default stroke colour. A string that Color.parseColor
        // rejects throws and falls back to the same colour in the catch.
        if (TextUtils.isEmpty(biaoqianBean?.bgcolor)) {
            dq_shape.setStroke(strokeWidth, ContextCompat.getColor(mContext, R.color.cff7f00))
        } else {
            try {
                dq_shape.setStroke(strokeWidth, Color.parseColor(biaoqianBean?.bgcolor))
            } catch (e: Exception) {
                e.printStackTrace()
                dq_shape.setStroke(strokeWidth, ContextCompat.getColor(mContext, R.color.cff7f00))
            }
        }
        // The chip fill is always white, so only the stroke and the text carry the tag colour.
        dq_shape.setColor(Color.parseColor("#FFFFFF"))
        // The 2 dp corner radius gives chips only slightly rounded corners, unlike the pill-shaped
        // detail button.
        dq_shape.cornerRadius = 2 * density
        tagView.setBackgroundDrawable(dq_shape)
        // Empty or malformed colours fall back to the default tag colour
        val textColor = try {
            Color.parseColor(biaoqianBean?.bgcolor ?: "#ff7f00")
        } catch (e: Exception) {
            Color.parseColor("#ff7f00")
        }
        tagView.setTextColor(textColor)

        return view
    }
}
