/*
 * Pairs one TopInfo summary with a mutable comment list; both start as null.
 */
package com.quanonor.mjg.bean.comment

class UserCommentInfo {
    var top_info: TopInfo? = null
    var comment_list: MutableList<CommentListBean>? = null
}
