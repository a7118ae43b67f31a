/*
 * Captures the generic BaseBean<MenuInfoBean> type so Gson can deserialize it.
 */
package com.quanonor.mjg.ui.fragment.main

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.menu.MenuInfoBean

class MenuInfoBeanToken : TypeToken<BaseBean<MenuInfoBean>>()
