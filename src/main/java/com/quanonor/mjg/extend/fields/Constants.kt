package com.quanonor.mjg.extend.fields

//常量
object Constants {
    //apk 官方参数
    const val APP_CONFIG_SIGN_KEY = "YOUR_SIGN_KEY" //sign签名密钥
    const val APP_CONFIG_DES_KEY = "YOUR_DES_KEY"

    //其他配置
    const val PATH_ASSERT_AGREEMENT_USER_PROTOCOL = "file:///android_asset/agreement.html" //用户协议
    const val PATH_ASSERT_WECHAT_PLUGIN = "file:///android_asset/btgame_wechat_pay.apk"

    //目录
    const val PATH_DOWNLOAD = "" //下载文件夹
    const val PATH_LOG = ""
}
