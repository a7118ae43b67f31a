/*
 * Shows the details of one activity. On create it reads an id and a type handed over through MMKV,
 * clears those keys, and requests the content from the server. A successful response fills the
 * title, publish time, an optional related-game block and an HTML body in a WebView. A failed or
 * rejected response shows an error page, and tapping it retries the same request. The type decides
 * the game block: "3" and "4" hide it up front, and only "1" can reveal it after loading.
 */
package com.quanonor.mjg.ui.fragment.game

import android.view.View
import android.webkit.WebSettings
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.activate.ActivitiesInfoBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.utils.ToastUtils
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_activity_info.*

/**
 * @Description:   活动详情
 */

class ActivityInfoFragment : BaseFragment() {

    override var mLayoutResId = R.layout.fragment_activity_info



    lateinit var id: String
    lateinit var type: String

    override fun doInitOnCreate() {
        // 读取跳转时传入的信息，为-1则说明没有传入
        id = MMKV.defaultMMKV().decodeString("game_active_info_id", "-1")
        type = MMKV.defaultMMKV().decodeString("game_active_info_type", "-1")
        // An id of "-1" means the page was opened without a handoff, so it pops before any view or
        // network work.
        if (id == "-1") {
            ToastUtils.showShort(R.string.toast_collection_not_exist)
            pop()
            return
        }
        // Clearing the keys after reading means a later opening without new values falls back to
        // "-1" and pops, instead of reusing this id.
        MMKV.defaultMMKV().removeValuesForKeys(arrayOf("game_active_info_id", "game_active_info_type"))

        initTitleBar(R.string.activity_info)

        if ("3" == type) {
            ll_game_info.visibility = View.GONE
        } else if ("4" == type) {
            ll_game_info.visibility = View.GONE
        }

        // The retry reuses the same id; on success showCorrectPage swaps the pages back.
        fl_error_page.setOnClickListener {
            getActivityContent()
        }
        getActivityContent()
    }

    private fun getActivityContent() {
        HttpApiHelper.getActivityContent(id, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // A null body leaves both pages in whatever state they already had.
                response?.body()?.let {
                    val beanType = object : TypeToken<BaseBean<ActivitiesInfoBean>>() {}.type
                    val bean: BaseBean<ActivitiesInfoBean> = GsonUtils.parseJson(it, beanType)
                    if (bean.isOk()) {
                        showCorrectPage()
                        setViewValue(bean.data)
                    } else {
                        ToastUtils.showShort(bean.msg)
                        showErrorPage()
                    }
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                showErrorPage()
            }
        })
    }

    private fun showErrorPage() {
        fl_error_page.visibility = View.VISIBLE
        fl_correct_page.visibility = View.GONE

    }

    private fun setViewValue(data: ActivitiesInfoBean?) {
        if (data != null) {
            tv_title.text = data.title ?: ""
            // The server sends seconds as a string, which is scaled to milliseconds: "1600000000"
            // becomes 1600000000000. A missing value gives 0, and a non-numeric string makes
            // toLong throw.
            val fabutime = (data.fabutime ?: "0").toLong() * 1000
            tv_time.text = BTUtils.formatTimeStamp(fabutime, "yyyy-MM-dd HH:mm")
            // 相关游戏信息
            if ("0" == data.gameid ?: "") {
                ll_game_info.visibility = View.GONE
            } else {
                // For types other than "1", the block keeps the visibility set in doInitOnCreate
                // or by the layout.
                if ("1" == type) {// 游戏内的活动详情显示出来
                    ll_game_info.visibility = View.VISIBLE
                    GlideLoadHelper.loadBTPortrait(data.gameicon ?: "", iv_game_image)
                    tv_game_name.text = data.gamename ?: ""
                    tv_game_type.text = data.genre_name ?: ""
                    tv_game_size.text = data.apksize ?: "0M"
                    tv_game_rate.text = "1:${data.payrate}"
                    tv_game_detail.setOnClickListener {
                        // If the previous fragment is already a game detail page, popping returns
                        // to it rather than stacking a second one. Otherwise the game id and type
                        // are handed over through MMKV before switching pages.
                        if (preFragment is GameDetailFragment) {
                            pop()
                        } else {
                            MMKV.defaultMMKV().encode("game_detail_id", data.gameid ?: "-1")
                            MMKV.defaultMMKV().encode("game_detail_type", type)
                            turn(UIPages.GAME_DETAIL_F)
                        }
                    }
                }
            }

            showHtmlPage(data.content ?: "")
        }
    }

    private fun showHtmlPage(content: String) {
        val ws: WebSettings = web.getSettings()
        // 设置与Js交互的权限
        ws.setJavaScriptEnabled(false)
        //允许访问文件数据
        ws.setAllowFileAccess(true)
        //设置是否显示缩放按钮，默认true，显示
        ws.setBuiltInZoomControls(false)
        ws.setSupportZoom(false)
        //单列排版
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        //设置网页编码格式
        ws.setDefaultTextEncodingName("utf-8")
        //设置页面可缓存
        ws.setAppCacheEnabled(true)
        //设置缓存模式:默认缓存机制
        ws.setCacheMode(WebSettings.LOAD_DEFAULT)
        // A null base URL means the HTML string is rendered on its own, decoded as UTF-8.
        web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
    }

    private fun showCorrectPage() {
        fl_error_page.visibility = View.GONE
        fl_correct_page.visibility = View.VISIBLE
    }

}
