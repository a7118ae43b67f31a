/*
 * A bound mutable property reference to a MyGameCardFragment's adapter field. get and set read and
 * write that field on the receiver fragment. The other members report the declaring class, the
 * name "adapter" and the JVM getter descriptor.
 */
package com.quanonor.mjg.ui.fragment.game

import com.quanonor.mjg.bean.mygame.UserCardInfoBean
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class MyGameCardAdapterReference(fragment: MyGameCardFragment) : MutablePropertyReference0(fragment) {

    override fun get(): Any? {
        return (receiver as MyGameCardFragment).adapter
    }

    /**
     * Only the raw BaseRecyclerAdapter type is checked at runtime; a null or other value makes the
     * cast throw.
     */
    override fun set(value: Any?) {
        (receiver as MyGameCardFragment).adapter = value as BaseRecyclerAdapter<UserCardInfoBean>
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MyGameCardFragment::class.java)
    }

    override val name: String
        get() {
            return "adapter"
        }

    override fun getSignature(): String {
        return "getAdapter()Lcom/quanonor/mjg/xrlv/BaseRecyclerAdapter;"
    }
}
