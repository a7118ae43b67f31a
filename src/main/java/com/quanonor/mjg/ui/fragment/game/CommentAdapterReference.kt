/*
 * A bound mutable property reference to a GameDetailFragment's mCommentAdapter. get and set read
 * and write that field on the fragment passed in as receiver. getOwner, name and getSignature
 * report the declaring class, the property name and the JVM getter descriptor.
 */
package com.quanonor.mjg.ui.fragment.game

import com.quanonor.mjg.bean.comment.CommentListBean
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class CommentAdapterReference(fragment: GameDetailFragment) : MutablePropertyReference0(fragment) {

    override fun get(): Any? {
        return (receiver as GameDetailFragment).mCommentAdapter
    }

    /**
     * The value is cast unchecked to BaseRecyclerAdapter<CommentListBean>.
     */
    override fun set(value: Any?) {
        (receiver as GameDetailFragment).mCommentAdapter = value as BaseRecyclerAdapter<CommentListBean>
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(GameDetailFragment::class.java)
    }

    override val name: String
        get() {
            return "mCommentAdapter"
        }

    /**
     * Descriptor of a no-argument getter that returns BaseRecyclerAdapter.
     */
    override fun getSignature(): String {
        return "getMCommentAdapter()Lcom/quanonor/mjg/xrlv/BaseRecyclerAdapter;"
    }
}
