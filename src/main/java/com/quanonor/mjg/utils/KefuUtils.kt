/*
 * Opens the Unicorn customer-service screen after checking permissions and login state. When both
 * the camera and storage permission groups are granted, toKefu goes straight to toKefuPage.
 * Otherwise it requests them, and on denial it shows a dialog that either continues anyway or
 * opens the app settings. toKefuPage logs into the service as a guest or with the stored user, and
 * toqiyu opens the screen whether the login succeeds or fails.
 */
package com.quanonor.mjg.utils

import android.Manifest
import android.app.Activity
import android.util.Log
import com.blankj.utilcode.util.PermissionUtils
import com.quanonor.mjg.R
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.model.UserInfoUtil
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/**
 * @Desc:七鱼
 */
object KefuUtils {

    fun toKefu(activity: Activity, isFromLogin: Boolean) {
        if (PermissionUtils.isGranted(Manifest.permission_group.CAMERA) &&
                PermissionUtils.isGranted(Manifest.permission_group.STORAGE)) {
            toKefuPage(activity, isFromLogin)
        } else {
            PermissionUtils.permission(Manifest.permission_group.CAMERA,
                    Manifest.permission_group.STORAGE)
                    .rationale(object : PermissionUtils.OnRationaleListener {
                        // The rationale step does not resume the request; it goes straight to the
                        // service page.
                        override fun rationale(request: PermissionUtils.OnRationaleListener.ShouldRequest) {
                            toKefuPage(activity, isFromLogin)
                        }
                    })
                    .callback(object : PermissionUtils.SimpleCallback {

                        override fun onGranted() {
                            toKefuPage(activity, isFromLogin)
                        }

                        override fun onDenied() {
                            QMUIDialog.MessageDialogBuilder(activity)
                                    .setTitle(R.string.tishi)
                                    .setMessage(R.string.dlg_msg_kefu_permission_dlg)
                                    .addAction(R.string.hulve) { dialog, index ->
                                        dialog?.dismiss()
                                        // Ignoring opens the page without the permissions; the
                                        // other action opens only the app's settings page, not the
                                        // service.
                                        KefuUtils.toKefuPage(activity, isFromLogin)
                                    }
                                    .addAction(R.string.qianwangkaiqi) { dialog, index ->
                                        dialog?.dismiss()
                                        PermissionUtils.launchAppDetailsSettings()
                                    }
                                    .create(R.style.QMUI_Dialog)
                                    .show()
                        }
                    })
                    .request()
        }
    }

    internal fun toKefuPage(activity: Activity, isFromLogin: Boolean) {
        if (!UserInfoModel.isLogin()) {
            // A null user logs in as a guest. When login returns false the screen is opened
            // directly below; otherwise one of these callbacks opens it.
            val success = UserInfoUtil.login(null, object : UserInfoUtil.LoginCallBack {
                override fun onSuccess() {
                    toqiyu(activity)
                }

                override fun onFailed() {
                    toqiyu(activity)
                }
            })
            if (!success) toqiyu(activity)
            Log.e("toKefuPage", "fangke:$success")
        } else {
            // Same flow as the guest branch, but passing the current user's info instead of null.
            val success = UserInfoUtil.login(UserInfoModel.getUserInfo(), object : UserInfoUtil.LoginCallBack {
                override fun onSuccess() {
                    toqiyu(activity)
                }

                override fun onFailed() {
                    toqiyu(activity)
                }
            })
            if (!success) toqiyu(activity)
            Log.e("toKefuPage", "yonghu:$success")
        }
    }

    internal fun toqiyu(activity: Activity) {
        val source = ConsultSource("在线客服", "在线客服", "")
        // The title shown on the service screen is the same online-service text given to the
        // consult source.
        Unicorn.openServiceActivity(activity, "在线客服", source)
    }

    fun init(activity: Activity) {
    }
}
