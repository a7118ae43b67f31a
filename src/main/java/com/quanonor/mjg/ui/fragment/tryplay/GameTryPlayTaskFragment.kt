/*
 * Collects a trial-play task submission (role name, server name and up to three screenshots) and
 * posts it to the server. The game id, task id and game name are read from MMKV when the fragment
 * is created, and the two text fields get a character filter. The `pics` list is the shared state:
 * `onActivityResult` appends picker results, `del` removes entries, `processPics` redraws the
 * three thumbnail slots from it, and `commit` uploads it. After the server accepts the submission,
 * the fragment sets result 201 with `commit_ok` and pops itself.
 */
package com.quanonor.mjg.ui.fragment.tryplay

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.extend.glide.GlideApp
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.DES
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpConfig
import com.quanonor.mjg.http.SignUtils
import com.quanonor.mjg.imageselector.PreviewActivity
import com.quanonor.mjg.imageselector.entry.Image
import com.quanonor.mjg.imageselector.utils.ImageSelectorUtils
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.ToastUtils
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.ArrayList
import java.util.TreeMap
import java.util.regex.Pattern

/**
 * 试玩任务提交
 */
class GameTryPlayTaskFragment : BaseFragment() {

    override var mLayoutResId = R.layout.fragment_game_try_play_task

    /**
     * Filled from MMKV in `doInitOnCreate`; `ttid` falls back to "0" when the key is absent, and
     * that value triggers the parameter-error toast and pop.
     */
    var gameid = ""
    var ttid = ""
    var gamename = ""

    /**
     * Screenshot file paths in display order: entry i is shown in slot i+1 and uploaded as field
     * upload_pic(i+1).
     */
    var pics: MutableList<String> = ArrayList()
    /**
     * Matched in `onActivityResult` to recognise results from the image picker opened by
     * `selectPic`.
     */
    val REQUEST_CODE = 9999

    override fun doInitOnCreate() {
        initTitleBar(R.string.title_renwutijiao)
        gameid = MMKV.defaultMMKV()
            .getString("trial_detail_task_gameid", "") ?: ""

        ttid = MMKV.defaultMMKV()
            .getString("trial_detail_task_ttid", "0") ?: "0"

        gamename = MMKV.defaultMMKV()
            .getString("trial_detail_task_gamename", "") ?: ""

        // A missing task id shows the parameter-error toast and pops the fragment.
        if (ttid == "0") {
            ToastUtils.showShort(R.string.canshucuowu)
            pop()
        }

        //特殊字符过滤
        var inputFilter = object : InputFilter {
            var emoji: Pattern = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",

                Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
            )


            // A negated class that matches any character outside the listed set: ASCII letters,
            // digits, the listed punctuation and the CJK range U+4E00–U+9FA5. A space is not in
            // the set, so "ab c" matches while "ab_c" does not.
            var allow: Pattern = Pattern.compile("[^a-zA-Z0-9/*\\-+._=)(&^%\$#@!~,?<>\\]\\[{}\\u4E00-\\u9FA5_]")
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                // One disallowed character rejects the whole inserted chunk, because returning ""
                // replaces all of it; a paste of "ab c" inserts nothing. Returning null keeps the
                // input unchanged.
                if (allow.matcher(source).find()) {
                    ToastUtils.showShort("請勿輸入特殊字符")
                    return "";
                }

                return null
            }

        }



        // Both the role-name and server fields share the same filter instance.
        view!!.findViewById<EditText>(R.id.et1)?.filters = arrayOf(inputFilter)

        view!!.findViewById<EditText>(R.id.et2)?.filters = arrayOf(inputFilter)

        view!!.findViewById<TextView>(R.id.tvCommit)?.setOnClickListener {
            commit()
        }
        
        // Each slot number is passed to `selectPic`, which opens the picker for an empty slot or
        // previews the picture in a filled one.
        view!!.findViewById<ImageView>(R.id.iv1)?.setOnClickListener {
            selectPic(1)
        }
        
        view!!.findViewById<ImageView>(R.id.iv2)?.setOnClickListener {
            selectPic(2)
        }
        
        view!!.findViewById<ImageView>(R.id.iv3)?.setOnClickListener {
            selectPic(3)
        }


        // Each delete icon passes its slot number; `del` maps it to list index slot-1.
        view!!.findViewById<ImageView>(R.id.ivD1)?.setOnClickListener {
            del(1)
        }

        view!!.findViewById<ImageView>(R.id.ivD2)?.setOnClickListener {
            del(2)
        }

        view!!.findViewById<ImageView>(R.id.ivD3)?.setOnClickListener {
            del(3)
        }

        view!!.findViewById<TextView>(R.id.tv)?.text = gamename

    }

    /**
     * Asks for confirmation before removing the picture. Later pictures shift down one slot, so
     * deleting slot 1 of [a,b,c] leaves [b,c] in slots 1 and 2. `processPics` then redraws.
     */
    private fun del(index: Int) {
        android.support.v7.app.AlertDialog.Builder(_mActivity)
            .setTitle(R.string.tishi3)
            .setMessage(R.string.shifouyichutupian)
            .setNegativeButton(
                R.string.fou2,
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
            .setPositiveButton(R.string.shi2, DialogInterface.OnClickListener { dialog, which ->

                dialog.dismiss()

                pics.removeAt(index - 1)
                processPics()

            })
            .create()
            .show()
    }

    /**
     * Rebuilds all three slots from scratch. Every slot is reset to the add icon, only slot 1 is
     * left visible and all delete icons are hidden. Each filled slot then loads its file with
     * Glide and shows its delete icon, and the slot after the last picture shows the add icon.
     * With two pictures, slots 1–2 show images and slot 3 shows the add icon; with three pictures,
     * no add slot remains.
     */
    fun processPics() {
        view!!.findViewById<ImageView>(R.id.iv1)?.setImageResource(R.mipmap.ic_comment_add_pic)
        view!!.findViewById<ImageView>(R.id.iv2)?.setImageResource(R.mipmap.ic_comment_add_pic)
        view!!.findViewById<ImageView>(R.id.iv3)?.setImageResource(R.mipmap.ic_comment_add_pic)

        view!!.findViewById<ImageView>(R.id.iv1)?.visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.iv2)?.visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.iv3)?.visibility = View.GONE

        view!!.findViewById<ImageView>(R.id.ivD1)?.visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.ivD2)?.visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.ivD3)?.visibility = View.GONE

        if (pics.size > 0) {
            view!!.findViewById<ImageView>(R.id.iv1)?.visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivD1)?.visibility = View.VISIBLE
            // If the ImageView cannot be found, the `?: return` leaves `processPics` entirely,
            // skipping the remaining slots.
            GlideApp.with(_mActivity).load(File(pics[0])).into(
                view!!.findViewById<ImageView>(R.id.iv1) ?: return
            )
        }
        if (pics.size > 1) {
            view!!.findViewById<ImageView>(R.id.iv2)?.visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivD2)?.visibility = View.VISIBLE
            GlideApp.with(_mActivity).load(File(pics[1])).into(
                view!!.findViewById<ImageView>(R.id.iv2) ?: return
            )
        }
        if (pics.size > 2) {
            view!!.findViewById<ImageView>(R.id.iv3)?.visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivD3)?.visibility = View.VISIBLE
            GlideApp.with(_mActivity).load(File(pics[2])).into(
                view!!.findViewById<ImageView>(R.id.iv3) ?: return
            )
        }

        // 显示下一个添加图片的位置
        if (pics.size == 0) {
            view!!.findViewById<ImageView>(R.id.iv1)?.visibility = View.VISIBLE

            view!!.findViewById<ImageView>(R.id.iv1)?.setImageResource( R.mipmap.ic_comment_add_pic)

        }

        if (pics.size == 1) {
            view!!.findViewById<ImageView>(R.id.iv2)?.visibility = View.VISIBLE

            view!!.findViewById<ImageView>(R.id.iv2)?.setImageResource( R.mipmap.ic_comment_add_pic)

        }
        if (pics.size == 2) {
            view!!.findViewById<ImageView>(R.id.iv3)?.visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.iv3)?.setImageResource( R.mipmap.ic_comment_add_pic)


        }
    }
    

    /**
     * `counter < addType` means the tapped slot has no picture yet. The picker is then limited to
     * the remaining capacity: with one picture, tapping slot 2 allows 3-1=2 more. Otherwise the
     * existing picture in that slot is previewed as a one-item list.
     */
    private fun selectPic(addType: Int) {
        var max = 3
        val counter = pics.size
        if (counter < addType) {
            var left = max - counter
            ImageSelectorUtils.openPhoto(_mActivity, REQUEST_CODE, false, left)

        } else {
            val images = ArrayList<Image>()

            val img1 = Image(
                pics[addType - 1],
                System.currentTimeMillis().toLong(),
                "任务截图"
            )
            img1.type = 0
            images.add(img1)
            PreviewActivity.openActivity(_mActivity, images, images, true, 1, 0)

        }
        
    }

    /**
     * Validates in order: role name, server name, then at least one screenshot. Each failure shows
     * its own toast and stops. The request is sent only when `checkLogin()` returns true.
     */
    private fun commit() {
        val jueseMingCheng =
            view!!.findViewById<EditText>(R.id.et1)?.text?.toString()?.trim()?.toString() ?: ""

        val jueseQuFu =
            view!!.findViewById<EditText>(R.id.et2)?.text?.toString()?.trim()?.toString() ?: ""



        if (TextUtils.isEmpty(jueseMingCheng)) {
            ToastUtils.showShort(R.string.tianxiejuesemingcheng)
            return
        }
        
        if (TextUtils.isEmpty(jueseQuFu)) {
            ToastUtils.showShort(R.string.tianxiejuesequfu)
            return
        }

        if (pics.size == 0) {
            ToastUtils.showShort(getString(R.string.qingzuishaoxuanzeyizhangyouxijietu))
            return
        }

        if (checkLogin()) {

            var upload_pic1 = ""
            if (pics.size > 0)
                upload_pic1 = pics[0]

            var upload_pic2 = ""
            if (pics.size > 1)
                upload_pic2 = pics[1]

            var upload_pic3 = ""
            if (pics.size > 2)
                upload_pic3 = pics[2]
            
            
            val username = UserInfoModel.getUserInfo()?.username ?: ""

            val userInfo = UserInfoModel.getUserInfo()
            val token = userInfo?.token ?: ""

            // Tagging with the fragment lets OkGo requests be cancelled by this tag.
            val request = OkGo.post<String>(HttpConfig.HTTP_URL).tag(this)

            // TreeMap iterates keys in sorted order, so `SignUtils` sees the parameters in a fixed
            // order. `sign` is added last, so it is computed over the other fields only.
            val params = TreeMap<String, String>()
            params["api"] = "get_trial_reward"
            params["username"] = username
            params["token"] = token
            params["ttid"] = ttid
            params["gameid"] = gameid
            // `servername` takes the second field (et2) and `role_id` takes the first field (et1).
            params["servername"] = jueseQuFu
            params["role_id"] = jueseMingCheng
            params["sign"] = SignUtils.getSignKey(params)

            // All text parameters, including the signature, are serialised, passed through
            // `DES.encode` and sent as the single form field `data`. The screenshots travel as
            // separate multipart file fields outside that encoded payload.
            val dataJson = DES.encode(SignUtils.mapToString(params))

            request.params("data", dataJson)


            // Produces fields `upload_pic1` up to `upload_pic{n}` for n selected pictures.
            for (i in 0 until pics.size) {
                request.params("upload_pic" + (i + 1), File(pics[i]))
            }



            // The loading indicator appears in `onStart` and is removed in `onFinish`.
            request.execute(object : StringCallback() {
                override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    showLoading(getStr(R.string.uploading))
                }

                override fun onFinish() {
                    super.onFinish()
                    hideLoading()
                }

                override fun onSuccess(response: Response<String>) {
                    val responseJson = response.body()
                    // The body is parsed only when it is non-null and passes the token check;
                    // otherwise this callback does nothing further.
                    if (responseJson != null && CheckLoginJson.isNotTokenFailure(
                            responseJson,
                            true
                        )
                    ) {
                        // The anonymous TypeToken subclass captures the generic type
                        // `BaseBean<Any>` so Gson can parse into it.
                        val type = object : TypeToken<BaseBean<Any>>() {

                        }.type

                        val obj = GsonUtils.parseJson<Any>(responseJson, type, true)

                        val baseBean: BaseBean<out Any?> = obj as BaseBean<out Any?>

                        if (baseBean.isOk()) {
                            ToastUtils.showShort(R.string.jianglishengqingtijiaochenggong)
                            val bundle = Bundle()
                            bundle.putBoolean("commit_ok", true)
                            // The result must be set before `pop()` so the previous fragment
                            // receives code 201 with `commit_ok` = true.
                            setFragmentResult(
                                201,
                                bundle
                            )
                            pop()
                        } else {
                            // A rejected submission shows the server's message and leaves the form
                            // as it is.
                            ToastUtils.showShort(baseBean.msg)
                        }


                    }
                }

            })
        }


    }

    /**
     * `resultCode` is ignored, and only the request code and a non-null Intent are checked. Paths
     * from `select_result` are appended after the existing ones. The picker was limited to 3 minus
     * the current count, which keeps the list within the three slots.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE &&  data != null) {
            val result =
                data.getStringArrayListExtra("select_result")

            for (s in result) {
                pics.add(s)
            }
            processPics()
        }
    }
}
