/*
 * Holds a user's nickname, icon path and their comment, like and income totals.
 */
package com.quanonor.mjg.bean.comment

class TopInfo {

    var user_nick_name: String? = ""
    var user_icon_path: String? = ""
    var comment_count: Int? = 0
    var like_count: Int? = 0
    var comment_income_total: Float? = 0f

}
