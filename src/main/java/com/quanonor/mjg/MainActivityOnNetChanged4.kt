/*
 * A second reference object to MainActivity's noNetWorkDialog field. get returns the field from
 * the receiver activity. set casts the value to AlertDialog, so a null value or any other type
 * throws. The reported name, owner class and getter signature let Kotlin reflection identify the
 * property.
 */
package com.quanonor.mjg

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class MainActivityOnNetChanged4(activity: MainActivity) :
    MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as MainActivity).noNetWorkDialog
    }

    override fun set(value: Any?) {
        (receiver as MainActivity).noNetWorkDialog = value as AlertDialog
    }

    override val name: String get() {
        return "noNetWorkDialog"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MainActivity::class.java)
    }

    override fun getSignature(): String {
        return "getNoNetWorkDialog()Landroid/app/AlertDialog;"
    }
}
