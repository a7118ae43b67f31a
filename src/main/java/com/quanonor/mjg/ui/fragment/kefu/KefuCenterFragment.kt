/*
 * Sets up the online-chat and feedback buttons right away, then asks the server for
 * customer-service data. The e-mail line and the FAQ child fragment are filled only when the
 * answer parses, reports success and the fragment is still attached. Any failure along that path
 * returns silently and leaves the page as laid out.
 */
package com.quanonor.mjg.ui.fragment.kefu

import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.kefu.KefuInfo
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.utils.KefuUtils

/**
 * Customer-service centre: online chat, feedback, the service e-mail and the FAQ list (a child
 * [KefuItemFragment]) from api kefu_info.
 */
class KefuCenterFragment : BaseFragment() {

    override var mLayoutResId: Int = R.layout.fragment_kefu_center

    override fun doInitOnCreate() {
        initTitleBar(R.string.kefu_title)
        requireView().findViewById<View>(R.id.btnKefuOnline).setOnClickListener {
            KefuUtils.toKefu(_mActivity, false)
        }
        requireView().findViewById<View>(R.id.btnKefuFeedback).setOnClickListener {
            turn(UIPages.FEEDBACK_F)
        }

        HttpApiHelper.getKefuInfo(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // A null response or body stops here, and so does a body that fails to parse, on
                // the next steps.
                val body = response?.body() ?: return
                val type = object : TypeToken<BaseBean<KefuInfo>>() {}.type
                val bean = GsonUtils.parseJson<BaseBean<KefuInfo>?>(body, type) ?: return
                // The page may have been closed before the answer came.
                if (!bean.isOk() || !isAdded) return
                val info = bean.data ?: return
                val tvEmail = requireView().findViewById<TextView>(R.id.tvKefuEmail)
                // An empty or null address hides the line instead of filling the format string
                // with nothing.
                if (info.kefuEmail.isNullOrEmpty()) {
                    tvEmail.visibility = View.GONE
                } else {
                    tvEmail.text = getString(R.string.kefu_email, info.kefuEmail)
                    tvEmail.visibility = View.VISIBLE
                }
                // The FAQ child is loaded only after a good answer, so the FAQ area stays empty
                // when the request fails.
                loadRootFragment(R.id.flKefuFaq, KefuItemFragment.newInstance(getString(R.string.kefu_faq), -1, info.faq), false, false)
            }
        })
    }
}
