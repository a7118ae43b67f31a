/*
 * Shows and edits the signed-in user's account page: account name, nickname, email and avatar. On
 * each resume the page pops itself if UserInfoModel holds no user; otherwise it asks the server
 * for account data to refresh the email row and fills every row from the cached user. Tapping rows
 * opens email binding, password change, a nickname dialog that posts the new name, or an image
 * picker. The picker's cropped, compressed image is shown at once and uploaded as a multipart
 * request whose parameters are signed and DES-encoded. Seven quick taps on the account row open
 * developer options.
 */
package com.quanonor.mjg.ui.fragment.user

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.user.UserInfo
import com.quanonor.mjg.cache.CacheManager
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.glide.GlideApp
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.DES
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.http.HttpConfig
import com.quanonor.mjg.http.SignUtils
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.fragment.account.ModifyPasswordFragment
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.TgidUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.glide.GlideCircleTransform
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import me.yokeyword.fragmentation.ISupportFragment

import java.io.File
import java.util.ArrayList
import java.util.TreeMap

/**
 * 账户信息设置界面
 */
class UserInfoFragment : BaseFragment() {
    /**
     * Built on first use in setUserNickName and reused afterwards, so the same dialog and edit
     * field are shown on every tap.
     */
    var nickNameDialog: AlertDialog? = null
    private var targetFileAvatar: File? = null
    /**
     * Set only in onPictureChoose; setPersonInfo loads it before userIcon, so a resume after
     * picking keeps showing the picked image instead of the server icon.
     */
    private var chosenAvatar: File? = null
    override var mLayoutResId: Int = R.layout.fragment_user_info

    //已选图片
    private var selectList: List<LocalMedia> = ArrayList()
    /**
     * Avatar uploads post to the general API URL; the "api" parameter inside the encoded data
     * selects the operation.
     */
    private val uploadUrl = HttpConfig.HTTP_URL
    private var mEtNickName: AppCompatEditText? = null
    /**
     * Runs once when the view is created, so these listeners are not re-registered on resume,
     * unlike the nickname and portrait rows set in setPersonInfo.
     */
    override fun doInitOnCreate() {
        initTitleBar(getStr(R.string.title_user_info))

        //绑定电子邮箱
        requireView().findViewById<LinearLayout>(R.id.ll_email).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val userInfo = UserInfoModel.getUserInfo()
                var email = ""
                if (userInfo != null) {
                    email = userInfo.email ?: ""
                }
                // An email that is already bound cannot be rebound from here: the page only shows
                // a toast and does not open BindEmailFragment.
                if (email.isNotEmpty()) {
                    ToastUtils.showShort(getString(R.string.ninyibangdingdianziyoujian))
                    return
                }
                // Request code 200 is checked in onFragmentResult, which refreshes the account
                // data when the result code is 210.
                startForResult(BindEmailFragment.newInstance(), 200)
            }
        })
        //开发者测试信息页面
        val hints = LongArray(7)
        requireView().findViewById<LinearLayout>(R.id.ll_user_account).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Shifts the seven stored tap times left by one, dropping the oldest, so the array
                // always holds the last seven taps in order.
                System.arraycopy(hints, 1, hints, 0, hints.size - 1)
                hints[hints.size - 1] = SystemClock.uptimeMillis()
                // Opens developer options only when the oldest of the last seven taps is within
                // 1500 ms of now. For example, taps at 1000, 1200 … 2200 ms give 2200 − 1000 =
                // 1200 ≤ 1500, so the page opens; six taps leave a zero in slot 0, which fails the
                // check.
                if (SystemClock.uptimeMillis() - hints[0] <= 1500) {
                    start(DeveloperOptionsFragment(), ISupportFragment.SINGLETOP)
                }
            }
        })

        //修改密码
        requireView().findViewById<LinearLayout>(R.id.ll_modify).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                start(
                    ModifyPasswordFragment.newInstance(ModifyPasswordFragment.LOGIN)
                )
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Without a cached user nothing on this page can be filled, so the fragment leaves the
        // stack instead of loading.
        if (UserInfoModel.getUserInfo() == null) {
            pop()
            return
        } else {
            // The network refresh starts first but completes asynchronously; setPersonInfo fills
            // the rows right away from the cached user, and setViewValue later overwrites the
            // email row with server data.
            initData()
            setPersonInfo()
        }
    }

    /**
     * 获取账户信息
     */
    fun getAccountInfo() {
        val userInfo = UserInfoModel.getUserInfo()
        if (userInfo != null) {
            // Username and token fall back to empty strings when null, so the requests are still
            // sent.
            getUserInfo(userInfo.username ?: "", userInfo.token ?: "")
            HttpApiHelper.saveSet(userInfo.username ?: "", userInfo.token ?: "", object : StringCallback(){
                override fun onSuccess(response: Response<String>?) {
                    // When CheckLoginJson.isNotTokenFailure returns false, the response is dropped
                    // without any further handling here.
                    if (!CheckLoginJson.isNotTokenFailure(response)) {
                        return
                    }
                    val jsonStr = response?.body() ?: ""
                    if (jsonStr.isNotEmpty()) {
                        val baseBean: BaseBean<UserInfo> = GsonUtils.parseJson(
                            jsonStr,
                            object : TypeToken<BaseBean<UserInfo?>?>() {}.type
                        )
                        if (baseBean.isOk()) {
                            // A successful response without data leaves the views unchanged.
                            val data = baseBean.data ?: return
                            setViewValue(data)
                        } else {
                            ToastUtils.showShort(baseBean.msg)
                        }
                    }
                }
            })
        }
    }

    private fun initData() {
        getAccountInfo()
    }

    /**
     * Only the email row is refreshed from the server result; the account name, nickname and
     * avatar still come from the cached user in setPersonInfo.
     */
    private fun setViewValue(data: UserInfo?) {
        if (data == null) {
            return
        }
        val emailStr = data.email ?: ""
        // An empty email shows the unbound message in the warning colour; otherwise
        // BTUtils.getSimpleEmail formats the address for display in the grey colour.
        if (TextUtils.isEmpty(emailStr)) {
            requireView().findViewById<TextView?>(R.id.tv_email)
                ?.setTextColor(Color.parseColor("#EC6162"))
            requireView().findViewById<TextView?>(R.id.tv_email)
                ?.setText(getString(R.string.weibangdingdianziyoujian))
        } else {
            requireView().findViewById<TextView?>(R.id.tv_email)
                ?.setTextColor(Color.parseColor("#999999"))
            requireView().findViewById<TextView?>(R.id.tv_email)
                ?.setText(BTUtils.getSimpleEmail(emailStr))
        }
    }

    /**
     * 用户头像上传
     *
     * @param localPathFile 文件的本地地址
     */
    private fun userPortraitUpload(localPathFile: File) {
        // Tagging the request with this fragment lets OkGo cancel it by tag.
        val mPostRequest = OkGo.post<String>(uploadUrl).tag(this)
        val userInfo = UserInfoModel.getUserInfo()
        val treeMap = TreeMap<String, String>()
        treeMap["api"] = "user_modify_icon"
        treeMap["tgid"] = TgidUtils.tgid
        if (userInfo != null) {
            treeMap["username"] = userInfo.username ?: ""
            treeMap["token"] = userInfo.token ?: ""
        }
        // The sign is computed over the sorted TreeMap before the "sign" key is added, so it
        // covers api, tgid, username and token but not itself.
        treeMap["sign"] = SignUtils.getSignKey(treeMap)
        // The whole parameter map, sign included, is serialized and DES-encoded into one "data"
        // field; the image travels beside it as the file part "upload_user_icon".
        mPostRequest.params("data", DES.encode(
            SignUtils.mapToString(treeMap)
        ))
        mPostRequest.params("upload_user_icon", localPathFile)
        mPostRequest.execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (!CheckLoginJson.isNotTokenFailure(response)) {
                    return
                }
                val json = response?.body() ?: ""
                if (json.isNotEmpty()){
                    val uploadBaseBean =
                        GsonUtils.parseJson<BaseBean<Any>>(
                            json,
                            object : TypeToken<BaseBean<Any>>() {}.type
                        )
                    // Success only shows a toast; the avatar view already shows the local file
                    // from onPictureChoose.
                    if (uploadBaseBean.isOk()) {
                        ToastUtils.showShort(getStr(R.string.string_commit_tips))
                    } else {
                        ToastUtils.showShort(uploadBaseBean.msg)
                    }
                }
            }

            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                // The loading indicator shown here is always paired with hideLoading in onFinish,
                // which OkGo calls after both success and error.
                showLoading(getString(R.string.uploading))
            }

            override fun onFinish() {
                super.onFinish()
                hideLoading()
            }
        })
    }

    /**
     * 修改昵称
     *
     * @param nickname 昵称
     */
    private fun modifyNickName(nickname: String) {
        val userInfo = UserInfoModel.getUserInfo()
        if (userInfo != null) {
            HttpApiHelper.modifyUserNickName(
                userInfo.username ?: "",
                userInfo.token ?: "",
                nickname,
                object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (!CheckLoginJson.isNotTokenFailure(response)) {
                        return
                    }
                    val jsonStr = response?.body() ?: ""
                    if (jsonStr.isNotEmpty()) {
                        val baseBean: BaseBean<UserInfo> = GsonUtils.parseJson(
                            jsonStr,
                            object : TypeToken<BaseBean<UserInfo?>?>() {}.type
                        )
                        if (baseBean.isOk()) {
                            // On success the dialog is closed and its text cleared, so the next
                            // open starts empty. The nickname row is not updated here; it is
                            // refilled from UserInfoModel on the next setPersonInfo.
                            if (nickNameDialog != null && nickNameDialog!!.isShowing) {
                                nickNameDialog!!.dismiss()
                            }
                            if (mEtNickName != null) {
                                val editable: Editable? = mEtNickName!!.text
                                editable?.clear()
                            }
                            ToastUtils.showShort(getStr(R.string.string_commit_tips))
                        } else {
                            ToastUtils.showShort(baseBean.msg)
                        }
                    }
                }
            })
        }
    }

    /**
     * 获取用户信息，并填入到相应view中
     */
    fun setPersonInfo() {
        val userInfo = UserInfoModel.getUserInfo()
        if (userInfo != null) {
            requireView().findViewById<TextView>(R.id.tv_user_account).text = userInfo.username
                ?: ""
            var nickname = userInfo.nickname
            // A null, empty or default-prefixed nickname is replaced by the username. For example,
            // nickname null with username "abc" shows "abc".
            if (checkNickName(nickname)) {
                nickname = userInfo.username
            }
            requireView().findViewById<TextView>(R.id.tv_user_nickname).text = nickname ?: ""
            val email = userInfo.email ?: ""
            if (TextUtils.isEmpty(email)) {
                requireView().findViewById<TextView>(R.id.tv_email)
                    .setTextColor(Color.parseColor("#EC6162"))
                requireView().findViewById<TextView>(R.id.tv_email)
                    .setText(getString(R.string.weibangdingdianziyoujian))
            } else {
                requireView().findViewById<TextView>(R.id.tv_email)
                    .setTextColor(Color.parseColor("#999999"))
                requireView().findViewById<TextView>(R.id.tv_email)
                    .setText(BTUtils.getSimpleEmail(email))
            }
            // Glide 加载网络图片
            GlideApp.with(_mActivity)
                .load(chosenAvatar ?: userInfo.userIcon)
                .placeholder(R.mipmap.ic_head_image)
                .transform(GlideCircleTransform(_mActivity))
                .into(requireView().findViewById<ImageView>(R.id.iv_user_portrait) )
            //用户头像本地文件
            targetFileAvatar = File(
                CacheManager.getInstance().imageDir,
                userInfo.username ?: "_image_headPortrait.jpg"
            )
        }

        //用户昵称
        requireView().findViewById<LinearLayout>(R.id.ll_user_nickname)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    setUserNickName()
                }
            })
        //用户头像
        requireView().findViewById<LinearLayout>(R.id.ll_user_portrait)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    chooseIcon()
                }
            })
    }

    /**
     * 检查用户昵称是否为空或以“玩家”开头
     *
     * @param nickname 昵称
     */
    private fun checkNickName(nickname: String?): Boolean {
        return nickname == null || nickname.isEmpty() || nickname.startsWith(getString(R.string.wanjia))
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Refreshes only when the email-binding page started with code 200 returns result code
        // 210; any other result leaves the page unchanged.
        if (requestCode == 200 && resultCode == 210) {
            getAccountInfo()
        }
    }

    /**
     * 设置昵称
     */
    private fun setUserNickName() {
        // The dialog and mEtNickName are created together, so once the dialog exists the edit
        // field reference points at its view.
        if (nickNameDialog == null) {
            val dialogView: View =  LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_edit, null)
            mEtNickName = dialogView.findViewById(R.id.et_nick_name)
            nickNameDialog = AlertDialog.Builder(_mActivity)
                .setTitle(getString(R.string.qingshurunicheng))
                .setView(dialogView)
                .setNegativeButton(
                    getString(R.string.quedign)
                ) { dialog: DialogInterface?, i: Int ->
                    // 去掉首尾空白及控制字符
                    val newNickName = mEtNickName?.text?.toString()?.trim { it <= ' ' }
                    // Input that is empty after trimming, such as "   ", is not sent; the field's
                    // hint is shown as the toast text instead.
                    if (TextUtils.isEmpty(newNickName)) {
                        ToastUtils.showShort(mEtNickName?.hint?.toString())
                        return@setNegativeButton
                    }
                    modifyNickName(newNickName ?: "")
                }
                .create()
        }
        if (nickNameDialog != null) {
            nickNameDialog!!.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the picker started by openGallery; other request codes are ignored.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data)
            // 取压缩后路径
            for (media in selectList) {
                // compressPath is filled because openGallery enables compress(true); each returned
                // item is shown and uploaded in turn.
                onPictureChoose(media.compressPath)
            }
        }
    }

    /**
     * 选择头像
     */
    private fun chooseIcon() {
        // A user who is not logged in goes to the login page instead of the picker.
        if (UserInfoModel.isLogin()) {
            val permission = arrayOf(
                Manifest.permission_group.CAMERA,
                Manifest.permission_group.STORAGE
            )
            // Opens the picker directly only when both permission groups are already granted;
            // otherwise it requests them first and opens the picker from the callback.
            if (PermissionUtils.isGranted(permission[0])
                && PermissionUtils.isGranted(permission[1])
            ) {
                openGallery()
            } else {
                //权限未开启 先请求系统权限再去选择图片
                PermissionUtils.permission(permission[0], permission[1])
                    .rationale {
                        openGallery() //知道权限用途
                    }.callback(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            openGallery()
                        }

                        // On denial the user can either go ahead with the picker anyway or open
                        // the app's settings page to grant the permissions by hand.
                        override fun onDenied() {
                            QMUIDialog.MessageDialogBuilder(getActivity())
                                .setTitle(R.string.tishi)
                                .setMessage(R.string.dlg_msg_user_icon_permission_dlg)
                                .addAction(R.string.hulve,
                                    object : QMUIDialogAction.ActionListener {
                                        override fun onClick(dialog: QMUIDialog?, index: Int) {
                                            dialog?.dismiss()
                                            openGallery()
                                        }
                                    })
                                .addAction(R.string.qianwangkaiqi,
                                    object : QMUIDialogAction.ActionListener {
                                        override fun onClick(dialog: QMUIDialog?, index: Int) {
                                            dialog?.dismiss()
                                            // 最终被拒绝，打开权限设置页面
                                            PermissionUtils.launchAppDetailsSettings()
                                        }
                                    })
                                .create(R.style.QMUI_Dialog).show()
                        }
                    }).request()
            }
        } else {
            // 跳转到登陆
            turn(UIPages.LOGIN_F)
        }
    }

    /**
     * Besides the picker result, an RxBus event on the "picture" tag with a path string calls this
     * too, with the same display and upload.
     */
    @Subscribe(tags = [Tag("picture")])
    fun onPictureChoose(path: String) {
        targetFileAvatar = File(path)
        // Remembering the picked file lets setPersonInfo keep showing it after a resume instead of
        // reloading the older server icon.
        chosenAvatar = targetFileAvatar
        // 显示选中的头像
        Glide.with(this)
            .load(targetFileAvatar)
            .into(requireView().findViewById<ImageView>(R.id.iv_user_portrait) )
        //自动上传头像
        if (targetFileAvatar != null) {
            // Upload starts as soon as an image is picked; there is no separate confirm step.
            userPortraitUpload(targetFileAvatar!!)
        }
    }

    /**
     * 打开相册
     */
    internal fun openGallery() {
        // 进入相册
        PictureSelector.create(_mActivity)
            .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .theme(R.style.picture_default_style) // 主题样式设置
            .maxSelectNum(1) // 最大图片选择数量
            .minSelectNum(1) // 最小选择数量
            .selectionMode(PictureConfig.SINGLE) // 多选 or 单选
            .previewImage(true) // 是否可预览图片
            .previewVideo(false) // 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true) // 是否显示拍照按钮
            .enableCrop(true) // 是否裁剪
            .compress(true) // 是否压缩
            .glideOverride(200, 200) // int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .previewEggs(true) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
            .withAspectRatio(1, 1) // 裁剪比例
            .hideBottomControls(true) // 是否隐藏uCrop工具栏
            .isGif(false) // 是否显示gif图片
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
            .circleDimmedLayer(true) // 是否圆形裁剪
            .showCropFrame(false) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false) // 是否开启点击声音
            .selectionMedia(selectList) // 是否传入已选图片
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }
}
