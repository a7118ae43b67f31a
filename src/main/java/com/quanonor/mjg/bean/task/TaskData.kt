/*
 * Holds two task lists, sign-in data and a game id.
 */
package com.quanonor.mjg.bean.task

class TaskData(
    var task_dt: List<TaskBean> = ArrayList(),
    var task_nt: List<TaskBean> = ArrayList()
) {
    var sign_arr: SignData? = null
    var recommend_gameid: String = ""
    /**
     * Leaves out sign_arr and recommend_gameid.
     */
    override fun toString(): String {
        return "TaskData(task_dt=$task_dt, task_nt=$task_nt)"
    }
}
