/*
 * Shows the list of download tasks, lets the user switch the rows into a manage mode, and asks for
 * confirmation before a task is removed. doInitOnCreate wires the RecyclerView to a
 * DownloadAdapter, whose listener routes row delete requests into showDeleteDialog and data
 * changes into setEmptyImage. The companion flags isManage and isDestroy are static, so every
 * instance and any other code reading them shares one value. The fragment's lifecycle methods keep
 * isDestroy current, and onDestroy unregisters the adapter.
 */
package com.quanonor.mjg.ui.fragment.game

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lzy.okserver.download.DownloadTask
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.download.DownloadAdapter
import com.quanonor.mjg.model.DownloadManagerModel
import com.quanonor.mjg.widget.CommonDialog

class DownloadCenterFragment: BaseFragment(){
    override var mLayoutResId: Int = R.layout.fragment_download_center

    private lateinit var deleteDialog : CommonDialog

    // Task the delete dialog is currently asking about; the dialog is built once and reused
    private var pendingDeleteTask: DownloadTask? = null

    val mAllTasks = arrayListOf<DownloadTask>()

    lateinit var adapter : DownloadAdapter

    /**
     * Companion fields outlive any single fragment, so doInitOnCreate resets both each time a new
     * instance is set up.
     */
    companion object {
        var isManage = false
        var isDestroy = false
    }

    override fun doInitOnCreate() {
        isDestroy = false
        isManage = false

        initTitleBar(R.string.title_download_center)
        // Each tap flips isManage and swaps the label to the text for the other mode;
        // notifyDataSetChanged makes the rows redraw in the new mode.
        view!!.findViewById<TextView>(R.id.tvManager).setOnClickListener{
            if (!isManage) {
                view!!.findViewById<TextView>(R.id.tvManager)?.setText(getStr(R.string.download_centerf_cancel))
            } else {
                view!!.findViewById<TextView>(R.id.tvManager)?.setText(getStr(R.string.download_centerf_manage))
            }
            isManage = !isManage
            adapter.notifyDataSetChanged()
        }


        view!!.findViewById<RecyclerView>(R.id.rlv).layoutManager = LinearLayoutManager(_mActivity)
        adapter = DownloadAdapter(_mActivity)
        adapter.setListener(object : DownloadAdapter.OnDownAdapterListener{
            override fun onDelete(task: DownloadTask) {

                showDeleteDialog(task)

            }

            // Called when the adapter's data changes, so the empty placeholder tracks the current
            // item count.
            override fun onUpdate() {

                setEmptyImage()

            }

        })
        view!!.findViewById<RecyclerView>(R.id.rlv).adapter = adapter

        adapter.updateData(0)

        setEmptyImage()

        DownloadManagerModel.notifyDownload(DownloadManagerModel.ACTION_READ_DOWNLOAD)
    }


    /**
     * The task is stored before the dialog is built, because the confirm listener is created only
     * once, on the first call. It reads pendingDeleteTask when tapped, so later calls act on their
     * own task while reusing the same dialog.
     */
    fun showDeleteDialog(task: DownloadTask) {
        pendingDeleteTask = task
        if(!::deleteDialog.isInitialized){
            val contentView: View = LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_game_delete, null)
            deleteDialog = CommonDialog(_mActivity, contentView, ScreenUtils.getScreenWidth()-SizeUtils.dp2px(24f), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            deleteDialog.setCanceledOnTouchOutside(false)
            contentView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener { if(deleteDialog !=null && deleteDialog.isShowing) deleteDialog.dismiss()  }
            contentView.findViewById<TextView>(com.garrario.asia.btgame.R.id.btn_confirm).setOnClickListener {
                // remove(true) deletes the task, then updateData(0) reloads the adapter so the
                // removed row disappears before the dialog closes.
                pendingDeleteTask?.remove(true)

                adapter.updateData(0)

                if(deleteDialog !=null && deleteDialog.isShowing) deleteDialog.dismiss()
            }
        }
        deleteDialog.show()
    }

    /**
     * Shows ivEmpty only when the adapter holds zero items and hides it otherwise.
     */
    private fun setEmptyImage() {
        if(adapter.itemCount ==0){
            view!!.findViewById<ImageView>(R.id.ivEmpty).visibility = View.VISIBLE
        }else{
            view!!.findViewById<ImageView>(R.id.ivEmpty).visibility = View.GONE
        }
    }

    /**
     * isDestroy is true while the fragment is paused or destroyed, and false after create or
     * resume.
     */
    override fun onPause() {
        super.onPause()
        isDestroy = true
    }

    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
        isDestroy = false
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.unRegister()
        isDestroy = true
    }

}
