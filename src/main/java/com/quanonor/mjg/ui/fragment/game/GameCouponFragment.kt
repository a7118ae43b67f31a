/*
 * Loads and shows the coupons of one game, and lets a logged-in user claim a coupon. The game id
 * is read once from MMKV in doInitOnCreate. The XRecyclerView's pull-to-refresh clears the adapter
 * and calls getGameCouponList, and the initial refresh() call triggers the first load the same
 * way. receiveCoupon checks the coupon's is_get state locally before sending a claim request. On
 * success it marks the bean as claimed in place, so the row redraws without a reload. Leaving
 * through pop posts a fragment result to the caller.
 */
package com.quanonor.mjg.ui.fragment.game

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.game.GameCouponInfoBean
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.ui.holder.game.GameCouponsHolder
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.mmkv.MMKV

class GameCouponFragment: BaseFragment(){
    override var mLayoutResId: Int = R.layout.fragment_game_coupon
    private var id_2 = ""

    lateinit var mAdapter: BaseRecyclerAdapter<GameCouponInfoBean>

    override fun doInitOnCreate() {

        // The id is read and then deleted, so the key is consumed once and a later instance will
        // not see a stale id. If the key is absent, the default makes id_2 an empty string.
        id_2 = MMKV.defaultMMKV().decodeString("game_coupon_id", "")
        MMKV.defaultMMKV().removeValueForKey("game_coupon_id")
        if(id_2 == "-1"){
            pop()
        }

        view!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            pop()
        }
        view!!.findViewById<TextView>(R.id.tvTitle).text = getStr(R.string.title_game_coupon)
        view!!.findViewById<QMUIRoundButton>(R.id.qmuiMyCoupon).setOnClickListener {
            if(checkLogin()){
                start(MyGameFragment.newInstance(MyGameFragment.MANAGEMENT_TYPE_MY_COUPON))
            }
        }
        // Paging is enabled at first, but the later setLoadingMoreEnabled(false) call wins, so
        // only pull-to-refresh is active and the empty onLoadMore is never used.
        initXRecyclerView(view!!.findViewById<XRecyclerView>(R.id.xRlvCoupon), null, null, view!!.findViewById<ImageView>(R.id.ivEmpty))

        view!!.findViewById<XRecyclerView>(R.id.xRlvCoupon).setLoadingMoreEnabled(true)
        view!!.findViewById<XRecyclerView>(R.id.xRlvCoupon).setPullRefreshEnabled(true)

        val gameList = arrayListOf<GameCouponInfoBean>()

        mAdapter = BaseRecyclerAdapter(gameList, R.layout.item_game_coupon, GameCouponsHolder::class.java)

        mAdapter.setTag(R.id.tag_first, this)

        view!!.findViewById<XRecyclerView>(R.id.xRlvCoupon).adapter = mAdapter

        view!!.findViewById<XRecyclerView>(R.id.xRlvCoupon).setLoadingMoreEnabled(false)

        view!!.findViewById<XRecyclerView>(R.id.xRlvCoupon).setLoadingListener(object : XRecyclerView.LoadingListener {
            // The list is cleared and redrawn before the request, so old coupons never mix with
            // the new response.
            override fun onRefresh() {
                mAdapter.clear()
                mAdapter.notifyDataSetChanged()
                getGameCouponList()
            }

            override fun onLoadMore() {

            }
        })

        view!!.findViewById<XRecyclerView>(R.id.xRlvCoupon).refresh()

    }

    private fun getGameCouponList(){

        showLoading()
        // The body goes through the token check first and stops there on failure. A successful
        // response with a non-empty list replaces the adapter contents via setAll. An empty or
        // null list only marks the list as having no more items, and a non-OK result shows the
        // server message.
        HttpApiHelper.getGameCouponList(id_2, object : StringCallback(){
            override fun onSuccess(response: Response<String>?) {
                response?.body()?.run {
                    if(!CheckLoginJson.isNotTokenFailure(this)) return
                    val data = GsonUtils.parseJson<BaseBean<List<GameCouponInfoBean>>>(this, object : TypeToken<BaseBean<List<GameCouponInfoBean>>>(){}.type)
                    if(data.isOk()){
                        val list = data.data
                        if(list != null && list.isNotEmpty()){
                            mAdapter.setAll(list)
                            mAdapter.notifyDataSetChanged()
                        }else{
                            view!!.findViewById<XRecyclerView>(R.id.xRlvCoupon).setNoMore(true)
                        }
                    }else{
                        ToastUtils.showShort(data.msg)
                    }
                }
            }

            // onFinish runs after both success and failure, so the loading indicator and the
            // refresh and load-more spinners are always cleared.
            override fun onFinish() {
                super.onFinish()

                hideLoading()

                view!!.findViewById<XRecyclerView>(R.id.xRlvCoupon).refreshComplete()
                view!!.findViewById<XRecyclerView>(R.id.xRlvCoupon).loadMoreComplete()
            }
        })

    }

    fun receiveCoupon(bean: GameCouponInfoBean) {

        // The is_get value "1" means already claimed and "2" means none left; each shows its toast
        // and returns. The value "0" and any other value go on to the login check and the claim
        // request.
        if(bean.is_get != "0"){
            if(bean.is_get == "1"){
                ToastUtils.showShort(getString(R.string.toast_game_coupon_has_get))
                return
            }
            if(bean.is_get == "2"){
                ToastUtils.showShort(getString(R.string.toast_game_coupon_has_get_finished))
                return
            }
        }

        if(checkLogin()){
            HttpApiHelper.getGameCoupon(bean.id_v, object: StringCallback(){
                override fun onSuccess(response: Response<String>?) {
                    response?.body()?.run {
                        if(!CheckLoginJson.isNotTokenFailure(this)) return
                        val data = GsonUtils.parseJson<BaseBean<Any>>(this, object : TypeToken<BaseBean<Any>>(){}.type)
                        if(data.isOk()){
                            ToastUtils.showShort(getStr(R.string.toast_coupon_get_ok))
                            // The bean is updated in place after a successful claim, so a second
                            // tap hits the "1" branch and stops without another request.
                            bean.is_get = "1"
                            mAdapter.notifyDataSetChanged()
                        }else{
                            ToastUtils.showShort(data.msg)
                        }
                    }
                }
            })

        }
    }

    /**
     * After the normal pop, an empty Bundle is sent with request code 1000 so the previous
     * fragment gets a result callback.
     */
    override fun pop() {
        super.pop()
        val bundle = Bundle()
        setFragmentResult(1000, bundle)
    }
}
