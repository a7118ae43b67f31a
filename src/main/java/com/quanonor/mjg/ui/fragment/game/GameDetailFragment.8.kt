package com.quanonor.mjg.ui.fragment.game

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.comment.CommentLikeResultsBean
import com.quanonor.mjg.bean.comment.CommentListBean
import com.quanonor.mjg.bean.comment.PicBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.CommonDialog
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.orhanobut.hawk.Hawk

/**
 * Game detail fragment: it shows the game's picture strip, the comment list
 * and the comment editing dialog with its like and reply actions.
 */
class GameDetailFragment : BaseFragment() {
    // 游戏ID
    private var gameId = "-1"
    // 游戏类型
    private var gameType = "-1"

    /**
     * Page at index 0 holds both the picture strip and the scroll view that is reset to the top.
     */
    private var pagers: MutableList<View>? = mutableListOf()

    lateinit var mCommentAdapter: BaseRecyclerAdapter<CommentListBean>

    private var mEditDialog: CommonDialog? = null

    private var mEtComment: EditText? = null

    private var mTvCommentRelease: TextView? = null

    /**
     * Comment being replied to, set each time the edit dialog is opened.
     */
    private var targetCid: String? = null

    /**
     * 游戏图片列表
     */
    private fun setGameInfoPics(picUrls: List<String>?) {
        picUrls?.apply {
            // An empty list returns before the strip is cleared, so the previous pictures stay.
            if (this.isEmpty()) return

            // Clears earlier pictures so repeated calls do not stack duplicates.
            pagers?.get(0)?.findViewById<LinearLayout>(R.id.ll_game_info_pic)?.removeAllViews()
            val dm = DisplayMetrics()
            _mActivity.windowManager.defaultDisplay.getMetrics(dm)

            val density = dm.density
            val width = 152 * density
            val height = -1
            // Strip width is 152dp per picture plus a quarter of one picture. Example: density 2
            // and 3 pictures gives 912 + 76 = 988px. A height of -1 is MATCH_PARENT.
            val llLayoutParams = FrameLayout.LayoutParams((this.size * 152 * density).toInt() + (width/4).toInt(), height)
            pagers?.get(0)?.findViewById<LinearLayout>(R.id.ll_game_info_pic)?.layoutParams = llLayoutParams
            for ((index) in this.withIndex()) {
                val view = createGameInfoPicView(this, index)
                pagers?.get(0)?.findViewById<LinearLayout>(R.id.ll_game_info_pic)?.addView(view, LinearLayout.LayoutParams(width.toInt(), height))
            }
        }
    }

    private fun createGameInfoPicView(picture: List<String>?, index: Int): View {
        val view = LayoutInflater.from(_mActivity).inflate(R.layout.item_game_info_pic, null)

        // A null list loads a blank URL, leaving the placeholder.
        val closure = picture?.get(index) ?: BLANK_STRING
        val imgGameInfoPic = view.findViewById<ImageView>(R.id.pic)
        GlideLoadHelper.getInstance().loadImage(closure, imgGameInfoPic, R.mipmap.ic_placeholder_vertical)
        imgGameInfoPic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                picture ?: return
                val imgList: MutableList<PicBean> = mutableListOf()
                picture.forEach {
                    imgList.add(PicBean().apply {
                        pic_path = it
                        high_pic_path = it
                    })
                }
                // The whole list and the tapped index go through Hawk to the image page, which
                // opens at that picture. Both paths use the same URL.
                Hawk.put("image_list", imgList)
                Hawk.put("image_list_index", index)
                turn(UIPages.IMAGE_F)
            }
        })

        return view
    }

    /**
     * 获取游戏详情请求
     *
     * @param type 游戏类型
     * @param gameid 游戏的ID
     */
    fun freshLikeGame(type: String?, gameid: String?) {
        // Nothing is reset or requested unless both the type and the id are non-empty.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(gameid)) {

            this.gameId = gameid ?: BLANK_STRING
            this.gameType = type ?: BLANK_STRING

            // view!! throws if this is called while the fragment has no view.
            view!!.findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
            view!!.findViewById<AppBarLayout>(R.id.appBarLayout)
                    .setExpanded(true, false)
            pagers?.get(0)?.findViewById<NestedScrollView>(R.id.nsv)?.smoothScrollTo(0, 0)
            showLoading()
            getGameInfo()
            // Old comments are cleared before the new game's list is fetched, so they never show
            // under the new game.
            mCommentAdapter.clear()
            mCommentAdapter.notifyDataSetChanged()
            getCommentList()
        }
    }

    /**
     * 评论点赞
     */
    fun commentLikeOrNot(cid: String) {
        if (checkLogin()) { // 已登录
            setCommentLike(cid)
        }
    }

    /**
     * 评论点赞
     */
    private fun setCommentLike(commentId: String) {
        val userInfo = UserInfoModel.getUserInfo()
        if (userInfo != null) {
            HttpApiHelper.setCommentLike(commentId,
                    userInfo.username ?: BLANK_STRING,
                    userInfo.token ?: BLANK_STRING,
                    object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            // Responses flagged as token failures are skipped here.
                            if (CheckLoginJson.isNotTokenFailure(response)) {
                                val body = response?.body() ?: BLANK_STRING
                                body.takeIf { it.isNotEmpty() }?.let {
                                    run {
                                        val type = object : TypeToken<BaseBean<CommentLikeResultsBean>>() {}.type
                                        val bean = GsonUtils.parseJson<BaseBean<CommentLikeResultsBean>>(body, type)
                                        when (bean.isOk) {
                                            true -> {
                                                bean.data?.apply {
                                                    if (bean.data?.like_shift != 1) {
                                                    }
                                                    // A missing like_shift counts as 1, which means a
                                                    // like is added.
                                                    refreshCommentList(commentId, bean.data?.like_shift ?: 1)
                                                }
                                            }
                                            false -> ToastUtils.showShort(bean.msg)
                                        }
                                    }
                                }
                            }
                        }
                    })
        }
    }

    /**
     * 刷新指定评论
     */
    fun refreshCommentList(cid: String, like_shift: Int) {
        // This is public and may run before the adapter is set up.
        if (this::mCommentAdapter.isInitialized.not()) return

        val list = mCommentAdapter.data ?: return
        val itemBean= list.firstOrNull { cid == it.cid } ?: return
        // Only like_shift 1 changes the item. A count that is missing or not numeric counts as 0.
        // Example: "7" becomes "8", and null becomes "1".
        if(like_shift == 1) {
            itemBean.likeCount = (itemBean.likeCount?:"0").toIntOrNull().let { (it ?: 0) + 1 }.toString()
            itemBean.meLike = 1
            mCommentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 评论回复
     */
    fun commentReply(cid: String) {
        if(checkLogin()) {
            showEditDialog(cid)
        }
    }

    /**
     * 显示发评论对话框
     */
    private fun showEditDialog(cid: String) {
        // The dialog and its listeners are built once and reused. Only the target comment changes
        // between calls.
        this.targetCid = cid
        if (mEditDialog == null) {
            val view = LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_edit_comment, null)
            mEditDialog = CommonDialog(_mActivity, view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            mEtComment = view.findViewById(R.id.et_comment)
            mTvCommentRelease = view.findViewById(R.id.tv_comment_release)

            mEtComment?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    val text: String = mEtComment?.text.toString().trim()
                    // Trimmed text over 149 chars is cut to 149. setText fires this watcher again,
                    // but the text is then 149, so it does not loop.
                    if (text.length > 149) {
                        mEtComment?.setText(text.substring(0, 149))
                        mEtComment?.setSelection(mEtComment?.text.toString().length)
                        ToastUtils.showShort(getString(R.string.toast_comment_out_of_length))
                    }
                    // Release stays disabled while the trimmed text is empty.
                    if (text.isEmpty()) {
                        mTvCommentRelease?.isEnabled = false
                        mTvCommentRelease?.setTextColor(ContextCompat.getColor(_mActivity, R.color.cb7))
                    } else {
                        mTvCommentRelease?.isEnabled = true
                        mTvCommentRelease?.setTextColor(ContextCompat.getColor(_mActivity, R.color.c007aff))
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })

            mTvCommentRelease?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if(checkLogin()) {
                        val content = mEtComment?.text.toString().trim()
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.showShort(getString(R.string.please_input_comment_content))
                            return
                        }

                        // The send check allows up to 150 chars, while the watcher caps the text
                        // at 149.
                        if (content.length > 150) {
                            ToastUtils.showShort(getString(R.string.comment_text_length_out_of_range))
                            return
                        }

                        // A reply is sent only when a target comment is set. The second argument
                        // is always blank here.
                        if (!TextUtils.isEmpty(targetCid)) {
                            setCommentReply(content, BLANK_STRING, targetCid ?: BLANK_STRING)
                        }
                    }
                }
            })

            // Cancelling clears the draft and hides the keyboard. The next open starts empty.
            mEditDialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(dialog: DialogInterface?) {
                    mEtComment?.text?.clear()
                    hideSoftInput()
                }
            })

            val gr = GradientDrawable()
            gr.setColor(ContextCompat.getColor(_mActivity, R.color.cf4f5f6))
            val d = BTUtils.getScreenDensity(_mActivity)
            // 18dp corners and a 1dp stroke. Example: density 3 gives a 54px radius and a 3px
            // stroke.
            gr.cornerRadius = 18 * d
            gr.setStroke((1 * d).toInt(), ContextCompat.getColor(_mActivity, R.color.cef))
            mEtComment?.background = gr
            mEtComment?.hint = getString(R.string.xiangtaqingjiao)
        }

        showSoftInput(mEtComment)
        mEditDialog?.show()
    }

    companion object {
        /**
         * Fallback used wherever a nullable string must be passed on.
         */
        const val BLANK_STRING = ""
    }
}
