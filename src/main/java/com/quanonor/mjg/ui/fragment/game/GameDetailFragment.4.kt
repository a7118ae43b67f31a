package com.quanonor.mjg.ui.fragment.game

import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.comment.CommentListBean
import com.quanonor.mjg.bean.game.GameInfoBean
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.dialog.GameCouponDlgModel
import com.quanonor.mjg.utils.ToastUtils

class GameDetailFragment : BaseFragment() {

    private var mGDBean: GameInfoBean? = null

    private var pagers = mutableListOf<View>()

    /**
     * Stays "-1" until it is assigned, and every request sends it as the game id.
     */
    private var gameId = "-1"
    var gameType = "-1"

    /**
     * Each comment request asks for 20 items, and paging starts at 1.
     */
    private val commentPageCount = 20
    private var commentPage = 1

    fun setTitle(title: String) {
        // requireView throws if the fragment's view has not been created yet.
        requireView().findViewById<TextView>(R.id.tvTitleName1)?.text = title
    }

    private fun setCollapsedTitleView() {
        requireView().findViewById<ConstraintLayout>(R.id.constraintTitle)?.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white))
        requireView().findViewById<ImageView>(R.id.ivBack1)?.setImageResource(R.mipmap.ic_actionbar_back_black)
        requireView().findViewById<ImageButton>(R.id.ivShare1)?.setImageResource(R.mipmap.ic_new_game_detail_share)
        requireView().findViewById<ImageButton>(R.id.ivDownload1)?.setImageResource(R.mipmap.ic_new_game_detail_download)
        // The collapsed title is set only once game info has loaded.
        mGDBean?.apply {
            setTitle(gamename ?: "")
        }
    }

    private fun setExpandedTitleView() {
        requireView().findViewById<ConstraintLayout>(R.id.constraintTitle)?.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent))
        requireView().findViewById<ImageView>(R.id.ivBack1)?.setImageResource(R.mipmap.ic_actionbar_back_black)
        requireView().findViewById<ImageButton>(R.id.ivShare1)?.setImageResource(R.mipmap.ic_new_game_detail_share_white)
        requireView().findViewById<ImageButton>(R.id.ivDownload1)?.setImageResource(R.mipmap.ic_new_game_detail_download_white)
    }

    private fun refresh() {
        showLoading()
        getGameInfo()
        getCommentList()
    }

    /**
     *  获取游戏信息
     *
     */
    private fun getGameInfo() {
        HttpApiHelper.getGameInfo(gameId, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // A token failure ends handling here, and onFinish still hides the loading view.
                if (!CheckLoginJson.isNotTokenFailure(response)) {
                    return
                }
                // A null body becomes an empty string, and a failed parse is caught and only
                // logged.
                val responseBody = response?.body() ?: ""
                try {
                    val dataRC = GsonUtils.parseJson(
                        responseBody,
                        object : TypeToken<BaseBean<GameInfoBean>>() {}.type
                    ) as BaseBean<GameInfoBean>
                    if (dataRC.isOk) {
                        dataRC.data?.let { data ->
                            setMGDBean(data)
                            // The bean is stored even when detached, but the views, the coupon
                            // dialog and gameType are touched only while attached.
                            if (!isDetached) {
                                // Falls back to the same "-1" placeholder that gameType starts
                                // with.
                                gameType = data.gameType ?: "-1"
                                GameCouponDlgModel.showDlg(
                                    data.gameicon ?: "",
                                    data.coupons,
                                    _mActivity
                                )
                                initViews()
                                setGameViews()
                            }
                        }
                    } else {
                        ToastUtils.showShort(dataRC.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFinish() {
                super.onFinish()
                // Both requests started by refresh() hide the loading view, so it disappears when
                // the first one finishes.
                hideLoading()
            }
        })
    }

    /**
     *  获取游戏评论列表
     *
     */
    private fun getCommentList() {
        HttpApiHelper.getCommenList(
            gameId,
            commentPage,
            commentPageCount,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (!CheckLoginJson.isNotTokenFailure(response)) {
                        return
                    }
                    val body = response?.body()?.toString() ?: ""
                    // Removes every space in the body, including spaces inside comment text,
                    // before parsing.
                    val responseBody = body.replace(" ", "")
                    try {
                        val dataRC = GsonUtils.parseJson(
                            responseBody,
                            object : TypeToken<BaseBean<List<CommentListBean>>>() {}.type
                        ) as BaseBean<List<CommentListBean>>
                        if (dataRC.isOk) {
                            val data = dataRC.data
                            if (data != null && data.isNotEmpty()) {
                                // Page 1 replaces the list, and later pages append to what the
                                // adapter already holds.
                                if (commentPage == 1) {
                                    getMCommentAdapter().clear()
                                }
                                getMCommentAdapter().addAll(data)
                                getMCommentAdapter().notifyDataSetChanged()
                            } else {
                                // A null or empty page marks the list as having no more items, so
                                // load-more stops asking.
                                pagers?.get(3)?.findViewById<XRecyclerView>(R.id.xRlvComment)?.setNoMore(true)
                            }
                            // The empty image reflects the whole adapter, not just this page, and
                            // also shows when the adapter data is null.
                            getMCommentAdapter().data?.let {
                                if (it.isEmpty()) {
                                    pagers?.get(3)?.findViewById<ImageView>(R.id.ivEmptyComment)?.visibility =
                                        View.VISIBLE
                                } else {
                                    pagers?.get(3)?.findViewById<ImageView>(R.id.ivEmptyComment)?.visibility =
                                        View.GONE
                                }
                            } ?: let {
                                pagers?.get(3)?.findViewById<ImageView>(R.id.ivEmptyComment)?.visibility =
                                    View.VISIBLE
                            }
                        } else {
                            ToastUtils.showShort(dataRC.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFinish() {
                    super.onFinish()
                    hideLoading()
                    // onFinish runs after success and after failure, so pagers must already hold
                    // at least four views here; index 3 is the comment page, and get(3) or !!
                    // throws otherwise.
                    pagers?.get(3)!!.findViewById<XRecyclerView>(R.id.xRlvComment).refreshComplete()
                    pagers?.get(3)!!.findViewById<XRecyclerView>(R.id.xRlvComment).loadMoreComplete()
                }
            })
    }

    private fun setGameUnFavorite() {
        // Without a login this returns before any request is sent.
        if (!checkLogin()) {
            return
        }
        val userInfo = UserInfoModel.getUserInfo()
        val username = userInfo?.username ?: ""
        val token = userInfo?.token ?: ""
        HttpApiHelper.cancelGameFavorite(
            username,
            token,
            gameId,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (!CheckLoginJson.isNotTokenFailure(response)) {
                        return
                    }
                    val responseBody = response?.body() ?: ""
                    val dataRC = GsonUtils.parseJson(
                        responseBody,
                        object : TypeToken<BaseBean<Any>>() {}.type
                    ) as BaseBean<Any>
                    if (dataRC.isOk) {
                        ToastUtils.showShort(R.string.string_game_cancel_favorite_success)
                        // The favorite view changes only after the server confirms the cancel.
                        setGameViewFavorite(false)
                    } else {
                        ToastUtils.showShort(dataRC.msg)
                    }
                }
            })
    }

    /**
     *  收藏游戏
     *
     */
    private fun setGameFavorite(isShowTips: Boolean = true) {
        // Without a login this returns before any request is sent.
        if (!checkLogin()) {
            return
        }
        val userInfo = UserInfoModel.getUserInfo()
        val username = userInfo?.username ?: ""
        val token = userInfo?.token ?: ""

            HttpApiHelper.gameAction(
                username,
                token,
                gameId,
                2,
                object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        if (!CheckLoginJson.isNotTokenFailure(response)) {
                            return
                        }
                        val responseBody = response?.body() ?: ""
                        val dataRC = GsonUtils.parseJson(
                            responseBody,
                            object : TypeToken<BaseBean<Any>>() {}.type
                        ) as BaseBean<Any>
                        if (dataRC.isOk) {
                            // With isShowTips false, neither the toast nor the favorite view
                            // update happens, so the view stays as it was.
                            if (isShowTips) {
                                ToastUtils.showShort(R.string.string_game_favorite_success)
                                setGameViewFavorite(true)
                            }

                        } else {
                            ToastUtils.showShort(dataRC.msg)
                        }
                    }
                })

    }
}
