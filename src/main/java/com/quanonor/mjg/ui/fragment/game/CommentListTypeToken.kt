/*
 * Gson TypeToken that keeps the nested generic type BaseBean<List<CommentListBean>> so Gson can
 * deserialize into it.
 */
package com.quanonor.mjg.ui.fragment.game

import com.google.gson.reflect.TypeToken
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.comment.CommentListBean

internal class CommentListTypeToken : TypeToken<BaseBean<List<CommentListBean>>>() {

}
