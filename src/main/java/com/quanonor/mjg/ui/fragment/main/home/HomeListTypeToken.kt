/*
 * Holds the full generic type BaseBean<HomeGameListBean> so Gson can parse home game list
 * responses.
 */
package com.quanonor.mjg.ui.fragment.main.home

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.home.HomeGameListBean

class HomeListTypeToken : TypeToken<BaseBean<HomeGameListBean>>()
