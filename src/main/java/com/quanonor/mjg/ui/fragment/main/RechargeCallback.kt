/*
 * Routes the server reply to a recharge order by pay type. Types 3 and 7 pull a hidden form out of
 * the returned HTML and post it on to GashPayCallback, type 6 hands a PayBean to fragment.doPay,
 * and every other type opens pay_url in the browser page. The isGashLoading flag links onFinish
 * here to GashPayCallback, so the loading state lasts across both requests.
 */
package com.quanonor.mjg.ui.fragment.main

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.store.PayBean
import com.quanonor.mjg.bean.store.PayUrlBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.utils.ToastUtils
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

/**
 * Handles the recharge order response depending on the pay type.
 */
class RechargeCallback(
    val fragment: StoreFragment,
    private val payType: Int
) : StringCallback() {
    override fun onSuccess(response: Response<String>?) {
        val json = response?.body() ?: return
        // Replies rejected by either the login check or the token check stop here.
        if (CheckLoginJson.isJsonFailed(json)) return
        if (!CheckLoginJson.isNotTokenFailure(json, false)) return

        val type2 = PayUrlBeanToken().type
        val gson = Gson()
        if (payType == 3 || payType == 7) {
            val bean: BaseBean<PayUrlBean> = try {
                gson.fromJson<BaseBean<PayUrlBean>>(json, type2)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                return
            }
            if (bean.isOk() && bean.data != null) {
                val url = bean.data?.pay_url ?: ""
                // Here pay_url holds HTML markup; a missing URL parses as an empty document, and
                // nothing is posted.
                val doc = Jsoup.parse(url)
                val submitForm: Element? = doc.getElementById("submit_form")
                var action = ""
                var submitData = ""
                // The form is taken from submit_form first, else from submit_form_gash. Its action
                // attribute is the post target, and the value of its first child is the data
                // field.
                if (submitForm != null || doc.getElementById("submit_form_gash") != null) {
                    val form = submitForm ?: doc.getElementById("submit_form_gash")
                    action = form?.attr("action").orEmpty()
                    val hd = form?.child(0)
                    submitData = hd?.attr("value").orEmpty()
                }
                // Unless both values are present, no request is made and no message is shown.
                if (action.isNotEmpty() && submitData.isNotEmpty()) {
                    fragment.isGashLoading = true
                    OkGo.post<String>(action).params("data", submitData).execute(GashPayCallback(this))
                }
            } else {
                ToastUtils.showShort(bean.msg)
            }
            return
        }

        if (payType == 6) {
            try {
                val obj = JSONObject(json)
                // A reply with state "err" only shows its msg; any other state is parsed as a
                // PayBean and passed to doPay.
                if (obj.optString("state") == "err") ToastUtils.showShort(obj.optString("msg"))
                else {
                    val type = PayBeanToken().type
                    val bean = Gson().fromJson<BaseBean<PayBean>>(json, type)
                    fragment.dissMissDlgs()
                    fragment.doPay(payType, bean)
                }
            } catch (e: JSONException) { e.printStackTrace() }
            return
        }

        // Default URL-based route
        try {
            val bean = gson.fromJson<BaseBean<PayUrlBean>>(json, type2)
            if (bean.isOk() && bean.data != null) {
                fragment.dissMissDlgs()
                val url = bean.data?.pay_url ?: ""
                fragment.put("browser_url", url)
                fragment.put("browser_store", true)
                fragment.turn(UIPages.BROWSER_F)
            } else {
                ToastUtils.showShort(bean.msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                val obj = JSONObject(json)
                ToastUtils.showShort(obj.optString("msg"))
            } catch (e2: JSONException) {
                e2.printStackTrace()
            }
        }
    }

    /**
     * Leaves loading shown while a GASH post is pending, since GashPayCallback.onFinish hides it.
     */
    override fun onFinish() {
        super.onFinish()
        if (!fragment.isGashLoading) fragment.hideLoading()
    }
}
