/*
 * Captures the generic BaseBean<StoreFailedBean> type so Gson can deserialize it.
 */
package com.quanonor.mjg.ui.fragment.main

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.store.StoreFailedBean

class StoreFailedBeanToken : TypeToken<BaseBean<StoreFailedBean>>()
