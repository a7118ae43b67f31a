package com.quanonor.mjg

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.game.VipMtBean

/**
 * Keeps BaseBean<VipMtBean> at runtime for Gson.
 */
class MainActivityRequestNewUserGift1OnSuccessBaseBean1 :
    TypeToken<BaseBean<VipMtBean>>()
