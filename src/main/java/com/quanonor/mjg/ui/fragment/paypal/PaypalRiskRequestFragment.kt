/*
 * Form for requesting PayPal risk verification. The user enters a real name and an email, picks up
 * to six local images in a four-column grid, and submits. The adapter list keeps picture items
 * first and, while below the limit, one add item (type 1) last. onActivityResult prepends the
 * picked images, and refreshPics restores or drops the add item. commit validates the form and
 * each file's size. payPalRiskCommit then posts a signed, DES-encoded parameter string with the
 * images as numbered fields, and the callback opens the result screen on success.
 */
package com.quanonor.mjg.ui.fragment.paypal

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.allen.library.SuperButton
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.store.PaypalRiskPicBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.DES
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpConfig
import com.quanonor.mjg.http.SignUtils
import com.quanonor.mjg.imageselector.PreviewActivity
import com.quanonor.mjg.imageselector.entry.Image
import com.quanonor.mjg.imageselector.utils.ImageSelectorUtils
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.holder.home.PayPalRiskPicHolder
import com.quanonor.mjg.utils.ConstUtils
import com.quanonor.mjg.utils.FileUtils
import com.quanonor.mjg.utils.TgidUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.TreeMap

/**
 * PayPal风险验证申请
 */
class PaypalRiskRequestFragment : BaseFragment() {
    override var mLayoutResId: Int = R.layout.fragment_paypal_risk_request
    val PAYPAL_RISK_REQUEST_CODE = 2457  // 选择的请求码
    /**
     * This limits picture items and does not count the add item. Once six pictures are present,
     * refreshPics removes the add item.
     */
    val MAX_PICS = 6   // 最大可选张数
    lateinit var mPayPalRiskAdapter: BaseRecyclerAdapter<PaypalRiskPicBean>
    var nowPics = 0   // 现在照片数量

    override fun doInitOnCreate() {
        initTitleBar(R.string.title_paypal_risk_request)

        view!!.findViewById<SuperButton>(R.id.sbRequestPayPalRisk).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commit()
            }

        })

        val rlvPics = view!!.findViewById<RecyclerView>(R.id.rlvPics)
        rlvPics.layoutManager = GridLayoutManager(_mActivity, 4)
        var list = ArrayList<PaypalRiskPicBean>()
        list.add(PaypalRiskPicBean(1))
        mPayPalRiskAdapter = BaseRecyclerAdapter(list, R.layout.item_paypal_risk_pic, PayPalRiskPicHolder::class.java)
        // Stores this fragment on the adapter under tag_first so that the item holders can read
        // it.
        mPayPalRiskAdapter.setTag(R.id.tag_first, this)
        view!!.findViewById<RecyclerView>(R.id.rlvPics).adapter = mPayPalRiskAdapter

    }

    // 点击递交
    private fun commit() {
        val email = view!!.findViewById<EditText>(R.id.etEmail).text.trim().toString()
        val name = view!!.findViewById<EditText>(R.id.etName).text.trim().toString()

        // The email check only requires that a "." and an "@" occur somewhere, so "a.b@c" passes.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email)
                || !email.contains(".") || !email.contains("@")) {
            ToastUtils.showShort(getStr(R.string.qingshuruzhengquexinxi))
            return
        }
        // At least one picture is required, because the add item alone gives an itemCount of 1.
        if (mPayPalRiskAdapter.itemCount < 2) {
            ToastUtils.showShort(getStr(R.string.qingshangquantupian))
            return
        }
        val isChecked = view!!.findViewById<CheckBox>(R.id.rbProtocol).isChecked
        if (!isChecked) {
            ToastUtils.showShort(getStr(R.string.qinggouxuanneirongzhenshiyouxiaoxing))
            return
        }
        // Login is checked after the form checks, so input errors are shown before any redirect to
        // the login page.
        if (!UserInfoModel.isLogin()) {
            turn(UIPages.LOGIN_F)
            return
        }
        // 图片是否大于3M的提示
        val picList = mPayPalRiskAdapter.data
        val listFiles = java.util.ArrayList<File>()
        for (i in picList.indices) {
            val pic = picList[i]
            // Skips the add item and network images (imageType 1), so only local files are
            // measured and uploaded.
            if (pic.type != 1 && pic.imageType != 1) {
                // 不是添加按钮且不是网络图片
                val file = File(pic.localUrl)
                val fileSize = FileUtils.getFileSize(file, ConstUtils.MemoryUnit.MB)
                // Sizes are measured in MB. For example, a 3.2 MB file as the third item stops the
                // submit with a toast naming position 3, and nothing is sent.
                if (fileSize.toDouble() > 3) {
                    ToastUtils.showShort(getString(R.string.di) + (i + 1) + getString(R.string.zhangtupiandaxiao3))
                    return
                } else {
                    listFiles.add(file)
                }
            }
        }

        payPalRiskCommit(email, name, listFiles, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // showLoading is called inside payPalRiskCommit just before execute, so both the
                // success and error paths hide it here.
                hideLoading()
                val result: String?
                if (response != null) {
                    result = response.body()
                    // The method continues only when CheckLoginJson accepts the body as not a
                    // token failure. Otherwise this callback does nothing more.
                    if (result != null && CheckLoginJson.isNotTokenFailure(result, true)) {
                        val collectType = object : TypeToken<BaseBean<Any>>() {}.type
                        val baseBean = GsonUtils.parseJson<BaseBean<Any>>(result, collectType, true)
                        if (baseBean.isOk()) { // 申请成功
                            // startWithPop replaces this form with the result screen, so going
                            // back from there does not return to the filled form.
                            startWithPop(PaypalRequestResultFragment())
                        } else {
                            ToastUtils.showShort(baseBean.msg)
                        }
                    }
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                hideLoading()
            }
        })
    }

    private fun payPalRiskCommit(email: String, name: String, localPathList: ArrayList<File>, scb: StringCallback) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.toast_no_network_connected)
        }
        val userInfo = UserInfoModel.getUserInfo() // 获取用户的信息
        // With no stored user, no request is built and showLoading is never called.
        if (userInfo != null) { // 登录
            // A TreeMap keeps its keys sorted, so the order used for signing and for mapToString
            // depends only on the key names.
            val urlParams = TreeMap<String, String>()
            urlParams["api"] = "paypal_verify" // 调用接口
            urlParams["username"] = userInfo.username ?: "" // 用户名
            urlParams["token"] = userInfo.token ?: "" // token
            urlParams["realname"] = name // 真实姓名
            urlParams["email"] = email   // paypal
            urlParams["client_type"] = "android"
            urlParams["ct"] = "android"
            urlParams["appid"] = "12"
            urlParams["tgid"] = TgidUtils.tgid
            urlParams["oldtgid"] = TgidUtils.getChannelFromApk() //oldtgid获取安装包内的tgid

            // Putting a new value under an existing key is not a structural change to a TreeMap,
            // so values can be encoded in place while the loop walks the key set.
            val entrySet = urlParams.keys
            for (key in entrySet) {
                val value = urlParams[key]
                try {
                    // Empty values, such as a missing username or token, stay empty and are not
                    // encoded.
                    if (!TextUtils.isEmpty(value)) {
                        val value_encoded = URLEncoder.encode(value, "UTF-8")
                        urlParams[key] = value_encoded // 把map中的key对应的value编码
                    }
                } catch (e: UnsupportedEncodingException) {
                    var response = Response<String>()
                    response.setException(e)
                    scb.onError(response)
                }

            }
            // The signature is computed over the already URL-encoded values and added after the
            // loop, so the sign value itself is not URL-encoded.
            urlParams["sign"] = SignUtils.getSignKey(urlParams) // 添加签名

            // 字段data：加密字符串，其余字段：图片
            var postRequest = OkGo.post<String>(HttpConfig.HTTP_URL).tag(this)
                    .params("data", DES.encode(SignUtils.mapToString(urlParams)))
            for (i in localPathList.indices) {
                // Files are numbered from 1 in list order (upload_pic1, upload_pic2, …), which
                // follows the grid order that commit walked.
                postRequest.params("upload_pic" + (i + 1), localPathList[i])
            }
            showLoading(getStr(R.string.uploading))
            postRequest.execute(scb)
        }
    }

    // 点击添加图片
    fun addPics() {
        // While the add item is shown, itemCount minus one is the picture count. For example, 2
        // pictures plus the add item give itemCount 3, so up to 4 more can be picked.
        val startCount = mPayPalRiskAdapter.itemCount - 1
        if (startCount < MAX_PICS) {
            val intCount = MAX_PICS - (mPayPalRiskAdapter.itemCount - 1)
            ImageSelectorUtils.openPhoto(_mActivity, PAYPAL_RISK_REQUEST_CODE, false, intCount)
        } else {
            // This branch is reached only when the count already equals MAX_PICS. The toast states
            // the limit.
            ToastUtils.showShort(getString(R.string.qinzuiduoxuanqu) + MAX_PICS + getString(R.string.zhangtupian))
        }
    }


    /**
     * 预览所选择的图片们
     */
    fun previewPics(position: Int) {
        // The add item is skipped. Because it sits last, each picture keeps the same index here as
        // in the grid, so position selects the tapped picture.
        val pics = ArrayList<Image>()
        for (paypalRiskPicBean in mPayPalRiskAdapter.data) {
            if (paypalRiskPicBean.type == 1) {
                continue
            }
            val image = Image()
            if (paypalRiskPicBean.imageType == 0) {
                // 本地图片
                image.type = 0
                image.path = paypalRiskPicBean.localUrl
            } else if (paypalRiskPicBean.imageType == 1) {
                // 网络图片
                image.type = 1
                image.path = paypalRiskPicBean.httpUrl
            }
            pics.add(image)
        }
        // The same list is passed twice, together with 6, the same number as MAX_PICS, and the
        // tapped position.
        PreviewActivity.openActivity(_mActivity, pics, pics, true, 6, position)
    }

    /**
     * 删除图片
     * @param position 点击的图片的位置
     */
    fun deletePics(position: Int) {
        // Deleting from a full list of six leaves five pictures and no add item, so refreshPics
        // appends the add item again.
        deletePicItem(position)
        refreshPics()
    }

    private fun deletePicItem(position: Int) {
        mPayPalRiskAdapter.remove(position)
        mPayPalRiskAdapter.notifyDataSetChanged()
    }

    /**
     * 刷新照片
     */
    fun refreshPics() {
        // For example, picking 4 images onto 2 pictures gives 6 pictures plus the add item, 7
        // items in all, so the trailing add item is removed.
        if (mPayPalRiskAdapter.itemCount >= MAX_PICS + 1) {
            // 达到最大张数，删除尾部的添加按钮
            deletePicItem(mPayPalRiskAdapter.itemCount - 1)
        } else if (!isContainsAdd()) {
            // 数据不足，但是没有添加按钮
            var paypalRiskPicBean = PaypalRiskPicBean()
            paypalRiskPicBean.type = 1
            mPayPalRiskAdapter.add(paypalRiskPicBean)
            mPayPalRiskAdapter.notifyDataSetChanged()
        }

    }

    /**
     * 是否包含添加按钮
     */
    fun isContainsAdd(): Boolean {
        // The add item is recognised by type 1 alone, and at most one is ever appended, because
        // refreshPics adds it only when none is found.
        for (paypalRiskPicBean in mPayPalRiskAdapter.data) {
            if (paypalRiskPicBean.type == 1) {
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and a non-null intent are checked before the returned paths are
        // used.
        if (requestCode == PAYPAL_RISK_REQUEST_CODE && data != null) {
            // 添加了图片
            val strings: kotlin.collections.List<String> = data.getStringArrayListExtra("select_result")
            // 这里的strings是本地图片的路径
            val paypalRiskPicBeanList = ArrayList<PaypalRiskPicBean>()
            for (string in strings) {
                val paypalRiskPicBean = PaypalRiskPicBean()
                // Type 0 marks a picture cell, and imageType 0 marks it as a local file, so commit
                // will measure and upload it.
                paypalRiskPicBean.type = 0
                paypalRiskPicBean.imageType = 0
                paypalRiskPicBean.localUrl = string
                paypalRiskPicBeanList.add(paypalRiskPicBean)
            }
            // addAllFirst puts the new pictures before the existing ones, which keeps the add item
            // last. refreshPics then drops it if the total reached MAX_PICS.
            mPayPalRiskAdapter.addAllFirst(paypalRiskPicBeanList)
            refreshPics()
        }
    }

}
