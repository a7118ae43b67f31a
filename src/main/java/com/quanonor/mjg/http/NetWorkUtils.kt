package com.quanonor.mjg.http

import com.hwangjr.rxbus.RxBus

/**
 * 域名池：选定接口域名后发 rx_bus_domain_ok，SplashFragment 收到后才发第一个请求。
 */
object NetWorkUtils {
    /**
     * Picks the domain at [index] (the last one when the pool is shorter) and posts its URL.
     */
    fun poolDomains(index: Int) {
        HttpConfig.domainIndex = index
        RxBus.get().post("rx_bus_domain_ok", HttpConfig.HTTP_URL)
    }
}
