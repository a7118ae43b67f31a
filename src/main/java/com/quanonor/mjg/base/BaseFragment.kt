/*
 * Abstract base for fragments: it inflates mLayoutResId, observes UserInfoModel.userData, then
 * runs the subclass hook doInitOnCreate, and it supplies shared helpers for title and status bars,
 * loading and failure dialogs, MMKV key-value storage, login checks, throttled user-info refresh,
 * page turns posted on RxBus, list setup, analytics and download launch. The attachActivity flag
 * gates every dialog helper, and lastRequestTime throttles getUserInfo. Every XRecyclerView passed
 * to initXRecyclerView is kept in xlvs and destroyed in onDestroy. Subclasses must provide
 * mLayoutResId before onCreateView, and the title-bar helpers work only after it, because they
 * search mRootView.
 */
package com.quanonor.mjg.base

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.annotation.StringRes
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.RxBus
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.garrario.asia.btgame.R
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.comment.PicBean
import com.quanonor.mjg.bean.game.BaseGameBean
import com.quanonor.mjg.bean.user.UserInfo
import com.quanonor.mjg.db.CacheGameBean
import com.quanonor.mjg.download.BTDownListener
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.method.logE
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.StatusBarModel
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.fragment.comment.CommentDetailFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.TgidUtils
import com.quanonor.mjg.utils.ToastUtils
import com.orhanobut.hawk.Hawk
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent

import java.io.ByteArrayOutputStream
import java.util.TreeMap

import me.yokeyword.fragmentation.SupportFragment

import net.robinx.lib.blurview.processor.NdkStackBlurProcessor

abstract class BaseFragment : SupportFragment() {

    /**
     * Set in onCreateView; the title-bar helpers look up their views here, so calling them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mRootView: View

    /**
     * Created lazily by showLoading; every access in this class is guarded by an isInitialized
     * check.
     */
    lateinit var mLoadingDlg: QMUITipDialog
    /**
     * Built on the first showFailed call and reused afterwards, so its tip word stays the message
     * from that first call.
     */
    lateinit var mFailDlg: QMUITipDialog
    open var skip = false


    /**
     * 状态栏样式：1 白色，2 橙色，3 透明
     */
    open var mStatusBarType = 1

    /**
     * 已初始化的XRecyclerView，销毁时统一释放
     */
    var xlvs: MutableSet<XRecyclerView?> = mutableSetOf()



    /**
     * Only this Activity overload of onAttach sets the flag that showLoading, hideLoading and
     * showFailed check before touching dialogs.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        attachActivity = true
    }

    /**
     * Cleared in onDetach before super runs, so dialog calls that arrive after detaching return
     * without touching the activity.
     */
    private var attachActivity = false

    override fun onDetach() {
        attachActivity = false
        super.onDetach()
    }

    /**
     * Layout resource that onCreateView inflates; each subclass supplies it.
     */
    abstract var mLayoutResId: Int

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied
        // against the container.
        mRootView = inflater.inflate(mLayoutResId, null)

        return mRootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any exception thrown here, including one from doInitOnCreate, is logged and reported
        // through MobclickAgent instead of crashing, which can leave the fragment only partly
        // initialised.
        try {
            // Uses the fragment as lifecycle owner, so onUserUpdate runs only while the fragment
            // is active and stops once it is destroyed.
            UserInfoModel.userData.observe(this, Observer {
                onUserUpdate(it)
            })

            doInitOnCreate()

        } catch (e: Exception) {
            e.printStackTrace()
            "EXCEPTION - : ".logE(e.message.toString())
            MobclickAgent.reportError(_mActivity, e)
        }
    }

    abstract fun doInitOnCreate()

    /**
     * Returns early if StatusBarModel is not initialised; an mStatusBarType other than 1, 2 or 3
     * leaves the bar unchanged.
     */
    fun initStatusBar() {
        if (!StatusBarModel.checkInit()) {
            return
        }
        when (mStatusBarType) {
            1 -> {
                //1: 沉浸式全白
                val drawable = ColorDrawable(Color.WHITE)
                StatusBarModel.bar.statusDark(true) //深色
                    .statusDrawable(drawable)
                    .applyNavigation(false)
                    .navigationDark(false)
                    .navigationDrawable(null)
                    .create()
                    .drawableBar()
            }
            2 -> {
                //2: 沉浸式全橙色
                val drawable = ColorDrawable(Color.parseColor("#FF7F00"))
                StatusBarModel.bar.statusDark(false) //浅色
                    .statusDrawable(drawable)
                    .applyNavigation(false)
                    .navigationDark(false)
                    .navigationDrawable(null).create().drawableBar()
            }
            // Transparent style: no status drawable is set, and immersionBar is called instead of
            // drawableBar.
            3 -> {
                //3： 沉浸式透明
                StatusBarModel.bar
                    .statusDark(true) //深色
                    .applyNavigation(false)
                    .create()
                    .immersionBar()
            }
        }
    }

    /**
     * Needs tvTitle and ivBack in the layout; with rightTitleShow it inflates the ViewStub vs and
     * expects tvRight inside it. A ViewStub can be inflated only once, because it leaves the
     * hierarchy afterwards.
     */
    fun initTitleBar(@StringRes title: Int, btnBackShow: Boolean = true,
                     rightTitleShow: Boolean = false, @StringRes rightTitle: Int? = null, listener: View.OnClickListener? = null) {
        val tvTitle = mRootView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getStr(title)
        val ivBack = mRootView.findViewById<ImageView>(R.id.ivBack)
        if (btnBackShow) {
            ivBack.setOnClickListener {
                pop()
            }
        } else {
            ivBack.visibility = View.GONE
        }
        if (rightTitleShow) {
            val vs = mRootView.findViewById<ViewStub>(com.quanonor.mjg.R.id.vs)
            vs.inflate()
            val tvRight = mRootView.findViewById<TextView>(com.quanonor.mjg.R.id.tvRight)
            // A null rightTitle leaves the right text empty, and a null listener leaves it without
            // a click handler.
            var mRightTitle = ""
            if (rightTitle != null) {
                mRightTitle = getStr(rightTitle)
            }
            tvRight.text = mRightTitle
            if (listener != null) {
                tvRight.setOnClickListener(listener)
            }
        }
    }

    /**
     * Same steps as the resource-id variant, except that the title is a ready-made String while
     * the right title is still a resource id.
     */
    fun initTitleBar(title: String, btnBackShow: Boolean = true, rightTitleShow: Boolean = false, @StringRes rightTitle: Int? = null, listener: View.OnClickListener? = null) {
        val tvTitle = mRootView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title
        val ivBack = mRootView.findViewById<ImageView>(R.id.ivBack)
        if (btnBackShow) {
            ivBack.setOnClickListener {
                pop()
            }
        } else {
            ivBack.visibility = View.GONE
        }
        if (rightTitleShow) {
            val vs = mRootView.findViewById<ViewStub>(com.quanonor.mjg.R.id.vs)
            vs.inflate()
            val tvRight = mRootView.findViewById<TextView>(com.quanonor.mjg.R.id.tvRight)
            var mRightTitle = ""
            if (rightTitle != null) {
                mRightTitle = getStr(rightTitle)
            }
            tvRight.text = mRightTitle
            if (listener != null) {
                tvRight.setOnClickListener(listener)
            }
        }
    }

    /**
     * Short form: the back button is always shown and always pops.
     */
    fun initTitleBar(title: String) {
        val tvTitle = mRootView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title
        val ivBack = mRootView.findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener {
            pop()
        }
    }

    fun initTitleBar(@StringRes title: Int) {
        val tvTitle = mRootView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getStr(title)
        val ivBack = mRootView.findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener {
            pop()
        }
    }

    /**
     * Posts the page on the "rx_bus_page_turn" tag; any actual navigation happens in whatever
     * subscribes to that tag. checkLogin, ShowCommentPics and launchHtml5 all navigate through
     * this method.
     */
    fun turn(page: UIPages) {
        RxBus.get().post("rx_bus_page_turn", page)
    }

    /**
     * @param msg 提示文字，为空时沿用已有弹窗
     */
    fun showLoading(msg: String = "") {
        if (!attachActivity) {
            return
        }
        // With a non-empty msg, an existing dialog is dismissed and rebuilt with the new text;
        // with an empty msg, the previous dialog is shown again with its old text.
        if (this::mLoadingDlg.isInitialized) {
            //传入内容不为空时，重新创建弹窗
            if (!TextUtils.isEmpty(msg)) {
                if (mLoadingDlg.isShowing) mLoadingDlg.dismiss()
                mLoadingDlg = QMUITipDialog.Builder(_mActivity)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(msg)
                    .create()

                // Touching outside does not close it, so hideLoading is the way to remove it.
                mLoadingDlg.setCanceledOnTouchOutside(false)
            }

            if (!mLoadingDlg.isShowing) {
                mLoadingDlg.show()
            }
        } else {
            // First use builds the dialog with the app_loading string.
            mLoadingDlg = QMUITipDialog.Builder(_mActivity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(resources.getString(com.quanonor.mjg.R.string.app_loading))
                .create()

            mLoadingDlg.setCanceledOnTouchOutside(false)
            mLoadingDlg.show()
        }
    }

    //获取String资源
    fun getStr(strId: Int): String {
        // Returns "" when the lookup throws, for example an unknown id, or the
        // IllegalStateException that resources raises while the fragment is not attached.
        var str = ""
        try {
            str = resources.getString(strId)
        } catch (e: Exception) {
        }
        return str
    }

    //获取String资源 带参数
    fun getStr(strId: Int, vararg args: Any): String {
        var str = ""
        try {
            // Formatting errors are swallowed as well and also yield "".
            str = resources.getString(strId, *args)
        } catch (e: Exception) {
        }
        return str
    }

    /**
     * No-op when detached, when the dialog was never created, or when it is already hidden.
     */
    fun hideLoading() {
        if (!attachActivity) {
            return
        }
        if (this::mLoadingDlg.isInitialized) {
            if (mLoadingDlg.isShowing) {
                mLoadingDlg.dismiss()
            }
        }
    }

    /**
     * The default message is resolved through getStr at call time, so it becomes "" if resources
     * are unavailable.
     */
    fun showFailed(msg: String = getStr(com.quanonor.mjg.R.string.app_loading_failed)) {
        if (!attachActivity) {
            return
        }
        if (this::mFailDlg.isInitialized) {
            if (!mFailDlg.isShowing) {
                mFailDlg.show()
            }
        } else {
            // Built with the loading icon type, and unlike the loading dialog it closes on an
            // outside touch.
            mFailDlg = QMUITipDialog.Builder(_mActivity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create()

            mFailDlg.setCanceledOnTouchOutside(true)
            mFailDlg.show()
        }

        // Handler() binds to the calling thread's Looper, so this must run on a Looper thread such
        // as main. Each call posts its own 2000 ms dismissal, so after calls at 0 ms and 1500 ms
        // the dialog closes at 2000 ms.
        Handler().postDelayed({
            if (mFailDlg.isShowing)
                mFailDlg.dismiss()
        }, 2000)

    }

    /**
     * Starts at construction time, so a non-forced getUserInfo within 30 s of creation is skipped;
     * created at T, a call at T+10s returns and a call at T+31s proceeds.
     */
    private var lastRequestTime = System.currentTimeMillis()

    open fun onUserUpdate(it: UserInfo?) {

    }

    open fun onUserTokenFailure() {

    }

    open fun onUserRefresh() {

    }

    /**
     * Unless isForce is set, calls within 30 000 ms of the previous accepted call return
     * immediately; otherwise it requests the user info for non-empty credentials.
     */
    fun getUserInfo(username: String, token: String, isForce: Boolean = false) {
        val requestTime = System.currentTimeMillis()
        if (!isForce && (requestTime - lastRequestTime) <= 30 * 1000) {
            return
        }
        // The time is recorded before the credentials are checked, so a call with an empty
        // username or token still restarts the 30 s window.
        lastRequestTime = requestTime
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(token)) {
            HttpApiHelper.getUserInfo(username, token, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    // When the response fails the token check, onUserTokenFailure runs and nothing
                    // is stored; an empty body, a non-ok bean or null data also leave stored
                    // values untouched.
                    if (CheckLoginJson.isNotTokenFailure(response)) {
                        val data: String = response?.body() ?: ""
                        if (data.isEmpty()) {
                            return
                        }
                        val beanType = object : TypeToken<BaseBean<UserInfo>>() {}.type
                        val info = GsonUtils.parseJson<BaseBean<UserInfo>>(data, beanType, true)
                        if (info.isOk()) {
                            val bean: UserInfo? = info.data
                            if (bean != null) {
                                // The username is written under both keys, and a null token or
                                // auth is stored as "".
                                put("login_last_username", username)
                                put("login_username", username)
                                //token
                                put("login_token", bean.token ?: "")
                                //auth
                                put("login_auth", bean.auth ?: "")
                                //更新用户信息到全局
                                UserInfoModel.updateUser(bean)

                                //刷新用户数据
                                onUserRefresh()
                            }
                        }
                    } else {
                        //token失效处理
                        onUserTokenFailure()
                    }
                }
            })
        }
    }

    //未登录时跳转登录页
    fun checkLogin(): Boolean {
        // When not logged in, it posts a turn to the login page and returns false, so callers just
        // return on false.
        if (UserInfoModel.isLogin()) {
            return true
        } else {
            turn(UIPages.LOGIN_F)
        }
        return false
    }

    /**
     * All put and get helpers use the default MMKV instance, so keys are shared by every caller of
     * that instance.
     */
    fun put(key: String, value: String) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode(key, value)
    }

    fun put(key: String, value: Int) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode(key, value)
    }

    fun put(key: String, value: Long) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode(key, value)
    }

    fun put(key: String, value: Boolean) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode(key, value)
    }

    /**
     * Returns default when the key is absent; this String-key overload is separate from
     * Fragment.getString(int).
     */
    fun getString(key: String, default: String = ""): String {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeString(key, default)
    }

    fun getInt(key: String, default: Int = 0): Int {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeInt(key, default)
    }

    fun getBoolean(key: String, default: Boolean = false): Boolean {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeBool(key, default)
    }


    /**
     * Registered in onStart and unregistered in onStop, so RxBus subscriptions on this fragment
     * receive events only while it is started.
     */
    override fun onStart() {
        super.onStart()
        RxBus.get().register(this)
    }

    override fun onStop() {
        super.onStop()
        RxBus.get().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The page name is the runtime subclass's simple name, and it pairs with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(this::class.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this::class.simpleName)
    }

    /**
     * The label sent with the event is TgidUtils.tgid.
     */
    fun pushEvent(eventId: String, lable: String = "") {
        MobclickAgent.onEvent(_mActivity, eventId, TgidUtils.tgid)
    }

    fun pushEvent(eventId: String, map: TreeMap<String, String>) {
        MobclickAgent.onEvent(_mActivity, eventId, map)
    }


    /**
     * Works only on a visible ImageView: it re-encodes the bitmap as PNG, decodes it with
     * inSampleSize 4 (1080x1920 becomes 270x480), blurs with radius 20, then centre-crops it into
     * the view.
     */
    protected fun setBlurImage(mContext: Context, mImageView: ImageView, mBitmap: Bitmap) {
        if (mImageView.visibility == View.VISIBLE) {
            val baos = ByteArrayOutputStream()
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val options = BitmapFactory.Options()
            options.inSampleSize = 4
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            var blurBitmap = BitmapFactory.decodeByteArray(
                baos.toByteArray(),
                0,
                baos.size(),
                options
            )
            blurBitmap = NdkStackBlurProcessor.process(blurBitmap, 20)
            mImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            mImageView.setImageBitmap(blurBitmap)
        }
    }

    /**
     * The list is added to xlvs even when null; onDestroy skips nulls. It gets a vertical
     * LinearLayoutManager, optional header, empty view and footer.
     */
    open fun initXRecyclerView(emblaXRecyclerView: XRecyclerView?, headerView: View? = null, footerView: View? = null, emptyView: View? = null) {

        xlvs.add(emblaXRecyclerView)
        emblaXRecyclerView?.apply {
            layoutManager = LinearLayoutManager(_mActivity)
            //列表尺寸固定，不随内容变化
            setHasFixedSize(true)
            // header
            defaultRefreshHeaderView.setRefreshTimeVisible(true)
            headerView?.let { header -> addHeaderView(header) }

            // empty view
            emptyView?.let { empty ->
                empty.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Tapping the empty view triggers a refresh of the same list.
                        emblaXRecyclerView?.refresh()
                    }
                })
                setEmptyView(empty)
            }

            // The footer is shown only when there is no more data, and hidden while loading more
            // and after loading completes.
            val callback = object : CustomFooterViewCallBack {
                override fun onSetNoMore(yourFooterView: View?, isNoMore: Boolean) {
                    if (isNoMore && yourFooterView != null) {
                        yourFooterView.visibility = View.VISIBLE
                    }
                }

                override fun onLoadingMore(yourFooterView: View?) {
                    yourFooterView?.visibility = View.GONE
                }

                override fun onLoadMoreComplete(yourFooterView: View?) {
                    yourFooterView?.visibility = View.GONE
                }
            }

            if (footerView == null) {
                // The default footer is layout_footer_choice, full width and 50dp tall.
                setFootView(getFooterView(), callback)
            } else {
                setFootView(footerView, callback)
            }
        }
    }

    /**
     * Inflated with no parent, so the layout params are set explicitly.
     */
    private fun getFooterView(): View {
        val view = View.inflate(_mActivity, com.quanonor.mjg.R.layout.layout_footer_choice, null)
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50F))
        return view
    }

    /**
     * super.onDestroy runs first, then every tracked list is destroyed; any exception is printed
     * and swallowed.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            xlvs.forEach {
                it?.destroy()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 展示评论图片
     */
    open fun ShowCommentPics(picBeanList: MutableList<PicBean>?, position: Int) {
        // A null list opens nothing.
        if (picBeanList == null) return
        // The image page gets the list through Hawk under "image_list" and the first page under
        // "image_list_index"; a null list opens nothing.
        Hawk.put("image_list", picBeanList)
        Hawk.put("image_list_index", position)
        turn(UIPages.IMAGE_F)
    }

    open fun commentToDetail(cid: String) {
        // The comment detail page is opened for a result with request code 291.
        startForResult(CommentDetailFragment.newInstance(cid), 291)
    }

    /**
     * Hides the soft keyboard after popping; the back buttons set up by initTitleBar go through
     * here.
     */
    override fun pop() {
        super.pop()
        hideSoftInput()
    }

    /**
     * An empty url shows a toast, and a logged-out user is sent to login; otherwise both browser
     * keys are written to MMKV before the turn is posted.
     */
    fun launchHtml5(url: String) {
        if (url.isEmpty()) {
            ToastUtils.showShort(com.quanonor.mjg.R.string.toast_h5_url_error)
            return
        }
        if (!checkLogin()) return
        put("browser_is_h5_game", true)
        put("browser_url", url)
        turn(UIPages.BROWSER_F)
    }

    /**
     * Order of checks: login, a non-empty URL, then BTUtils verification; each failure shows a
     * toast and returns.
     */
    fun downloadGame(bean: BaseGameBean, listener: BTDownListener? = null) {
        if (!checkLogin()) return
        if (bean.gameDownloadUrl.isEmpty()) {
            ToastUtils.showShort(com.quanonor.mjg.R.string.toast_url_error)
            return
        }
        if (!BTUtils.downloadUrlVerification(bean.gameDownloadUrl)) {
            // getString(int) resolves here to Fragment.getString, not the MMKV helper.
            ToastUtils.showShort(getString(com.quanonor.mjg.R.string.download_url_failure))
            return
        }
        val cacheDownloadUrl = getString("game_download_url", "")
        // A cached "game_download_url" prefix is used only when gameId is non-empty; prefix P and
        // gameId 42 give P42, otherwise bean.gameDownloadUrl is kept.
        val realUrl: String = if (cacheDownloadUrl.isEmpty()) {
            bean.gameDownloadUrl
        } else {
            if (bean.gameId.isNotEmpty()) {
                cacheDownloadUrl + bean.gameId
            } else {
                bean.gameDownloadUrl
            }
        }

        val gameBean = CacheGameBean()
        gameBean.gamename = bean.gameName
        gameBean.gameid = bean.gameId
        gameBean.gamePackageName = bean.gamePackageName
        gameBean.platname = bean.gameType
        gameBean.gameDownloadUrl = realUrl
        gameBean.gameicon = bean.gameIcon
        // Cached in Hawk under download_apk_ plus gameid; realUrl goes only into this cached
        // record.
        Hawk.put("download_apk_${gameBean.gameid}", gameBean)

        // The download task is created from the original bean, together with the optional
        // listener.
        DownloadModel.createDownloadTask(bean, listener)
    }

}
