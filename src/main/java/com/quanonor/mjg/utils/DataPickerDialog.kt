/*
 * Shows a wheel of five date strings in a dialog of fixed dp size and reports the last selection
 * through a DataPickCallback when the dialog goes away. init must be called in place of show: it
 * inflates the layout, wires the dismiss listener and buttons, fills the wheel and then shows the
 * dialog. mData is the state shared by the wheel listener, which writes it, and the dismiss
 * listener, which reads it.
 */
package com.quanonor.mjg.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.widget.expand.DensityUtils.dp2px
import com.quavizo.asia.btgame.utils.CalendarUtils
import com.zyyoona7.wheel.WheelView
import java.util.Date

class DataPickerDialog : Dialog {
    var mData: String = "xxxx-xx-xx"
    var mListener: DialogInterface.OnCancelListener?

    var mContext: Context

    constructor(context: Context, cancelable: Boolean, listener: DialogInterface.OnCancelListener?) : super(context, cancelable, listener) {
        mContext = context
        mCancelable = cancelable
        mListener = listener
    }

    constructor(context: Context, cancelable: Boolean) : this(context, cancelable, null)
    constructor(context: Context) : this(context, false)

    fun init(layoutResID: Int, callback: DataPickCallback) {
        val mInflater = LayoutInflater.from(mContext)
        val view = mInflater.inflate(layoutResID, null)

        setContentView(view)
        //关闭时回传选中的日期
        setOnDismissListener { callback.onDataPick(mData) }
        //设置弹出框大小
        window.setLayout(dp2px(getContext(), 300f), dp2px(getContext(), 280f))

        // Confirm and cancel both only dismiss, so the dismiss listener reports mData either way,
        // as it does after a back press or outside touch when the dialog is cancelable.
        val yes = view.findViewById<TextView>(R.id.tv_button_yes)
        yes.setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.tv_button_cancel).setOnClickListener { dismiss() }

        val wheelView: WheelView<String> = view.findViewById(R.id.wheel_view)
        val dataList = listOf(
            CalendarUtils.getDateString(4),
            CalendarUtils.getDateString(3),
            CalendarUtils.getDateString(2),
            CalendarUtils.getDateString(1),
            CalendarUtils.dateToString(Date())
        )
        // Preselects the first entry so that closing without scrolling reports that date instead
        // of the xxxx-xx-xx placeholder.
        mData = dataList[0]
        wheelView.setData(dataList)
        wheelView.setTextSize(24f, true)
        wheelView.setOnItemSelectedListener { _, data, _ -> mData = data }

        super.show()
    }
}
