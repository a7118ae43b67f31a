/*
 * Gson TypeToken that keeps the full generic type BaseBean<CommentLikeResultsBean> so Gson can
 * deserialize into it.
 */
package com.quanonor.mjg.ui.fragment.game

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.comment.CommentLikeResultsBean

internal class CommentLikeTypeToken : TypeToken<BaseBean<CommentLikeResultsBean>>() {

}
