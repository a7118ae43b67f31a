/*
 * Gives Gson the full generic type BaseBean<VersionBean> for deserializing version responses.
 */
package com.quanonor.mjg

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.version.VersionBean

class VersionBeanTypeToken : TypeToken<BaseBean<VersionBean>>()
