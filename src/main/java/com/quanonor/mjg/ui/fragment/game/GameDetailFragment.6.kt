package com.quanonor.mjg.ui.fragment.game

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.game.BaseGameBean
import com.quanonor.mjg.bean.game.GameInfoBean
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.ToastUtils
import kotlin.math.roundToInt

class GameDetailFragment : BaseFragment() {

    private var mGDBean: GameInfoBean? = null

    private var gameType = "-1"

    private fun setDownloadState() {
        // Elvis binds tighter than ==, so a null bean or flag reads as "0" (not reserved) and the
        // button stays enabled.
        if (mGDBean?.isReservation ?: "0" == "1") {
            view?.findViewById<TextView>(R.id.tv_download)?.text = getString(R.string.jingqingqidai)
            view?.findViewById<TextView>(R.id.tv_download)?.isEnabled = false
        } else {
            view?.findViewById<TextView>(R.id.tv_download)?.isEnabled = true
            when (mGDBean?.gameType ?: "0") {
                "3" -> {
                    view?.findViewById<TextView>(R.id.tv_download)?.text =
                        getString(R.string.kaishiyouxi)
                }
                "1", "2", "4" -> {
                    if (AppUtils.isAppInstalled(
                            mGDBean?.packagename ?: ""
                        )
                    ) {
                        view?.findViewById<TextView>(R.id.tv_download)?.text =
                            getString(R.string.dakaid)
                    } else {
                        view?.findViewById<TextView>(R.id.tv_download)?.text =
                            getString(R.string.dd_lijixiazai)
                        if (DownloadModel.checkTaskExist(
                                mGDBean?.gameid ?: ""
                            )
                        ) {
                            DownloadModel.bindListener(
                                mGDBean?.gameid ?: "",
                                getBTListener(mGDBean?.gameid ?: "")
                            )
                            // For a task already known to DownloadModel, its progress text
                            // replaces the plain download label.
                            val state = DownloadModel.freshDetailState(
                                mGDBean?.gameid ?: ""
                            )
                            view?.findViewById<TextView>(R.id.tv_download)?.text = state
                        }
                        DownloadModel.bindListener(
                            mGDBean?.gameid ?: "",
                            getBTListener(mGDBean?.gameid ?: "")
                        )
                    }
                }
                else -> {
                    view?.findViewById<TextView>(R.id.tv_download)?.text =
                        getString(R.string.dd_lijixiazai)
                }
            }
        }
    }

    /**
     * 下载按钮被点击
     */
    private fun download() {
        if (mGDBean != null) {
            if (mGDBean?.isReservation ?: "0" == "1") {
                ToastUtils.showShort(R.string.toast_book_down_error)
            } else {
                // An installed package is launched instead of downloaded again.
                if (AppUtils.isAppInstalled(mGDBean?.packagename ?: "")) {
                    startActivity(
                        _mActivity.packageManager.getLaunchIntentForPackage(
                            mGDBean?.packagename ?: ""
                        )
                    )
                } else {
                    val downloadUrl = mGDBean?.gameDownload ?: ""
                    // An empty URL stops here, before any navigation or download.
                    if (downloadUrl == "") {
                        ToastUtils.showShort(R.string.toast_url_error)
                        return
                    }
                    val errorMsg = mGDBean?.gameDownloadError
                    // Type "3" opens the URL in the in-app browser and skips the URL check used
                    // for package downloads.
                    if (gameType == "3") {
                        put("browser_is_h5_game", true)
                        put("browser_url", downloadUrl)
                        turn(UIPages.BROWSER_F)
                    } else if (errorMsg.isNullOrEmpty()) {
                        if (!BTUtils.downloadUrlVerification(downloadUrl)) {
                            ToastUtils.showShort(getString(R.string.download_url_failure))
                            return
                        }
                        val bean = BaseGameBean(
                            mGDBean?.gamename ?: "",
                            mGDBean?.gameicon ?: "",
                            mGDBean?.gameid ?: "-1",
                            mGDBean?.gameType ?: "-1",
                            mGDBean?.packagename ?: "",
                            mGDBean?.gameDownload ?: ""
                        )
                        downloadGame(bean, getBTListener(mGDBean?.gameid ?: ""))
                    }
                }
            }
        }
    }

    /**
     * The button state is rebuilt on every return to view, so installs or downloads finished
     * elsewhere show up.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        freshDownTips()
        refresh()
        setDownloadState()
    }

    /**
     * 设置游戏折扣
     */
    private fun setDiscount(tvDiscount: TextView?) {
        if (mGDBean != null) {
            // A missing flag defaults to "1", so the label stays hidden unless the bean says
            // otherwise.
            if ((mGDBean?.hideDiscountLabel ?: "1") == "1") {
                tvDiscount?.visibility = View.GONE
            } else {
                val discount = mGDBean?.discount?.toFloatOrNull()
                // Only values strictly between 0 and 10 are shown; unparsable, zero or full-price
                // values hide the label.
                if (discount != null && discount > 0 && discount < 10) {
                    tvDiscount?.visibility = View.VISIBLE
                    // Discount is on a ten-point scale and the label shows the saving as a
                    // percentage, e.g. 8.5 gives 10 * 1.5 = 15, shown as "15%".
                    val money = 10 * (10 - discount)
                    val moneyStr =
                        if (money % 1.0 == 0.0) money.roundToInt()
                            .toString() else money.toString()
                    val disCount = "${getStr(R.string.youhui)}\n${moneyStr}%"
                    val ss = SpannableStringBuilder(disCount)
                    // The span starts at 3, which presumes the label string is two characters plus
                    // the newline; ending at length - 1 leaves the trailing "%" unstyled.
                    ss.setSpan(
                        RelativeSizeSpan(1.3f),
                        3,
                        disCount.length - 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    ss.setSpan(
                        StyleSpan(Typeface.BOLD),
                        3,
                        disCount.length - 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    tvDiscount?.text = ss
                } else {
                    tvDiscount?.visibility = View.GONE
                }
            }
        }
    }

}
