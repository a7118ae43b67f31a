/*
 * Holds the full generic type BaseBean<HomeBean> so Gson can parse home data responses.
 */
package com.quanonor.mjg.ui.fragment.main.home

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.home.HomeBean

class HomeDataTypeToken : TypeToken<BaseBean<HomeBean>>()
