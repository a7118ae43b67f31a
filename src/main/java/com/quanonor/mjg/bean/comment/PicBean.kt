package com.quanonor.mjg.bean.comment

/**
 * Fields start as empty strings but are nullable, so they may still be null.
 */
class PicBean {

    /**
     * pic_id : 图片唯一id
     * pic_path : 拼好的图片路径
     * high_pic_path : 拼好的高清图片路径
     */

    var pic_id: String? = ""
    var pic_path: String? = ""
    var high_pic_path: String? = ""
}
