/*
 * Drives the task screen, which shows a horizontal sign strip, a task list and the user's score.
 * On creation it builds the views, then starts a sign request and a task fetch that finish
 * independently. The sign response opens a dialog with the streak. The task response fills the
 * sign strip and flattens two task lists into rows for TaskAdapter. The adapter receives this
 * fragment and can call actionTask, which either commits a task for score or navigates by the
 * task's icon code. gameId is shared state: getTasks sets it and actionTask reads it.
 */
package com.quanonor.mjg.ui.fragment.main.task

import android.text.TextUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.task.SignBean
import com.quanonor.mjg.bean.task.SignData
import com.quanonor.mjg.bean.task.TaskBean
import com.quanonor.mjg.bean.task.TaskData
import com.quanonor.mjg.bean.task.TaskSignData
import com.quanonor.mjg.bean.task.TaskUIBean
import com.quanonor.mjg.bean.user.UserInfo
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.method.logE
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.adapter.task.TaskAdapter
import com.quanonor.mjg.ui.adapter.task.TaskSignHolder
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.mmkv.MMKV

import org.json.JSONObject

import java.lang.reflect.Type

class TaskManagerFragment : BaseFragment() {
    /**
     * Created in initViews, so callbacks that arrive before that see null and do nothing through
     * the safe calls.
     */
    var adapter: TaskAdapter? = null
    var signAdapter: BaseRecyclerAdapter<SignBean>? = null
    /**
     * Set from the latest task response. actionTask stores "-1" in its place while it is still
     * null.
     */
    var gameId: String? = null
    override var mLayoutResId: Int = R.layout.fragment_task_manager

    override fun doInitOnCreate() {
        // initViews must run first, because both network callbacks write into the adapters it
        // creates.
        initViews()
        signData()
        getTasks()
    }

    private fun initViews() {
        requireView().findViewById<ImageButton>(R.id.iBtnBack)?.setOnClickListener { pop() }
        requireView().findViewById<Button>(R.id.btnSignRules)?.setOnClickListener { showRules() }
        // Called once here so the score shows at startup, not only when onUserRefresh fires later.
        onUserRefresh()
        requireView().findViewById<TextView>(R.id.tv_score_market)?.setOnClickListener {
            if (checkLogin()) {
                turn(UIPages.SCORECENTER_F)
            }
        }
        requireView().findViewById<XRecyclerView>(R.id.xRlvTasks)?.layoutManager =
            LinearLayoutManager(_mActivity)
        adapter = TaskAdapter(_mActivity, this)
        requireView().findViewById<XRecyclerView>(R.id.xRlvTasks)?.adapter = adapter
        // Paging is off. A pull refresh reloads the whole list through getTasks, which ends the
        // spinner with refreshComplete.
        requireView().findViewById<XRecyclerView>(R.id.xRlvTasks)?.isLoadingMoreEnabled = false
        requireView().findViewById<XRecyclerView>(R.id.xRlvTasks)?.isPullRefreshEnabled = true
        requireView().findViewById<XRecyclerView>(R.id.xRlvTasks)
            ?.setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {

                    getTasks()
                }

                override fun onLoadMore() {

                }

            })

        requireView().findViewById<RecyclerView>(R.id.rlvSign)?.layoutManager =
            LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false)


        // Starts empty. freshSignUI replaces its contents once the task response arrives.
        var list = mutableListOf<SignBean>()
        signAdapter = BaseRecyclerAdapter(list, R.layout.item_task_sign, TaskSignHolder::class.java)
        requireView().findViewById<RecyclerView>(R.id.rlvSign)?.setItemViewCacheSize(1)
        requireView().findViewById<RecyclerView>(R.id.rlvSign)?.adapter = signAdapter
    }

    override fun onUserRefresh() {
        super.onUserRefresh()
        // When logged out, or when no user info is stored, the score text keeps whatever it
        // already shows.
        if (UserInfoModel.isLogin()) {
            UserInfoModel.getUserInfo()?.let { user ->
                requireView().findViewById<TextView>(R.id.tv_my_score_num)?.text =
                    (user.intergralTotal ?: 0).toString()
            }
        }

    }


    /**
     * Every missing field falls back to "0" in the day, next-day and score texts, and to an empty
     * string in the coupon text.
     */
    private fun showSignDays(data: TaskSignData?) {
        val mDialog = QMUIDialog(_mActivity)
        mDialog.setContentView(R.layout.dlg_task_sign_day)
        mDialog.findViewById<ImageView>(com.garrario.asia.btgame.R.id.ivClose).setOnClickListener {
            mDialog.dismiss()
        }
        val tvDays = mDialog.findViewById<TextView>(R.id.tv_sign_days)
        val tvSign = mDialog.findViewById<TextView>(R.id.tv_sign_score)
        val tvScore = mDialog.findViewById<TextView>(R.id.tv_score_num)
        val tvCoupon = mDialog.findViewById<TextView>(R.id.tv_sign_coupon)
        val str1 = resources.getString(
            R.string.lianqiantian,
            data?.continued_days ?: "0"
        )
        val str2 = resources.getString(
            R.string.mingriqiandaojifen,
            data?.intergral_next ?: "0"
        )
        tvScore.text = "+${data?.intergral_num ?: "0"}"
        tvDays.text = str1
        tvSign.text = str2
        tvCoupon.text = data?.coupon_intro ?: ""
        mDialog.show()

    }

    private fun showRules() {
        val mDialog = QMUIDialog(_mActivity)
        mDialog.setContentView(R.layout.dlg_task_sign_rule)
        mDialog.findViewById<ImageView>(com.garrario.asia.btgame.R.id.ivClose).setOnClickListener {
            mDialog.dismiss()
        }
        mDialog.show()
    }

    private fun getTasks() {

        HttpApiHelper.getAllTask(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (!CheckLoginJson.isNotTokenFailure(response)) return
                val body = response?.body() ?: ""
                // Called before the body is checked, so the spinner also stops for an empty body
                // or a non-ok result.
                requireView().findViewById<XRecyclerView>(R.id.xRlvTasks)?.refreshComplete()
                if (body.isNotEmpty()) {
                    val type: Type = object : TypeToken<BaseBean<TaskData?>?>() {}.type
                    val orderBean = GsonUtils.parseJson(body, type) as BaseBean<TaskData?>?
                    if (orderBean?.isOk() == true) {
                        val data = orderBean?.data
                        if (data != null) {
                            gameId = data?.recommend_gameid
                            val sign = data?.sign_arr
                            // Null lists become empty lists, so freshTaskUI still adds both
                            // section headers.
                            val taskDay = data?.task_dt ?: listOf()
                            val taskDate = data?.task_nt ?: listOf()
                            freshSignUI(sign)
                            freshTaskUI(taskDay, taskDate)
                        }
                    } else {
                        ToastUtils.showShort(orderBean?.msg)
                    }

                }

            }
        })
    }

    /**
     * Does nothing when the data or its sign_list is null or empty, which leaves the earlier
     * entries on screen.
     */
    private fun freshSignUI(data: SignData?) {
        if (data != null && data.sign_list?.isNotEmpty() == true) {
            requireView().findViewById<TextView>(R.id.tv_amount_score)?.text =
                "+${data.sign_intergral ?: "0"}"
            signAdapter?.setAll(data.sign_list ?: arrayListOf())
            signAdapter?.notifyDataSetChanged()
            var pos = 0
            data.sign_list?.forEach {
                // A null is_today counts as "0". The return leaves the whole method at the first
                // match. For example, if today is the third entry, pos is 2 and the strip scrolls
                // to index 2.
                if (it.is_today ?: "0" == "1") {
                    requireView().findViewById<RecyclerView>(R.id.rlvSign)?.scrollToPosition(pos)
                    return
                }
                pos++
            }
        }
    }

    /**
     * Builds one flat list: a header, then the first list's tasks with an empty spacer row between
     * neighbours, then a second header and the second list in the same way. With 3 and 2 tasks
     * this gives header,t,s,t,s,t,header,t,s,t, which is 10 rows.
     */
    private fun freshTaskUI(
        list_new: List<TaskBean>,
        list_date: List<TaskBean>
    ) {
        val mData = mutableListOf<TaskUIBean>()
        mData.add(TaskUIBean(getStr(R.string.richangrenwu)))
        var pos = 0
        for (new in list_new) {
            mData.add(TaskUIBean(new))
            // pos counts the spacers added so far. Stopping at size - 1 leaves no spacer after the
            // last task.
            if (pos < list_new.size - 1) {
                mData.add(TaskUIBean())
                pos++
            }

        }
        mData.add(TaskUIBean(getStr(R.string.xinshourenwu)))
        pos = 0
        for (date in list_date) {
            mData.add(TaskUIBean(date))
            if (pos < list_date.size - 1) {
                mData.add(TaskUIBean())
                pos++
            }
        }
        // Replaces the whole row list and redraws everything; no diffing is done.
        adapter?.data = mData
        adapter?.notifyDataSetChanged()
    }


    private fun signData() {
        // Sent each time the screen is created. Only a success opens the streak dialog; a failure
        // is logged and not shown to the user.
        HttpApiHelper.doSign(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (!CheckLoginJson.isNotTokenFailure(response)) return
                val body = response?.body() ?: ""
                logE(msg = body)
                val type: Type = object : TypeToken<BaseBean<TaskSignData?>?>() {}.type
                val orderBean = GsonUtils.parseJson(body, type) as BaseBean<TaskSignData?>?
                if (orderBean?.isOk() == true) {
                    val data = orderBean?.data
                    showSignDays(data)
                } else {
                    logE(msg = orderBean?.msg ?: "sign err")
                }

            }
        })
    }

    private fun getScore(task: TaskBean) {
        // A null tid is sent as an empty string.
        HttpApiHelper.commitTask(task.tid ?: "", object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (!CheckLoginJson.isNotTokenFailure(response)) return
                val body = response?.body() ?: ""
                logE(msg = body)
                if (body.isNotEmpty()) {
                    try {
                        // Read as plain JSON, not through BaseBean. A missing state counts as
                        // "err", so only an explicit "ok" succeeds.
                        val jsonObject = JSONObject(body)
                        val state = jsonObject.optString("state", "err")
                        val msg = jsonObject.optString("msg", "")
                        if (state == "ok") {
                            // Changes the bean in place and redraws, so the list updates without
                            // fetching the tasks again.
                            task.status = "10"
                            adapter?.notifyDataSetChanged()
                            val userInfo = UserInfoModel.getUserInfo()
                            // Asks for user info again with the stored username and token, so the
                            // new score can reach this screen.
                            getUserInfo(
                                userInfo?.username ?: "",
                                userInfo?.token ?: "",
                                true
                            )

                        } else if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShort(msg)
                        }

                    } catch (e: Exception) {
                        // A malformed body is only printed. The task keeps its status and the user
                        // sees no message.
                        e.printStackTrace()
                    }


                }

            }
        })
    }

    /**
     * A status of "1" sends the task to getScore, and a null status counts as "0". Any other
     * status chooses a page by task_icon, and codes not listed here do nothing.
     */
    fun actionTask(bean: TaskBean) {
        if (bean.status ?: "0" == "1") {
            getScore(bean)

        } else {
            when (bean.task_icon) {
                "dt_1", "dt_3" -> {
                    // Both values go into the default MMKV store under these keys before the game
                    // detail page opens.
                    MMKV.defaultMMKV().encode("game_detail_type", "3")
                    MMKV.defaultMMKV().encode("game_detail_id", gameId ?: "-1")
                    turn(UIPages.GAME_DETAIL_F)
                }
                "dt_2" -> {
                    showRechargeDlg()
                }
                "dt_4" -> {
                    turn(UIPages.SCORECENTER_F)
                }
                "nt_1", "nt_2", "nt_3" -> {
                    turn(UIPages.USERINFO_F)
                }
            }
        }

    }

    private fun showRechargeDlg() {
        QMUIDialog.MessageDialogBuilder(_mActivity)
            .setTitle(R.string.tishi)
            .setMessage(R.string.chuzhitishi).setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .addAction(R.string.wozhidaole) { d, i -> d.dismiss() }
            .create().show()
    }

    override fun onUserUpdate(it: UserInfo?) {
        super.onUserUpdate(it)
        // -1 marks a null user or a missing total. In that case the text stays as it is, while a
        // real score of 0 is still shown.
        val score = it?.intergralTotal ?: -1
        if (score > -1) {
            requireView().findViewById<TextView>(R.id.tv_my_score_num)?.text = score.toString()
        }
    }
}
