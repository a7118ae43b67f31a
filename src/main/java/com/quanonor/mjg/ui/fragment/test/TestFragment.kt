/*
 * Test screen of buttons that each open a page, log in or out, show the loading, hidden or failed
 * states, or read cached data. doInitOnCreate reads the saved language code into langState and
 * labels and wires every button, mostly through the private turn helper. tvUser shows the current
 * username, kept in sync two ways: the userData observer updates it when login state changes, and
 * onResume sets it again after re-applying the locale.
 */
package com.quanonor.mjg.ui.fragment.test

import android.arch.lifecycle.Observer
import android.widget.Button
import com.hwangjr.rxbus.RxBus
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.cache.CacheManager
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.fields.Pages
import com.quanonor.mjg.extend.method.logE
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.LocaleUtils
import kotlinx.android.synthetic.main.fragment_test.*

/**
 * @Description 測試頁面
 */

class TestFragment : BaseFragment() {

    override var mLayoutResId = R.layout.fragment_test

    //1 - 繁体, 2 - 简体, 3 - English
    var langState = 1

    override fun doInitOnCreate() {

        val app_language = getString("app_language", "HANT")
        // Maps the stored code to langState: "HANS" gives 2, "en" gives 3, and "HANT" or any
        // unknown code falls back to 1.
        langState = when (app_language) {
            "HANT" -> 1
            "HANS" -> 2
            "en" -> 3
            else -> 1
        }

        b1.text = resources.getString(R.string.login)
        b1.setOnClickListener { turn(Pages.PAGE_FRAGMENT_LOGIN) }

        b2.text = resources.getString(R.string.register)
        b2.setOnClickListener { turn(Pages.PAGE_FRAGMENT_REGISTER) }

        b3.text = resources.getString(R.string.logout)
        b3.setOnClickListener { UserInfoModel.logOut() }

        // The observer is tied to this fragment's lifecycle, so it only updates tvUser while the
        // fragment is active. A null value means logged out and shows the login-status text.
        UserInfoModel.userData.observe(this, Observer {
            if (it == null) {
                tvUser.text = getStr(R.string.app_login_status)
            } else {
                tvUser.text = UserInfoModel.userData.value?.username ?: "xxx"
            }
        })

        b4.text = getStr(R.string.testf_simple_traditional)
        b4.setOnClickListener {
            when (langState) {
                1 -> LocaleUtils.changeLang2SimpleChinese()
                2 -> LocaleUtils.changeLang2English()
                3 -> LocaleUtils.changeLang2TraditionalChinese()
            }
            langState++
            if (langState == 4)
                langState = 1
            pop()
            _mActivity.recreate()
        }

        turn(b11, "儲值回饋", UIPages.APPLY_FOR_FEEDBACK_CENTER_F)

        turn(b12, "App更新", runnable = Runnable { RxBus.get().post("rx_bus_app_update", "") })

        turn(b13, "下載管理", UIPages.DOWNLOAD_CENTER_F)

        turn(b14, "遊戲分類", UIPages.GAME_CENTER_F)

        turn(b21, "遊戲搜索", UIPages.GAME_SEARCH_F)

        turn(b22, "系统分享", UIPages.APP_SHARE_F)

        turn(b23, "首頁", UIPages.MAIN_F)

        b31.text = "加载"
        b31.setOnClickListener {
            showLoading()
        }

        b32.text = "影藏"
        b32.setOnClickListener {
            hideLoading()
        }

        b33.text = "失败"
        b33.setOnClickListener {
            showFailed()
        }

        b34.text = "大图"
        b34.setOnClickListener {
            turn(UIPages.IMAGE_F)
        }

        b4.text = "getAccounts"
        b4.setOnClickListener {
            CacheManager.getInstance().getCacheUsers("asia_data_cache_username").also { users ->
                logE("account", users.toString())
            }
        }

        b41.text = "cache - r"
        b41.setOnClickListener {
            CacheManager.getInstance().getCacheDownloadData("")
        }
    }

    // Gives btn its label and a click action. A non-null runnable runs instead of navigation;
    // otherwise it opens page. For example, b12 only posts the "rx_bus_app_update" RxBus event,
    // while b13 opens DOWNLOAD_CENTER_F.
    private fun turn(btn: Button, text: String, page: UIPages = UIPages.NULL, runnable: Runnable? = null) {
        btn.text = text
        btn.setOnClickListener {
            if (runnable != null) runnable.run()
            else turn(page)
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-applies the saved locale and refreshes tvUser on each resume. The observer does not
        // cover this case, for example returning from the login page.
        LocaleUtils.initLocale()
        if (UserInfoModel.isLogin()) {
            tvUser.text = UserInfoModel.userData.value?.username ?: "xxx"
        } else
            tvUser.text = getStr(R.string.app_login_status)
    }
}
