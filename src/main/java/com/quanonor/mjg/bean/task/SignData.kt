/*
 * Holds sign-in totals as strings, plus a SignBean day list that stays null until set.
 */
package com.quanonor.mjg.bean.task

class SignData {
    var continued_days : String = "3"
    var got_intergral : String = "25"
    var intergral : String = "25"
    var sign_intergral : String = "20"
    var signed_days : String = "1"
    var sign_list : List<SignBean>? = null
}
