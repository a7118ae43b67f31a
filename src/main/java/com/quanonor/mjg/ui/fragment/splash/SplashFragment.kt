/*
 * Runs the splash screen: a three-second fallback timer and a domain check start together, and
 * once the domain is ready the splash data is fetched and parsed. A non-empty list shows one
 * picture with a countdown on the skip button, while an empty list moves on at once. An error
 * message, a parse failure or a failed request does nothing more, so the fallback timer moves on.
 * Every path leaves through turnToNextPage, which mTurned lets run only once, and onDestroy drops
 * all pending handler callbacks.
 */
package com.quanonor.mjg.ui.fragment.splash

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.splash.SplashBean
import com.quanonor.mjg.extend.method.doOnIOThread
import com.quanonor.mjg.extend.method.logE
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.http.NetWorkUtils
import com.quanonor.mjg.model.HomeViewModel
import com.quanonor.mjg.ui.fragment.main.MainFragment
import com.quanonor.mjg.utils.ToastUtils
import com.orhanobut.hawk.Hawk
import com.tencent.mmkv.MMKV

class SplashFragment : BaseFragment() {
    override var mLayoutResId: Int = R.layout.fragment_splash

    private val mHandler = Handler()
    /**
     * Countdown value shown on the skip button; it stays 3 until the first tick, which is how
     * mDelayRunnable tells whether a picture has started the countdown.
     */
    private var mLessTime: Int = 3

    // Set once the app has moved on to the main page
    private var mTurned = false

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun doInitOnCreate() {
        getView()?.findViewById<TextView>(R.id.tv_skip)?.apply {
            setOnClickListener {
                mHandler.removeCallbacks(runnable)
                turnToNextPage()
            }
        }
        // Fallback: after three seconds, moves on unless a splash picture has begun the countdown.
        mHandler.postDelayed(mDelayRunnable, 3000L)
        doOnIOThread(Runnable {
            initHttpUrls()
        })
    }

    /**
     * Splash data is only requested after this event arrives.
     */
    @Subscribe(tags = [Tag("rx_bus_domain_ok")])
    fun onDomainOk(event: String) {
        doOnIOThread(Runnable {
            httpRequest()
        })
    }

    private fun initHttpUrls() {
        NetWorkUtils.poolDomains(0)
    }

    private fun httpRequest() {
        HttpApiHelper.getSplashData(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (CheckLoginJson.isNotTokenFailure(response)) {
                    doCallback(response?.body() ?: "")
                }
            }

            override fun onCacheSuccess(response: Response<String>?) {
                super.onCacheSuccess(response)
                if (CheckLoginJson.isNotTokenFailure(response, false)) {
                    doCallback(response?.body() ?: "")
                }
            }

            // Only the default handling runs on error, so the fallback timer is what moves the app
            // on.
            override fun onError(response: Response<String>?) {
                super.onError(response)
            }
        })
    }

    private fun doCallback(json: String) {
        try {
            val bean = GsonUtils.parseJson<BaseBean<List<SplashBean>>>(
                json, object : TypeToken<BaseBean<List<SplashBean>>>() {}.type)
            if (bean.isOk()) {
                val dataList = bean.data ?: mutableListOf()
                if (dataList.isNotEmpty()) {
                    showSplashPic(dataList)
                } else {
                    // Nothing to show, so it moves on at once instead of waiting for the fallback
                    // timer.
                    turnToNextPage()
                }
            } else {
                logE("error-json", bean.msg ?: "")
                ToastUtils.showShort(bean.msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Shows the splash pictures in turn, one per launch
    private fun showSplashPic(list: List<SplashBean>) {
        // A response that arrives after the page has turned shows nothing and leaves the stored
        // index unchanged.
        if (mTurned) {
            return
        }
        // 1-based index kept across launches: with 2 pictures and a stored 3 it wraps to 1, shows
        // list[0] and stores 2, so the next launch shows list[1].
        var index = MMKV.defaultMMKV().decodeInt("splash_index", 1)
        if (index > list.size) {
            index = 1
        }
        list[index - 1]?.apply {
            // Starts the countdown at once; its first tick drops mLessTime below 3, so the
            // fallback timer no longer moves on.
            mHandler.post(runnable)
            Glide.with(this@SplashFragment).load(this.pic)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(getView()!!.findViewById<ImageView>(R.id.iv))
            getView()!!.findViewById<ImageView>(R.id.iv)
                .setOnClickListener {
                    mHandler.removeCallbacks(runnable)
                    // A tap records the time, sets HomeViewModel.isSplashTurn and stores this bean
                    // in Hawk under splash_bean before it moves on.
                    MMKV.defaultMMKV().encode("splash_turn_time", System.currentTimeMillis())
                    HomeViewModel.isSplashTurn = true
                    Hawk.put("splash_bean", this)
                    turnToNextPage()
                }
        }
        MMKV.defaultMMKV().encode("splash_index", (index + 1))
    }

    private fun turnToNextPage() {
        if (mTurned) {
            return
        }
        // The countdown runnable is not removed here: the skip and picture handlers remove it
        // first, and the countdown stops on its own when it calls this at zero.
        mHandler.removeCallbacks(mDelayRunnable)
        mTurned = true
        replaceFragment(MainFragment(), false)
    }

    private fun doLoop() {
        if (mLessTime == 0) {
            turnToNextPage()
        } else {
            mHandler.postDelayed(runnable, 1000L)
        }
    }

    // Moves on if no splash picture has started the countdown yet
    private val mDelayRunnable = object : Runnable {
        override fun run() {
            if (mLessTime == 3) {
                mHandler.removeCallbacks(runnable)
                turnToNextPage()
            }
        }
    }

    // One countdown tick on the skip button
    private val runnable = object : Runnable {
        override fun run() {
            getView()?.findViewById<TextView>(R.id.tv_skip)?.apply {
                text = this@SplashFragment.resources.getString(R.string.splash_tv_skip, mLessTime)
            }
            getView()?.findViewById<TextView>(R.id.tv_skip)?.apply {
                visibility = View.VISIBLE
            }
            // Trace from 3: shows 3, reposts and drops to 2, then does the same for 2 and 1; at 0
            // it shows 0 and doLoop moves on without reposting, about three seconds after the
            // first tick. Because the decrement comes after doLoop, 0 is shown before the turn.
            doLoop()
            mLessTime--
        }
    }
}
