/*
 * Builds the settings screen. doInitOnCreate binds click handlers for user info, downloads, cache
 * clearing, version update, logout, app permission and language. It then fills in the cache size
 * and the WeChat plugin state. onResume, onSupportVisible and onUserUpdate all call freshState, so
 * the logout button follows the login status, and onResume also re-reads the plugin state. The
 * language dialog toggles between the two Chinese scripts, saves the choice, clears HomeViewModel
 * and recreates the activity.
 */
package com.quanonor.mjg.ui.fragment.setting

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.Utils
import com.quanonor.mjg.MainActivity
import com.quanonor.mjg.R
import com.quanonor.mjg.app.LocalManageUtil
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.user.UserInfo
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.method.logE
import com.quanonor.mjg.model.HomeViewModel
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.pay.wechat.WeChatMethod
import com.quanonor.mjg.ui.fragment.main.MainFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.GlideCacheUtils
import com.quanonor.mjg.utils.JiuYaoDeviceUtils
import com.quanonor.mjg.utils.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.mmkv.MMKV

class SettingFragment : BaseFragment() {

    override var mLayoutResId = R.layout.fragment_setting

    override fun doInitOnCreate() {
        initTitleBar(R.string.setting, true)

        // 用户信息
        requireView().findViewById<TextView>(R.id.tv_user_info)?.setOnClickListener {
            // The user info page opens only when checkLogin returns true.
            if (checkLogin()){
                turn(UIPages.USERINFO_F)
            }
        }

        //下载管理
        requireView().findViewById<TextView>(R.id.tv_download)?.setOnClickListener {
            turn(UIPages.DOWNLOAD_CENTER_F)
        }

        //清除缓存
        requireView().findViewById<TextView>(R.id.tv_cache)?.setOnClickListener {

            clearCache()

            // The label is set straight to zero after clearing; the cache is not measured again.
            requireView().findViewById<TextView>(R.id.tv_cache_size)?.text = "0.0Byte"
        }

        // The cache size is read once, when the view is created. Only the clear action above
        // changes the label afterwards.
        val glideCacheSize = GlideCacheUtils.getGlideCacheSize()
        requireView().findViewById<TextView>(R.id.tv_cache_size)?.text = glideCacheSize

        // 版本更新
        requireView().findViewById<TextView>(R.id.tv_version)?.setOnClickListener {
            (_mActivity as? MainActivity)?.update("me")
        }

        requireView().findViewById<TextView>(R.id.tv_version_name)?.text = "V3.5.5 (47)"

        // 安全退出
        requireView().findViewById<Button>(R.id.btn_logout)?.setOnClickListener {
            // Logs out first and then pops this fragment, so the previous screen sees the
            // logged-out state.
            UserInfoModel.logOut()
            pop()
        }

        requireView().findViewById<TextView>(R.id.tv_app_permission)?.setOnClickListener {
            showPermissionDlg()
        }

        requireView().findViewById<TextView>(R.id.tv_lang_han)?.setOnClickListener {
            showModifyLangDlg()
        }

        setWechatPlugin()
    }

    /**
     * The label has three states keyed on the plugin package: not installed, old version or
     * current version. In the first two states, a tap offers to install the plugin.
     */
    private fun setWechatPlugin(){
        val appInfo = AppUtils.getAppInfo("com.quavizo.asia.wxplugin")
        if (appInfo != null){
            // The version code 3 is the cut-off. For example, versionCode 2 shows the old-version
            // text and installs the plugin on tap, while 3 or higher shows the latest-version
            // text.
            if (appInfo.versionCode < 3){
                requireView().findViewById<TextView>(R.id.tv_wechat_plugin_version)?.text = getStr(R.string.wechat_plugin_old_version)
                requireView().findViewById<TextView>(R.id.tv_wechat_plugin_version)?.setOnClickListener {
                    WeChatMethod.getMethod().installPlugin(this@SettingFragment._mActivity)
                }
            }else{
                requireView().findViewById<TextView>(R.id.tv_wechat_plugin_version)?.text = getStr(R.string.wechat_plugin_last_version)
                // This runs again from onResume, so a listener set earlier, while the plugin was
                // missing or old, must be removed once it is current.
                requireView().findViewById<TextView>(R.id.tv_wechat_plugin_version)?.setOnClickListener(null)
            }
        }else{
            requireView().findViewById<TextView>(R.id.tv_wechat_plugin_version)?.text = getStr(R.string.wechat_plugin_no_version)
            requireView().findViewById<TextView>(R.id.tv_wechat_plugin_version)?.setOnClickListener {
                WeChatMethod.getMethod().installPlugin(this@SettingFragment._mActivity)
            }
        }
    }

    private fun clearCache() {
        GlideCacheUtils.cleanCatchDisk()
        ToastUtils.showShort(getString(R.string.toast_qinglihuancunchenggong))
    }

    private fun showPermissionDlg() {
        // Both buttons store notification_tips_show as true, so the flag is set whether the user
        // closes the dialog or goes to settings.
        QMUIDialog.MessageDialogBuilder(_mActivity)
            .setTitle(R.string.tishi)
            .setMessage(R.string.dlg_msg_notification_dlg1)
            .addAction(R.string.guanbi) { dialog, index ->

                MMKV.defaultMMKV()
                    .encode("notification_tips_show", true)

                dialog?.dismiss()
            }
            .addAction(R.string.qianwangkaiqi) { dialog, index ->

                MMKV.defaultMMKV().encode("notification_tips_show", true)

                dialog?.dismiss()

                // Opens the system app details page after the dialog has been dismissed.
                PermissionUtils.launchAppDetailsSettings()
            }
            .create(R.style.QMUI_Dialog)
            .show()
    }

    private fun showModifyLangDlg(){
        QMUIDialog.MessageDialogBuilder(_mActivity)
            .setTitle(R.string.title_dlg_lang)
            .setMessage(R.string.message_dlg_lang)
            .addAction(R.string.fou) { dialog, index ->

                dialog?.dismiss()
            }
            .addAction(R.string.shi) { dialog, index ->

                dialog?.dismiss()

                val lang: Int
                // The code flips the current script. For example, when isSimpleChinese is true, it
                // stores "HANT" and passes lang 2; otherwise it stores "HANS" and passes 1.
                if(BTUtils.isSimpleChinese){//繁体
                    MMKV.defaultMMKV().encode("app_language","HANT")
                    lang = 2
                }else{//简体
                    MMKV.defaultMMKV().encode("app_language","HANS")
                    lang = 1
                }

                //清理缓存
                HomeViewModel.clear()

                // The numeric code is saved separately from the MMKV string above, and both are
                // written before the activity is recreated.
                LocalManageUtil.saveSelectLanguage(Utils.getApp(),lang)

                // Pops the enclosing MainFragment before recreation, but only when this fragment
                // sits inside one.
                if (parentFragment != null && parentFragment is MainFragment){
                    (parentFragment as MainFragment).pop()
                }

                // Recreating the activity makes the new language take effect across the screens.
                _mActivity.recreate()


            }
            .create(R.style.QMUI_Dialog)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on resume picks up logins and plugin installs that happened while the user
        // was away from this screen.
        freshState()

        setWechatPlugin()

        val gameIMEI = JiuYaoDeviceUtils.getDeviceIMEI(_mActivity)
        logE(gameIMEI)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        freshState()
    }

    override fun onUserUpdate(userInfo: UserInfo?) {
        super.onUserUpdate(userInfo)
        freshState()
    }

    /**
     * Shows the logout button only while UserInfoModel reports a login; otherwise the button is
     * removed from the layout.
     */
    private fun freshState() {
        if (UserInfoModel.isLogin()) {
            requireView().findViewById<Button>(R.id.btn_logout)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<Button>(R.id.btn_logout)?.visibility = View.GONE
        }
    }
}
