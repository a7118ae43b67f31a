/*
 * Shows a form for applying for a game reward, filled from a RebateInfoBean passed in the
 * arguments, and posts the entries to the server. doInitOnCreate reads the arguments and wires the
 * click listeners. It then calls setValueView, which fills the form and sets isCanAplly. commit
 * checks that flag and the fields before calling applyGameReward. On an ok reply the role fields
 * are cleared, an MMKV flag is stored and GameRewardDetailFragment is opened for a result, which
 * onFragmentResult passes back before closing this page. A list dialog, built once and refilled on
 * each opening, copies server, role name and role id from an earlier record into the form.
 */
package com.quanonor.mjg.ui.fragment.reward

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.apply.RebateInfoBean
import com.quanonor.mjg.bean.apply.RewardGameInfoBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.holder.reward.ChooseServerHolder
import com.quanonor.mjg.utils.DataPickCallback
import com.quanonor.mjg.utils.DataPickerDialog
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.CommonDialog
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.quanonor.mjg.xrlv.OnRecyclerViewItemClickListener
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_apply_reward.*

/**
 * 申请酬宾 页面
 */
class ApplyRewardFragment : BaseFragment() {
    // Set in doInitOnCreate from the arguments; while it is null, setValueView, commit and
    // showChooseServerDialog return early.
    var rebateInfoBean: RebateInfoBean? = null
    // Record last picked in the server dialog; its values are copied into the edit texts, and
    // clearViewStatus resets it to null.
    var jiangliJiluBean: RewardGameInfoBean.JiangliJiluBean? = null
    // Copied from rebateInfoBean.isCanApply in setValueView; when false, commit stops at its first
    // check and the time row opens the date picker instead.
    private var isCanAplly: Boolean = false
    var chooseServerDialog: CommonDialog? = null
    // Picks the title ("1", "2", "3" or any other value, null included), is sent to the server
    // with "1" as default, and is handed to the detail page with "" as default.
    var game_type: String? = null
    // Both lateinit fields are assigned only on the first build of the dialog in
    // showChooseServerDialog, so reading them before that throws
    // UninitializedPropertyAccessException.
    lateinit var chooseServerRecyclerView: RecyclerView
    lateinit var chooseServerAdapter: BaseRecyclerAdapter<RewardGameInfoBean.JiangliJiluBean>

    override var mLayoutResId = R.layout.fragment_apply_reward

    companion object {
        /**
         * The private setters keep this pair fixed from outside; startForResult uses requestCode
         * and onFragmentResult checks both.
         */
        var requestCode = 2000
            private set
        var resultCode = 2001
            private set

        /**
         * The keys "rebateInfoBean" and "game_type" must match the ones read in doInitOnCreate.
         */
        fun newInstance(rebateInfoBean: RebateInfoBean, game_type: String): ApplyRewardFragment {
            val fragment = ApplyRewardFragment()
            val bundle = Bundle()
            bundle.putSerializable("rebateInfoBean", rebateInfoBean)
            bundle.putString("game_type", game_type)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun chooseServer() {
        showChooseServerDialog()
    }

    // Checks run in this order: apply flag, non-empty amount, amount not above the maximum,
    // server, role name, recharge time; the first failure shows a toast and stops. Example: amount
    // "150" with maximum "100" gives 150.0 > 100.0, so the toast reads the message, "100" and the
    // unit, and nothing is sent. Notes, goods and role id may be empty.
    fun commit() {
        if (!isCanAplly) {
            ToastUtils.showShort(getString(R.string.nindechuzhiweidadaoshenqingtiaojian))
            return
        }
        val rebateInfoBean = rebateInfoBean ?: return
        val username = rebateInfoBean.username
        // trim { it <= ' ' } drops leading and trailing characters whose code is at or below the
        // space, control characters included.
        val amount = et_amount.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showShort(getString(R.string.qingshuruchuzhijine))
            return
        }
        val maxAmount = tv_max_amount.text.toString().trim { it <= ' ' }
        try {
            if (amount.toDouble() > maxAmount.toDouble()) {
                ToastUtils.showShort(getString(R.string.jinebukechaoguo) + maxAmount + getString(R.string.yuan))
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val gameServer = et_game_server.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(gameServer)){
            ToastUtils.showShort(getString(R.string.qingshuruyouxiqufu))
            return
        }
        val roleName = et_role_name.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(roleName)) {
            ToastUtils.showShort(getString(R.string.qingshurujueseming))
            return
        }
        val extentsInfo = et_extents_info.text.toString().trim { it <= ' ' }
        val reward_goods = et_reward_goods.text.toString().trim { it <= ' ' }
        val roleId = et_role_id.text.toString().trim { it <= ' ' }
        val gameid = rebateInfoBean.gameid
        val rechargeTime = tv_recharge_time.text.toString().trim { it <= ' ' }
        //忘记选择时间
        if (rechargeTime.isEmpty()) {
            ToastUtils.showShort(getString(R.string.qingxuanzechuzhishijian))
            return
        }
        // A null gameid or username is sent as "".
        applyGameReward(gameid ?: "", rechargeTime, amount, gameServer, roleName, roleId, extentsInfo, username ?: "", reward_goods)
    }

    // setValueView must run after rebateInfoBean is read from the arguments, since it returns
    // early when the bean is null.
    override fun doInitOnCreate() {
        if (arguments != null) {
            rebateInfoBean = arguments?.getSerializable("rebateInfoBean") as RebateInfoBean
            game_type = arguments?.getString("game_type")
        }

        iv_closed.setOnClickListener {
            clearAmount()
        }

        tvStudy.setOnClickListener {
            imgTextStudy()
        }

        tv_history.setOnClickListener { chooseServer() }

        setValueView()
        when (game_type) {
            "1" -> initTitleBar(getString(R.string.btchuzhihuikuishengqing))
            "2" -> initTitleBar(getString(R.string.guanfuyouxijianglishengqing))
            "3" -> initTitleBar(getString(R.string.H5jianglishengqing))
            else -> initTitleBar(getString(R.string.chuzhihuikuishengqing))
        }
        btn_commit.setOnClickListener {
            commit()
        }
    }

    // Whitespace-only text counts as blank after the trim, so it is left in place.
    fun clearAmount() {
        val amount = et_amount.text.toString()
        if (!TextUtils.isEmpty(amount.trim { it <= ' ' })) {
            et_amount.text.clear()
        }
    }

    fun imgTextStudy() {
        start(ApplyImageTextStudyFragment())
    }

    // When applying is allowed, amount and maximum both come from rechargeAmount, so the maximum
    // starts equal to the shown amount. Otherwise both are set to "0", the account comes from the
    // stored user and the time must be picked by hand.
    private fun setValueView() {
        val userInfo = UserInfoModel.getUserInfo()
        val rebateInfoBean = rebateInfoBean ?: return
        isCanAplly = rebateInfoBean.isCanApply
        if (isCanAplly) {
            btn_commit.setBackgroundResource(R.drawable.bg_gradient_radius)
            val days = rebateInfoBean.days
            // The recharge fields are filled only when days holds a first entry; the shared setup
            // below runs either way.
            if (days != null && days.isNotEmpty() && days[0] != null) {
                tv_recharge_time.text = rebateInfoBean.rechargeTime
                tv_bt_account.text = rebateInfoBean.usershowname
                et_amount.setText(rebateInfoBean.rechargeAmount)
                et_amount.setSelection(et_amount.text.toString().length)
                tv_max_amount.text = rebateInfoBean.rechargeAmount
            }

        } else {
            btn_commit.setBackgroundResource(R.drawable.bg_gradient_radius_gray)
            // assert acts only when JVM assertions are enabled; the safe call on the next line
            // covers a null user on its own.
            assert(userInfo != null)
            tv_bt_account.text = userInfo?.username
            tv_recharge_time.text = getString(R.string.qingxuanzechuzhishijian1)
            iv_choose_time.visibility = View.VISIBLE
            et_amount.setText(0.toString())
            et_amount.setSelection(et_amount.text.toString().length)
            tv_max_amount.text = 0.toString()
        }
        tvGameName.text = rebateInfoBean.gamename ?: ""
        val gameicon = rebateInfoBean.gameicon ?: ""
        GlideLoadHelper.load(_mActivity,gameicon, ivGameIcon)
        // The listener reads this.rebateInfoBean when clicked, falling back to type "1" and id
        // "-1". The values are stored with put before turn opens GAME_DETAIL_F.
        qmuiBtnDetail.setOnClickListener {
            val gameDetailType = this.rebateInfoBean?.game_type ?: "1"
            put("game_detail_type", gameDetailType)
            val gameDetailId = this.rebateInfoBean?.gameid ?: "-1"
            put("game_detail_id", gameDetailId)
            turn(UIPages.GAME_DETAIL_F)
        }
        ll_max_amount.visibility = View.VISIBLE
        // The picker opens only when applying is not allowed; in the allowed case the time comes
        // from rebateInfoBean and the row does nothing.
        ll_choose_time.setOnClickListener {
            if (!isCanAplly) {
                showPickTimeDlg()
            }
        }
        ll_role_id.visibility = View.VISIBLE
        // History text is primary-colored when jiangli_jilu has entries and c9 when it is null or
        // empty. The dialog still opens for an empty non-null list.
        if (rebateInfoBean.jiangli_jilu != null && rebateInfoBean.jiangli_jilu?.size ?: 0 != 0) {
            tv_history.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary))
        } else {
            tv_history.setTextColor(ContextCompat.getColor(_mActivity, R.color.c9))
        }
    }
    /**
     * 显示日期选择框
     */
    private fun showPickTimeDlg() {
        DataPickerDialog(_mActivity).init(R.layout.dlg_wheel_view, object : DataPickCallback {
            override fun onDataPick(data: String?) {
                // Dashes are removed from the picked text, so "a-b-c" shows as "abc"; null data
                // sets the text to null.
                tv_recharge_time.text = data?.replace("-", "")
            }
        })
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Handles the result of the detail page opened after a successful apply: the result code
        // is passed on to the page that opened this one and this page is closed.
        if (requestCode == ApplyRewardFragment.requestCode && resultCode == ApplyRewardFragment.resultCode) {
            setFragmentResult(ApplyRewardFragment.resultCode, null)
            pop()
        }
    }

    // Gson fills this from the reply's data; id names the created record and is passed to the
    // detail page.
    inner class IDInfo {
        var id: String? = null
    }

    /**
     * gameid :游戏Id
     * day:充值时间
     * total : 充值额度     字符串
     * youxiqufu:游戏区服 字符串
     * jueseming : 角色名 字符串
     * jueseid : 角色ID 字符串
     * extentsInfo : 备注信息 字符串
     * xh_username : 酬宾用户名 字符串
     */
    fun applyGameReward(gameid: String, day: String, total: String, youxiqufu: String,
                        jueseming: String, jueseid: String, extentsInfo: String, xh_username: String, reward: String) {
        // Nothing is sent when no user info is stored. component2() and component10() of the user
        // info supply the uid and username sent with the form.
        val userInfo = UserInfoModel.getUserInfo()
        if (userInfo != null) {
            val uid = userInfo.component2() ?: ""
            val username = userInfo.component10() ?: ""
            HttpApiHelper.applyGameReward(uid, username, gameid, day, total, youxiqufu, jueseming,
                    jueseid, extentsInfo, xh_username, game_type ?: "1", reward, object : StringCallback() {
                // The token check runs first, and an unparseable body returns silently. An ok
                // reply clears the role fields, stores APPLY_SUCCEED as true and opens the detail
                // page for a result; any other reply shows its msg.
                override fun onSuccess(response: Response<String>) {
                    if (!CheckLoginJson.isNotTokenFailure(response, true)) return
                    val json = response.body()
                    val type = object : TypeToken<BaseBean<IDInfo>>() {}.type
                    val baseBean: BaseBean<IDInfo>? = GsonUtils.parseJson(json, type)
                    if (baseBean == null) return
                    if (baseBean.isOk()) {
                        val idInfo = baseBean.data
                        val id = idInfo?.id
                        clearViewStatus()
                        MMKV.defaultMMKV().encode("APPLY_SUCCEED", true)
                        startForResult(GameRewardDetailFragment.newInstance(true, id
                                ?: "", game_type ?: ""), ApplyRewardFragment.requestCode)

                    } else {
                        ToastUtils.showShort(baseBean.msg)
                    }
                }
            })
        }
    }

    // Amount, maximum, recharge time and account are left as they are.
    private fun clearViewStatus() {
        et_game_server.text.clear()
        et_role_name.text.clear()
        et_role_id.text.clear()
        et_extents_info.text.clear()
        jiangliJiluBean = null
    }

    // Returns when there is no bean or no record list. Dialog, list and adapter are built only on
    // the first call with a width of screen width minus 12dp. Every call replaces the adapter's
    // items with the current jiangli_jilu before showing the dialog.
    private fun showChooseServerDialog() {
        val rebateInfoBean = rebateInfoBean ?: return
        if (rebateInfoBean.jiangli_jilu == null) return
        if (chooseServerDialog == null) {
            val view = LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_list, null)
            val width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(12f)
            chooseServerDialog = CommonDialog(_mActivity, view, width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            chooseServerDialog?.findViewById<TextView>(com.garrario.asia.btgame.R.id.tv_title)?.text = getString(R.string.qingxuanzeyouxiqufu)
            chooseServerRecyclerView = chooseServerDialog?.findViewById(R.id.recyclerView) ?: return
            val linearLayoutManager = LinearLayoutManager(_mActivity)
            chooseServerRecyclerView.layoutManager = linearLayoutManager
            chooseServerAdapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_server_list, ChooseServerHolder::class.java)
            // The game name is stored on the adapter under tag_first for its holders.
            chooseServerAdapter.setTag(R.id.tag_first, rebateInfoBean.gamename)
            chooseServerRecyclerView.adapter = chooseServerAdapter
            chooseServerAdapter.setmOnItemClickListener(object : OnRecyclerViewItemClickListener {
                // A record fills server, role name and role id and moves the cursor to the end.
                // The dialog is dismissed on any click, even when data is not a record.
                override fun onItemClick(view: View, position: Int, data: Any) {
                    if (data is RewardGameInfoBean.JiangliJiluBean) {
                        jiangliJiluBean = data
                        et_game_server.setText(jiangliJiluBean?.youxiqufu)
                        et_role_name.setText(jiangliJiluBean?.jueseming)
                        et_role_name.setSelection(et_role_name.text.length)
                        et_role_id.setText(jiangliJiluBean?.jueseid)
                        et_role_id.setSelection(et_role_id.text.length)
                    }
                    if (chooseServerDialog != null && chooseServerDialog!!.isShowing) {
                        chooseServerDialog!!.dismiss()
                    }
                }
            })
        }
        chooseServerAdapter.clear()
        chooseServerAdapter.addAll(rebateInfoBean.jiangli_jilu)
        chooseServerAdapter.notifyDataSetChanged()
        chooseServerDialog?.show()
    }

    inner class TrumpetBean {
        var uid: String? = null
        var username: String? = null
        var amount: String? = null
    }
}
