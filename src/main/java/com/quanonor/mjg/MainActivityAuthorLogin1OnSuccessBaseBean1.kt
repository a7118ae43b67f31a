/*
 * Gson type token so BaseBean<UserInfo> keeps its generic type after erasure.
 */
package com.quanonor.mjg

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.user.UserInfo

class MainActivityAuthorLogin1OnSuccessBaseBean1 : TypeToken<BaseBean<UserInfo>>()
