package com.quanonor.mjg.ui.fragment.game

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.game.GameInfoBean
import com.quanonor.mjg.utils.GlideLoadHelper
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable

class GameDetailFragment : BaseFragment() {

    private var mGDBean: GameInfoBean? = null
    /**
     * Starts at "-1", which matches no branch, so until a type is set only the blurred background
     * is loaded.
     */
    private var gameType: String = "-1"

    private fun setGameIconInfo() {
        // With no bean nothing runs, not even the background load. Every view!! below requires the
        // fragment's view to exist, so this must run between view creation and view destruction.
        mGDBean?.run {
            // Load source for the background, used only when gameicon is null.
            val bgImgUrl = ""
            // "1" shows the BT header, "3" the H5 header, "2" and "4" the discount header;
            // any other type only loads the background image
            when (this@GameDetailFragment.gameType) {
                "1" -> {
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopDiscount)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopH5)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopBt)?.visibility = View.VISIBLE
                    // If btIcon is missing from the layout, apply yields null and the elvis
                    // returns from the whole method, which also skips the background load at the
                    // end. The h5 and discount icon lookups behave the same way.
                    view!!.findViewById<ImageView>(com.quanonor.mjg.R.id.btIcon)?.apply {
                        GlideLoadHelper.loadBTPortrait(gameicon ?: "", this)
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.btGameName)?.text = gamename ?: ""
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.btGameIntro)?.text = gameIntro ?: ""
                        // Reads like "120MB | RPG"; a null size shows "0MB".
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.btSizeGenre)?.text = StringBuilder().append(apksize?:"0").append("MB | ").append(genreName ?: "").toString()
                        // 标签部分
                        mGDBean?.biaoqianarr?.apply {
                            // The BT header takes its tags from biaoqianarr, while the H5 and
                            // discount headers use topBiaoqianarr.
                            var index = 0
                            forEach {
                                // index is incremented before the null check, so a null entry
                                // still uses up its slot: [a, null, b] fills tag 1 and tag 3 and
                                // leaves tag 2 untouched. Only the first three entries are shown
                                // and later ones are ignored.
                                index++
                                it?.apply {
                                    // Color.parseColor throws IllegalArgumentException for a
                                    // string it cannot parse, such as an empty bgcolor. Only a
                                    // null bgcolor falls back to this orange.
                                    val bgcolor = this.bgcolor?: "#ff7f00"
                                    val biaoqian = this.biaoqian?: ""
                                    when (index) {
                                        // The cast needs btTag1 to exist and to keep a
                                        // QMUIRoundButtonDrawable background; a null lookup or
                                        // another drawable type throws here. Slots are only made
                                        // visible here, so a slot with no tag keeps the visibility
                                        // it has in the layout.
                                        1 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag1)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag1)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag1)?.visibility = View.VISIBLE
                                        }
                                        2 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag2)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag2)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag2)?.visibility = View.VISIBLE
                                        }
                                        3 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag3)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag3)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag3)?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        }
                    }?:return
                }
                "3" -> {
                    // Type "3" writes its discount to the H5 header's own text view, not to the
                    // shared discount header.
                    setDiscount(view!!.findViewById(com.quanonor.mjg.R.id.tvDiscountH5))
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopDiscount)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopBt)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopH5)?.visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(com.quanonor.mjg.R.id.h5Icon)?.apply {
                        GlideLoadHelper.loadBTPortrait(gameicon ?: "", this)
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.h5GameName)?.text = gamename ?: ""
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.h5GameIntro)?.text = gameIntro ?: ""
                        view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.qmuiBtnH5Launcher)?.setOnClickListener { }
                        // 标签部分
                        mGDBean?.topBiaoqianarr?.apply {
                            var index = 0
                            forEach {
                                index++
                                it?.apply {
                                    val bgcolor = this.bgcolor?: "#ff7f00"
                                    val biaoqian = this.biaoqian?: ""
                                    when (index) {
                                        1 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag1)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag1)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag1)?.visibility = View.VISIBLE
                                        }
                                        2 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag2)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag2)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag2)?.visibility = View.VISIBLE
                                        }
                                        3 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag3)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag3)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag3)?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        }
                    }?:return
                }
                "2" -> {
                    // Types "2" and "4" run identical steps on the same discount header, views and
                    // tag slots.
                    setDiscount(view!!.findViewById(com.quanonor.mjg.R.id.tvDiscountDiscount))
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopBt)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopH5)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopDiscount)?.visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(com.quanonor.mjg.R.id.discountIcon)?.apply {
                        GlideLoadHelper.loadBTPortrait(gameicon ?: "", this)
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.discountGameName)?.text = gamename ?: ""
                        // With apksize "85" and intro "Idle" this reads "85MB | Idle". The
                        // discount header puts the intro where the BT header puts the genre.
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.discountGameIntro)?.text = StringBuilder().append(apksize?:"0").append("MB | ").append(gameIntro ?: "").toString()
                        // 标签部分
                        mGDBean?.topBiaoqianarr?.apply {
                            var index = 0
                            forEach {
                                index++
                                it?.apply {
                                    val bgcolor = this.bgcolor?: "#ff7f00"
                                    val biaoqian = this.biaoqian?: ""
                                    when (index) {
                                        1 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag1)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag1)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag1)?.visibility = View.VISIBLE
                                        }
                                        2 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag2)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag2)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag2)?.visibility = View.VISIBLE
                                        }
                                        3 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag3)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag3)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag3)?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        }
                    }?:return
                }
                "4" -> {
                    setDiscount(view!!.findViewById(com.quanonor.mjg.R.id.tvDiscountDiscount))
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopBt)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopH5)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopDiscount)?.visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(com.quanonor.mjg.R.id.discountIcon)?.apply {
                        GlideLoadHelper.loadBTPortrait(gameicon ?: "", this)
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.discountGameName)?.text = gamename ?: ""
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.discountGameIntro)?.text = StringBuilder().append(apksize?:"0").append("MB | ").append(gameIntro ?: "").toString()
                        // 标签部分
                        mGDBean?.topBiaoqianarr?.apply {
                            var index = 0
                            forEach {
                                index++
                                it?.apply {
                                    val bgcolor = this.bgcolor?: "#ff7f00"
                                    val biaoqian = this.biaoqian?: ""
                                    when (index) {
                                        1 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag1)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag1)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag1)?.visibility = View.VISIBLE
                                        }
                                        2 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag2)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag2)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag2)?.visibility = View.VISIBLE
                                        }
                                        3 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag3)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag3)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag3)?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        }
                    }?:return
                }
            }
            // The blurred background is built from the game icon itself, fetched as a Bitmap so it
            // can be handed to setBlurImage. Glide.with(this) ties the request to the fragment's
            // lifecycle.
            Glide.with(this@GameDetailFragment)
                .asBitmap()
                .load(mGDBean?.gameicon?:bgImgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val context: Context = _mActivity
                        // This runs when the bitmap arrives, after the rest of the method has
                        // returned, and view!! still requires the fragment's view to exist at that
                        // moment.
                        view!!.findViewById<ImageView>(com.quanonor.mjg.R.id.iv_game_bg)?.apply {
                            setBlurImage(context, this, resource)
                        }
                    }
                })
        }
    }

}
