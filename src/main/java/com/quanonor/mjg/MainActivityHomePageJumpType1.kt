/*
 * Gson type token for parsing JSON directly into an SDKAction.
 */
package com.quanonor.mjg

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.model.SDKAction

class MainActivityHomePageJumpType1 : TypeToken<SDKAction>()
