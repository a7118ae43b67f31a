/*
 * Holds one task's fields as strings, each defaulting to empty, so a TaskBean can be built with no
 * arguments.
 */
package com.quanonor.mjg.bean.task

class TaskBean(
    var description: String = "",
    var finished_count: String = "",
    var reward_intergral: String = "",
    var status: String = "",
    var task_count: String = "",
    var task_icon: String = "",
    var task_name: String = "",
    var task_type: String = "",
    var tid: String = ""
) {
    /**
     * Names all nine constructor properties, so a printed task list shows every field.
     */
    override fun toString(): String {
        return "TaskBean(description=$description, finished_count=$finished_count, reward_intergral=$reward_intergral, status=$status, task_count=$task_count, task_icon=$task_icon, task_name=$task_name, task_type=$task_type, tid=$tid)"
    }
}
