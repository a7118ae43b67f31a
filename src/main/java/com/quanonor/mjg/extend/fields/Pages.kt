/*
 * Aliases a few UIPages entries under PAGE_FRAGMENT names. These are plain val properties because
 * enum values cannot be const.
 */
package com.quanonor.mjg.extend.fields

import com.quanonor.mjg.enums.UIPages

// 功能界面导航
object Pages {
    val PAGE_FRAGMENT_LOGIN = UIPages.LOGIN_F;//结构更新-登录
    val PAGE_FRAGMENT_REGISTER = UIPages.REGISTER_F;//结构更新-注册

    val PAGE_FRAGMENT_MAIN = UIPages.MAIN_F;//结构更新-首页
    val PAGE_FRAGMENT_TEST = UIPages.TEST_F;
}
