/*
 * Runs the recharge store screen. It loads the user's profile, the app-init settings and the pay
 * panel from the server, then builds the grid of pay channels in the server's sort order. From a
 * channel, the user goes through an optional sub-channel list to an amount dialog that places the
 * order. Data flows from getUserPayData into setPayDatas, which fills the per-currency amount
 * lists, the exchange rates and the fast-pay row; choosing a channel leads through
 * onPayTypeChoose, showPayTypeDlg and showPayDlg to recharge, whose result comes back through
 * doPay. mCurrency and mCurrentRate must be set by setCurrency or freshRate before processAmount
 * converts an amount, and the open pay dialog's views live in nullable fields that its dismiss
 * listener clears. JIAMA, isNewUser and the selected indices sit in the companion object, so every
 * instance shares them.
 */
package com.quanonor.mjg.ui.fragment.main

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.menu.MenuInfoBean
import com.quanonor.mjg.bean.store.PayBean
import com.quanonor.mjg.bean.store.PayRecommendArr
import com.quanonor.mjg.bean.store.PayTypeBean
import com.quanonor.mjg.bean.store.RateBean
import com.quanonor.mjg.bean.store.StoreBean
import com.quanonor.mjg.bean.store.StoreDataBean
import com.quanonor.mjg.bean.store.StoreFailedBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.glide.GlideApp
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.model.WechatPayCallbackHelper
import com.quanonor.mjg.pay.wechat.WeChatMethod
import com.quanonor.mjg.ui.holder.store.CurrencyHolder
import com.quanonor.mjg.ui.holder.store.PayTypeHolder
import com.quanonor.mjg.ui.holder.store.StoreHolder
import com.quanonor.mjg.ui.holder.store.StoreTypeHolder
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.quanonor.mjg.xrlv.OnRecyclerViewItemClickListener
import com.orhanobut.hawk.Hawk
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.mmkv.MMKV

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_inner_store.*
import kotlinx.android.synthetic.main.dlg_store_paytype_list.view.tvStoreDlgTitle
import kotlinx.android.synthetic.main.dlg_store_paytype_list.view.tvStoreDlgCancel
import kotlinx.android.synthetic.main.dlg_store_paytype_list.view.storeDlgRlv
import kotlinx.android.synthetic.main.dlg_store_pay_page.view.tvMolT1
import kotlinx.android.synthetic.main.dlg_store_pay_page.view.rlvMol
import kotlinx.android.synthetic.main.dlg_store_pay_page.view.storeAmmountDlgRlv

class StoreFragment : BaseFragment() {

    /**
     * Layout whose synthetic views (ivBack, rlvAll, tvBalance, rl1 and the fast-pay row) are
     * reached directly by the methods below.
     */
    override var mLayoutResId: Int = R.layout.fragment_inner_store

    /**
     * Both start true, so Gash and MOL channels stay out of the grid until setPayDatas reads
     * p99payShow and molShow; a missing or 0 flag keeps the channel hidden.
     */
    var isHideGash: Boolean = true
    var isHideMol = true

    /**
     * Channel list that setPayDatas clears and rebuilds in paySort order before handing it to
     * mAllAdapter.
     */
    var mPayList1: MutableList<PayTypeBean> = mutableListOf()

    /**
     * Taken from paypalShow. For PayPal, showPayDlg opens the risk request dialog on 0, the result
     * page on 1 and the amount dialog only on 2, and does nothing on other values; setPayDatas
     * leaves PayPal out of the grid on 3.
     */
    var paypalState = 0

    /**
     * mStoreAdapter is first created in showPayDlg, so freshRate, which calls setAll on it, must
     * not run before a pay dialog has been built.
     */
    lateinit var mStoreAdapter: BaseRecyclerAdapter<StoreBean>
    lateinit var mAllAdapter: BaseRecyclerAdapter<PayTypeBean>
    lateinit var mCurrencyAdapter: BaseRecyclerAdapter<String>

    /**
     * Latest pay panel from getUserPayData; setPayDatas reads all its data from here, and when
     * this is null it only clears mPayList1.
     */
    private var mData: StoreDataBean? = null

    private var minAmount = 0

    /************************ 汇率相关 START ****************************/
    // 台币
    private var mRateTwd = 0F
    // 美元
    private var mRateUsd = 0F
    // 马币
    private var mRateMyr = 0F
    // 新加坡币
    private var mRateSgd = 0F
    // 越南盾
    private var mRateVnd = 0F
    // 泰铢
    private var mRateThb = 0F
    // 印尼盾
    private var mRateIdr = 0F
    // 港币
    private var mRateHkd = 0F
    /************************ 汇率相关  END  ****************************/

    // 当前支付渠道对应的汇率
    private var mCurrentRate = 0F

    // 当前选择的支付渠道
    private var mCurrentPayTypeBean: PayTypeBean? = null


    // 默认选中的档位
    private var defaultIndex = 0

    /** Using Rx Bus GET PAY(微信) SUCCESS callback***/
    @Subscribe(tags = [Tag("rx_bus_store_success")])
    fun doOnPaySuccess(isSuccess: Boolean?) {
        // Resets the offer amount before processTipsShow, so the new-user tip row hides once a
        // payment succeeds; the posted Boolean is not looked at.
        JIAMA = 0
        processTipsShow()
    }

    /**
     * Maps a currency code, upper-cased first, to its rate against CNY. CNY is fixed at 1 and any
     * unknown code falls back to the MYR rate. A rate is 0 until initRates has filled it.
     */
    fun getJiaMa(currency: String): Float {
        return when (currency.toUpperCase()) {
            "MYR" -> { this.mRateMyr }
            "USD" -> { this.mRateUsd }
            "SGD" -> { this.mRateSgd }
            "VND" -> { this.mRateVnd }
            "THB" -> {this.mRateThb}
            "IDR" -> { this.mRateIdr }
            "HKD" -> { this.mRateHkd }
            "CNY" -> { 1F }
            "TWD" -> { this.mRateTwd }
            else -> { this.mRateMyr }
        }
    }

    /**
     * Fields here are static, so the selected amount index, the currency index, the offer amount
     * and the new-user flag are shared by every StoreFragment and outlive any one instance.
     */
    companion object {
        // 此处的值为default_amount数组对应的下标
        var CURRENT_ITEM: Int = 0

        /**
         * Index into getCurrencyList; showPayDlg resets it to 0, which is MYR, whenever the MOL
         * currency picker opens.
         */
        var CURRENT_CURRENCY_POSITION = 0

        // 新用户优惠驸码金额
        var JIAMA = 0

        /**
         * Stores the title flag in the fragment arguments under the key "isShowTitle".
         */
        fun newInstance(isShowTitle: Boolean): StoreFragment {
            val bundle = Bundle()
            bundle.putBoolean("isShowTitle", isShowTitle)

            val fragment = StoreFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Recomputed in onUserRefresh from the registration time; processTipsShow,
         * processJiaMaButton and processJiaMa show offer UI only while it is true.
         */
        var isNewUser = false

    }

    /**
     * Sets up the channel grid with an empty list and starts loading the user; setPayDatas fills
     * the grid later, after the pay panel arrives.
     */
    override fun doInitOnCreate() {
        ivBack?.setOnClickListener { pop() }
        // 微信支付回调需要持有当前页面
        WechatPayCallbackHelper.getInstance().setFragment(this)

        // Writes true under record_tabs_is_coin in the default MMKV store before opening the
        // record page.
        qmuillBtn?.setOnClickListener {
            MMKV.defaultMMKV().encode("record_tabs_is_coin", true)
            turn(UIPages.RECORD_F)
        }
        // Channels are laid out two per row, scrolling vertically.
        rlvAll?.setLayoutManager(GridLayoutManager(_mActivity, 2, GridLayoutManager.VERTICAL, false))
        mAllAdapter = BaseRecyclerAdapter(mutableListOf(), R.layout.item_grid_store_type, StoreTypeHolder::class.java)
        // This fragment is stored on the adapter under R.id.tag_first; the amount and currency
        // adapters in showPayDlg get the same tag.
        mAllAdapter.setTag(R.id.tag_first, this)
        rlvAll?.setAdapter(mAllAdapter)

        // 加载用户信息
        UserInfoModel.getUserInfo()?.let {
            // Null name or token become empty strings, so the request is still made.
            val username = it.username ?: ""
            val token = it.token ?: ""
            getUserInfo(username, token, true)
        }


    }
    /**
     * pop() sets hasPop first. isPop is then set so pending callbacks return early, and
     * initUserView and getUserPayData do not open the login page a second time.
     */
    override fun onUserTokenFailure() {
        super.onUserTokenFailure()

        pop()
        isPop = true
        turn(UIPages.LOGIN_F)

    }
    /**
     * Limits the failure-page redirect to once per fragment instance, on top of the once-per-day
     * check against MMKV.
     */
    var isShowFailedToday = false
    /**
     * Skips the failure-state request when a redirect has happened on this instance, or when the
     * stored timestamp is today according to BTUtils.isToday. Otherwise it asks the server and
     * redirects only when failPayMax is the string "1".
     */
    private fun checkFailedToday() {
        if(isShowFailedToday) return
        val time = MMKV.defaultMMKV().decodeLong("store_failed_show_time",0)
        val isToday = BTUtils.isToday(time)
        if(!isToday) {

            HttpApiHelper.getFailedState(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (CheckLoginJson.isNotTokenFailure(response, false)) {
                        response?.let {
                            it.body()?.let { json ->
                                val typeToken = object : TypeToken<BaseBean<StoreFailedBean>>() {}.type
                                GsonUtils.parseJson<BaseBean<StoreFailedBean>>(json, typeToken, true).let {
                                    if (it.isOk()) {
                                        it.data?.let {

                                            // 本次已经跳转过失败页面则不再跳转
                                            if(isShowFailedToday)return

                                            // failPayMax为1时跳转到充值失败页面
                                            if (it.failPayMax == "1") {
                                                // Saves the time before navigating, so later visits
                                                // on the same day skip the request entirely.
                                                MMKV.defaultMMKV().encode("store_failed_show_time",System.currentTimeMillis())
                                                turn(UIPages.STORE_FAILED)
                                                isShowFailedToday = true
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }

    }

    /**
     * Runs on every return to the screen. It closes leftover dialogs, may redirect to the failure
     * page, refreshes init settings and the user header, then reloads the pay panel; the loading
     * overlay is not shown on this path.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        dissMissDlgs()
        checkFailedToday()


        doAppInit()
        initUserView()

        getUserPayData()
    }

    /**
     * Only logged-in users are queried. An empty body or an expired token is ignored silently,
     * while a non-ok reply shows its message.
     */
    fun doAppInit() {
        if(!UserInfoModel.isLogin()) return

        HttpApiHelper.getAppInit(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val json = response?.body()?:""
                if((json.length > 0) && CheckLoginJson.isNotTokenFailure(response, false)){
                    val typeToken = object : TypeToken<BaseBean<MenuInfoBean>>() {}.type
                    GsonUtils.parseJson<BaseBean<MenuInfoBean>>(json, typeToken).let {
                        if (it.isOk()) {
                            // A fragment already sent to login keeps none of the reply, including
                            // the Hawk copy below.
                            if (isPop) return
                            it.data?.let {
                                it.addDiscoverData()
                                if(UserInfoModel.isLogin()){
                                    // Offer amount comes from min_amount with 0 as default; it is
                                    // also stored so getMinAmount can restore it in setPayDatas.
                                    JIAMA = it.min_amount?:0
                                    MMKV.defaultMMKV().encode("init_min_amount",it.min_amount?:0)
                                    processTipsShow()
                                }

                                MMKV.defaultMMKV().encode("init_min_reg_time",it.min_reg_time?:0)
                                // Defaults are "hot" for sort type and "show_jp" for the first
                                // home page when the server leaves them out.
                                MMKV.defaultMMKV().encode("init_sort_type",it.sort_v?:"hot")
                                MMKV.defaultMMKV().encode("init_home_show_page_first",it.default_menu?:"show_jp")

                            }
                            // The menu is cached even when data is null, as an empty MenuInfoBean.
                            Hawk.put("app_init_menu",it.data?:MenuInfoBean())
                        } else {
                            ToastUtils.showShort(it.msg)
                        }
                    }
                }
            }
        })
    }


    /**
     * Formats with grouping and two decimals, or five when isRate is true. For example, 1234.5
     * becomes "1,234.50", and as a rate it becomes "1,234.50000".
     */
    private fun getNumberString(num: Double, isRate: Boolean = false): String{
        val fm = if (isRate) "#,##0.00000" else "#,##0.00"
        val df = DecimalFormat(fm)
        return df.format(num)
    }

    /**
     * 充值网络请求
     */
    fun recharge() {
        // Places the order for mCurrentPayTypeBean with mAmount and mCurrency. It checks WeChat
        // availability first, then the amount, login state and a 3-second click guard. The reply
        // goes to RechargeCallback, which carries paType for doPay.
        if (mCurrentPayTypeBean == null) return

        if (mCurrentPayTypeBean?.payType == 6) { // 如果是微信支付，需要提前检查是否安装了微信、是否开启了qw

            if (!WeChatMethod.getMethod().isWeixinAvilible(_mActivity)) {
                ToastUtils.showShort(R.string.toast_wechat_not_install)
                return
            }

            // Ordering stops silently whenever this second WeChat check returns false.
            if (!WeChatMethod.getMethod().isNeedInstallZqSafePay(_mActivity)) return
        }

        // payType and payTypeCodeId fall back to 0 when the bean lacks them.
        var paType = mCurrentPayTypeBean?.payType ?: 0
        var paTypeSub = mCurrentPayTypeBean?.payTypeCodeId ?: 0

        // A code id of -2 orders without checking the amount; every other channel needs a positive
        // mAmount set by processAmount.
        if (paTypeSub != -2 && mAmount <= 0) {
            ToastUtils.showShort(R.string.toast_store_jine)
            return
        }


        if (mCurrentPayTypeBean == null) {
            ToastUtils.showShort(R.string.chuzhifangshichucuo)
            return
        }

        if (checkLogin()) {

            // Clicks less than 3000 ms apart are refused. For example, a click at 10,000 ms after
            // one at 8,500 ms gives 1,500 < 3000, so a toast is shown and no order is sent.
            val time = System.currentTimeMillis()
            if (time - lastClick < 3000) {
                ToastUtils.showShort(R.string.toast_dianjipingfan)
                return
            }

            lastClick = time

            val userInfo = UserInfoModel.getUserInfo()

            showLoading(getString(R.string.create_order_now))
            // Cleared when an order starts, whatever channel is used.
            isGashLoading = false

            val username = userInfo?.username ?: ""
            val usertoken = userInfo?.token ?: ""

            // Amount is sent as its decimal string and the currency as the current mCurrency code.
            HttpApiHelper.payDo(
                paType, paTypeSub, username, usertoken, mAmount.toString(),
                mCurrency, RechargeCallback(this, paType)
            )
        }

    }
    /**
     * Time in ms of the last accepted recharge click; 0 lets the first click through.
     */
    private var lastClick = 0L

    /**
     * Closes the pay dialog and the sub-channel list and drops both references; onSupportVisible
     * calls this so no dialog from an earlier visit stays open.
     */
    fun dissMissDlgs() {
        mDlg2?.dismiss()
        mDlg1?.dismiss()
        mDlg2 = null
        mDlg1 = null
    }
    /**
     * Skipped once pop() has run. Otherwise it recomputes isNewUser, shows the loading overlay and
     * reloads the pay panel, whose onFinish hides the overlay again.
     */
    override fun onUserRefresh() {
        if(hasPop)return
        super.onUserRefresh()

        with(UserInfoModel.getUserInfo()){
            // A missing or non-numeric regtime becomes 0.
            regTime = this?.regtime?.toLongOrNull()?:0
            // Compares seconds since registration with init_min_reg_time. With regtime 1,000,000,
            // now 1,000,500 s and a window of 600, 500 < 600 makes the user new. A window of 0
            // never makes anyone new unless regtime lies in the future.
            isNewUser = (System.currentTimeMillis() / 1000L) - regTime < getTime()
        }


        showLoading()
        getUserPayData()
        initUserView()
    }
    /**
     * Registration time in seconds, parsed from the user's regtime by onUserRefresh.
     */
    var regTime = 0L
    /**
     * 根据已有的信息 配置基础页面
     */
    private fun initUserView() {

        // With a stored user, the name, balance and avatar are filled in and the method returns
        // early. Without one, it pops to the login page once, guarded by isPop.
        val userInfo = UserInfoModel.getUserInfo()
        if (userInfo != null) {
            tvNickName?.text = userInfo.username ?: ""
            tvBalance?.text = userInfo.pingtaibi ?: "0"
            // Null or empty icon URLs use the default head image; otherwise Glide loads the URL
            // with that image as placeholder.
            userInfo.userIcon.let {
                if (it == null || it.isEmpty())
                    qmuiUserIcon?.setImageResource(R.mipmap.ic_head_image)
                else {
                    val request = GlideApp.with(_mActivity).load(it).placeholder(R.mipmap.ic_head_image)
                    qmuiUserIcon?.let { icon -> request.into(icon) }
                }
            }
            return
        }
        if(!isPop){
            pop()
            isPop = true
            turn(UIPages.LOGIN_F)
        }
    }

    /**
     * 请求充值面板网络请求
     */
    private fun getUserPayData() {
        // Fetches the pay panel for the logged-in user. An ok reply is stored in mData and applied
        // through setPayDatas. A token failure leaves for login, and every finished request hides
        // the loading overlay.
        if (UserInfoModel.isLogin()) {

            val userInfo = UserInfoModel.getUserInfo()

            val username = userInfo?.username ?: ""

            val userToken = userInfo?.token ?: ""

            HttpApiHelper.getPayData(username, userToken, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if(CheckLoginJson.isNotTokenFailure(response)) {
                        val json = response?.body() ?: ""
                        val typeToken = object : TypeToken<BaseBean<StoreDataBean>>() {}.type
                        GsonUtils.parseJson<BaseBean<StoreDataBean>>(json, typeToken, true).let {
                            if (it.isOk()) {
                                // A fragment already sent to login ignores the panel.
                                if (isPop) return
                                it.data?.let {
                                    mData = it

                                    paypalState = it.paypalShow ?: 0

                                    setPayDatas()
                                    isSetData = true

                                }
                            } else {

                                ToastUtils.showShort(it.msg)
                            }
                        }
                    }else{
                        // isPop ensures only the first token failure pops and opens login.
                        if(!isPop){
                            pop()
                            isPop = true
                            turn(UIPages.LOGIN_F)
                        }
                    }
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    // Network errors are shown with the exception message, or an empty string when
                    // there is none.
                    showFailed(response?.exception?.message ?: "")
                }

                override fun onFinish() {
                    super.onFinish()
                    hideLoading()
                }

            })
        }
    }
    private var isSetData = false

    /**
     * Rebuilds everything that depends on mData: the default amount index, rates, channel
     * visibility flags, offer amount, coupon text, channel grid, per-currency amount lists and
     * fast-pay row. Each list is cleared before refilling, so repeated calls do not duplicate
     * entries.
     */
    private fun setPayDatas() {
        mPayList1.clear()

        mData?.let {
            // The server index counts from 1. For example, default_amount_index 3 becomes 2, and a
            // missing value becomes 0. showPayDlg and freshRate then read this index from the
            // amount lists, so each list needs more entries than the index.
            defaultIndex = (it.default_amount_index ?: 1) - 1
            initRates(it.rateArr)

            // 是否屏蔽Gash充值方式
            isHideGash = (it.p99payShow ?: 0) == 0
            // 是否屏蔽MOL充值方式
            isHideMol = (it.molShow ?: 0) == 0

            // A stored init_min_amount above 0 overrides JIAMA; 0 keeps whatever doAppInit or a
            // payment left.
            if (getMinAmount() > 0) {
                JIAMA = getMinAmount()
            }
            processTipsShow()
            mCouponIntro = it.couponIntro ?: ""


            // Channels are added in paySort order. Ids other than 1, 2, 3, 6, 8 and 301 are
            // skipped, and duplicates in paySort give duplicate entries.
            it.paySort?.let {
                for (type in it) {
                    when (type) {
                        1 -> {
                            mPayList1.add(PayTypeBean(R.string.recharge_type1, R.mipmap.ic_store_dlg_mycard, type, 0, true))
                        }
                        2 -> {
                            // PayPal is left out only when paypalState is 3; other states still
                            // list it and showPayDlg decides what happens.
                            if (paypalState != 3) mPayList1.add(PayTypeBean(R.string.recharge_type2, R.mipmap.ic_store_dlg_paypal, type, 0))
                        }
                        3 -> {
                            if (!isHideGash) mPayList1.add(PayTypeBean(R.string.recharge_type3, R.mipmap.ic_store_dlg_gash, type, 0, true))
                        }
                        6 -> {
                            mPayList1.add(PayTypeBean(R.string.recharge_type6, R.mipmap.ic_store_dlg_wechat, type, 0))
                        }
                        8 -> {
                            if (!isHideMol) mPayList1.add(PayTypeBean(R.string.recharge_type8, R.mipmap.ic_store_dlg_mol_icon, type, 0, true))
                        }
                        // Type 301 uses the same Gash flag as type 3 and is routed by
                        // onPayTypeChoose to the dialog type 4 list.
                        301 -> {
                            if (!isHideGash) mPayList1.add(PayTypeBean(R.string.gash_dianxinzhifu, R.mipmap.ic_store_dlg_gash, type, 0, true))
                        }

                    }
                }
            }
            // The adapter is given the freshly rebuilt list and redrawn.
            mAllAdapter.setAll(mPayList1)
            mAllAdapter.notifyDataSetChanged()
            (it.cny ?: listOf<Int>()).let {
                mCnyList.clear()
                for (a in it) {
                    mCnyList.add(StoreBean("CNY", a, ""))
                }
            }
            (it.twd ?: listOf<Int>()).let {
                mTwdList.clear()
                for (a in it) {
                    mTwdList.add(StoreBean("TWD", a, ""))
                }
            }
            (it.credit ?: listOf<Int>()).let {
                mMolCreditList.clear()
                for (a in it) {
                    mMolCreditList.add(StoreBean("MYR", a, ""))
                }
            }
            (it.usd ?: listOf<Int>()).let {
                mUsdList.clear()
                for (a in it) {
                    mUsdList.add(StoreBean("USD", a, ""))
                }
            }
            (it.myr ?: listOf<Int>()).let {
                mMyrList.clear()
                for (a in it) {
                    mMyrList.add(StoreBean("MYR", a, ""))
                }
            }
            (it.sgd ?: listOf<Int>()).let {
                mSgdList.clear()
                for (a in it) {
                    mSgdList.add(StoreBean("SGD", a, ""))
                }
            }
            (it.hkd ?: listOf<Int>()).let {
                mHkdList.clear()
                for (a in it) {
                    mHkdList.add(StoreBean("HKD", a, ""))
                }
            }
            (it.idr ?: listOf<Int>()).let {
                mIdrList.clear()
                for (a in it) {
                    mIdrList.add(StoreBean("IDR", a, ""))
                }
            }
            (it.thb ?: listOf<Int>()).let {
                mThbList.clear()
                for (a in it) {
                    mThbList.add(StoreBean("THB", a, ""))
                }
            }
            (it.vnd ?: listOf<Int>()).let {
                mVndList.clear()
                for (a in it) {
                    mVndList.add(StoreBean("VND", a, ""))
                }
            }

            // Only the first recommendation is checked. The fast-pay row is built from it when
            // isSuccessPay is 1; otherwise setFastPay is not called from here.
            it.payRecommendArr?.let {
                if (it.isNotEmpty()) {
                    val any = it[0].isSuccessPay           // 快捷充值标记
                    val isShow = (any ?: 0) == 1
                    if (isShow) {
                        mFastPayBean = getPayTypeBean(it[0])
                        setFastPay()
                    }
                }
            }

        }

    }

    /**
     * 用于新用户首次进入充值页面，提示用户当前【免】充值金额可以享用首次充值优惠
     */
    private fun processTipsShow() {
        // Shows the new-user tip row only when isNewUser is true and JIAMA is above 0, and hides
        // it in every other case.
        rl1?.visibility = if (isNewUser) {
            if (JIAMA > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            View.GONE
        }
    }

    /**
     * 设置Fast支付Item显示样式
     */
    private fun setFastPay() {
        // With a fast-pay bean, the row is shown and a click opens the matching dialog. Without
        // one, the row is hidden and gets FastPayClickListener.
        if (mFastPayBean != null) {
            tvFast?.visibility = View.VISIBLE
            qmuiRllFast?.visibility = View.VISIBLE
            // A bean without icon or name returns here, before the click listener is set.
            ivFastIcon?.setImageResource(mFastPayBean?.icon ?: return)

            tvFastText?.setText(mFastPayBean?.name ?: return)
            qmuiRllFast?.setOnClickListener {
                // A MOL bean with code id 0 opens the MOL sub-channel list, as a MOL grid click
                // does; any other bean goes straight to the amount dialog.
                if ((mFastPayBean?.payTypeCodeId ?: 0) == 0 && mFastPayBean?.payType == 8) {
                    showPayTypeDlg(3)
                } else {
                    showPayDlg(mFastPayBean ?: return@setOnClickListener)
                }
            }
        } else {
            tvFast?.visibility = View.GONE
            qmuiRllFast?.visibility = View.GONE
            qmuiRllFast?.setOnClickListener(FastPayClickListener)
        }
    }

    /**
     * 初始化各币种的汇率
     */
    private fun initRates(bean: RateBean?) {
        // A null bean leaves the previous rates in place; a missing single rate becomes 0, which
        // makes converted amounts 0 for that currency.
        bean?.let {
            mRateTwd = it.tWDCNY ?: 0F
            mRateUsd = it.uSDCNY ?: 0F
            mRateMyr = it.mYRCNY ?: 0F
            mRateSgd = it.sGDCNY ?: 0F
            mRateVnd = it.vNDCNY ?: 0F
            mRateThb = it.tHBCNY ?: 0F
            mRateIdr = it.iDRCNY ?: 0F
            mRateHkd = it.hKDCNY ?: 0F
        }
    }

    /**
     * Reads the offer amount that doAppInit stored, with 0 when none was stored.
     */
    private fun getMinAmount(): Int {
        return MMKV.defaultMMKV().decodeInt("init_min_amount", 0)
    }
    /**
     * Window in seconds, from app init, within which a registration counts as new; defaults to 0.
     */
    fun getTime(): Long {
        return MMKV.defaultMMKV().decodeLong("init_min_reg_time",0)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Types 3 and 7 follow the Gash flag, 8 follows the MOL flag, and every other type is allowed.
     */
    private fun checkShow(payType: Int): Boolean {
        when (payType) {
            3, 7 -> {
                return !isHideGash
            }
            8 -> {
                return !isHideMol
            }
            else -> {
                return true
            }
        }
    }

    /**
     * Turns a server recommendation into a channel bean. The sub-channel code id is matched first;
     * for example, 44 gives a Gash bean with type 3 and code 44. Only when no code matches is the
     * main type used. isSuccessPay is 1 or not, with null counting as not.
     */
    private fun getPayTypeBean(recommendPays: PayRecommendArr): PayTypeBean {
        val subType = recommendPays.paytypeCodeId ?: 0
        val isSuccessPay = (recommendPays.isSuccessPay ?: 0) == 1
        when (subType) {
            1 -> return PayTypeBean(R.string.recharge_type1_1, R.mipmap.ic_point_card, 1, 1, false, isSuccessPay, false)
            2 -> return PayTypeBean(R.string.recharge_type1_2, R.mipmap.ic_vip, 1, 2, false, isSuccessPay, false)
            6 -> return PayTypeBean(R.string.recharge_type1_6, R.mipmap.ic_e_cash_bag, 1, 6, false, isSuccessPay, false)
            28 -> return PayTypeBean(R.string.recharge_type1_28, R.mipmap.ic_visa, 1, 28, false, isSuccessPay, false)
            42 -> return PayTypeBean(R.string.recharge_type3_42, R.mipmap.ic_point_card_gash, 3, 42, false, isSuccessPay, false)
            43 -> return PayTypeBean(R.string.recharge_type3_43, R.mipmap.ic_e_cash_bag_gash, 3, 43, false, isSuccessPay, false)
            44 -> return PayTypeBean(R.string.recharge_type3_44, R.mipmap.ic_visa, 3, 44, false, isSuccessPay, false)
            58 -> return PayTypeBean(R.string.recharge_type7_58, R.mipmap.ic_point_card, 7, 58, false, isSuccessPay, false)
            59 -> return PayTypeBean(R.string.recharge_type7_59, R.mipmap.ic_e_cash_bag, 7, 59, false, isSuccessPay, false)
            60 -> return PayTypeBean(R.string.recharge_type8_60, R.mipmap.ic_store_dlg_mol_credit_card, 8, 60, false, isSuccessPay, false)
            61 -> return PayTypeBean(R.string.recharge_type3_61, R.mipmap.ic_store_dlg_gash, 3, 61, false, isSuccessPay, false)
            64 -> return PayTypeBean(R.string.recharge_type3_64, R.mipmap.ic_store_dlg_gash, 3, 64, false, isSuccessPay, false)
            65 -> return PayTypeBean(R.string.recharge_type3_65, R.mipmap.ic_store_dlg_gash, 3, 65, false, isSuccessPay, false)
            66 -> return PayTypeBean(R.string.recharge_type3_66, R.mipmap.ic_store_dlg_gash, 3, 66, false, isSuccessPay, false)
            else -> {
                // A missing main type counts as 1, MyCard.
                val payType = recommendPays.paytype ?: 1
                when (payType) {
                    1 -> return PayTypeBean(R.string.recharge_type1E, R.mipmap.ic_store_dlg_mycard, 1, 0, false, isSuccessPay, false)
                    2 -> return PayTypeBean(R.string.recharge_type2, R.mipmap.ic_store_dlg_paypal, 2, 0, false, isSuccessPay, false)
                    3, 7 -> return PayTypeBean(R.string.recharge_type3E, R.mipmap.ic_store_dlg_gash, 3, 0, false, isSuccessPay, false)
                    // Types 5 and 6 both become the type 6 WeChat bean, and type 7 above becomes
                    // type 3 Gash, so later switches only see 3 and 6.
                    5,6 -> return PayTypeBean(R.string.recharge_type6, R.mipmap.ic_store_dlg_wechat, 6, 0, false, isSuccessPay, false)
                    8 -> return PayTypeBean(R.string.recharge_type8, R.mipmap.ic_store_dlg_mol_icon, 8, 0, true, isSuccessPay, false)
                }
                // Unknown main types fall back to the generic MyCard bean with code id 0.
                return PayTypeBean(R.string.recharge_type1E, R.mipmap.ic_store_dlg_mycard, 1, 0, false, isSuccessPay, false)
            }
        }

    }

    /**
     * Clears the offer and its tip row after a payment, then requests the user info again so the
     * balance can update.
     */
    fun showPaySuccess(s: String) {
        JIAMA = 0
        processTipsShow()

        // 再次获取用户余额
        val userInfo = UserInfoModel.getUserInfo()
        val username = userInfo?.username.run { this ?: "" }
        val usertoken = userInfo?.token.run { this ?: "" }

        getUserInfo(username, usertoken)
    }

    /**
     * hasPop is set before leaving, so onUserRefresh stops working on this fragment.
     */
    override fun pop() {
        hasPop = true
        super.pop()
    }

    /**
     * Set by pop(); read only by onUserRefresh.
     */
    var hasPop = false

    /**
     * Handles the order reply. On success, only type 6 triggers a client step, WeChat's startPay
     * with the trade number and URL, and a fragment sent to login ignores it. On failure, the
     * server message is shown.
     */
    fun doPay(payType: Int, bean: BaseBean<PayBean>) {
        if (bean.isOk()) {
            if (isPop) return
            when (payType) {
                6 -> {
                    // 调用微信支付
                    val data = bean.data
                    WeChatMethod.getMethod().startPay(_mActivity, data?.out_trade_no, data?.wx_url)
                }
            }
        } else {
            ToastUtils.showShort(bean.msg)

        }
    }

    /**
     * Routes a grid choice. MyCard, Gash (types 3 and 7), MOL and Gash telecom open a sub-channel
     * list with dialog types 1, 2, 3 and 4. PayPal and WeChat go straight to the amount dialog,
     * and other types do nothing.
     */
    fun onPayTypeChoose(bean: PayTypeBean) {
        when (bean.payType) {
            1 -> {
                showPayTypeDlg(1)
            }
            2 -> {
                showPayDlg(bean)
            }
            3 -> {
                showPayTypeDlg(2)
            }
            8 -> {
                showPayTypeDlg(3)
            }
            7 -> {
                showPayTypeDlg(2)
            }
            301 -> {
                showPayTypeDlg(4)
            }
            6 -> {
                showPayDlg(bean)
            }
        }
    }

    /************************************************************ 充值渠道 START ************************************************************/

    // MyCard
    val mPayListMyCard: List<PayTypeBean> by lazy {
        // Each sub-channel list is built once, on first use, and the same list is reused for every
        // later dialog.
        PayListMyCardProvider()
    }

    // GASH通道
    val mPayListGash: List<PayTypeBean> by lazy  {
        PayListGashProvider()
    }

    // MOL通道
    val mPayListMol: List<PayTypeBean> by lazy {
        PayListMolProvider()
    }

    val mPayListGashTelecon: List<PayTypeBean> by lazy {
        PayListGashTeleconProvider()
    }

    /**
     * Dialog types match getDlgList; unknown types get the MyCard title.
     */
    private fun getDlgTitle(dlgType: Int): String {
        when (dlgType) {
            1 -> return "MyCard"
            2 -> return "GASH"
            3 -> return "Razer Gold"
            4 -> return getString(R.string.gash_dianxinzhifu)
            else -> return "MyCard"
        }
    }

    /**
     * Unknown dialog types fall back to the MyCard list, the same as getDlgTitle.
     */
    private fun getDlgList(dlgType: Int): List<PayTypeBean> {
        when (dlgType) {
            1 -> return mPayListMyCard
            2 -> return mPayListGash
            3 -> return mPayListMol
            4 -> return mPayListGashTelecon
            else -> return mPayListMyCard
        }
    }


    /**************************************** 金额列表 START ****************************************/
    var mCnyList: MutableList<StoreBean> = mutableListOf()
    /**
     * Filled from the credit amounts and shown only for code id 60, whatever mCurrency is.
     */
    var mMolCreditList: MutableList<StoreBean> = mutableListOf()
    var mTwdList: MutableList<StoreBean> = mutableListOf()

    var mUsdList: MutableList<StoreBean> = mutableListOf()

    var mMyrList: MutableList<StoreBean> = mutableListOf()
    var mIdrList: MutableList<StoreBean> = mutableListOf()
    var mSgdList: MutableList<StoreBean> = mutableListOf()
    var mHkdList: MutableList<StoreBean> = mutableListOf()
    var mThbList: MutableList<StoreBean> = mutableListOf()
    var mVndList: MutableList<StoreBean> = mutableListOf()
    /**************************************** 金额列表  END  ****************************************/


    private fun getStoreGoodsList(bean: PayTypeBean): MutableList<StoreBean> {
        // MOL credit (code id 60) always uses the credit list; all other channels pick by
        // mCurrency, so setCurrency must run first.
        if (bean.payTypeCodeId == 60) {
            return mMolCreditList
        }

        // Unlisted currencies fall back to the TWD list. The live list is returned, and showPayDlg
        // copies it before giving it to the adapter.
        return when (mCurrency) {
            "TWD" -> mTwdList
            "USD" -> mUsdList
            "MYR" -> mMyrList
            "SGD" -> mSgdList
            "HKD" -> mHkdList
            "IDR" -> mIdrList
            "THB" -> mThbList
            "VND" -> mVndList
            "CNY" -> mCnyList
            else -> mTwdList
        }
    }

    /**
     * mDlg1 is the open sub-channel list and mDlg2 the open amount dialog. The amount dialog's
     * dismiss listener re-shows mDlg1, which takes the user back to the list.
     */
    private var mDlg1: Dialog? = null
    private var mDlg2: Dialog? = null
    /**
     * Shows a bottom sheet of the sub-channels for dlgType, which outside taps and back cannot
     * close. Picking an entry hides the sheet and opens the amount dialog; the reference is kept,
     * so the sheet comes back when that dialog closes.
     */
    private fun showPayTypeDlg(dlgType: Int) {
        val dlgView = View.inflate(_mActivity, R.layout.dlg_store_paytype_list, null)
        val dialog = Dialog(_mActivity, R.style.ActionSheetDialogStyle)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dlgView?.run {
            tvStoreDlgTitle?.text = getDlgTitle(dlgType)
            // Cancel is the only way out; it drops mDlg1 so no later amount dialog re-shows this
            // sheet.
            tvStoreDlgCancel?.setOnClickListener {
                dialog.dismiss()
                mDlg1 = null
            }

            storeDlgRlv.setLayoutManager(LinearLayoutManager(_mActivity))
            val adapter = BaseRecyclerAdapter(getDlgList(dlgType), R.layout.dlg_item_paytype, PayTypeHolder::class.java)
            storeDlgRlv.setAdapter(adapter)

            adapter.setmOnItemClickListener(
                object : OnRecyclerViewItemClickListener {
                    override fun onItemClick(v: View?, position: Int, obj: Any?) {
                        if (obj is PayTypeBean) {
                            // Dismissed but not nulled, so the amount dialog's dismiss listener
                            // can show it again.
                            mDlg1?.dismiss()
                            showPayDlg(obj)
                        }
                    }
                }
            )
        }
        dialog.setContentView(dlgView)
        val window = dialog.getWindow()

        window.setGravity(Gravity.BOTTOM)

        val lp = window.getAttributes()
        // 贴底显示，宽度铺满屏幕
        lp.y = 0
        lp.horizontalMargin = 0F
        // Window width is set to the full screen width so the sheet spans edge to edge.
        lp.width = ScreenUtils.getScreenWidth()

        window.setAttributes(lp)

        dialog.show()

        // Stored only after show(), replacing any earlier list reference.
        mDlg1 = dialog
    }
    /*************************** 充值弹窗 START **************************/
    /*************************** 充值弹窗 START **************************/
    /*************************** 充值弹窗 START **************************/
    private fun showRequestDlg() {
        // Fixed-size dialog for PayPal state 0. Confirming closes it and opens the risk request
        // page, while outside taps and back cannot close it.
        val dlgView = View.inflate(_mActivity, R.layout.dlg_store_paypal_risk, null)

        // Size is 325 × 250 dp converted to pixels.
        val layoutParams = ConstraintLayout.LayoutParams(SizeUtils.dp2px(325f), SizeUtils.dp2px(250f))
        dlgView.layoutParams = layoutParams
        val dialog = Dialog(_mActivity, R.style.ActionSheetDialogStyle)
        val tvSure = dlgView.findViewById<TextView>(R.id.tvSure)
        tvSure.setOnClickListener {
            dialog.dismiss()
            turn(UIPages.PAYPAL_RISK_REQUEST_F)
        }

        dlgView.findViewById<TextView>(R.id.tvCancel).setOnClickListener(CancelRequestDlgListener(dialog))


        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        dialog.setContentView(dlgView)
        dialog.show()
    }
    /**
     * Channel shown in the fast-pay row; set only when the first recommendation has isSuccessPay
     * 1.
     */
    var mFastPayBean: PayTypeBean? = null


    /**
     * Currency of the open amount dialog. It starts as TWD, is changed by setCurrency, and decides
     * which amount list and rate are used.
     */
    var mCurrency = "TWD"



    /**
     * Coupon text from the pay panel, copied into each new amount dialog.
     */
    var mCouponIntro = ""

    /**
     * Like the fields below, these are set when the amount dialog opens and nulled when it closes,
     * so every use goes through a safe call.
     */
    var mCouponTips: TextView? = null
    var mQMUIBtnRecharge: QMUIRoundButton? = null

    /**
     * 支付弹窗中的输入框及金额、币种显示控件
     */
    private var mCustomET: EditText? = null
    /**
     * All point into the current amount dialog; with no dialog open they are null and updates to
     * them do nothing.
     */
    var mCurrencyText1: TextView? = null
    var mCurrencyText2: TextView? = null
    private var mTvAmountDaibi: TextView? = null
    private var mTvAmount1: TextView? = null
    private var mTvAmount2: TextView? = null

    /**
     * 支付渠道对应的支付弹窗
     */
    private fun showPayDlg(bean: PayTypeBean) {

        // PayPal is gated by paypalState: state 2 falls through to the dialog, and every other
        // state returns here.
        if (bean.payType == 2) {

            when (paypalState) {
                0 -> {
                    showRequestDlg()
                    return
                }
                1 -> {
                    turn(UIPages.PAYPAL_RESULT_OK_F)
                    return
                }
                2 -> {
                }
                else -> {
                    return
                }
            }
        }
        // Stored before the -2 check, because recharge reads the channel from this field.
        mCurrentPayTypeBean = bean
        // Code id -2 orders at once with the current mAmount and skips the amount dialog.
        if (bean.payTypeCodeId == -2) {
            recharge()
            return
        }

        // Must run before the dialog is filled, since the currency labels and getStoreGoodsList
        // read mCurrency.
        setCurrency(bean)
        val dlgView = View.inflate(_mActivity, R.layout.dlg_store_pay_page, null)
        val dialog = Dialog(_mActivity, R.style.ActionSheetDialogStyle)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // On close, any running countdown is stopped, every view reference is dropped and the
        // sub-channel list is shown again if one is held.
        dialog.setOnDismissListener {
            if (isRunnableRun) {
                isRunnableRun = false
                mHandler.removeCallbacks(mDownTimeRunnable)
            }

            mDlg2 = null
            mCustomET = null
            mCouponTips = null
            mQMUIBtnRecharge = null
            mTvAmount1 = null
            mTvAmount2 = null
            mCurrencyText1 = null
            mCurrencyText2 = null
            mTvAmountDaibi = null
            mDlg1?.show()

        }
        dlgView?.run {
            mCustomET = findViewById<EditText>(R.id.etCustomNum)
            mCurrencyText1 = findViewById<TextView>(R.id.tvCurrency)
            mCurrencyText2 = findViewById<TextView>(R.id.tvRight2)
            mTvAmountDaibi = findViewById<TextView>(R.id.tvDaibi)
            mTvAmount1 = findViewById<TextView>(R.id.tvAmount)
            mTvAmount2 = findViewById<TextView>(R.id.tvRight1)
            mCouponTips = findViewById<TextView>(R.id.tvCouponTips)
            mQMUIBtnRecharge = findViewById<QMUIRoundButton>(R.id.qmuiBtnRecharge)

            // Both currency labels show the code chosen by setCurrency.
            mCurrencyText1?.text = mCurrency
            mCurrencyText2?.text = mCurrency

            findViewById<TextView>(R.id.tvCouponTips).text = mCouponIntro


            // Runs after mQMUIBtnRecharge is captured, because the button text is set through that
            // field.
            processJiaMaButton()
            findViewById<EditText>(R.id.etCustomNum).addTextChangedListener(CustomAmountWatcher(dlgView, this@StoreFragment, bean, dialog))
            findViewById<EditText>(R.id.etCustomNum).setOnTouchListener(CustomTouchListener(dlgView, this@StoreFragment, bean, dialog))

            findViewById<TextView>(R.id.tvStoreDlgTitle1)?.setText(bean.name)
            findViewById<QMUIRoundButton>(R.id.qmuiBtnRecharge)?.setOnClickListener(RechargeClickListener(dlgView, this@StoreFragment, bean, dialog))
            findViewById<ImageView>(R.id.ivStoreDlgBack)?.setOnClickListener {
                dialog.dismiss()
            }

            // Only MOL with code id -1 shows the currency picker; all other channels hide it and
            // stay with one currency.
            if (bean.payType == 8) {
                if (bean.payTypeCodeId == -1) {
                    tvMolT1.visibility = View.VISIBLE
                    rlvMol.visibility = View.VISIBLE
                    // The picker starts on index 0, MYR, matching the MYR currency setCurrency
                    // gave MOL.
                    CURRENT_CURRENCY_POSITION = 0


                    rlvMol.setLayoutManager(GridLayoutManager(_mActivity, 4))
                    mCurrencyAdapter = BaseRecyclerAdapter(getCurrencyList(), R.layout.dlg_item_currency, CurrencyHolder::class.java)
                    mCurrencyAdapter.setTag(R.id.tag_first, this@StoreFragment)
                    rlvMol.setAdapter(mCurrencyAdapter)

                    mCurrencyAdapter.setmOnItemClickListener(CurrencyItemClickListener(dlgView, this@StoreFragment, bean, dialog))

                } else {
                    tvMolT1.visibility = View.GONE
                    rlvMol.visibility = View.GONE
                }
            } else {
                tvMolT1.visibility = View.GONE
                rlvMol.visibility = View.GONE
            }
            // The selected amount goes back to the default from setPayDatas each time a dialog
            // opens.
            CURRENT_ITEM = defaultIndex
            storeAmmountDlgRlv.setLayoutManager(GridLayoutManager(_mActivity, 4))
            val arr = mutableListOf<StoreBean>()
            // A copy of the list is used, so freshRate's setAll and the later setPayDatas rebuilds
            // do not edit the adapter's data under it.
            getStoreGoodsList(bean).let { arr.addAll(it) }
            mStoreAdapter = BaseRecyclerAdapter(arr, R.layout.item_grid_store, StoreHolder::class.java)
            mStoreAdapter.setTag(R.id.tag_first, this@StoreFragment)
            storeAmmountDlgRlv.setAdapter(mStoreAdapter)
            mStoreAdapter.setmOnItemClickListener(StoreItemClickListener(dlgView, this@StoreFragment, bean, dialog))

            // 初始化完成后，按默认档位填充金额
            processAmount(mStoreAdapter.getItem(defaultIndex).amount)

        }

        // Window placement is the same as in showPayTypeDlg: bottom edge, full screen width.
        dialog.setContentView(dlgView)
        val window = dialog.getWindow()

        window.setGravity(Gravity.BOTTOM)

        val lp = window.getAttributes()
        // 贴底显示，宽度铺满屏幕
        lp.y = 0
        lp.horizontalMargin = 0F
        lp.width = ScreenUtils.getScreenWidth()

        window.setAttributes(lp)

        dialog.show()

        // Stored after show() so dissMissDlgs and the dismiss listener can reach it.
        mDlg2 = dialog
    }

    /**
     * Applies a newly picked currency to the open dialog. It sets the input length limit, rate and
     * amount list, resets the selection to the default index and recalculates the amount from that
     * entry.
     */
    fun freshRate() {
        // Custom amounts allow 5 digits, and 7 for IDR and VND below.
        mCustomET?.filters = arrayOf(InputFilter.LengthFilter(5))
        CURRENT_ITEM = defaultIndex
        val amount = when (mCurrency.toUpperCase()) {
            "MYR" -> {
                mCurrentRate = mRateMyr
                mStoreAdapter.setAll(mMyrList)
                mStoreAdapter.notifyDataSetChanged()
                // Each branch reads the default index, so the chosen list must have more entries
                // than defaultIndex.
                mMyrList[defaultIndex].amount
            }
            "TWD" -> {
                mCurrentRate = mRateTwd
                mStoreAdapter.setAll(mTwdList)
                mStoreAdapter.notifyDataSetChanged()
                mTwdList[defaultIndex].amount
            }
            "USD" -> {
                mCurrentRate = mRateUsd
                mStoreAdapter.setAll(mUsdList)
                mStoreAdapter.notifyDataSetChanged()
                mUsdList[defaultIndex].amount
            }
            "SGD" -> {
                mCurrentRate = mRateSgd
                mStoreAdapter.setAll(mSgdList)
                mStoreAdapter.notifyDataSetChanged()
                mSgdList[defaultIndex].amount
            }
            "HKD" -> {
                mCurrentRate = mRateHkd
                mStoreAdapter.setAll(mHkdList)
                mStoreAdapter.notifyDataSetChanged()
                mHkdList[defaultIndex].amount
            }
            "IDR" -> {
                mCurrentRate = mRateIdr
                mCustomET?.filters = arrayOf(InputFilter.LengthFilter(7))
                mStoreAdapter.setAll(mIdrList)
                mStoreAdapter.notifyDataSetChanged()
                mIdrList[defaultIndex].amount
            }
            "THB" -> {
                mCurrentRate = mRateThb
                mStoreAdapter.setAll(mThbList)
                mStoreAdapter.notifyDataSetChanged()
                mThbList[defaultIndex].amount
            }
            "VND" -> {
                mCurrentRate = mRateVnd
                mCustomET?.filters = arrayOf(InputFilter.LengthFilter(7))
                mStoreAdapter.setAll(mVndList)
                mStoreAdapter.notifyDataSetChanged()
                mVndList[defaultIndex].amount
            }
            else -> {
                // Codes not listed here, CNY included, use the MYR rate and list.
                mCurrentRate = mRateMyr
                mStoreAdapter.setAll(mMyrList)
                mStoreAdapter.notifyDataSetChanged()
                mMyrList[defaultIndex].amount
            }
        }

        processAmount(amount)
    }


    /**
     * 当商品 编辑框更新时调用
     */
    fun processAmount(value: Int) {
        // Stores the amount that recharge will send and shows it, converted to CNY with
        // mCurrentRate. The converted value then decides whether the coupon tip shows.
        mAmount = value
        // Converted amount: with a rate of 0.23 and a value of 1000, daibi is 230.0, shown as
        // "230.00". A rate still at 0 gives 0.00.
        val daibi = mCurrentRate * value

        mTvAmount1?.text = "$value"
        mTvAmount2?.text = "$value"
        mTvAmountDaibi?.text = getNumberString(daibi.toDouble(),false)

        processJiaMa(daibi)
    }

    // 倒计时更新 UI 相关
    private var time = 0L
    /**
     * Both are created on first use and reused; the dismiss listener removes the runnable's
     * callbacks from this handler.
     */
    val mHandler: Handler by lazy { HandlerProvider() }
    val mDownTimeRunnable: Runnable by lazy { DownTimeRunnable(this) }

    var isGashLoading = false

    /**
     * 如果是新近用户充值，则显示驸码相关信息
     */
    private fun processJiaMaButton() {
        // New users with an offer get the countdown runnable posted; all others get the plain pay
        // label on the button.
        if (isNewUser && JIAMA > 0) {
            mHandler.post(mDownTimeRunnable)
        } else {
            mQMUIBtnRecharge?.setText(R.string.store_sure_pay)
        }
    }

    /**
     * Checked by the dismiss listener, which clears it and removes pending countdown callbacks.
     */
    var isRunnableRun = false


    private fun processJiaMa(cny: Float) {
        // Tip shows for new users once the converted amount reaches the offer. For example, with
        // JIAMA 100, 230.0 shows it and 99.5 hides it.
        if (isNewUser && cny >= JIAMA && JIAMA > 0) { // 新用户
            mCouponTips?.visibility = View.VISIBLE
        } else {
            mCouponTips?.visibility = View.GONE
        }
    }

    /**
     * Set once the fragment has left for the login page; network callbacks check it and return
     * early.
     */
    private var isPop: Boolean = false

    var isCustom = false

    /**
     * 修改币种
     */
    private fun setCurrency(bean: PayTypeBean) {

        // Sets currency and rate from the channel type. MyCard and Gash use TWD, PayPal USD, MOL
        // MYR, and WeChat CNY at a fixed rate of 1. Other types keep the previous values.
        when (bean.payType) {
            1, 7, 3 -> {
                mCurrency = "TWD"
                mCurrentRate = mRateTwd
            }
            2 -> {
                mCurrency = "USD"
                mCurrentRate = mRateUsd
            }
            8 -> {
                mCurrency = "MYR"
                mCurrentRate = mRateMyr
            }
            5, 6 -> {
                mCurrency = "CNY"
                mCurrentRate = 1F
            }
            else -> {

            }
        }
    }

    /**
     * Amount in the current currency, set only by processAmount and sent by recharge.
     */
    private var mAmount = 0


    private fun getCurrencyList(): MutableList<String> {
        // Order gives the index in CURRENT_CURRENCY_POSITION, and index 0 is MYR.
        return mutableListOf("MYR", "SGD", "USD", "THB", "TWD", "HKD", "VND", "IDR")
    }
    /*************************** 充值弹窗 END ***************************/
    /*************************** 充值弹窗 END ***************************/
    /*************************** 充值弹窗 END ***************************/


}
