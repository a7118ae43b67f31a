/*
 * Captures the generic BaseBean<StoreDataBean> type so Gson can deserialize it.
 */
package com.quanonor.mjg.ui.fragment.main

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.store.StoreDataBean

class StoreDataBeanToken : TypeToken<BaseBean<StoreDataBean>>()
