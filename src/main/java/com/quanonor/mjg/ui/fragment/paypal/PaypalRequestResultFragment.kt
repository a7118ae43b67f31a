/*
 * Confirmation screen shown after a PayPal verification request succeeds. It sets the title and
 * wires three controls. The back arrow in the header and the acknowledge button both pop this
 * fragment, and the image button calls KefuUtils.toKefu with the host activity.
 */
package com.quanonor.mjg.ui.fragment.paypal

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.allen.library.SuperButton
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.utils.KefuUtils

class PaypalRequestResultFragment : BaseFragment() {

    override var mLayoutResId: Int = R.layout.fragment_paypal_request_result

    override fun doInitOnCreate() {
        initTitleBar(R.string.title_paypal_request_ok)

        val ivBack = view!!.findViewById<View>(R.id.header).findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pop()
            }
        })

        var iBtnKeFu =view!!.findViewById<ImageButton>(R.id.iBtnKeFu)
        iBtnKeFu.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                KefuUtils.toKefu(_mActivity, false)
            }
        })

        // The request form opened this screen with startWithPop, which already removed the form.
        // So popping here goes back to whatever sat below the form.
        val sbIKnow = view!!.findViewById<SuperButton>(R.id.sbIKnow)
        sbIKnow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pop()
            }
        })

    }

}
