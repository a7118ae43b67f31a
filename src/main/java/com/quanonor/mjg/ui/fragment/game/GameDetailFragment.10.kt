package com.quanonor.mjg.ui.fragment.game

import android.app.ActionBar
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lzy.okgo.model.Progress
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.game.Cardlist
import com.quanonor.mjg.download.BTDownListener
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.CommonDialog

class GameDetailFragment : BaseFragment() {
    private var gameType = "-1"

    internal var searchCardDialog: CommonDialog? = null
    private var mTvCopy: TextView? = null
    private var mTvCancel: TextView? = null
    private var mTvTaoOpenGame: TextView? = null
    private var mViewTaoLine: View? = null
    private var mTvCardCode: TextView? = null

    private var isHide = false

    fun showSearchCardDialog(card: String) {
        // The dialog and its views are built once and reused. Later calls only rebind the copy
        // action and the card text.
        if (searchCardDialog == null) {
            val dialogView =
                LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_search_card, null)
            // The dialog is the screen width minus 24 dp. At density 3 on a 1080 px screen that is
            // 1080 - 72 = 1008 px.
            searchCardDialog = CommonDialog(
                _mActivity,
                dialogView,
                ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f),
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            ).apply {
                mTvCardCode = findViewById(R.id.tv_card_code)
                mTvCopy = findViewById(R.id.tv_copy)
                mTvCancel = findViewById(com.garrario.asia.btgame.R.id.tv_cancel)
                mViewTaoLine = findViewById(R.id.view_tao_line)
                mTvTaoOpenGame = findViewById(R.id.tv_tao_open_game)

                mTvCancel?.setOnClickListener {
                    // Dismiss is skipped when the dialog is not showing.
                    if (searchCardDialog != null && searchCardDialog?.isShowing == true)
                        searchCardDialog?.dismiss()
                }

                // Rounded background for the copy button
                val density = BTUtils.getScreenDensity(_mActivity)
                val gradientDrawable = GradientDrawable()
                // Radius is 12 dp in pixels. Density 3.0 gives 36 px.
                gradientDrawable.cornerRadius = 12 * density
                gradientDrawable.setColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary))
                mTvCopy?.background = gradientDrawable
            }
        }

        // 点击复制
        mTvCopy?.setOnClickListener {
            if (BTUtils.copyString(_mActivity, card)) {
                ToastUtils.showShort(getStr(R.string.toast_copy_ok))
            }
        }
        val getString =
            getStr(R.string.xuliehaomao) + card
        mTvCardCode?.text = getString
        searchCardDialog?.show()
    }

    fun getRechargeCard(cardlistBean: Cardlist) {
        start(
            PayCardInfoFragment.newInstance(
                gameType,
                cardlistBean = cardlistBean
            )
        )
    }

    override fun onPause() {
        super.onPause()
        // Stops the download listeners from updating this fragment's views.
        isHide = true
    }

    fun getBTListener(tag: String): BTDownListener {
        return object : BTDownListener(tag) {
            override fun onPause(progress: Progress) {
                // Events are applied only when this listener's tag is the current game id and
                // onPause has not run. isHide is never cleared in this class, so after the first
                // pause every later event leaves the views alone.
                if (tag == getGameId() && !isHide) {
                    requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.dd_jixuxiazai)
                }
            }

            override fun onFinish() {
                if (tag == getGameId() && !isHide) {
                    requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.dd_anzhuangyouxi)
                }
            }

            override fun onRemove() {
                if (tag == getGameId() && !isHide) {
                    requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.dd_lijixiazai)
                }
            }

            override fun onStart() {
                if (tag == getGameId() && !isHide) {
                    // The bar stays hidden while waiting. Only onProgress makes it visible.
                    requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.dd_dengdaixiazai)
                }
            }

            override fun onProgress(progress: Progress) {
                if (tag == getGameId() && !isHide) {
                    requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_download)?.text =
                        getStr(R.string.yixiazai) + DownloadModel.getPercents(
                            progress
                        )
                    // Both sizes are Long values cut to Int for the ProgressBar. A 50 MB total
                    // gives max 52428800.
                    requireView().findViewById<ProgressBar>(R.id.pb)?.max = progress.totalSize.toInt()
                    requireView().findViewById<ProgressBar>(R.id.pb)?.progress = progress.currentSize.toInt()
                }
            }

            override fun onError() {
                if (tag == getGameId() && !isHide) {
                    requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.dd_jixuxiazai)
                }
            }
        }
    }

    class CardInfo {
        var card: String = ""
    }
}
