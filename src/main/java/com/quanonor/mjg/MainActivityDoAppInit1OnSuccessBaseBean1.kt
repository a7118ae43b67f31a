/*
 * Gson type token for reading the app-init response as BaseBean<MenuInfoBean>.
 */
package com.quanonor.mjg

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.menu.MenuInfoBean

class MainActivityDoAppInit1OnSuccessBaseBean1 : TypeToken<BaseBean<MenuInfoBean>>()
