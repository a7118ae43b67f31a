package com.quanonor.mjg.http

import com.hwangjr.rxbus.RxBus
import com.quanonor.mjg.extend.method.doOnUIThread

/**
 * 域名池：选定接口域名后发 rx_bus_domain_ok，SplashFragment 收到后才发第一个请求。
 */
object NetWorkUtils {
    /**
     * Picks the domain at [index] (the last one when the pool is shorter) and posts its URL through
     * the main looper, so that it comes after SplashFragment has registered in onStart.
     */
    fun poolDomains(index: Int) {
        HttpConfig.domainIndex = index
        doOnUIThread { RxBus.get().post("rx_bus_domain_ok", HttpConfig.HTTP_URL) }
    }
}
