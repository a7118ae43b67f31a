/*
 * Pairs a view type number with an optional untyped payload, both reassignable after construction.
 */
package com.quanonor.mjg.bean.comment

class ItemCommentBean {
    var viewType: Int? = 0
    var data: Any? = null

    /**
     * Leaves data null, for entries that carry no payload.
     */
    constructor(viewType: Int?) {
        this.viewType = viewType
    }

    constructor(viewType: Int?, data: Any?) {
        this.viewType = viewType
        this.data = data
    }
}
