/*
 * Tags one list row: type 1 holds a task and type 2 a title.
 */
package com.quanonor.mjg.bean.task

class TaskUIBean {
    var type = -1
    var task: TaskBean? = null
    var title: String? = null

    /**
     * Type 3 carries neither a task nor a title.
     */
    constructor() {
        type = 3
    }

    constructor(task: TaskBean) {
        type = 1
        this.task = task
    }

    constructor(title: String) {
        type = 2
        this.title = title
    }
}
