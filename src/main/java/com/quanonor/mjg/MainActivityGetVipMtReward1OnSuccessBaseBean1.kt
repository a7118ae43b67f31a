/*
 * Gson type token for a BaseBean whose data is left untyped.
 */
package com.quanonor.mjg

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean

class MainActivityGetVipMtReward1OnSuccessBaseBean1 :
    TypeToken<BaseBean<Any>>()
