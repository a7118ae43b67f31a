/*
 * Captures BaseBean<PayUrlBean> for Gson, used by every route in RechargeCallback except type 6.
 */
package com.quanonor.mjg.ui.fragment.main

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.store.PayUrlBean

class PayUrlBeanToken : TypeToken<BaseBean<PayUrlBean>>()
