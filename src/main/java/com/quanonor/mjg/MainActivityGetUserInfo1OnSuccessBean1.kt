/*
 * Gson type token for parsing a BaseBean<UserInfo> user-info response.
 */
package com.quanonor.mjg

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.user.UserInfo

class MainActivityGetUserInfo1OnSuccessBean1 : TypeToken<BaseBean<UserInfo>>()
