/*
 * Shows one game trial loaded by an id read from MMKV, lets a logged-in user sign up for it and
 * opens a task-submission screen. On create, the id stored under "trial_detail_id" goes to
 * getData, and the parsed TrialInfoBean goes to setViewData. setViewData caches the bean in mData,
 * copies gameid, gamename, ttid and the trial window sT/eT into fields, and sets button states,
 * texts and screenshots. doBook and the result from GameTryPlayTaskFragment change mData in place,
 * then call setViewData again to redraw without a refetch. Both click handlers read fields that
 * only setViewData fills, so before the first response the window check is skipped and the user
 * counts as not signed up.
 */
package com.quanonor.mjg.ui.fragment.tryplay

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.trial.TrialInfoBean
import com.quanonor.mjg.bean.trial.TrialTaskBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.glide.GlideApp
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.imageselector.PreviewActivity
import com.quanonor.mjg.imageselector.entry.Image
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.MyNumberTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class GameTryPlayDetailFragment : BaseFragment() {

    override var mLayoutResId = R.layout.fragment_game_try_paly_detail



    /**
     * Set by setViewData from info.ttid and by doBook from the sign-up response, then handed to
     * the task screen through MMKV.
     */
    var ttid = ""

    var gameid = ""

    var gamename = ""

    /**
     * Trial start and end in milliseconds, set in setViewData; a value of 0 means unknown and
     * turns off the time-window guard in both click paths.
     */
    var sT = 0L

    var eT = 0L

    /**
     * Last loaded trial bean, kept so local state changes after sign-up or submission can be
     * redrawn through setViewData.
     */
    var mData: TrialInfoBean? = null

    override fun doInitOnCreate() {
        initTitleBar(R.string.title_youxishiwan)
        // The trial id comes from MMKV rather than fragment arguments.
        val id = MMKV.defaultMMKV().getString("trial_detail_id", "") ?: ""
        val status = MMKV.defaultMMKV().getString("trial_detail_status", "0") ?: "0"
        if (id.isEmpty()) pop()

        view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnCommitTask)
                .setOnClickListener { _ ->
                    if (checkLogin()) {
                        // The window is enforced only when both bounds are known, e.g. sT=1000,
                        // eT=5000 and nowTime=6000 gives the toast and stops here.
                        if (sT > 0L && eT > 0L) {
                            val nowTime = System.currentTimeMillis()
                            if (nowTime < sT || nowTime > eT) {
                                ToastUtils.showShort((R.string.dangqianshijianbuzaishiwanqijian))
                                return@setOnClickListener
                            }
                        }
                        //检查是否报名
                        val isBaomin = mData?.info?.is_trial ?: "0"
                        if (isBaomin == "0") {
                            ToastUtils.showShort(R.string.qingxianbaomin)
                            return@setOnClickListener
                        }
                        //跳新界面
                        MMKV.defaultMMKV().putString("trial_detail_task_gameid", gameid)
                        MMKV.defaultMMKV().putString("trial_detail_task_ttid", ttid)
                        MMKV.defaultMMKV().putString("trial_detail_task_gamename", gamename)
                        // Request code 200 is what onFragmentResult matches to recognise this
                        // screen's result.
                        startForResult(GameTryPlayTaskFragment(), 200)
                    }
                }


        view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnTryPlay)
                .setOnClickListener { v ->
                    doBook(id)
                }

        //获取数据
        getData(id)
    }

    /**
     * Only request 200, result 201 and commit_ok true count as a submission; status_v then becomes
     * "1", so setViewData shows the "applying" text and disables the commit button.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            if (resultCode == 201) {
                val commitOk = data?.getBoolean("commit_ok", false) ?: false
                if (commitOk) {
                    //提交成功
                    mData?.info?.status_v = "1"
                    setViewData(mData)
                }
            }
        }
    }

    /*
      参加试玩(报名)
     */
    private fun doBook(id: String) {
        // Same time-window guard as the commit button, so sign-up is refused outside the trial
        // period when both bounds are known.
        if (checkLogin()) {
            if (sT > 0L && eT > 0L) {
                val nowTime = System.currentTimeMillis()
                if (nowTime < sT || nowTime > eT) {
                    ToastUtils.showShort(getString(R.string.dangqianshijianbuzaishiwanqijian))
                    return
                }
            }

            // Missing user info sends empty username and token instead of skipping the request.
            HttpApiHelper.addTrialTask(UserInfoModel.getUserInfo()?.username
                    ?: "", UserInfoModel.getUserInfo()?.token ?: "", id, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    // Responses that CheckLoginJson flags as a token failure are ignored here.
                    if (CheckLoginJson.isNotTokenFailure(response)) {
                        val body = response?.body() ?: ""
                        if (body.isEmpty()) return
                        val type = object : TypeToken<BaseBean<TrialTaskBean>>() {}.type
                        val baseBean = GsonUtils.parseJson<BaseBean<TrialTaskBean>>(body, type)
                        baseBean?.let {
                            if (it.isOk()) {
                                //请求成功
                                val data = it.data
                                // A missing ttid becomes "0".
                                ttid = data?.ttid ?: "0"
                                // Mirrored into mData because setViewData reassigns ttid from
                                // info.ttid, which would otherwise overwrite the value just
                                // received.
                                mData?.info?.ttid = ttid
                                ToastUtils.showShort(getString(R.string.baomingchenggong))
                                // Marking the trial as signed up locally makes the redraw grey out
                                // and disable the sign-up button.
                                mData?.info?.is_trial = "1"
                                setViewData(mData)
                            } else {
                                ToastUtils.showShort(it.msg)
                            }
                        }
                    }
                }
            })
        }
    }


    private fun getData(id: String) {
        HttpApiHelper.getTrialInfo(id, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (CheckLoginJson.isNotTokenFailure(response)) {
                    val body = response?.body() ?: ""
                    if (body.isEmpty()) return
                    val type = object : TypeToken<BaseBean<TrialInfoBean>>() {}.type
                    val baseBean = GsonUtils.parseJson<BaseBean<TrialInfoBean>>(body, type)
                    baseBean?.let {
                        if (it.isOk()) {
                            //请求成功
                            val data = it.data
                            // The data may be null, in which case setViewData does nothing.
                            setViewData(data)
                        } else {
                            ToastUtils.showShort(it.msg)
                        }
                    }
                }
            }
        })
    }

    /*
        设置试玩数据
     */
    private fun setViewData(data: TrialInfoBean?) {
        if (data == null) return
        // The bean is cached even if the view is already gone, so later local updates still have
        // data to change.
        mData = data
        if (view == null) return

        // Without an info block nothing is drawn and the fields keep their previous values.
        val trail = data.info ?: return

        gameid = trail.gameid ?: ""
        gamename = trail.gamename ?: ""
        ttid = trail.ttid ?: ""


        // The elvis return means a missing icon view stops the rest of the redraw.
        GlideApp.with(_mActivity)
                .load(trail.gameicon ?: "")
                .placeholder(R.mipmap.icon99)
                .into(view!!.findViewById<QMUIRadiusImageView>(com.quanonor.mjg.R.id.qmuiIvTryPlayGameIcon)
                ?: return)

        // Tapping the icon stores the game id and type for the game detail page, defaulting to "0"
        // and "1", then navigates there.
        view!!.findViewById<QMUIRadiusImageView>(R.id.qmuiIvTryPlayGameIcon)?.setOnClickListener { v ->
            //点击icon
            MMKV.defaultMMKV().putString("game_detail_id", trail.gameid ?: "0")
            MMKV.defaultMMKV().putString("game_detail_type", trail.game_type ?: "1")
            turn(UIPages.GAME_DETAIL_F)
        }


        val is_viped = trail.is_reward

        //0:未报名，1:已报名
        val is_baomin = trail.is_trial ?: "0"
        //0:未提交,1:奖励申请中,2:审核成功,3:审核被拒绝
        val status = trail.status_v ?: "0"

        // Once signed up, the button is disabled and greyed with #cccccc.
        if (is_baomin == "1") {
            view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnTryPlay)?.setText(R.string.yibaomin)
            view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnTryPlay)?.isEnabled = false
            (view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnTryPlay)?.background as QMUIRoundButtonDrawable)
                    .setBgData(ColorStateList.valueOf(Color.parseColor("#cccccc")))
        } else {
            view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnTryPlay)?.setText(R.string.baomin)
        }

        // Only status "0" enables the commit button, in blue; "1", "2" and "3" disable it in grey
        // with their own text, and any other value leaves the button as it was.
        when (status) {
            "0" -> {
                view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnCommitTask)?.setText(R.string.tijiaorenwu)
                view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnCommitTask)?.isEnabled = true
                (view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnCommitTask)?.background as QMUIRoundButtonDrawable)
                        .setBgData(ColorStateList.valueOf(Color.parseColor("#19B2FF")))
            }
            "1" -> {
                view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnCommitTask)?.setText(R.string.jianglishengqingzhong)
                view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnCommitTask)?.isEnabled = false
                (view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnCommitTask)?.background as QMUIRoundButtonDrawable)
                        .setBgData(ColorStateList.valueOf(Color.parseColor("#cccccc")))
            }
            "2" -> {
                view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnCommitTask)?.setText(R.string.shenhechenggong)
                view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnCommitTask)?.isEnabled = false
                (view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnCommitTask)?.background as QMUIRoundButtonDrawable)
                        .setBgData(ColorStateList.valueOf(Color.parseColor("#cccccc")))
            }
            "3" -> {
                view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnCommitTask)?.setText(R.string.shenhebeijujue)
                view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnCommitTask)?.isEnabled = false
                (view!!.findViewById<QMUIRoundButton>(R.id.qmuiBtnCommitTask)?.background as QMUIRoundButtonDrawable)
                        .setBgData(ColorStateList.valueOf(Color.parseColor("#cccccc")))
            }
        }

        val gameName = trail.gamename
        view!!.findViewById<TextView>(R.id.tvTryPlayGameName)?.text = gameName ?: ""
        // For example, apksize "120" and genre_name "RPG" give "120MB | RPG".
        val genre = "${trail.apksize}MB | ${trail.genre_name}"
        view!!.findViewById<TextView>(R.id.tvTryPlayGameType)?.text = genre
        // When the server gives no user count, "99" is shown.
        val number = trail.user_count ?: "99"
        view!!.findViewById<MyNumberTextView>(R.id.myNumberTv)?.setNumber(number)

        // Dates show only month and day with the Chinese 月/日 suffixes.
        val sd = SimpleDateFormat("MM月dd日", Locale.CHINESE)
        // Server times are epoch seconds, e.g. "1700000000" becomes 1700000000000 ms; a missing or
        // non-numeric value gives 0.
        sT = (trail.begintime ?: "0").toLongOrNull()?.times(1000) ?: 0L
        eT = (trail.endtime ?: "0").toLongOrNull()?.times(1000) ?: 0L
        val start = sd.format(Date(sT))
        val end = sd.format(Date(eT))
        val serverDesc = trail.server_desc ?: ""
        val taskLevel = trail.task_level ?: ""
        val intro = trail.intro ?: ""

        view!!.findViewById<TextView>(R.id.t2)?.let {
            // Start, end, server description, task level and intro fill the five placeholders of
            // an HTML string resource, which Html.fromHtml renders.
            val html = getString(R.string.try_play_intro_module_html, start, end, serverDesc, taskLevel, intro)
            it.text = Html.fromHtml(html)
        }

        // At most three screenshots are shown; each one is made visible and opens the preview at
        // its own index when tapped.
        val pics = trail.pic ?: arrayOf()

        if (!pics.isNullOrEmpty()) {
            if (pics.size > 0) {
                // A missing iv1 or iv2 view ends the whole method through the elvis return, while
                // a missing iv3 view is just skipped.
                GlideApp.with(_mActivity).load(pics[0] ?: "")
                        .into(view!!.findViewById<ImageView>(com.quanonor.mjg.R.id.iv1) ?: return)

                view!!.findViewById<ImageView>(R.id.iv1)?.visibility = View.VISIBLE

                view!!.findViewById<ImageView>(R.id.iv1)?.setOnClickListener { v ->
                    showBigPic(pics, 0)
                }
            }
            if (pics.size > 1) {
                GlideApp.with(_mActivity).load(pics[1] ?: "")
                        .into(view!!.findViewById<ImageView>(com.quanonor.mjg.R.id.iv2) ?: return)
                view!!.findViewById<ImageView>(R.id.iv2)?.visibility = View.VISIBLE

                view!!.findViewById<ImageView>(R.id.iv2)?.setOnClickListener { v ->
                    showBigPic(pics, 1)
                }
            }
            if (pics.size > 2) {
                view!!.findViewById<ImageView>(R.id.iv3)?.let {
                    GlideApp.with(_mActivity).load(pics[2] ?: "")
                            .into(it)
                    view!!.findViewById<ImageView>(R.id.iv3)?.visibility = View.VISIBLE

                    view!!.findViewById<ImageView>(R.id.iv3)?.setOnClickListener { v ->
                        showBigPic(pics, 2)
                    }
                }
            }
        }
    }

    /**
     * Every screenshot becomes an Image of type 1 stamped with the current time, and the same list
     * is passed as both image arguments along with the count and the tapped position.
     */
    private fun showBigPic(pics: Array<String>?, position: Int) {
        pics ?: return
        if (pics.isEmpty()) return
        val paths = ArrayList<Image>()
        for (i in pics.indices) {
            val image = Image(pics[i], System.currentTimeMillis(), getString(R.string.youxijietu))
            image.type = 1
            paths.add(image)
        }

        PreviewActivity.openActivity(_mActivity, paths, paths, true,
                pics.size, position)
    }
}
