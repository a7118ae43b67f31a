/*
 * Holds one day's sign-in entry, with every field kept as a string.
 */
package com.quanonor.mjg.bean.task

class SignBean {
    var day_time : String = "0530"
    var intergral : String = "0"
    var is_sign : String = "0"
    var is_today : String = "0"
}
