package com.quanonor.mjg.http

/**
 * 接口地址。地址来自启动设置（JVM 属性 app.http.url，可用逗号隔开多个域名），代码里不写固定地址；
 * NetWorkUtils.poolDomains 选定用第几个。
 */
object HttpConfig {
    /**
     * Index of the domain chosen by NetWorkUtils.poolDomains; 0 until then.
     */
    var domainIndex = 0

    private val domains: List<String>
        get() = System.getProperty("app.http.url", "").split(",").map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * Read on every access, so a changed setting takes effect on the next request.
     */
    val HTTP_URL: String
        get() {
            val list = domains
            return if (list.isEmpty()) "" else list[domainIndex.coerceIn(0, list.size - 1)]
        }
}
