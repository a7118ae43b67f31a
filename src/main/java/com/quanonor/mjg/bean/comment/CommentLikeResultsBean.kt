/*
 * Holds a comment like result as like_shift, which defaults to 0.
 */
package com.quanonor.mjg.bean.comment

class CommentLikeResultsBean{

    /**
     * 点赞情况
     */
    var like_shift:Int? = 0

}
