/*
 * Handles the reply to the GASH form post made by RechargeCallback. The returned body is cached
 * under "gash" and passed as the browser URL before the fragment switches to the browser page.
 */
package com.quanonor.mjg.ui.fragment.main

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.cache.ACache
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.method.logE
import com.quanonor.mjg.utils.ToastUtils

/** Callback for posting the GASH form data; opens the returned page in the browser */
class GashPayCallback(private val recharge: RechargeCallback)
    : StringCallback() {

    override fun onSuccess(response: Response<String>?) {
        // A null response or body ends the call with no message.
        val json = response?.body() ?: return
        logE("json - pay : ", json)
        recharge.fragment.dissMissDlgs()
        ACache.get(recharge.fragment.activity).put("gash", json)
        recharge.fragment.put("browser_gash", "gash")
        recharge.fragment.put("browser_url", json)
        recharge.fragment.put("browser_store", true)
        recharge.fragment.turn(UIPages.BROWSER_F)
    }

    override fun onError(response: Response<String>?) {
        super.onError(response)
        ToastUtils.showLong(R.string.toast_gash_net_error)
    }

    /**
     * Always hides the loading state, which RechargeCallback.onFinish leaves shown once
     * isGashLoading is set.
     */
    override fun onFinish() {
        super.onFinish()
        recharge.fragment.hideLoading()
    }
}
