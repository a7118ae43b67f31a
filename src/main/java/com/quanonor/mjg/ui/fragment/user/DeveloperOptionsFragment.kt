/*
 * Shows diagnostic values, one per button press. The buttons show the user tgid (only when logged
 * in), the channel read from the APK, the HTTP base URL, and the package name. Each press writes
 * its value into a TextView. Both tgid buttons write into the same tv_app_tgid view, so whichever
 * is pressed last is the one shown.
 */
package com.quanonor.mjg.ui.fragment.user

import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.http.HttpConfig
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.TgidUtils
import com.quanonor.mjg.utils.ToastUtils

/**
 * 开发者选项
 */
class DeveloperOptionsFragment : BaseFragment() {

    override var mLayoutResId = R.layout.fragment_developer_options


    override fun doInitOnCreate() {
        initTitleBar(getStr(R.string.title_developer_options))
        view!!.findViewById<Button>(R.id.btn_user_tgid).setOnClickListener {
            // When logged out, only a toast is shown and the text view keeps its old value.
            if (!UserInfoModel.isLogin()) {
                ToastUtils.showShort("未登入")
            } else{
                view!!.findViewById<TextView>(R.id.tv_app_tgid).text = "UserTgid = " + TgidUtils.tgid
            }
        }
        view!!.findViewById<Button>(R.id.btn_app_tgid).setOnClickListener {
            view!!.findViewById<TextView>(R.id.tv_app_tgid).text = "AppTgid = " + TgidUtils.getChannelFromApk()
        }

        view!!.findViewById<Button>(R.id.btn_network_line).setOnClickListener {
            view!!.findViewById<TextView>(R.id.tv_network_line).text = HttpConfig.HTTP_URL
        }

        view!!.findViewById<Button>(R.id.btn_application_id).setOnClickListener {
            view!!.findViewById<TextView>(R.id.tv_application_id).text = Utils.getApp().packageName
        }
    }

}
