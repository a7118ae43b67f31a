/*
 * Serves as the single host activity: every screen is a fragment pushed into main_container, and
 * onTurn is the central switch that maps a UIPages value to the fragment to start, with
 * login-gated pages redirected to the login page first. Bus messages, incoming intents, SDK jump
 * requests and server push data all end up in onTurn or onJump, usually after writing the target
 * id into MMKV for the next fragment to read. Start-up runs in order: doInitOnCreate sets the
 * static inst, loads the splash page and calls doAppInit, while onStart and onResume restore login
 * state. The activity also runs the reward dialogs, whose requests report back through
 * HomeTaskModel states, and the self-update path, which goes from update through onUpdateCallback
 * and OkDownload to the install dialog. isLogin, hasShow, mMtRecordId and isFromeMe are shared
 * flags that several of these flows read and write.
 */
package com.quanonor.mjg

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Handler
import android.os.Process
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.github.zackratos.ultimatebar.UltimateBar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.igexin.sdk.PushManager
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.quanonor.mjg.base.BaseActivity
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.app.AppInitBean
import com.quanonor.mjg.bean.app.JumpBean
import com.quanonor.mjg.bean.download.DownloadBean
import com.quanonor.mjg.bean.game.PlayerBackBean
import com.quanonor.mjg.bean.game.VipMtBean
import com.quanonor.mjg.bean.splash.SplashBean
import com.quanonor.mjg.bean.user.UserInfo
import com.quanonor.mjg.bean.version.VersionBean
import com.quanonor.mjg.db.CacheGameBean
import com.quanonor.mjg.db.MessageDb
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.download.PathUtil
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.EventModel
import com.quanonor.mjg.model.HomeTaskModel
import com.quanonor.mjg.model.MsgModel
import com.quanonor.mjg.model.SDKAction
import com.quanonor.mjg.model.StatusBarModel
import com.quanonor.mjg.model.TongJiModel
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.push.DemoPushService
import com.quanonor.mjg.push.PushIntentService
import com.quanonor.mjg.ui.dialog.NewUserDialogModel
import com.quanonor.mjg.ui.fragment.account.AgreeFragment
import com.quanonor.mjg.ui.fragment.account.LoginFragment
import com.quanonor.mjg.ui.fragment.account.RegisterFragment
import com.quanonor.mjg.ui.fragment.book.GameBookFragment
import com.quanonor.mjg.ui.fragment.browser.BrowserFragment
import com.quanonor.mjg.ui.fragment.comment.CommentReviewResultFragment
import com.quanonor.mjg.ui.fragment.comment.UserCommentFragment
import com.quanonor.mjg.ui.fragment.cooperation.CooperationProposalFragment
import com.quanonor.mjg.ui.fragment.elses.FeedbackFragment
import com.quanonor.mjg.ui.fragment.game.ActivityInfoFragment
import com.quanonor.mjg.ui.fragment.game.CollectionFragment
import com.quanonor.mjg.ui.fragment.game.DownloadCenterFragment
import com.quanonor.mjg.ui.fragment.game.GameCenterFragment
import com.quanonor.mjg.ui.fragment.game.GameCouponFragment
import com.quanonor.mjg.ui.fragment.game.GameDetailFragment
import com.quanonor.mjg.ui.fragment.game.GameSearchFragment
import com.quanonor.mjg.ui.fragment.game.MyGameFragment
import com.quanonor.mjg.ui.fragment.image.ImageFragment
import com.quanonor.mjg.ui.fragment.kefu.KefuCenterFragment
import com.quanonor.mjg.ui.fragment.kefu.NewsInfoFragment
import com.quanonor.mjg.ui.fragment.main.MainFragment
import com.quanonor.mjg.ui.fragment.main.StoreFragment
import com.quanonor.mjg.ui.fragment.main.discovery.DiscoveryActivateFragment
import com.quanonor.mjg.ui.fragment.main.discovery.SaveMoneyStrategyFragment
import com.quanonor.mjg.ui.fragment.main.task.TaskManagerFragment
import com.quanonor.mjg.ui.fragment.message.MessageFragment
import com.quanonor.mjg.ui.fragment.message.MessageInfoFragment
import com.quanonor.mjg.ui.fragment.paypal.PaypalRequestResultFragment
import com.quanonor.mjg.ui.fragment.paypal.PaypalRiskRequestFragment
import com.quanonor.mjg.ui.fragment.reward.ApplyForRewardCenterFragment
import com.quanonor.mjg.ui.fragment.score.RecordFragment
import com.quanonor.mjg.ui.fragment.score.ScoreCenterFragment
import com.quanonor.mjg.ui.fragment.setting.SettingFragment
import com.quanonor.mjg.ui.fragment.share.PartnerTurnFragment
import com.quanonor.mjg.ui.fragment.share.ShareFragment
import com.quanonor.mjg.ui.fragment.share.SharePartnerFragment
import com.quanonor.mjg.ui.fragment.splash.SplashFragment
import com.quanonor.mjg.ui.fragment.store.StoreFailedFragment
import com.quanonor.mjg.ui.fragment.test.TestFragment
import com.quanonor.mjg.ui.fragment.tryplay.GameTryPlayDetailFragment
import com.quanonor.mjg.ui.fragment.tryplay.GameTryPlayFragment
import com.quanonor.mjg.ui.fragment.tryplay.GameTryPlayTaskFragment
import com.quanonor.mjg.ui.fragment.tryplay.MyGameTryPlayFragment
import com.quanonor.mjg.ui.fragment.user.UserFragment
import com.quanonor.mjg.ui.fragment.user.UserInfoFragment
import com.quanonor.mjg.ui.holder.home.PlayerBackHolder
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.BadgerUtils
import com.quanonor.mjg.utils.KefuUtils
import com.quanonor.mjg.utils.TgidUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.CommonDialog
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.orhanobut.hawk.Hawk
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.dlg_player_back_fuli.view.*
import me.yokeyword.fragmentation.ISupportFragment

import java.io.File
import java.util.ArrayList
import kotlin.system.exitProcess

/**
 * Open so it can be subclassed. Most state lives in MMKV or in model singletons, so this class
 * mostly routes and reacts instead of holding data.
 */
open class MainActivity : BaseActivity() {
    /**
     * inst is assigned at the top of doInitOnCreate. Code that reads it before that throws,
     * because lateinit has no default.
     */
    companion object {
        @JvmStatic
        lateinit var inst: MainActivity
            private set
    }

    /**
     * Kept in step with UserInfoModel.userData by two observers: a lifecycle-bound one set in
     * doInitOnCreate and userDataObserver between onStart and onStop. checkLogin reads only this
     * flag.
     */
    var isLogin = false
    // 是否有弹框显示
    var hasShow = false
    /**
     * Created lazily on the first offline event in onNetChanged. Check isInitialized before
     * touching it.
     */
    lateinit var noNetWorkDialog : AlertDialog
    var mCurrentUid = ""
    private var selectList: List<LocalMedia> = ArrayList()

    /**
     * The order matters here. inst must be set before DownloadModel.activity takes it and before
     * doAppInit's callback calls inst.getString.
     */
    override fun doInitOnCreate() {
        inst = this@MainActivity
        DownloadModel.activity = inst
        StatusBarModel.bar = UltimateBar.with(this@MainActivity)
        StatusBarModel.bar.statusDark(true)
            .applyNavigation(false)
            .create().immersionBar()
        // Every later toast from ToastUtils is centred, offset 280 along the y axis.
        ToastUtils.setGravity(Gravity.CENTER, 0, 280)
        isFromeMe = false
        // The cast assumes ic_drag_kefu resolves to a bitmap drawable. A vector or shape drawable
        // would throw ClassCastException here.
        val drawable = resources.getDrawable(R.drawable.ic_drag_kefu)
        val bd = drawable as BitmapDrawable
        dragView.setBitmap(bd.bitmap)
        dragView.setOnClickListener {
            // Records a statistics event before opening the customer service page. The two
            // arguments are passed unchanged to TongJiModel.
            TongJiModel.save(18, 1)
            start(KefuCenterFragment(), ISupportFragment.SINGLETOP)
        }
        // The floating button starts hidden. Only the rx_bus_drag_view bus message in
        // showOrHideDragview makes it visible.
        dragView.visibility = View.GONE
        PushManager.getInstance().initialize(this.applicationContext, DemoPushService::class.java)
        PushManager.getInstance().registerPushIntentService(this.applicationContext, PushIntentService::class.java)
        KefuUtils.init(this@MainActivity)
        // The splash page is loaded as root only when no fragment is on the stack yet, so a stack
        // that already exists is not covered by a second splash.
        if (topFragment == null) {
            loadRootFragment(R.id.main_container, SplashFragment(), false, false)
        }
        doAppInit()

        // The launch intent is kept so SDKJump can process it later, once the splash flow calls
        // SDKJump, instead of acting on it during onCreate.
        mIntent = intent
        // A null user or a user with a null or empty token counts as logged out. Only a non-empty
        // token sets isLogin true.
        UserInfoModel.userData.observe(this, Observer { userInfo ->
            if (userInfo == null) {
                isLogin = false
            } else {
                isLogin = !userInfo.token.isNullOrEmpty()
            }
        })
        // Seeds the unread badge count from the local database. A database failure is only logged,
        // so the screen still opens.
        try {
            MsgModel.initCount(MessageDb.getUnreadMessageCount())
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Set only from the launch intent in doInitOnCreate. Later intents from onNewIntent go
     * straight to HomePageJump and do not replace it.
     */
    var mIntent: Intent? = null
    /**
     * Processes the stored launch intent, then sets HomeTaskModel to state 7. requestNewUserGift
     * only sends its request while the state is 7.
     */
    fun SDKJump(){
        HomePageJump(mIntent)
        HomeTaskModel.setState(7)
    }

    /**
     * Handles the intent cases in a fixed order, and one intent can set off several of them: the
     * jumpBTgame flag, the mmkv flag, a splash game-detail jump, and then an SDK action parsed
     * from the json extra. Any exception is logged and the rest of the intent is skipped.
     */
    fun HomePageJump(intent: Intent?) {
        if (intent == null) return
        try {
            if (intent.getBooleanExtra("jumpBTgame",false)) {
                onTurn(UIPages.SAVE_MONEY_F)
            }
            if (intent.getBooleanExtra("mmkv", false)) processIntent()
            // For a game-detail jump, the id and type go into MMKV first because
            // GameDetailFragment is created without arguments. A missing type is stored as "-1".
            if ("action_splash_jump_game_detail" == intent.getStringExtra("action")) {
                val gameId = intent.getStringExtra("gameid")
                val game_type = intent.getStringExtra("game_type")
                if (!TextUtils.isEmpty(gameId)) {
                    MMKV.defaultMMKV().encode("game_detail_id", gameId ?: "-1")
                    MMKV.defaultMMKV().encode("game_detail_type", game_type ?: "-1")
                    onTurn(UIPages.GAME_DETAIL_F)
                }
            }
            // Gson returns null for a null json string, so an intent with no json extra yields a
            // null sdkAction and no SDK handling.
            val json = intent.getStringExtra("json")
            val isFromSDK = intent.getBooleanExtra("isFromSDK", false)
            val SDKPackageName = intent.getStringExtra("SDKPackageName")
            val type = object /* 数据类型 */ : TypeToken<SDKAction>() {

            }.type
            val sdkAction: SDKAction? = Gson().fromJson(json, type)
            if (sdkAction != null) {
                // When a user switch is needed, the jump is deferred here. getUserInfo calls
                // SDKActionJump itself after the switched login succeeds.
                if (isNeedSwitchUser(isFromSDK, SDKPackageName, sdkAction)) {
                } else {
                    SDKActionJump(isFromSDK, SDKPackageName, sdkAction)
                }
            }
            // The json extra is removed after handling, so handling the same intent object again
            // through SDKJump or onNewIntent does not repeat the SDK action.
            intent.removeExtra("json")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false, so the caller jumps at once, when the action carries no username or already
     * matches the local user. Returns true after starting a login, either directly when no local
     * user exists or through the confirmation dialog when a different user is logged in.
     */
    private fun isNeedSwitchUser(isFromSDK: Boolean, SDKPackageName: String, sdkAction: SDKAction?): Boolean {
        if (sdkAction == null)  {
            return false
        }
        if (TextUtils.isEmpty(sdkAction?.username)) {
            return false
        }
        val userInfo = UserInfoModel.getUserInfo()
        if (userInfo == null) {
            getUserInfo(sdkAction.username, sdkAction.token, SDKPackageName, sdkAction)
            return true
        }
        if (userInfo.username != sdkAction?.username) {
            showSwitchUserDialog(isFromSDK, SDKPackageName,sdkAction)
            return true
        }
        return false
    }

    /**
     * The dialog and its three views are built once on first use and reused for later SDK
     * requests.
     */
    private var switchUserDialog: CommonDialog? = null
    private var mTvCancel: TextView? = null
    private var mTvSwitch: TextView? = null
    private var mTvSwitchUser: TextView? = null
    /**
     * The dialog cannot be dismissed by touching outside or by back, so the user must choose.
     * Cancel finishes the whole activity, and Switch logs in with the SDK credentials.
     */
    private fun showSwitchUserDialog(isFromSDK: Boolean, SDKPackageName: String, sdkAction: SDKAction) {
        if (switchUserDialog == null) {
            val dialogPayWay =
                LayoutInflater.from(this@MainActivity).inflate(R.layout.layout_dialog_switch_user, null)

            switchUserDialog = CommonDialog(
                this@MainActivity,
                dialogPayWay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            )
            mTvSwitchUser = switchUserDialog?.findViewById(R.id.tv_switch_user)
            mTvCancel = switchUserDialog?.findViewById(com.garrario.asia.btgame.R.id.tv_cancel)
            mTvSwitch = switchUserDialog?.findViewById(R.id.tv_switch)

            switchUserDialog?.setCanceledOnTouchOutside(false)
            switchUserDialog?.setCancelable(false)
        }
        // Set on every call: the dialog is reused, and Switch must log in this call's SDK user.
        mTvCancel?.setOnClickListener {
            if (switchUserDialog != null) {
                if (switchUserDialog!!.isShowing()) {
                    switchUserDialog?.dismiss()
                }
            }
            finish()
        }
        mTvSwitch?.setOnClickListener {
            Log.e("dadad",sdkAction.username)
            getUserInfo(sdkAction.username, sdkAction.token, SDKPackageName, sdkAction)

        }
        // With no local user, the first name is filled with an empty string. The resource string
        // is formatted with the local name and then the SDK name, and parsed as HTML.
        val userInfo = UserInfoModel.getUserInfo()
        val s1 = userInfo?.username ?: ""
        val s2 = sdkAction.username
        mTvSwitchUser?.text = Html.fromHtml(resources.getString(R.string.string_switch_user, s1, s2))
        switchUserDialog?.show()
    }

    /**
     * Logs in as the given user with the token from the SDK. An empty username or token returns
     * without sending a request. On success it stores the credentials in MMKV, updates
     * UserInfoModel, closes the switch dialog, shows a toast and runs the deferred SDK action.
     */
    fun getUserInfo(username: String, token: String, pkgname: String, action: SDKAction) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token)) return
        HttpApiHelper.getUserInfo(username, token, object : StringCallback() {
            override fun onSuccess(responseStr: Response<String>?) {
                // Responses that CheckLoginJson reports as a token failure are dropped without any
                // message. Empty bodies and parse failures also return silently.
                if (CheckLoginJson.isNotTokenFailure(responseStr)) {
                    val json = responseStr?.body() ?: ""
                    if (json.isEmpty()) return
                    val type = object: TypeToken<BaseBean<UserInfo>>(){}.type
                    val resultBean: BaseBean<UserInfo> = GsonUtils.parseJson(json, type) ?: return
                    if (resultBean.isOk()) {
                        val data = resultBean.data ?: return

                        // The last username and the current username are written as separate keys.
                        // The token and auth values from the response are stored next to them, and
                        // authorLogin reads login_auth and login_username on the next onStart.
                        MMKV.defaultMMKV().encode("login_last_username", username)

                        MMKV.defaultMMKV().encode("login_username", username)
                        MMKV.defaultMMKV().encode("login_token", data.token ?: "")
                        MMKV.defaultMMKV().encode("login_auth", data.auth ?: "")
                        UserInfoModel.updateUser(data)

                        if (switchUserDialog != null) {
                            if (switchUserDialog!!.isShowing()) {
                                switchUserDialog?.dismiss()
                            }
                        }
                        ToastUtils.showShort(getString(R.string.sdk_qiehuanzhanghaochenggong))
                        // isFromSDK is passed as true here whatever the original request said, and
                        // SDKActionJump does not read that flag.
                        SDKActionJump(true, pkgname, action)
                    }
                }
            }
        })
    }

    /**
     * The three action checks are separate ifs, not a when, so each string is compared in turn. An
     * action that matches none of them does nothing.
     */
    private fun SDKActionJump(isFromSDK: Boolean, SDKPackageName: String,sdkAction: SDKAction) {
        //跳转到游戏详情页
        if ("action_sdk_jump_game_detail" == sdkAction.action) {
            val gameId = sdkAction.params.gameid
            val game_type = sdkAction.params.game_type
            if (!TextUtils.isEmpty(gameId)) {
                // Besides the id and type, the game page is told that it was opened from an SDK
                // and which package asked. These flags stay in MMKV after the jump.
                MMKV.defaultMMKV().encode("game_detail_id", gameId ?: "-1")
                MMKV.defaultMMKV().encode("game_detail_type", game_type ?: "-1")
                MMKV.defaultMMKV().encode("game_detail_from_sdk", true)
                MMKV.defaultMMKV().encode("game_detail_pkg_sdk", SDKPackageName)
                onTurn(UIPages.GAME_DETAIL_F)
            }
        }

        //跳转到客服中心
        if ("action_sdk_jump_customer_service_center" == sdkAction.action) {
            onTurn(UIPages.KEFU_F)
        }
        //跳转到返利中心
        if ("action_sdk_jump_rebates_center" == sdkAction.action) {
            // The rebate centre needs a session. If the user is not logged in, getUserInfo logs in
            // with the SDK credentials, and on success it calls this method again, which then
            // reaches onTurn.
            if (!UserInfoModel.isLogin()) {
                getUserInfo(sdkAction.username,sdkAction.token,SDKPackageName,sdkAction)
            } else {
                onTurn(UIPages.APPLY_FOR_FEEDBACK_CENTER_F)
            }
        }
    }

    /**
     * Handles intents delivered to the running activity at once, unlike the launch intent, which
     * waits for SDKJump.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        HomePageJump(intent)
    }

    /**
     * Replaces the root of main_container with the given fragment, passing true for both of
     * loadRootFragment's boolean options.
     */
    fun startFragment(fragment: BaseFragment) {
        loadRootFragment(R.id.main_container, fragment, true, true)
    }

    /**
     * A successful payment re-fetches the app init data so the stored server values are refreshed.
     * The payload is ignored.
     */
    @Subscribe(tags = [Tag("rx_bus_store_success")])
    fun doOnPaySuccess(isSuccess: Boolean?) {
        doAppInit()
    }


    /**
     * Fetches the server's start-up settings and copies them into MMKV keys, TgidUtils and BTUtils
     * for other screens to read. Nothing is written unless the response parses and isOk() is true.
     * Several callers run it again: payment success, auth login and requestVIPMT.
     */
    fun doAppInit() {
        HttpApiHelper.getAppInit(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // The raw response is handed to MainActivityDoAppInit1 first, before this callback
                // parses it again for the fields below.
                MainActivityDoAppInit1().onSuccess(response)
                val json = response?.body() ?: ""
                val type = object: TypeToken<BaseBean<AppInitBean>>(){}.type
                val result = GsonUtils.parseJson<BaseBean<AppInitBean>>(json, type) ?: return
                if (result.isOk()) {
                    val appInitBean = result.data
                    // With no tgid from the server, the channel read from the APK is used.
                    TgidUtils.tgid = appInitBean?.tgid ?: TgidUtils.getChannelFromApk()
                    // isSwitch becomes true only when the server sends 0. Any other value, or a
                    // missing field, gives false.
                    TgidUtils.isSwitch = (appInitBean?.isSwitch == 0)

                    BTUtils.sAfrs = appInitBean?.shou_access_token
                    BTUtils.sApk_path = appInitBean?.shou_path

                    MMKV.defaultMMKV().encode("notice", appInitBean?.notice ?: "")
                    MMKV.defaultMMKV().encode("notice_url", appInitBean?.noticeUrl ?: "")

                    MMKV.defaultMMKV().encode("app_init_msg", appInitBean)

                    // An empty or missing contact id falls back to const_weixin from resources, so
                    // server_staff_wx is not left empty as long as that resource has a value.
                    var staff = appInitBean?.weixin ?: ""
                    if (staff.isEmpty()) {
                        staff = inst.getString(R.string.const_weixin)
                    }
                    MMKV.defaultMMKV().encode("server_staff_wx", staff ?: "")
                    // The web link falls back to the built-in const_h5_url when the server sends
                    // none.
                    MMKV.defaultMMKV().encode(
                        "server_app_web_url",
                        appInitBean?.bowserLink ?: inst.getString(R.string.const_h5_url)
                    )
                    MMKV.defaultMMKV().encode("server_app_token", appInitBean?.accessToken ?: "")
                    MMKV.defaultMMKV().encode("otherMoneyApi", appInitBean?.otherMoneyApi ?: "")

                    MMKV.defaultMMKV().encode("server_share_app_url", appInitBean?.share_btdownurl ?: "")
                    MMKV.defaultMMKV().encode("server_share_app_title", appInitBean?.share_btdowntitle ?: "")
                    MMKV.defaultMMKV().encode("server_share_app_desc", appInitBean?.share_btdowndesc ?: "")
                    Log.e("server_is_browser", "is= ${appInitBean?.isShowWebCard}")
                    MMKV.defaultMMKV().encode("server_is_browser", appInitBean?.isShowWebCard ?: "")
                    MMKV.defaultMMKV().encode("server_browser_url", appInitBean?.webCardUrl ?: "")
                    MMKV.defaultMMKV().encode("server_phone", appInitBean?.phone ?: "")

                    // The three support values come from the nested qq object. If that object is
                    // missing, all three are stored as empty strings.
                    MMKV.defaultMMKV().encode("support_clientId", appInitBean?.qq?.clientId ?: "")
                    MMKV.defaultMMKV().encode("support_sessionUrl", appInitBean?.qq?.sessionUrl ?: "")
                    MMKV.defaultMMKV().encode("support_phone", appInitBean?.qq?.phone ?: "")
                }
            }
        })
    }

    /**
     * Reads the page target that an earlier screen left in MMKV. Only "user_icon" is handled. The
     * key is not cleared here, so the same target stays stored.
     */
    private fun processIntent() {
        when (MMKV.defaultMMKV().decodeString("main_turn_to", "")) {
            "user_icon" -> {
                start(UserFragment(), ISupportFragment.SINGLETOP)
            }
        }
    }
    /**
     * Bus-driven toggle for the floating customer-service button that doInitOnCreate hid.
     */
    @Subscribe(tags = [Tag("rx_bus_drag_view")])
    fun showOrHideDragview(isShow: Boolean) {
        if (null != dragView) {
            dragView.visibility = if (isShow) View.VISIBLE else View.GONE
        }

    }



    /**
     * The result is forwarded only to the top fragment, which must be a BaseFragment or the cast
     * throws.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (topFragment != null) {
            (topFragment as BaseFragment).onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Registered with observeForever, so it must be removed by hand. onStop does that, which keeps
     * its callbacks from reaching a stopped activity.
     */
    private val userDataObserver = Observer<UserInfo?> { t ->
        if(t==null) isLogin=false else{
            isLogin=!t.token.isNullOrEmpty()
        }
    }

    /**
     * Each start refreshes the launcher badge, attaches the login observer, retries auth login and
     * touches the OkDownload singleton so it is ready before the update flow uses it.
     */
    override fun onStart() {
        super.onStart()
        BadgerUtils.setNum()
        UserInfoModel.userData.observeForever(userDataObserver)
        authorLogin()

        OkDownload.getInstance()
    }

    override fun onStop() {
        super.onStop()
        UserInfoModel.userData.removeObserver(userDataObserver)
    }

    /**
     * The layout used by BaseActivity. The synthetic dragView and main_container come from this
     * layout.
     */
    override var mLayoutResId = R.layout.activity_main


    /**
     * Uses the stored auth and username from the last login to log in again silently. Without
     * both, it checks for a new-user gift 5000 ms later unless new_user_gift_not_show is set.
     */
    private fun authorLogin() {
        val mut = MMKV.defaultMMKV()
        val auth = mut.decodeString("login_auth", "")
        val mUsername = mut.decodeString("login_username", "")
        // 是否是授权登陆
        if (auth.isNotEmpty() && mUsername.isNotEmpty()) {
            HttpApiHelper.loginByAuth(mUsername, auth, object : StringCallback() {
                override fun onSuccess(t: Response<String>?) {
                    val body = t?.body() ?: ""
                    if (body.isNotEmpty()) {
                        val type = object : TypeToken<BaseBean<UserInfo>>(){}.type
                        // The extra true argument is GsonUtils' own flag, and the result is cast
                        // defensively. A null or mismatched result is treated like a failed login.
                        val resultBean = GsonUtils.parseJson(body, type, true) as? BaseBean<UserInfo>
                        if (resultBean != null && resultBean.isOk()) {
                            val data = resultBean.data
                            // After an auth login, the tgid, the download URLs and the user model
                            // are refreshed, and then the app init data is fetched again.
                            TgidUtils.tgid = data?.tgid ?: TgidUtils.getChannelFromApk()
                            getDownloadUrls()
                            UserInfoModel.updateUser(data)
                            //获取用户信息
                            getUserInfo(data?.username ?: "", data?.token ?: "", true)
                            doAppInit()
                        }
                    }
                }
            })
        } else {
            if (!mut.getBoolean("new_user_gift_not_show", false)) {
                // The delay gives the home flow time to move HomeTaskModel to state 7. If the
                // state is still not 7 when this runs, requestNewUserGift sets
                // shouldRequestNewUserGift so requestNewUserGiftTask can retry.
                Handler().postDelayed({
                    requestNewUserGift()
                }, 5000)
            }
        }
    }

    /**
     * Returns true when logged in. Otherwise it opens the login page and returns false, so callers
     * just skip their own navigation.
     */
    fun checkLogin(): Boolean {
        return if (isLogin) true else {
            onTurn(UIPages.LOGIN_F)
            false
        }
    }

    /**
     * Maps bus jump types to pages. "gameinfo" always stores type "1" with the id from url. "page"
     * and "heji" put the url into MMKV for the next fragment. "no_jump" and unknown types do
     * nothing.
     */
    @Subscribe(tags = [Tag("rx_bus_jump")])
    fun onJump(bean: JumpBean) {
        when (bean.jump_type) {
            "couponlist", "my_coupon_list" -> onTurn(UIPages.MY_GAME_COUPON_F)
            "gameinfo" -> {
                MMKV.defaultMMKV().encode("game_detail_type", "1")
                MMKV.defaultMMKV().encode("game_detail_id", bean.url ?: "-1")
                onTurn(UIPages.GAME_DETAIL_F)
            }
            "no_jump" -> {
            }
            "payorder"->onTurn(UIPages.STORERMB_F)
            "inivite" -> onTurn(UIPages.APP_SHARE_F)
            "page" -> {
                MMKV.defaultMMKV().encode("browser_url", bean.url ?: "")
                onTurn(UIPages.BROWSER_F)
            }
            "heji" -> {
                MMKV.defaultMMKV().encode("game_collection_id", bean.url?:"")
                onTurn(UIPages.GAME_COLLECTION_F)
            }
            "message" -> onTurn(UIPages.MESSAGE_F)
            "gonglv" -> {
                onTurn(UIPages.SAVE_MONEY_F)
            }
        }
    }
    /**
     * The splash version of the jump mapping. It reads the game type from the bean, and it has no
     * coupon, pay-order or message cases. It has no bus annotation, so only direct calls reach it.
     */
    fun onJump(bean: SplashBean) {
        when (bean.jumpType) {
            "gameinfo" -> {
                MMKV.defaultMMKV().encode("game_detail_type", bean.gameType ?: "-1")
                MMKV.defaultMMKV().encode("game_detail_id", bean.url ?: "-1")
                onTurn(UIPages.GAME_DETAIL_F)
            }
            "no_jump" -> {
            }
            "inivite" -> onTurn(UIPages.APP_SHARE_F)
            "page" -> {
                MMKV.defaultMMKV().encode("browser_url", bean.url ?: "")
                onTurn(UIPages.BROWSER_F)
            }
            "heji" -> {
                MMKV.defaultMMKV().encode("game_collection_id", bean.url?:"")
                onTurn(UIPages.GAME_COLLECTION_F)
            }
            "gonglv" -> {
                onTurn(UIPages.SAVE_MONEY_F)
            }
        }
    }

    /**
     * Any state other than 1, including null, counts as offline and shows the dialog. A later
     * state of 1 dismisses it if it was ever created.
     */
    @Subscribe(tags = [Tag("rx_bus_net_state")])
    fun onNetChanged(state: Int?) {
        if (state != 1) {
            if (!(this::noNetWorkDialog).isInitialized) {
                // The dialog cannot be cancelled. Its negative button ends the process with
                // exitProcess(0), and the positive button only closes the dialog, so it can show
                // again on the next offline event.
                noNetWorkDialog = AlertDialog.Builder(this).setTitle(getString(R.string.dlg_no_net_work_title))
                    .setMessage(getString(R.string.dlg_no_network_msg))
                    .setNegativeButton(getString(R.string.dlg_no_network_no)) { dialog, which ->
                        exitProcess(0)
                    }
                    .setPositiveButton(getString(R.string.dlg_no_network_yes)) { dialog, which ->
                    }.setCancelable(false)
                    .create()
            }
            if (!noNetWorkDialog.isShowing)
                noNetWorkDialog.show()
        } else {
            if ((this::noNetWorkDialog).isInitialized) {
                if (noNetWorkDialog.isShowing)
                    noNetWorkDialog.dismiss()
            }
        }
    }

    //处理要跳转的目标页
    @Subscribe(tags = [Tag("rx_bus_page_turn")])
    fun onTurn(page: UIPages) {
        // Pages behind checkLogin open the login page instead when isLogin is false. Other pages
        // start with the SINGLETOP mode, except MAIN_F, which pops back to MainFragment, and
        // TEST_F, which replaces the current page.
        when (page) {
            UIPages.LOGIN_F -> start(LoginFragment(), ISupportFragment.SINGLETOP)
            UIPages.MAIN_F -> popTo(MainFragment::class.java, true)
            UIPages.REGISTER_F -> start(RegisterFragment(), ISupportFragment.SINGLETOP)
            UIPages.TEST_F -> startWithPop(TestFragment())
            UIPages.AGREEMENT_F -> start(AgreeFragment(), ISupportFragment.SINGLETOP)
            // This page has no fragment. It opens customer service through KefuUtils instead.
            UIPages.FORGET_PWD_F -> {  KefuUtils.toKefu(this,true)}
            UIPages.APPLY_FOR_FEEDBACK_CENTER_F->if (checkLogin()) start(ApplyForRewardCenterFragment(),ISupportFragment.SINGLETOP)
            UIPages.DOWNLOAD_CENTER_F -> start(DownloadCenterFragment(), ISupportFragment.SINGLETOP)
            UIPages.GAME_CENTER_F -> {
                // The tab for the game centre comes from MMKV and defaults to "1" when it was
                // never set.
                val now = MMKV.defaultMMKV().decodeString("game_center_type", "1")
                start(GameCenterFragment.newInstance(now), ISupportFragment.SINGLETOP)
            }
            UIPages.GAME_SEARCH_F -> start(GameSearchFragment(), ISupportFragment.SINGLETOP)
            UIPages.KEFU_F -> start(KefuCenterFragment(), ISupportFragment.SINGLETOP)
            UIPages.FEEDBACK_F -> if(checkLogin()) start(FeedbackFragment(), ISupportFragment.SINGLETOP)
            UIPages.APP_SHARE_F -> start(ShareFragment(), ISupportFragment.SINGLETOP)
            UIPages.SHARE_PARTNER_F->start(SharePartnerFragment(), ISupportFragment.SINGLETOP)
            UIPages.GAME_DETAIL_F -> {
                start(GameDetailFragment(), ISupportFragment.SINGLETOP)
            }
            UIPages.GAME_COUPON_F -> {
                    start(GameCouponFragment(), ISupportFragment.SINGLETOP)
            }
            UIPages.USERINFO_F -> {
                if (checkLogin())
                    start(UserInfoFragment(), ISupportFragment.SINGLETOP)
            }
            UIPages.STORERMB_F -> {
                if (checkLogin())
                    start(StoreFragment.newInstance(true), ISupportFragment.SINGLETOP)
            }
            UIPages.SCORECENTER_F -> {
                if (checkLogin())
                    start(ScoreCenterFragment(), ISupportFragment.SINGLETOP)
            }
            UIPages.APP_COMMENT_F -> {
                if (checkLogin()) {
                    // Shows comments for a stored user id, or for the logged-in user when
                    // comment_uid is empty.
                    val userId = MMKV.defaultMMKV().decodeString("comment_uid", "")
                    start(
                        UserCommentFragment.newInstance(
                            userId.ifEmpty {
                                UserInfoModel.getUserInfo()?.uid
                            }
                        ), ISupportFragment.SINGLETOP
                    )
                }
            }
            UIPages.ACTIVE_CENTER_F -> start(DiscoveryActivateFragment.newInstance(),ISupportFragment.SINGLETOP)
            UIPages.MY_GAME_F -> {
                if (checkLogin())
                    start(MyGameFragment(), ISupportFragment.SINGLETOP)
            }
            UIPages.MY_GAME_FAVORITE_F -> {
                if (checkLogin())
                    start(MyGameFragment.newInstance(MyGameFragment.MANAGEMENT_TYPE_MY_GAME), ISupportFragment.SINGLETOP)
            }
            UIPages.MY_GAME_CARD_F -> {
                if (checkLogin())
                    start(MyGameFragment.newInstance(MyGameFragment.MANAGEMENT_TYPE_MY_CARD_GIFT), ISupportFragment.SINGLETOP)
            }
            UIPages.MY_GAME_COUPON_F -> {
                if (checkLogin())
                    start(MyGameFragment.newInstance(MyGameFragment.MANAGEMENT_TYPE_MY_COUPON), ISupportFragment.SINGLETOP)
            }
            UIPages.MESSAGE_F -> start(MessageFragment(),ISupportFragment.SINGLETOP)
            UIPages.SAVE_MONEY_F -> start(SaveMoneyStrategyFragment.newInstance(true), ISupportFragment.SINGLETOP)
            UIPages.RECORD_F -> if(checkLogin()) start(RecordFragment(),ISupportFragment.SINGLETOP)
            UIPages.IMAGE_F -> start(ImageFragment(),ISupportFragment.SINGLETOP)
            UIPages.BROWSER_F -> start(BrowserFragment(),ISupportFragment.SINGLETOP)
            UIPages.STORE_FAILED -> start(StoreFailedFragment(), ISupportFragment.SINGLETOP)
            UIPages.COOPERATION_PROPOSAL -> start(CooperationProposalFragment(), ISupportFragment.SINGLETOP)
            UIPages.PARTNER_TURN_F -> start(PartnerTurnFragment(), ISupportFragment.SINGLETOP)
            UIPages.NEWS_INFO_F -> start(NewsInfoFragment(), ISupportFragment.SINGLETOP)
            UIPages.MESSAGE_INFO_F -> start(MessageInfoFragment(), ISupportFragment.SINGLETOP)
            UIPages.COMMENT_REVIEW_RESULT_F -> {
                // Both ids must be present; -1 means not set. The keys are removed afterwards
                // either way, so a later call without new values opens nothing.
                val value1 = MMKV.defaultMMKV().decodeInt("comment_review_result_title", -1)
                val value2 = MMKV.defaultMMKV().decodeInt("comment_review_result_content", -1)
                if (value1 != -1 && value2 != -1) {
                    start(CommentReviewResultFragment.newInstance(value1, value2), ISupportFragment.SINGLETOP)
                }
                MMKV.defaultMMKV().removeValueForKey("comment_review_result_title")
                MMKV.defaultMMKV().removeValueForKey("comment_review_result_content")
            }
            UIPages.GAME_COLLECTION_F -> start(CollectionFragment(), ISupportFragment.SINGLETOP)
            UIPages.ACTIVE_INFO_F -> start(ActivityInfoFragment(), ISupportFragment.SINGLETOP)
            UIPages.PAYPAL_RESULT_OK_F -> start(PaypalRequestResultFragment(), ISupportFragment.SINGLETOP)
            UIPages.PAYPAL_RISK_REQUEST_F -> start(PaypalRiskRequestFragment(), ISupportFragment.SINGLETOP)
            UIPages.TASK_MANAGER_F -> start(TaskManagerFragment(), ISupportFragment.SINGLETOP)
            UIPages.SETTING_F -> start(SettingFragment(), ISupportFragment.SINGLETOP)
            UIPages.NEW_GAME_BOOK_F -> start(GameBookFragment(), ISupportFragment.SINGLETOP)
            UIPages.GAME_TRY_PLAY_F -> start(GameTryPlayFragment(), ISupportFragment.SINGLETOP)
            UIPages.MY_GAME_TRY_PLAY_F -> start(MyGameTryPlayFragment(), ISupportFragment.SINGLETOP)
            UIPages.DETAIL_GAME_TRY_PLAY_F -> start(GameTryPlayDetailFragment(),ISupportFragment.SINGLETOP)
            UIPages.TASK_GAME_TRY_PLAY_F -> start(GameTryPlayTaskFragment(),ISupportFragment.SINGLETOP)
            else -> {}
        }
    }

    /**
     * Set when requestNewUserGift runs before HomeTaskModel reaches state 7.
     * requestNewUserGiftTask consumes it exactly once.
     */
    var shouldRequestNewUserGift = false

    /**
     * For a logged-in user, this refreshes app init and asks for a returning-player reward to show
     * in showPlayerBackFuliDlg. onFinish sets HomeTaskModel to state 5 whatever the result, and
     * the logged-out branch sets state 5 at once, so the task flow always moves on.
     */
    fun requestVIPMT() {
        if (UserInfoModel.isLogin()) {
            doAppInit()
            // Missing user fields become empty strings, and the destructuring takes the first two
            // array elements.
            val (mUsernameStr, mUserTokenStr) = UserInfoModel.getUserInfo()?.let {
                arrayOf(it.username ?: "", it.token ?: "")
            } ?: arrayOf("", "")
            HttpApiHelper.getVipMt(mUsernameStr, mUserTokenStr, object : StringCallback() {
                override fun onSuccess(responseStr: Response<String>?) {
                    val json = responseStr?.body() ?: return
                    if (CheckLoginJson.isNotTokenFailure(json)) {
                        val type = object : TypeToken<BaseBean<VipMtBean>>(){}.type
                        val bean = GsonUtils.parseJson<BaseBean<VipMtBean>>(json, type) ?: return
                        if (bean.isOk()) {
                            val data = bean.data
                            if (data != null) {
                                showPlayerBackFuliDlg(data)
                            }
                        }
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    HomeTaskModel.setState(5)
                }
            })
        } else {
            HomeTaskModel.setState(5)
        }
    }

    /**
     * Clears the flag before the request, so another call during the request does not send a
     * second one.
     */
    fun requestNewUserGiftTask() {
        if (shouldRequestNewUserGift) {
            shouldRequestNewUserGift = false
            requestNewUserGift()
        }
    }

    /**
     * Skipped entirely once new_user_gift_not_show is set. The request goes out only in
     * HomeTaskModel state 7; in any other state the flag is set for a later retry. isClickIcon is
     * passed on to the dialog model.
     */
    fun requestNewUserGift(isClickIcon: Boolean = false) {
        if (MMKV.defaultMMKV().getBoolean("new_user_gift_not_show", false)) return
        val ret = HomeTaskModel.state.value
        if (ret != null && ret == 7) {
            HttpApiHelper.getNewUserGift(object : StringCallback() {
                override fun onSuccess(responseStr: Response<String>?) {
                    val json = responseStr?.body() ?: return
                    if (CheckLoginJson.isNotTokenFailure(json)) {
                        val bean = GsonUtils.parseJson<BaseBean<VipMtBean>>(json, object: TypeToken<BaseBean<VipMtBean>>() {}.type) ?: return
                        if (bean.isOk()) {
                            NewUserDialogModel.showDlg(this@MainActivity, bean.data ?: return, isClickIcon)
                        } else {
                            // A response that is not isOk() clears the float key through
                            // EventModel. A null data field on an OK response simply shows
                            // nothing.
                            EventModel.setFloatKey(false)
                        }
                    }
                }
            })
            shouldRequestNewUserGift = false
        } else {
            shouldRequestNewUserGift = true
        }
    }

    /**
     * hasShow blocks a second reward dialog. This class only sets it to true, so later calls
     * return at once unless other code clears it.
     */
    fun showPlayerBackFuliDlg(data: VipMtBean, isVIPMt: Boolean = true) {
        if (hasShow) return
        hasShow = true
        val dialogView = View.inflate(this@MainActivity, R.layout.dlg_player_back_fuli, null)
        // The dialog is fixed at 328 by 486 dp and can only be closed with its own buttons.
        val dlg = CommonDialog(this@MainActivity, dialogView, SizeUtils.dp2px(328f), SizeUtils.dp2px(486f), Gravity.CENTER)
        dlg.setCanceledOnTouchOutside(false)
        dlg.setCancelable(false)
        dialogView.rlvPlayerBack.layoutManager = LinearLayoutManager(this@MainActivity)
        dialogView.rlvPlayerBack.setHasFixedSize(true)
        dialogView.tvTop.text = data.content ?: getString(R.string.vipmt_content)
        val dataList = arrayListOf<PlayerBackBean>()
        // A points row is added only if intergral parses to an integer above zero. For example
        // "12" adds a row, while "abc", "0" or null add none.
        if ((data.intergral ?: "0").toIntOrNull() ?: 0 > 0) {
            dataList.add(PlayerBackBean(data.intergral ?: "", data.intergralExplain ?: "", true))
        }
        data.couponNames?.let {
            if (it.isNotEmpty())
                it.forEach {
                    // One row per coupon name, each sharing the same couponExplain text. A null
                    // name becomes an empty string.
                    dataList.add(PlayerBackBean(it ?: "", data.couponExplain ?: "", false))
                }
        }
        dialogView.rlvPlayerBack.adapter = BaseRecyclerAdapter(dataList, R.layout.item_dlg_player_back, PlayerBackHolder::class.java)
        // For non-VIP rewards, the id is kept in mMtRecordId before the login check, so
        // getVipCardReward can claim it after the user logs in. If the user is not logged in, the
        // dialog closes and the login page opens.
        dialogView.ivButton.setOnClickListener {
            if (isVIPMt) {
                getVipMtReward(dlg, data.mtId ?: "")
            } else {
                mMtRecordId = data.mtId ?: ""
                if (checkLogin()) {
                    getVipMtReward(dlg, data.mtId ?: "")
                } else {
                    dlg.dismiss()
                }
            }
        }
        dialogView.ivClosed.setOnClickListener {
            dlg.dismiss()
        }
        dlg.show()
    }

    /**
     * Holds the reward id waiting to be claimed. getVipMtReward clears it after any parsed
     * response.
     */
    var mMtRecordId = ""

    /**
     * An empty argument reuses the stored id. The claim is sent only when logged in and an id is
     * present, with no dialog, so no result tip appears on success.
     */
    fun getVipCardReward(_mtId: String = "") {
        mMtRecordId = if (TextUtils.isEmpty(_mtId)) mMtRecordId else _mtId
        if (checkLogin() && mMtRecordId.length > 0) {
            getVipMtReward(null, mMtRecordId)
        }
    }

    /**
     * Does nothing unless logged in. On success it closes the given dialog and shows the success
     * tip, but only when a dialog was passed. On failure it shows the server message as a failure
     * tip, closes any dialog and clears the float key.
     */
    internal fun getVipMtReward(dlg: CommonDialog?, mt_id: String?) {
        if (UserInfoModel.isLogin()) {
            val (mUsernameStr, mUserTokenStr) = UserInfoModel.getUserInfo()?.let {
                arrayOf(it.username ?: "", it.token ?: "")
            } ?: arrayOf("", "")
            HttpApiHelper.getVipMtReward(mt_id ?: "", mUsernameStr, mUserTokenStr, object : StringCallback() {
                override fun onSuccess(responseStr: Response<String>?) {
                    val json = responseStr?.body() ?: return
                    if (CheckLoginJson.isNotTokenFailure(json)) {
                        val bean = GsonUtils.parseJson<BaseBean<Any>>(json, object : TypeToken<BaseBean<Any>>() {}.type)
                                ?: return
                        mMtRecordId = ""
                        if (bean.isOk()) {
                            if (dlg != null) {
                                dlg.dismiss()
                                getVipMtResult()
                            }
                        } else {
                            getVipMtResult(bean?.msg ?: "")
                            dlg?.dismiss()
                            EventModel.setFloatKey(false)
                        }
                    }
                }
            })
        }
    }


    /**
     * An empty message means success: the success word and icon are used. Otherwise the message is
     * shown with the fail icon. The tip closes itself after 3000 ms.
     */
    private fun getVipMtResult(msg: String = "") {
        val isSuccess: Boolean = TextUtils.isEmpty(msg)
        val k = QMUITipDialog.Builder(this)
            .setTipWord(if (isSuccess) getString(R.string.toast_lingquchenggong) else msg)
            .setIconType(if (isSuccess) QMUITipDialog.Builder.ICON_TYPE_SUCCESS else QMUITipDialog.Builder.ICON_TYPE_FAIL)
            .create(true)
        k.show()
        Handler().postDelayed({
            k.dismiss()
        }, 3000)
    }

    /**
     * Analytics are told the process is ending. Errors from super or the analytics call are caught
     * and logged.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            MobclickAgent.onKillProcess(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The time of the last back press on a root page, used for the two-press exit check.
     */
    private var exitTime: Long = 0

    @SuppressLint("MissingSuperCall")
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // On the test, splash and main pages, a back press only warns the first time. A second
        // press within 2000 ms finishes and kills the process. For example, presses at 10 000 and
        // 11 500 ms exit, while 10 000 and 12 500 ms warn twice. On other pages back pops one
        // fragment.
        if (topFragment != null) {
            if (topFragment is TestFragment || topFragment is SplashFragment || topFragment is MainFragment) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
                    if (System.currentTimeMillis() - exitTime > 2000) {
                        ToastUtils.showShort(resources.getString(R.string.app_exit))
                        exitTime = System.currentTimeMillis()
                    } else {
                        MobclickAgent.onKillProcess(this)
                        finish()
                        Process.killProcess(Process.myPid())
                    }
                    return true
                }
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
                    pop()
                    return true
                }
            }
        }
        // Keys other than back, and the back key's other actions, go to the default handling.
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
    }
    //获取最新版本
    @Subscribe(tags = [Tag("rx_bus_app_update")])
    fun update(_a: String) {
        HttpApiHelper.getUpdateInfo(object : StringCallback() {
            override fun onSuccess(responseStr: Response<String>?) {
                val json = responseStr?.body() ?: ""
                val type = object : TypeToken<BaseBean<VersionBean>>(){}.type
                val result = GsonUtils.parseJson<BaseBean<VersionBean>>(json, type) ?: return
                if (result.isOk()) {
                    if (_a == "me") isFromeMe = true
                    val bean = result.data
                    // Only a version code above 47 counts as an update. Then the version data is
                    // saved in Hawk for showDownloadFinishedDlg. Otherwise HomeTaskModel moves to
                    // state 3.
                    if ((bean?.vercode ?: 0) > 47) {
                        Hawk.put("last_update_tip_data", bean ?: VersionBean())
                        onUpdateCallback(bean ?: VersionBean(), _a)
                    } else {
                        HomeTaskModel.setState(3)
                        if (_a == "me") {
                            ToastUtils.showShort(R.string.toast_version_ok)
                        }
                    }
                }
            }
        })
    }

    //显示更新版本提示
    fun onUpdateCallback(bean: VersionBean , _a: String = "") {
        val timeSaved = MMKV.defaultMMKV().decodeLong("last_update_tip_time", 0)

        if (OkDownload.getInstance().hasTask(bean.appdir)) {
            val task = OkDownload.getInstance().getTask(bean.appdir)
            if (task != null) {
                val lastVer = MMKV.defaultMMKV().decodeInt("last_update_version", 0)
                // The stored version and a missing vercode both default to -1 here and in
                // downloadApkFile, so two null versions count as the same.
                if (lastVer != (bean.vercode ?: -1)) {
                    //                    版本不同，删除原来的下载，重新下载
                    task.remove(true)
                    downloadApkFile(bean)
                    if (_a == "me") onTurn(UIPages.DOWNLOAD_CENTER_F)
                } else if (task.progress.status == Progress.FINISH) {
                    //                    下载完成，提醒安装更新
                    showDownloadFinishedDlg()
                } else {
                    //                    继续下载/执行下载
                    task.register(getUpdateListener(bean.appdir ?: "")).start()
                    if (_a == "me") onTurn(UIPages.DOWNLOAD_CENTER_F)
                }
            } else {
                downloadApkFile(bean)
                if (_a == "me") onTurn(UIPages.DOWNLOAD_CENTER_F)
            }
        } else {
            downloadApkFile(bean)
            if (_a == "me") onTurn(UIPages.DOWNLOAD_CENTER_F)
        }
    }

    /**
     * Stores the version being downloaded before starting, so onUpdateCallback can later tell a
     * stale download apart. The CacheGameBean saved in Hawk lets the download list show this task
     * like a game entry.
     */
    private fun downloadApkFile(bean: VersionBean) {
        MMKV.defaultMMKV().encode("last_update_version", bean.vercode ?: -1)
        //构建下载记录，包含字段gameicon，gamename，gameid，gameDownloadUrl
        CacheGameBean().also {
            it.gameicon = "launcher"
            it.gamename = "BTgame最新版"
            it.gameid = "update"
            it.gameDownloadUrl = bean.appdir ?: ""
            Hawk.put("download_apk_update", it)
        }
        // Uses the fixed tag "update" and a fixed file name in the update folder, with priority
        // 1000, and saves the task so OkDownload keeps it.
        val task = OkDownload.request("update", OkGo.get(bean.appdir))
            .folder(PathUtil.getUpdateDirectorPath())
            .fileName("btgame_update.apk")
            .priority(1000)
            .extra2("apk")
            .save()
        task.register(getUpdateListener(bean.appdir ?: "")).start()
    }

    /**
     * Only onFinish does work. It hands the finished file to MainActivityGetUpdateListener1 with
     * the tag passed twice.
     */
    private fun getUpdateListener(tag: String) = object : DownloadListener(tag) {
        override fun onProgress(progress: Progress?) {
        }

        @SuppressLint("SetTextI18n")
        override fun onFinish(file: File?, progress: Progress?) {
            MainActivityGetUpdateListener1(this@MainActivity, tag, tag).onFinish(file, progress)
        }

        @SuppressLint("SetTextI18n")
        override fun onRemove(progress: Progress?) {

        }

        override fun onError(
            progress: Progress?,
            e: Throwable?
        ) {
        }

        override fun onStart(progress: Progress?) {

        }
    }

    /**
     * Set from outside through setDownloadFile. The install button prefers this file over the path
     * stored in MMKV.
     */
    fun getDownloadFile(): File? {
        return downloadFile
    }

    fun setDownloadFile(downloadFile: File?) {
        this.downloadFile = downloadFile
    }

    private var downloadFile: File? = null
    /**
     * Set by update when the check came from the user. It lets showDownloadFinishedDlg show the
     * prompt even when one was already shown today.
     */
    var isFromeMe = false

    private fun downloadApk(bean: VersionBean, filePath: String, fileName: String) {
        val destDir = File(filePath)
        if (!destDir.exists()) {
            destDir.mkdirs()
        }

    }

    private var updataDialog: CommonDialog? = null

    /**
     * Shows the install prompt when the update is forced, the check was user-started, or the last
     * prompt was not today, and then stores the current time as the last prompt. It returns early
     * if no version data was saved in Hawk.
     */
    internal fun showDownloadFinishedDlg() {
        val bean =
            Hawk.get<VersionBean>("last_update_tip_data")
        val timeSaved = MMKV.defaultMMKV().decodeLong("last_update_tip_time", 0)
        if (bean == null) return
        if ((bean.isforce ?: 0) == 1 || isFromeMe || !BTUtils.isToday(timeSaved)) {
            // The dialog, its click listeners and the cancel button's visibility are set only when
            // the dialog is first built, using that call's bean. The message text below is
            // refreshed on every show.
            if (updataDialog == null) {
                val dialogPayWay =
                    LayoutInflater.from(this@MainActivity).inflate(R.layout.layout_dialog_update, null)
                updataDialog = CommonDialog(
                    this@MainActivity,
                    dialogPayWay, ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
                )
                updataDialog?.setCanceledOnTouchOutside(false)
                updataDialog?.setCancelable(false)
                val btnCancel = updataDialog?.findViewById<TextView>(R.id.btn_cancel) ?: return

                btnCancel?.setOnClickListener {
                    if (updataDialog != null) {
                        if (updataDialog!!.isShowing()) {
                            // A forced update keeps the dialog open on both buttons, and its
                            // cancel button is hidden.
                            if (bean.isforce != 1) updataDialog?.dismiss()
                        }
                    }
                }
                btnCancel.visibility = if (bean.isforce == 1) View.GONE else View.VISIBLE
                updataDialog?.findViewById<TextView>(R.id.btn_update)?.setOnClickListener {

                    if (updataDialog != null) {
                        if (updataDialog!!.isShowing()) {
                            if (bean.isforce != 1) updataDialog?.dismiss()
                        }
                    }
                    if (getDownloadFile() != null) {
                        AppUtils.installApp(getDownloadFile())
                    } else {
                        // Falls back to an APK path stored in MMKV. Installation is tried only if
                        // the file still exists, so a missing file leaves the click doing nothing
                        // beyond closing the dialog.
                        val apkPath = MMKV.defaultMMKV().decodeString("last_update_tip_apk_path","")
                        if (apkPath.isNotEmpty()) {
                            val apk = File(apkPath)
                            if (apk.exists()) {
                                AppUtils.installApp(apk)
                            }
                        }
                    }

                }
            }
            val updateMessage = bean.updateContent?:""
            // Server text separates lines with "|" and real line breaks are dropped first. For
            // example, "Fix A|Fix B\n" becomes "Fix A", a newline, then "Fix B".
            val msg = updateMessage.replace("\n", "").replace("|", "\n")
            updataDialog?.findViewById<TextView>(R.id.tv_update_message)?.text = msg
            updataDialog?.show()
            MMKV.defaultMMKV().encode("last_update_tip_time", System.currentTimeMillis())
        }
    }
    override fun onResume() {
        super.onResume()
        // A missing save time defaults to now.
        val time = MMKV.defaultMMKV().decodeLong("user_time_save", System.currentTimeMillis())
        val account = MMKV.defaultMMKV().decodeString("user_account_save", "")
        val pwd = MMKV.defaultMMKV().decodeString("user_pwd_save", "")
        // With a saved account and password, the storage permission group is requested. The
        // rationale always asks again, and the session is resumed whether permission is granted or
        // denied.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            PermissionUtils.permission("android.permission-group.STORAGE")
                .rationale { _, shouldRequest -> shouldRequest.again(true) }
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        UserInfoModel.resume(account, pwd, time)
                    }

                    override fun onDenied() {
                        UserInfoModel.resume(account, pwd, time)
                    }
                })
                .request()
        }
        // The no-argument resume runs on every resume, whether or not saved credentials exist.
        UserInfoModel.resume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * The list is replaced only when the server returns a non-empty list, so an empty or failed
     * response keeps the previous URLs.
     */
    fun getDownloadUrls() {
        HttpApiHelper.getDownloadUrl(object : StringCallback() {
            override fun onSuccess(responseStr: Response<String>?) {
                val json = responseStr?.body() ?: return
                val type = object: TypeToken<BaseBean<List<DownloadBean>>>(){}.type
                val result = GsonUtils.parseJson<BaseBean<List<DownloadBean>>>(json, type) ?: return
                if (result.isOk()) {
                    val list = result.data
                    if (!list.isNullOrEmpty()) {
                        TgidUtils.apk_urls.clear()
                        TgidUtils.apk_urls.addAll(list)
                    }
                }
            }
        })
    }

    /**
     * Entry point for fragments that need immersive mode, such as during playback.
     */
    fun setFullScreen(isFullScreen: Boolean) {
        if (isFullScreen) enterFullScreen() else exitFullScreen()
    }

    private fun enterFullScreen() {
        // API 16 and newer hide the status and navigation bars and lay content out under them, and
        // API 19 adds sticky immersive mode. Older versions can only dim the bars and hide
        // navigation.
        val uiVisibility: Int = if (Build.VERSION.SDK_INT >= 16) {
            var flag = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            if (Build.VERSION.SDK_INT >= 19) {
                flag = flag or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            flag
        } else {
            View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        window?.decorView?.systemUiVisibility = uiVisibility
    }

    /**
     * Restores the bars but keeps the stable full-screen layout flags. It then reapplies the same
     * UltimateBar setup as doInitOnCreate so the dark status icons come back.
     */
    private fun exitFullScreen() {
        val uiVisibility: Int = if (Build.VERSION.SDK_INT >= 16) {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        } else {
            View.SYSTEM_UI_FLAG_VISIBLE
        }
        window?.decorView?.systemUiVisibility = uiVisibility

        StatusBarModel.bar.statusDark(true)
            .applyNavigation(false)
            .create().immersionBar()
    }
}
