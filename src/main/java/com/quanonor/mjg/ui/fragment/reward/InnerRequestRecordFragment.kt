/*
 * Lists the user's game reward records in a pull-to-refresh XRecyclerView with load-more turned
 * off. doInitOnCreate builds the adapter, makes item taps open GameRewardDetailFragment through
 * the parent ApplyForRewardCenterFragment, and makes the first fetch. Each pull-down calls
 * getGameRewardDetail again. That method sends the user's name and token through HttpApiHelper,
 * parses the reply into a BaseBean list, fills the adapter and then shows or hides the no-data
 * layout. Without a stored user it ends the refresh at once; otherwise onFinish ends it.
 */
package com.quanonor.mjg.ui.fragment.reward

import android.view.View
import android.widget.ImageView
import android.support.v7.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.apply.GameRewardDetailInfoBean
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.holder.reward.GameRewardListHolder
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.quanonor.mjg.xrlv.OnRecyclerViewItemClickListener

import kotlinx.android.synthetic.main.fragment_inner_request_record.*

import me.yokeyword.fragmentation.ISupportFragment

class InnerRequestRecordFragment : BaseFragment() {
    override var mLayoutResId: Int = R.layout.fragment_inner_request_record

    /**
     * Set once in doInitOnCreate; getGameRewardDetail and setEmptyImage use it, so they must not
     * run before that.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<GameRewardDetailInfoBean>

    override fun doInitOnCreate() {
        mLRecyclerView.layoutManager = LinearLayoutManager(_mActivity)

        // The fragment is stored on the adapter under R.id.tag_first, and GameRewardListHolder
        // binds each row with the item_game_reward layout.
        mAdapter = BaseRecyclerAdapter<GameRewardDetailInfoBean>(ArrayList<GameRewardDetailInfoBean>(), R.layout.item_game_reward, GameRewardListHolder::class.java).setTag(R.id.tag_first, this)
        if (null == mAdapter) {
            return
        }
        mLRecyclerView.adapter = mAdapter
        mLRecyclerView.setRefreshProgressStyle(3)
        mLRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow)
        mAdapter.setmOnItemClickListener(object : OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View, position: Int, item: Any?) {
                if (item is GameRewardDetailInfoBean) {
                    // The detail page is started by the parent in SINGLETASK mode; if this
                    // fragment is not inside ApplyForRewardCenterFragment, a tap does nothing.
                    if (null != parentFragment) {
                        if (parentFragment is ApplyForRewardCenterFragment) {
                            parentFragment?.let {
                                (it as ApplyForRewardCenterFragment).start(GameRewardDetailFragment.newInstance(false, item.id, item.game_type), ISupportFragment.SINGLETASK)
                            }
                        }
                    }
                }
            }

        })
        mLRecyclerView.setLoadingMoreEnabled(false)
        mLRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                getGameRewardDetail()
            }

            override fun onLoadMore() {

            }

        })
        getGameRewardDetail()
    }

    /**
     * Every call in this file passes no argument, so the default game_type "1_2_3_4" is always the
     * one sent.
     */
    fun getGameRewardDetail(game_type: String = "1_2_3_4") {
        val userInfo = UserInfoModel.getUserInfo()
        if (null == userInfo) {
            mLRecyclerView?.refreshComplete()
            return
        }
        userInfo?.let {
            HttpApiHelper.getGameRewardDetail(
                userInfo?.username ?: "",
                userInfo?.token ?: "",
                null,
                game_type,
                object : StringCallback() {
                    override fun onSuccess(response: Response<String?>?) {

                        // When isNotTokenFailure returns false, the reply is dropped here;
                        // onFinish still runs and stops the refresh spinner.
                        if (!CheckLoginJson.isNotTokenFailure(response?.body())) {
                            return
                        }

                        val bodyJson: String = response?.body() ?: ""

                        if (bodyJson.isNotEmpty()) {

                            val baseResultBean: BaseBean<List<GameRewardDetailInfoBean?>?> =
                                GsonUtils.parseJson(
                                    bodyJson,
                                    object :
                                        TypeToken<BaseBean<List<GameRewardDetailInfoBean?>?>?>() {

                                    }.type
                                )
                            if (baseResultBean.isOk()) {
                                // Only a non-empty list replaces the rows. Null or empty data
                                // keeps whatever the adapter held, and setEmptyImage then decides
                                // from the resulting itemCount.
                                baseResultBean.data?.let {
                                    if (it.isNotEmpty()) {
                                        mAdapter.setAll(it)
                                    }
                                }
                                mAdapter.notifyDataSetChanged()
                                setEmptyImage()
                            } else {
                                ToastUtils.showShort(baseResultBean.msg)
                            }
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mLRecyclerView?.refreshComplete()
                    }

                })
        }
    }

    private fun setEmptyImage() {
        if (mAdapter.itemCount == 0) {
            // If the root view has no layout_no_data, the method returns without setting the
            // no-record image.
            val noDataView = mRootView.findViewById<View>(R.id.layout_no_data) ?: return
            noDataView.visibility = View.VISIBLE
            mRootView.findViewById<ImageView>(com.garrario.asia.btgame.R.id.iv_no_data)?.setImageResource(R.mipmap.ic_no_record)
        } else {
            mRootView.findViewById<View>(R.id.layout_no_data)?.visibility = View.GONE
        }
    }
}
