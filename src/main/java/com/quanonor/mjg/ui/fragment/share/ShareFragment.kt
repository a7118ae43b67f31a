/*
 * Runs an invite-friends screen with three tabs: a share panel with five reward buttons, a list of
 * invited friends, and a list of friends who need waking up. Each time the fragment becomes
 * visible, or the user refreshes, and a user is logged in, three requests run. The task request
 * sets the five claimed flags and then redraws the reward buttons. The invite-info request caches
 * share text and links for the share intents. The friend-list request fills both adapters. The
 * selected tab index is shared state: every data load and every tab click ends in setEmptyView,
 * which uses that index to show or hide the empty label.
 */
package com.quanonor.mjg.ui.fragment.share

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.support.constraint.Group
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.blankj.utilcode.util.ResourceUtils
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.share.FriendBean
import com.quanonor.mjg.bean.share.FriendInfo
import com.quanonor.mjg.bean.share.ShareInfo
import com.quanonor.mjg.bean.share.ShareTask
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.method.logE
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.holder.share.ShareFriendsHolder
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.TgidUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.tencent.mmkv.MMKV

import java.io.File

class ShareFragment : BaseFragment() {
    /**
     * Claimed flags for reward tasks 1 to 5. getDatas resets them all to false and then sets the
     * ones whose taskId comes back from the server. processShareNumbers reads them when it draws
     * each button.
     */
    private var isHasGet1 = false
    private var isHasGet2 = false
    private var isHasGet3 = false
    private var isHasGet4 = false
    private var isHasGet5 = false

    override var mLayoutResId = R.layout.fragment_share

    /**
     * Holds every friend from the last friend-list response, including those also placed in
     * mWakeList. The adapters receive copies through addDatas, so these lists drive only the
     * rebuild logic and the tab counter.
     */
    var mFriendList: MutableList<FriendBean> = mutableListOf()
    var mWakeList: MutableList<FriendBean> = mutableListOf()
    lateinit var mAdapter: BaseRecyclerAdapter<FriendBean>
    lateinit var mWakeAdapter: BaseRecyclerAdapter<FriendBean>

    var mShareInfo: ShareInfo? = null

    /**
     * 1 is the share panel, 2 the friend list and 3 the wake list. setEmptyView reads this value,
     * so each tab click must assign it before calling setEmptyView.
     */
    var mTabIndex: Int = 1

    /**
     * The tab currently shown as selected, which is kept disabled. processTabs re-enables it when
     * another tab is chosen.
     */
    lateinit var mCurrentTabs: TextView

    override fun doInitOnCreate() {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener { pop() }
        requireView().findViewById<ImageView>(R.id.ivMingxi).setOnClickListener {
            MMKV.defaultMMKV().encode("record_tabs_is_coin", true)
            turn(UIPages.RECORD_F)
        }
        requireView().findViewById<ImageView>(R.id.iv2).setOnClickListener {
            if (checkLogin()) {
                shareText()
            }
        }
        requireView().findViewById<QMUIRoundButton>(R.id.qmuiJoin).setOnClickListener {
            if (checkLogin()) {
                turn(UIPages.SHARE_PARTNER_F)
            }
        }

        requireView().findViewById<TextView>(R.id.tvShare)
            .setOnClickListener {
                mTabIndex = 1
                processTabs(requireView().findViewById<TextView>(R.id.tvShare))
                requireView().findViewById<Group>(R.id.groupShareFriend).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rlvFriend).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rlvWake).visibility = View.GONE
                setEmptyView()
            }

        requireView().findViewById<TextView>(R.id.tvFriendList)
            .setOnClickListener {
                if (checkLogin()) {
                    mTabIndex = 2
                    processTabs(requireView().findViewById<TextView>(R.id.tvFriendList))

                    requireView().findViewById<Group>(R.id.groupShareFriend).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rlvWake).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rlvFriend).visibility = View.VISIBLE
                    setEmptyView()
                }
            }

        requireView().findViewById<TextView>(R.id.tvWakeUpFriend)
            .setOnClickListener {
                if (checkLogin()) {
                    mTabIndex = 3
                    processTabs(requireView().findViewById<TextView>(R.id.tvWakeUpFriend))

                    requireView().findViewById<Group>(R.id.groupShareFriend).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rlvFriend).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rlvWake).visibility = View.VISIBLE
                    setEmptyView()
                }
            }

        // Tab 1 is selected here, before the adapters are assigned below. This works because
        // setEmptyView's branch for tab 1 reads no adapter. Clicking tab 2 or 3 at this point
        // would touch a lateinit adapter before it is set.
        requireView().findViewById<TextView>(R.id.tvShare).performClick()


        // With a count of 0 none of the threshold checks pass, so no button is styled or given a
        // listener until getDatas returns.
        processShareNumbers(0)

        requireView().findViewById<RecyclerView>(R.id.rlvFriend).layoutManager =
            LinearLayoutManager(_mActivity)

        requireView().findViewById<RecyclerView>(R.id.rlvWake).layoutManager =
            LinearLayoutManager(_mActivity)

        mAdapter = BaseRecyclerAdapter(mutableListOf(), R.layout.item_share_friend, ShareFriendsHolder::class.java)
        mWakeAdapter = BaseRecyclerAdapter(mutableListOf(), R.layout.item_share_friend, ShareFriendsHolder::class.java)
        // Both adapters carry this fragment under tag_first, so their rows can find the fragment.
        mAdapter.setTag(R.id.tag_first, this)
        mWakeAdapter.setTag(R.id.tag_first, this)

        requireView().findViewById<RecyclerView>(R.id.rlvFriend).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rlvWake).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rlvFriend).addItemDecoration(
            DividerItemDecoration(
                _mActivity,
                DividerItemDecoration.VERTICAL
            )
        )

        requireView().findViewById<RecyclerView>(R.id.rlvWake).addItemDecoration(
            DividerItemDecoration(
                _mActivity,
                DividerItemDecoration.VERTICAL
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rlvFriend).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rlvWake).adapter = mWakeAdapter
    }

    private fun getDatas() {
        if (checkLogin()) {
            // Reads the user's invite progress and turns it into reward-button state. If data is
            // missing the method returns before processShareNumbers, and the buttons keep whatever
            // state they had.
            HttpApiHelper.getInviteTask(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val json = response?.body() ?: ""
                    if (CheckLoginJson.isNotTokenFailure(json)) {
                        val bean: BaseBean<ShareTask> =
                            GsonUtils.parseJson(json, object : TypeToken<BaseBean<ShareTask>>() {}.type)
                        if (bean.isOk()) {
                            val data = bean.data ?: return
                            val shareNumber = data.count ?: 0
                            val shareReward = data.success_invite ?: 0
                            // Stores the successful-invite count and the registration link through
                            // the base fragment's put. Neither value is used again in this class.
                            put("share_count", shareReward)
                            put("share_register_url", data.reg_url ?: "")
                            val list = data.list
                            isHasGet1 = false
                            isHasGet2 = false
                            isHasGet3 = false
                            isHasGet4 = false
                            isHasGet5 = false
                            if (!list.isNullOrEmpty()) {
                                list.forEach {
                                    // Entries with a null taskId are skipped. Ids other than "1"
                                    // to "5" fall through and change nothing.
                                    when (it.taskId ?: return@forEach) {
                                        "1" -> isHasGet1 = true
                                        "2" -> isHasGet2 = true
                                        "3" -> isHasGet3 = true
                                        "4" -> isHasGet4 = true
                                        "5" -> isHasGet5 = true
                                        else -> {
                                        }
                                    }
                                }
                            }
                            // count, not success_invite, decides which buttons are unlocked. For
                            // example, a count of 3 and a list holding taskId "1" styles button 1
                            // as claimed and button 2 as claimable, and leaves buttons 3 to 5
                            // untouched.
                            processShareNumbers(shareNumber)
                        } else {
                            ToastUtils.showShort(bean.msg)
                        }
                    }
                }
            })
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // This path skips all requests when logged out. onUserRefresh has no such guard and relies
        // on each method's own checkLogin.
        if (UserInfoModel.isLogin()) {
            getDatas()
            getInviteInit()
            getHehuorenList()
        }
    }

    override fun onUserRefresh() {
        super.onUserRefresh()
        getDatas()
        getInviteInit()
        getHehuorenList()
    }


    /**
     * Loads invited friends and splits out the ones to wake. It runs the rebuild only when the
     * response has entries or the screen already shows some. That way an empty response can still
     * clear a list that was filled before, while an empty-to-empty refresh does nothing.
     */
    private fun getHehuorenList() {
        if (checkLogin()) {
            HttpApiHelper.getInviteList(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val json = response?.body() ?: ""
                    if (CheckLoginJson.isNotTokenFailure(json)) {
                        val bean =
                            GsonUtils.parseJson<BaseBean<FriendInfo>>(
                                json,
                                object : TypeToken<BaseBean<FriendInfo>>() {}.type
                            )
                        if (bean.isOk()) {
                            bean.data?.let { data ->
                                val needWakeTimeIsOut = data.time_v ?: 604800L
                                data.list?.let { list ->
                                    if (list.isNotEmpty() || mFriendList.isNotEmpty()) {
                                        mFriendList.clear()
                                        mWakeList.clear()
                                        // Milliseconds are divided by 1000 below to match
                                        // lastlogintime. For example, now = 1,700,000,000,000 ms
                                        // and lastlogintime = 1,699,000,000 s give a gap of
                                        // 1,000,000 s. That is more than 604800, so the friend
                                        // lands in both lists.
                                        val currentTime = System.currentTimeMillis()
                                        list.forEach {
                                            // needWake is reset on each item first, so a friend
                                            // who logged in again is not left marked. A missing or
                                            // zero lastlogintime never counts as needing a wake.
                                            it.needWake = false
                                            val lastLoginTime = it.lastlogintime ?: 0L
                                            // Friends inactive for longer than time_v seconds need waking up
                                            if (lastLoginTime > 0) {
                                                if ((currentTime / 1000) - lastLoginTime > needWakeTimeIsOut) {
                                                    it.needWake = true
                                                    mWakeList.add(it)
                                                }
                                            }

                                            mFriendList.add(it)
                                        }

                                        val totalFriends = mFriendList.size

                                        // The tab label shows the count in parentheses only when
                                        // there is at least one friend. Otherwise it shows the
                                        // plain string.
                                        if (totalFriends > 0) {
                                            requireView().findViewById<TextView>(R.id.tvFriendList)
                                                .text =
                                                "${getStr(R.string.friend_list)}($totalFriends)"
                                        } else {
                                            requireView().findViewById<TextView>(R.id.tvFriendList)
                                                .text =
                                                getStr(R.string.friend_list).toString()
                                        }

                                        mWakeAdapter.clear()
                                        mWakeAdapter.addDatas(mWakeList)
                                        mWakeAdapter.notifyDataSetChanged()

                                        mAdapter.clear()
                                        mAdapter.addDatas(mFriendList)
                                        mAdapter.notifyDataSetChanged()

                                        // Refreshes the empty label in case the shown tab's list
                                        // has just become empty or been filled.
                                        setEmptyView()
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
     * Claims one reward task. On success it calls getDatas again, which resets the five flags from
     * the server and redraws the buttons. On failure it only shows the server's message.
     */
    private fun receiveTaskReward(taskId: Int) {
        if (checkLogin()) {
            HttpApiHelper.doInviteTask(taskId, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val json = response?.body() ?: ""
                    if (CheckLoginJson.isNotTokenFailure(json)) {
                        val bean =
                            GsonUtils.parseJson<BaseBean<Any>>(json, object : TypeToken<BaseBean<Any>>() {}.type)
                        if (bean.isOk()) {
                            getDatas()
                        } else {
                            ToastUtils.showShort(bean.msg)
                        }
                    }
                }
            })
        }
    }

    /**
     * Caches the server's share info. shareText builds its URLs and text from this cache, and uses
     * its built-in fallbacks while the cache is still null.
     */
    private fun getInviteInit() {
        if (checkLogin()) {
            HttpApiHelper.getInviteData(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val json = response?.body() ?: ""
                    if (CheckLoginJson.isNotTokenFailure(json)) {
                        val bean = GsonUtils.parseJson<BaseBean<ShareInfo>>(
                            json,
                            object : TypeToken<BaseBean<ShareInfo>>() {}.type
                        )
                        if (bean.isOk()) {
                            bean.data?.let { mShareInfo = it }
                        }
                    }
                }
            })
        }
    }

    /**
     * Only tabs 2 and 3 have a list that can be empty. Tab 1, and any other index, always hides
     * the label.
     */
    private fun setEmptyView() {
        when (mTabIndex) {
            2 -> {
                if (mAdapter.data.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                }
            }

            3 -> {
                if (mWakeAdapter.data.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                }
            }

            else -> {
                requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
            }
        }

    }

    /**
     * Each button unlocks once the count passes its own threshold: above 0, 2, 4, 7 and 9 for
     * buttons 1 to 5. Buttons below their threshold keep their layout state, with no listener from
     * here. A count of 8 styles buttons 1 to 4 and leaves button 5 alone.
     */
    private fun processShareNumbers(shareNumber: Int) {

        if (shareNumber > 0) {
            val btn = requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn1)
            processQMUIButtonState(btn, 1000, isHasGet1, 1)
        }
        if (shareNumber > 2) {
            val btn = requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn2)
            processQMUIButtonState(btn, 2000, isHasGet2, 2)
        }
        if (shareNumber > 4) {
            val btn = requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn3)
            processQMUIButtonState(btn, 3000, isHasGet3, 3)
        }
        if (shareNumber > 7) {
            val btn = requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn4)
            processQMUIButtonState(btn, 4000, isHasGet4, 4)
        }
        if (shareNumber > 9) {
            val btn = requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn5)
            processQMUIButtonState(btn, 5000, isHasGet5, 5)
        }
    }

    private fun processQMUIButtonState(
        btn: QMUIRoundButton,
        score: Int,
        hasGet: Boolean,
        taskId: Int
    ) {
        // Assigning the listener again replaces any earlier one, so repeated refreshes do not
        // stack handlers. A click sends the claim and at once restyles the button as claimed by
        // calling this method with hasGet true. It does not wait for the server reply.
        btn.setOnClickListener {
            getScore(taskId)
            processQMUIButtonState(btn, score, true, taskId)
        }
        // The cast assumes the button's background is a QMUIRoundButtonDrawable. Any other
        // background throws here.
        val btnDrawable = btn.background as QMUIRoundButtonDrawable
        // A claimed button is disabled and shows the has_get text. An unclaimed one is enabled
        // with the can_get text and different colours.
        if (hasGet) {
            btn.isEnabled = false
            btn.text = getStr(R.string.has_get)
            btn.setTextColor(Color.parseColor("#ffffff"))
            btnDrawable.setBgData(ColorStateList.valueOf(Color.parseColor("#e43f3f")))
        } else {
            btn.isEnabled = true
            btn.text = getStr(R.string.can_get)
            btn.setTextColor(Color.parseColor("#ff4646"))
            btnDrawable.setBgData(ColorStateList.valueOf(Color.parseColor("#FFF84C")))
        }
    }

    /**
     * A separate entry point for button clicks. It only forwards to receiveTaskReward.
     */
    private fun getScore(taskId: Int) {
        receiveTaskReward(taskId)
    }

    /**
     * The selected tab is shown by disabling it. The lateinit check covers the first call, when no
     * tab has been selected yet.
     */
    private fun processTabs(view: TextView) {
        if (::mCurrentTabs.isInitialized) {
            mCurrentTabs.isEnabled = true
        }

        view.isEnabled = false
        mCurrentTabs = view
    }

    /**
     * Copies the bundled share_img.jpg asset into the public DCIM folder, the same path shareImage
     * later attaches. The copy result is only logged.
     */
    private fun initImage() {
        val sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val res = ResourceUtils.copyFileFromAssets("share_img.jpg", sd?.absolutePath + "/share_img.jpg")
        logE("share", res.toString())
    }

    /**
     * switch1 picks the share form. When it is checked the image from DCIM is sent, otherwise the
     * text with the invite link.
     */
    fun shareTo(pkgName: String = "") {
        if (requireView().findViewById<Switch>(R.id.switch1).isChecked) {
            shareImage(pkgName)
        } else {
            shareText(pkgName)
        }
    }

    /**
     * isLogin picks the cached url2 or url. Each falls back to a link built from the user's tgid,
     * or from TgidUtils.tgid when there is no user info; the url fallback also uses the uid, or
     * "0". The text shared is the cached copyDescription, or the fixed default, followed directly
     * by that link.
     */
    fun shareText(pkgName: String = "", isLogin: Boolean = false) {
        if (checkLogin()) {
            var inviteUrl2: String
            val userInfo = UserInfoModel.getUserInfo()
            if (isLogin) {
                inviteUrl2 = mShareInfo?.inviteInfo?.url2 ?: run {
                    "https://www.share-portal.example?" +
                            "tgid=${userInfo?.tgid ?: TgidUtils.tgid}" +
                            "&appid=12"
                }
            } else {
                inviteUrl2 = mShareInfo?.inviteInfo?.url ?: run {
                    "https://www.share-portal.example/index.php/index/register/vid/${userInfo?.uid ?: "0"}" +
                            "/tgid/${userInfo?.tgid ?: TgidUtils.tgid}" +
                            "/appid/12"
                }
            }

            val content =
                (mShareInfo?.inviteInfo?.copyDescription ?: "上線送滿VIP、免費送遊戲道具、高比例儲值、儲值享回饋。好玩的熱門遊戲，最新遊戲盡在PlayHub！") + inviteUrl2

            // The text is also put on the clipboard. The toast appears only when copyString
            // reports success, and sharing goes ahead either way.
            if (BTUtils.copyString(_mActivity, content)) {
                ToastUtils.showLong(R.string.toast_copy_share_text_tips)
            }


            val sendIntent = Intent()
            // An empty pkgName leaves the intent open to any app. A non-empty one limits the
            // chooser to that package.
            if (pkgName.isNotEmpty()) {
                sendIntent.setPackage(pkgName)
            }
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, content)
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.yaoqinghaoyou))
            sendIntent.type = "text/plain"
            startActivity(Intent.createChooser(sendIntent, getString(R.string.jiangbtgamefenxiangdao)))
        }
    }

    /**
     * Shares the file at DCIM/share_img.jpg by file Uri. It does not check that the file exists,
     * so initImage must have copied it there first.
     */
    fun shareImage(pkgName: String = "") {
        val sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val fileName = sd?.absolutePath + "/share_img.jpg"
        val uri = Uri.fromFile(File(fileName))

        val sendIntent = Intent()
        if (pkgName.isNotEmpty()) {
            sendIntent.setPackage(pkgName)
        }
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
        sendIntent.type = "image/*"
        startActivity(Intent.createChooser(sendIntent, getString(R.string.jiangbtgamefenxiangdao)))
    }
}
