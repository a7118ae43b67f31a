/*
 * MainFragment hosts the bottom tab bar, swaps three inner fragments into one container, and
 * drives a startup sequence through the integer state in HomeTaskModel. doInitOnCreate registers a
 * single observer that branches on states 1 to 7, sets state 1, requests permissions and then
 * wires the tabs in initView. Several branches finish by setting the next state, either directly
 * or after the user dismisses a dialog. Each time the fragment becomes visible, it re-evaluates
 * the limited-time store icon and the reward banner, and it resumes the sequence after a splash
 * jump.
 */
package com.quanonor.mjg.ui.fragment.main

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.os.Build
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.MainActivity
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.apply.RebateInfoBean
import com.quanonor.mjg.bean.splash.SplashBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.HomeTaskModel
import com.quanonor.mjg.model.HomeViewModel
import com.quanonor.mjg.model.MsgModel
import com.quanonor.mjg.model.TongJiModel
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.fragment.main.user.InnerUserFragment
import com.quanonor.mjg.utils.BTUtils
import com.orhanobut.hawk.Hawk
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.fragment_main.*

open class MainFragment : BaseFragment() {

    // Shared by every instance. When true, processStoreLimit hides the limited-time icon for a
    // logged-in user, and onUserRefresh resets it to false whenever the logged-in username
    // changes.
    companion object {
        var isPayed = false
    }

    override var skip: Boolean = true
    // Ensures the reward banner is shown at most once per fragment instance; it is set on first
    // display and never reset here.
    private var hasInitApply = false

    // Lazy, so each tab fragment is created once and reused on every later switch back to that
    // tab.
    private val mInnerHomeFragment: InnerHomeFragment by lazy { InnerHomeFragment() }
    private val mInnerDiscoveryFragment: InnerDiscoveryFragment by lazy { InnerDiscoveryFragment() }
    private val mInnerUserFragment: InnerUserFragment by lazy { InnerUserFragment() }

    // Set after a splash jump. The next onSupportVisible clears it and sets state 2, so the
    // sequence resumes once the user returns.
    var isTurnOut = false

    // Uses the synthetic view references, so it must run after the layout exists; doInitOnCreate
    // calls it last, after the state observer is registered.
    fun initView() {

        // Starts as the home tab, so the first doTabStatus(tvHome) re-enables and then disables
        // that same view, leaving only home disabled.
        mCurrentSelected = tvHome
        tvHome?.setOnClickListener {
            doTabStatus(tvHome)
            // isReplace is shared by all tabs. The first tab opened becomes the root of the
            // container, and later switches replace starting from whichever inner fragment is
            // current.
            if (!isReplace) {
                loadRootFragment(R.id.mainFragmentContainer, mInnerHomeFragment, false, false)
                isReplace = true
            } else {
                mCurrentFragment?.replaceFragment(mInnerHomeFragment, false)
            }

            // Recorded so that the next tab switch calls replaceFragment on the fragment that is
            // actually showing.
            mCurrentFragment = mInnerHomeFragment
        }
        tvDiscovery?.setOnClickListener {
            TongJiModel.save(19, 1)
            doTabStatus(tvDiscovery)
            if (!isReplace) {
                loadRootFragment(R.id.mainFragmentContainer, mInnerDiscoveryFragment, false, false)
                isReplace = true
            } else {
                mCurrentFragment?.replaceFragment(mInnerDiscoveryFragment, false)
            }

            mCurrentFragment = mInnerDiscoveryFragment
        }

        // The store tab does not change the selected tab; it navigates to a separate page instead.
        tvStore?.setOnClickListener {
            TongJiModel.save(21, 1)
            turn(UIPages.STORERMB_F)
        }

        tvMe?.setOnClickListener {
            TongJiModel.save(22, 1)
            doTabStatus(tvMe)
            if (!isReplace) {
                loadRootFragment(R.id.mainFragmentContainer, mInnerUserFragment, false, false)
                isReplace = true
            } else {
                mCurrentFragment?.replaceFragment(mInnerUserFragment, false)
            }

            mCurrentFragment = mInnerUserFragment
        }
        ivRechargeApply?.setOnClickListener {
            TongJiModel.save(20, 1)
            turn(UIPages.APPLY_FOR_FEEDBACK_CENTER_F)
        }
        // Opens home right away, which makes the home fragment the root loaded into the container.
        tvHome?.performClick()

        // Reuses the recharge-apply click path, including its statistics call.
        btnGet?.setOnClickListener {
            ivRechargeApply.performClick()
        }

        // The observer is tied to this fragment's lifecycle; a null count is treated as 0, and any
        // non-zero count shows the dot.
        MsgModel.noReadCount.observe(this, Observer<Int> {
            val cnt = it ?: 0
            if (cnt == 0) {
                tvMsgDot?.visibility = View.GONE
            } else {
                tvMsgDot?.visibility = View.VISIBLE
            }
        })

        isInitOver = true
    }

    // Each state value is handled by one branch. States 1, 3 and 5 end by setting a later state,
    // directly or through a dialog, while the others call into MainActivity.
    override fun doInitOnCreate() {
        HomeTaskModel.state.observe(this, Observer<Int> {
            if (it != null) {
                if (it == 1) {
                    // A jump happens only within 12000 ms of the stored splash_turn_time. For
                    // example, stored 1000 and now 9000 gives a diff of 8000, so it jumps; now
                    // 20000 gives 19000, so it moves to state 2. Inside the window, if the
                    // activity is not MainActivity, nothing changes and the state stays at 1.
                    if (HomeViewModel.isSplashTurn) {
                        val oldTime =
                            MMKV.defaultMMKV().decodeLong("splash_turn_time", 0)

                        val curTime = System.currentTimeMillis()

                        val diff = curTime - oldTime
                        if (diff < 12000) {
                            if (_mActivity != null && _mActivity is MainActivity) {
                                val bean = Hawk.get<SplashBean>("splash_bean")
                                if (bean != null) {
                                    (_mActivity as MainActivity).onJump(bean)
                                }
                                // The bean and the flag are cleared so the jump runs only once,
                                // and isTurnOut defers state 2 until the fragment is visible
                                // again.
                                isTurnOut = true
                                HomeViewModel.isSplashTurn = false
                                Hawk.delete("splash_bean")
                            }
                        } else {
                            HomeTaskModel.setState(2)//更新
                        }
                    } else {
                        HomeTaskModel.setState(2)
                    }
                } else if (it == 2) {

                    (_mActivity as MainActivity).update("")
                } else if (it == 3) {
                    guide()
                } else if (it == 4) {
                    (_mActivity as MainActivity).requestVIPMT()
                } else if (it == 5) {
                    checkToastPermission()
                } else if (it == 6) {
                    (_mActivity as MainActivity).SDKJump()
                } else if (it == 7) {
                    if (_mActivity != null && _mActivity is MainActivity) {
                        (_mActivity as MainActivity).requestNewUserGiftTask()
                    }
                }

            }
        })

        // Starts the sequence; the observer registered above receives this value.
        HomeTaskModel.setState(1)

        //申请权限
        val ss = arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE
        )
        // Both permissions are asked in a single request through the activity, so the result
        // arrives at the activity's permission callback.
        ActivityCompat.requestPermissions(_mActivity, ss, 9876)


        initView()
    }


    // The guide is shown once per stored flag. If it was already seen, the sequence skips directly
    // to state 4.
    private fun guide() {
        val boolean = getBoolean("guide_main_bottom", false)
        if (!boolean) {
            showFullScreentDlg()
        } else {
            HomeTaskModel.setState(4)
        }
    }

    // The root is sized to the screen and the content view to the display size, so a tap anywhere
    // counts. That tap stores the seen flag, dismisses the dialog and advances to state 4.
    private fun showFullScreentDlg() {
        val dlg = Dialog(_mActivity!!, R.style.Dialog)
        dlg.show()
        val view = LayoutInflater.from(_mActivity).inflate(R.layout.dlg_full_guide, null)
        val rl_dlg = view.findViewById<RelativeLayout>(R.id.rlDlg)
        val lp = ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
        rl_dlg.layoutParams = lp

        rl_dlg.setOnClickListener {
            put("guide_main_bottom", true)
            dlg.dismiss()
            HomeTaskModel.setState(4)
        }

        val wm = _mActivity.windowManager
        val display = wm.defaultDisplay
        val width = display.width
        val height = display.height
        dlg.setContentView(view, ViewGroup.LayoutParams(width, height))
        dlg.show()
    }

    // Applies the same 12-second splash check as state 1, but it falls through to guide() instead
    // of state 2, and it does not touch isTurnOut or HomeViewModel.isSplashTurn.
    private fun processSplashTurn() {
        val oldTime = MMKV.defaultMMKV().decodeLong("splash_turn_time", 0)

        val curTime = System.currentTimeMillis()

        val diff = curTime - oldTime

        if (diff < 12000) {
            if (_mActivity != null && _mActivity is MainActivity) {
                val bean = Hawk.get<SplashBean>("splash_bean")
                if (bean != null) {
                    (_mActivity as MainActivity).onJump(bean)
                }
                Hawk.delete("splash_bean")
            }
        } else {
            guide()
        }
    }

    // The selected tab is kept disabled, so it cannot be clicked again while the other tabs stay
    // enabled.
    private var mCurrentSelected: TextView? = null

    private fun doTabStatus(tv: TextView) {
        mCurrentSelected?.isEnabled = true

        mCurrentSelected = tv
        mCurrentSelected?.isEnabled = false
    }

    // Runs on every return to this fragment, so the store icon and the reward banner reflect the
    // current login and payment state.
    override fun onSupportVisible() {
        super.onSupportVisible()
        processStoreLimit()
        processUnGetApplyReward()

        if (_mActivity is MainActivity) {
            (_mActivity as MainActivity).showOrHideDragview(true)
        }

        if (isTurnOut) {
            isTurnOut = false
            HomeTaskModel.setState(2)
        }
    }

    // Prevents a second notification dialog from this instance while the first is still open and
    // its choice is not yet stored.
    private var isShowed = false
    // If notifications are enabled, it moves straight to state 6. Otherwise a stored flag limits
    // the dialog to one showing, and both buttons save that flag and advance to state 6. If the
    // dialog is already open and no choice has been saved, nothing happens and the sequence waits
    // for a button press.
    private fun checkToastPermission() {
        val isNoti = BTUtils.isNotificationEnabled
        if (isNoti) {
            HomeTaskModel.setState(6)
            return
        }
        val decodeBool = MMKV.defaultMMKV().decodeBool("notification_tips_show", false)
        if (!isShowed && !decodeBool) {
            // Only API level 24 and above show the dialog; older devices go straight to state 6.
            if (Build.VERSION.SDK_INT > 23) {
                isShowed = true
                QMUIDialog.MessageDialogBuilder(_mActivity)
                    .setTitle(R.string.tishi)
                    .setMessage(R.string.dlg_msg_notification_dlg)
                    .addAction(R.string.guanbi) { dialog, index ->
                        MMKV.defaultMMKV().encode("notification_tips_show", true)
                        dialog?.dismiss()
                        HomeTaskModel.setState(6)
                    }
                    .addAction(R.string.qianwangkaiqi) { dialog, index ->
                        MMKV.defaultMMKV().encode("notification_tips_show", true)
                        dialog?.dismiss()
                        HomeTaskModel.setState(6)
                        PermissionUtils.launchAppDetailsSettings()
                    }
                    .create(R.style.QMUI_Dialog).show()
            } else {
                HomeTaskModel.setState(6)
            }
        } else if (decodeBool) {
            HomeTaskModel.setState(6)
        }
    }

    private fun processUnGetApplyReward() {
        if (UserInfoModel.isLogin()) {
            getGameReward()
        }
    }

    private fun getGameReward() {
        val userInfo = UserInfoModel.getUserInfo()
        if (userInfo != null) {
            HttpApiHelper.getGameRewardList(userInfo.username, userInfo.token, null, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {

                    // Responses that fail the token check are ignored, and so is any reply that
                    // arrives after the fragment's view is gone.
                    if (CheckLoginJson.isNotTokenFailure(response) && view != null) {
                        val body = response?.body() ?: ""
                        if (body.isNotEmpty()) {
                            val type = object : TypeToken<BaseBean<List<RebateInfoBean>>>() {}.type
                            val bean = GsonUtils.parseJson<BaseBean<List<RebateInfoBean>>>(body, type)
                            // A non-empty list shows the banner and a null or empty list hides it;
                            // a response that is not OK leaves the banner unchanged.
                            if (bean.isOk()) {
                                if (bean.data != null && bean.data!!.isNotEmpty()) {
                                    showNotification(true)
                                } else {
                                    showNotification(false)
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    // When show is true, the banner is displayed once for 3000 ms and later true calls do nothing;
    // when show is false, it hides immediately. The delayed lookup uses view?, so it does nothing
    // if the view no longer exists.
    private fun showNotification(show: Boolean) {
        if (show) {
            if (!hasInitApply) {
                val ll = requireView().findViewById<LinearLayout>(R.id.llNotification)
                ll?.visibility = View.VISIBLE
                hasInitApply = true
                mHandler.postDelayed({
                    val ll = view?.findViewById<LinearLayout>(R.id.llNotification)
                    ll?.visibility = View.GONE
                }, 3000)
            }
        } else {
            val ll = requireView().findViewById<LinearLayout>(R.id.llNotification)
            ll?.visibility = View.GONE
        }
    }

    // The no-argument Handler binds to the Looper of the thread that first touches it, which here
    // is the UI thread inside showNotification.
    val mHandler: Handler by lazy { Handler() }
    // Holds the last username seen, so that an account switch can be detected.
    var mCurrentUserName = ""
    override fun onUserRefresh() {
        super.onUserRefresh()
        if (UserInfoModel.isLogin()) {
            val userInfo = UserInfoModel.getUserInfo()
            val username = userInfo?.username ?: ""
            if (mCurrentUserName != username) {
                mCurrentUserName = username
                isPayed = false
            }
        }

        processStoreLimit()
    }

    // An init_min_amount of 0 hides the icon. For a logged-in user, the icon shows only while
    // seconds since registration do not exceed init_min_reg_time, and an unparsable regtime counts
    // as 0, which gives a very large age. For example, now 1,000,000 s with regtime 999,000 and a
    // window of 3600 gives an age of 1000, so the icon is visible. With regtime 990,000 the age is
    // 10,000, so it is hidden. A logged-out user sees the icon whenever the amount is non-zero.
    private fun processStoreLimit() {
        val decodeInt = MMKV.defaultMMKV().decodeInt("init_min_amount", 0)
        val decodeNum = MMKV.defaultMMKV().decodeLong("init_min_reg_time", 0)
        if (UserInfoModel.isLogin()) {
            val userInfo = UserInfoModel.getUserInfo()
            if (decodeInt == 0 || isPayed) {
                requireView().findViewById<ImageView>(R.id.ivLimiteTime)?.visibility = View.GONE
            } else {
                val regtime = userInfo?.regtime ?: "0"
                val num = regtime.toLongOrNull()
                val u = num ?: 0.toLong()
                // The clock is converted to seconds so it matches regtime, which is read here as
                // seconds.
                if (((System.currentTimeMillis()) / 1000) - u > decodeNum) {
                    requireView().findViewById<ImageView>(R.id.ivLimiteTime)?.visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivLimiteTime)?.visibility = View.VISIBLE
                }
            }
        } else {
            if (decodeInt == 0) {
                requireView().findViewById<ImageView>(R.id.ivLimiteTime)?.visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.ivLimiteTime)?.visibility = View.VISIBLE
            }
        }
    }

    // Mirrors onSupportVisible, so the drag view is shown only while this fragment is visible.
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        if (_mActivity is MainActivity) {
            (_mActivity as MainActivity).showOrHideDragview(false)
        }
    }

    var isInitOver = false
    var isReplace = false

    // Holds the inner fragment that is currently shown; replaceFragment is called on it when the
    // user switches tabs.
    var mCurrentFragment: BaseFragment? = null

    override var mLayoutResId = R.layout.fragment_main

    // The RxBus payload is ignored. Any post on this tag switches to the discovery tab through its
    // click handler, including its statistics call.
    @Subscribe(tags = [Tag("rx_bus_to_rank")])
    fun toRank(str: String) {
        tvDiscovery.performClick()
    }

    fun toRank() {
        tvDiscovery.performClick()
    }
}
