/*
 * Lists a VipMtBean's coupons in a new-user gift dialog that is shown at most once per calendar
 * day unless opened by a click. The get button dismisses the dialog and asks MainActivity for the
 * reward with mtId. On dismissal the "don't show" checkbox state is written to MMKV.
 */
package com.quanonor.mjg.ui.dialog

import android.content.DialogInterface
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quanonor.mjg.MainActivity
import com.quanonor.mjg.R
import com.quanonor.mjg.bean.game.VipMtBean
import com.quanonor.mjg.model.EventModel
import com.quanonor.mjg.widget.CommonDialog
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 新手见面礼弹窗
 */
object NewUserDialogModel {
    fun showDlg(context: MainActivity, data: VipMtBean?, isClick: Boolean = false) {
        if (data == null) {
            return
        }
        val coupons = data.coupon_arr
        if (coupons == null || coupons.isEmpty()) {
            return
        }
        // mtId must be non-empty because the get button sends it as the reward id, so the ""
        // fallback below is not reached from here.
        if (TextUtils.isEmpty(data.mtId)) {
            return
        }
        // This runs before the daily check, so the flag is set even when the dialog is then
        // skipped.
        EventModel.setFloatKey(true)
        val currentTimeMillis = System.currentTimeMillis()
        // The key ends with today's date as yyyyMMdd in the device locale, which gives a separate
        // shown flag for each calendar day; passing isClick = true skips the check.
        val today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date(currentTimeMillis))
        if (!isClick && MMKV.defaultMMKV().decodeBool("is_showed_new_user_gift$today", false)) {//用户当天展示过就不再展示
            return
        }
        // The flag is stored before the dialog appears, so a later call the same day is skipped
        // even if this one is closed at once.
        MMKV.defaultMMKV().encode("is_showed_new_user_gift$today", true)
        val dialogViews = View.inflate(context, R.layout.dlg_new_user_gift, null)
        val dlg_width = SizeUtils.dp2px(360f)
        val dialog = CommonDialog(context, dialogViews, dlg_width, -2, Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val xRlv = dialogViews.findViewById<XRecyclerView>(com.garrario.asia.btgame.R.id.xRlv)
        val ivBtnGet = dialogViews.findViewById<ImageView>(R.id.ivBtnGet)
        val cbNoShow = dialogViews.findViewById<CheckBox>(R.id.cbNoShow)
        val iBtnClose = dialogViews.findViewById<ImageButton>(R.id.iBtnClose)

        xRlv?.layoutManager = LinearLayoutManager(context)
        xRlv?.adapter =
                BaseRecyclerAdapter(
                    data.coupon_arr,
                    R.layout.item_layout_dlg_new_user_gift,
                    NewUserHolder::class.java
                )
        xRlv?.setLoadingMoreEnabled(false)
        xRlv?.setPullRefreshEnabled(false)

        // Dismissing first runs the dismiss listener, which saves the checkbox state before the
        // reward request.
        ivBtnGet?.setOnClickListener {
            dialog.dismiss()
            context.getVipCardReward(data.mtId ?: "")
        }

        iBtnClose?.setOnClickListener {
            dialog.dismiss()
        }
        // The box starts from the saved value, and the listener rewrites that value on every
        // dismissal; a checked box also calls setFloatKey(false).
        val haveGet = MMKV.defaultMMKV().getBoolean("new_user_gift_not_show", false)
        cbNoShow?.isChecked = haveGet
        dialog.setOnDismissListener {
            if (cbNoShow != null && cbNoShow.isChecked) {
                MMKV.defaultMMKV().putBoolean("new_user_gift_not_show", true)
                EventModel.setFloatKey(false)
            } else {
                MMKV.defaultMMKV().putBoolean("new_user_gift_not_show", false)
            }
        }
        dialog.show()
    }
}
