/*
 * Shows two tabs of messages. The first is a swipe-menu list of local messages loaded from
 * MessageDb. The second is a paged list of comment interactions fetched from the server into an
 * XRecyclerView. msgList and msgAdapter.datas are kept in the same order, so positions from the
 * list view index both. Updates pushed by MessageModel reach update() because the fragment
 * registers as an Observer. doInitOnCreate builds both adapters and starts the first fetch, and
 * isInitPage and the isInitialized checks guard calls that arrive before that setup.
 */
package com.quanonor.mjg.ui.fragment.message

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView
import com.baoyz.swipemenulistview.SwipeMenuCreator
import com.baoyz.swipemenulistview.SwipeMenuItem
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.message.UserInteractionBean
import com.quanonor.mjg.bean.user.UserInfo
import com.quanonor.mjg.db.MessageBean
import com.quanonor.mjg.db.MessageDb
import com.quanonor.mjg.extend.method.doOnUIThread
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.MessageModel
import com.quanonor.mjg.model.MsgModel
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.adapter.message.MessageAdapter
import com.quanonor.mjg.ui.fragment.comment.CommentDetailFragment
import com.quanonor.mjg.ui.holder.message.MessageInteractiveHolder
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import kotlinx.android.synthetic.main.fragment_message.*
import java.util.Observable
import java.util.Observer

/**
 * 说明:消息
 */
class MessageFragment : BaseFragment(), Observer {
    /**
     * Runs on the UI thread and reacts to the bean's action code. Action 1 adds a message, except
     * page_type 12, which only shows the red dot and refreshes the comment tab. Action 3 reloads
     * everything from the database, and action 2 removes the bean. An argument that is not a
     * MessageBean changes nothing, but the empty image is still re-evaluated.
     */
    override fun update(observable: Observable?, arg: Any?) {
        doOnUIThread(Runnable {
            arg?.let {
                if (it is MessageBean) {
                    if (it.action == 1) {
                        if (it.page_type != 12) {
                            // Prepending to both lists at index 0 keeps msgList and the adapter
                            // data aligned, which remove(position) relies on.
                            msgList.add(0, it)
                            if (::msgAdapter.isInitialized) {
                                msgAdapter.datas.add(0, it)
                                msgAdapter.notifyDataSetChanged()
                            }
                        } else {
                            viewRedDot.visibility = View.VISIBLE
                            if (xRlvComment != null) {
                                xRlvComment.refresh()
                            }
                        }
                    } else if (it.action == 3) {
                        updateMessageList()
                    } else if (it.action == 2) {
                        // The bean is matched with equals, and the adapter is touched only if
                        // msgList actually contained it.
                        if (msgList.remove(it)) {
                            if (::msgAdapter.isInitialized) {
                                if (msgAdapter.datas.remove(it))
                                    msgAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            setEmptyImage()
        })
    }

    /**
     * Ignored until doInitOnCreate has finished. With a user, local messages are reloaded. In
     * every case the interaction list restarts at page 1; when no user is logged in,
     * getUserInteraction just clears it.
     */
    override fun onUserUpdate(userInfo: UserInfo?) {
        super.onUserUpdate(userInfo)
        if (!isInitPage) {
            return
        }
        if (userInfo != null) {
            updateMessageList()
        }
        page = 1
        getUserInteraction()
    }


    /**
     * 获取与我相关的消息
     */
    private fun getUserInteraction() {
        // Re-enables load-more on a fresh first page, so a list that earlier reached its end can
        // page again after a refresh.
        if (page == 1) {
            //重置加载更多的状态
            xRlvComment?.setNoMore(false)
        }
        var userInfo: UserInfo? = UserInfoModel.getUserInfo()
        // When logged out, the interaction list is emptied and no request is made.
        if (userInfo == null) {
            mAdapter.clear()
            mAdapter.notifyDataSetChanged()
            return
        }
        showLoading()
        // A null username or token is sent as an empty string.
        HttpApiHelper.getUserInteraction(userInfo.username ?: "", userInfo.token
                ?: "", page, pageCount, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // Responses flagged as token failures are skipped here, while onFinish still stops
                // the loading indicators.
                if (CheckLoginJson.isNotTokenFailure(response)) {
                    val body = response?.body() ?: ""
                    if (body.isNotEmpty()) {
                        var baseBean: BaseBean<List<UserInteractionBean>> = GsonUtils.parseJson(body, object : TypeToken<BaseBean<List<UserInteractionBean>>>() {}.type)
                        if (baseBean.isOk()) {
                            // Page 1 replaces the list, and later pages append. For example,
                            // onLoadMore moves page from 1 to 2, and up to 12 more items follow
                            // the first 12.
                            if (page == 1) {
                                mAdapter.clear()
                            }
                            val data = baseBean.data
                            if (null != data) {
                                mAdapter.addAll(data)
                            } else {
                                // A null data field ends paging: page becomes -1 and the recycler
                                // shows no more items.
                                page = -1
                                xRlvComment?.setNoMore(true)
                            }
                            mAdapter.notifyDataSetChanged()
                            setEmptyImage()
                        } else {
                            ToastUtils.showShort(baseBean.msg)
                        }
                    }
                }
            }

            // Called after both success and failure, so the refresh and load-more states are
            // always completed and the loading view is hidden.
            override fun onFinish() {
                super.onFinish()
                xRlvComment?.refreshComplete()
                xRlvComment?.loadMoreComplete()
                hideLoading()
            }
        })
    }

    companion object {
        /**
         * The isShowTitle flag is read back in doInitOnCreate, where a missing value counts as
         * true.
         */
        fun newInstance(isShowTitle: Boolean): MessageFragment {
            val fragment = MessageFragment()
            val args = Bundle()
            args.putBoolean("isShowTitle", isShowTitle)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Replaces both message lists with the database contents. It does nothing before msgAdapter
     * exists. If the database returns null, the current lists are kept but the adapter is still
     * notified.
     */
    private fun updateMessageList() {
        if (::msgAdapter.isInitialized) {
            var allMessages: List<MessageBean>? = MessageDb.getAllMessages()
            if (null != allMessages) {
                msgList.clear()
                msgList.addAll(allMessages)
                msgAdapter.datas.clear()
                msgAdapter.datas.addAll(allMessages)
            }
            msgAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Set to true at the end of doInitOnCreate; onUserUpdate does nothing while it is false.
     */
    var isInitPage = false
    lateinit var mAdapter: BaseRecyclerAdapter<UserInteractionBean>
    override var mLayoutResId: Int = R.layout.fragment_message


    /**
     * Mirrors msgAdapter.datas in the same order; every add, remove and reload changes both.
     */
    val msgList = mutableListOf<MessageBean>()
    lateinit var msgAdapter: MessageAdapter

    /**
     * tabview 为1 标识 消息提醒
     */
    var tabFlag = 1
    /**
     * Order matters here. The observer is registered before msgAdapter is assigned, so update()
     * must rely on its isInitialized check. isInitPage is set only after both adapters exist, and
     * the first server fetch comes last.
     */
    override fun doInitOnCreate() {
        if (arguments?.getBoolean("isShowTitle", true) ?: true) {
            initTitleBar(R.string.title_message)
        } else {
            header.visibility = View.GONE
        }
        tvOnkeyRead.setOnClickListener {
            oneKeyAllRead()
        }

        // Switching tabs swaps which list is visible and sets tabFlag, which setEmptyImage uses to
        // decide which adapter's count matters.
        tvMessageAlerts.setOnClickListener {
            tvMessageAlerts.setTextColor(Color.parseColor("#FF5501"))
            tvCommentInteraction.setTextColor(Color.parseColor("#333333"))
            lineMessageAlerts.visibility = View.VISIBLE
            lineCommentInteractive.visibility = View.GONE
            listView?.visibility = View.VISIBLE
            if (xRlvComment != null) {
                xRlvComment.visibility = View.GONE
            }
            tabFlag = 1
            setEmptyImage()
        }
        tvCommentInteraction.setOnClickListener {
            tvMessageAlerts.setTextColor(Color.parseColor("#333333"))
            tvCommentInteraction.setTextColor(Color.parseColor("#FF5501"))
            lineMessageAlerts.visibility = View.GONE
            lineCommentInteractive.visibility = View.VISIBLE
            listView?.visibility = View.GONE
            if (xRlvComment != null) {
                xRlvComment.visibility = View.VISIBLE
            }
            tabFlag = 2
            setEmptyImage()
        }
        // Each interaction row is built by MessageInteractiveHolder. The fragment is attached as a
        // tag, which gives rows a reference back to this fragment.
        xRlvComment?.layoutManager = LinearLayoutManager(_mActivity)
        var list = mutableListOf<UserInteractionBean>()
        mAdapter = BaseRecyclerAdapter(list, R.layout.item_message_interaction, MessageInteractiveHolder::class.java)
        mAdapter.setTag(R.id.tag_first, this)
        xRlvComment?.adapter = mAdapter
        xRlvComment?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                page = 1
                getUserInteraction()
            }

            override fun onLoadMore() {
                page++
                getUserInteraction()
            }
        })
        MessageModel.getInstance().addObserver(this)
        var allMessages: MutableList<MessageBean>? = MessageDb.getAllMessages()
        if (null != allMessages) {
            if (!allMessages.isEmpty()) {
                msgList.addAll(allMessages)
            }
        }
        msgAdapter = MessageAdapter()

        listView?.adapter = msgAdapter
        msgAdapter.datas.clear()
        msgAdapter.datas.addAll(msgList)
        msgAdapter.notifyDataSetChanged()
        // After confirmation, the bean at the pressed position is deleted from the database by mid
        // and removed from both lists. Returning true consumes the long press.
        listView?.onItemLongClickListener = AdapterView.OnItemLongClickListener { _, _, position, _ ->
            AlertDialog.Builder(_mActivity)
                    .setTitle(getString(R.string.alert_tips))
                    .setMessage(getString(R.string.alert_message_content))
                    .setNegativeButton(getString(R.string.fou)) { dialogInterface, _ ->
                        dialogInterface?.dismiss()
                    }.setPositiveButton(getString(R.string.shi)) { dialogInterface, _ ->
                        var bean = msgList[position]
                        MessageDb.deleteMsg(bean.mid)
                        msgList.remove(bean)
                        msgAdapter.datas.remove(bean)
                        msgAdapter.notifyDataSetChanged()
                        setEmptyImage()
                        dialogInterface?.dismiss()
                    }.create().show()
            return@OnItemLongClickListener true
        }

        setListMenu()
        isInitPage = true
        page = 1
        getUserInteraction()
    }

    override fun onDestroyView() {
        MessageModel.getInstance().deleteObserver(this)
        super.onDestroyView()
    }

    /**
     * 设置列表的菜单
     */
    private fun setListMenu() {
        // The creator adds copy first and remove second, so index 0 copies and index 1 removes.
        listView?.let {
            it.setMenuCreator(creator)
        }
        listView?.let {
            it.setOnMenuItemClickListener { position, _, index ->
                when (index) {
                    0 -> {
                        copy(position)
                    }

                    1 -> {
                        remove(position)
                    }
                }
                false
            }
        }
    }

    /**
     * 复制
     *
     * @param position
     */
    private fun copy(position: Int) {
        // Copies the message text of the row. The toast appears only when BTUtils reports that the
        // copy succeeded.
        if (!::msgAdapter.isInitialized) {
            return
        }
        var bean = msgAdapter.datas[position]
        if (BTUtils.copyString(_mActivity, bean.msg)) {
            ToastUtils.showShort(getString(R.string.toast_content_has_copy))
        }
    }

    /**
     * 移除
     *
     * @param position
     */
    fun remove(position: Int) {
        if (!::msgAdapter.isInitialized) {
            return
        }
        // Deletes the database row by mid, then removes the same index from both lists. This is
        // correct only while both lists stay in the same order.
        MessageDb.deleteMsg(msgAdapter.datas[position].mid)
        msgList.removeAt(position)
        msgAdapter.datas.removeAt(position)
        msgAdapter.notifyDataSetChanged()
        setEmptyImage()
    }

    /**
     * 根据当前对应项
     *  设置提示无消息的 ImageView 图片;
     */
    private fun setEmptyImage() {
        // Tab 1 shows the no-data layout when the local message adapter is empty. Tab 2 uses the
        // interaction adapter's item count. Both tabs use the same image.
        when (tabFlag) {
            1 -> {
                if (msgAdapter.count == 0) {
                    if (layoutNoData != null) {
                        layoutNoData.visibility = View.VISIBLE
                    }

                    iv_no_data.setImageResource(R.mipmap.ic_no_message)
                } else {
                    if (layoutNoData != null)
                        layoutNoData.visibility = View.GONE
                }
            }
            2 -> {
                if (mAdapter != null) {
                    iv_no_data.setImageResource(R.mipmap.ic_no_message)
                    if (layoutNoData != null) {
                        layoutNoData.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }


    /**
     * 全部已读
     */
    private fun oneKeyAllRead() {
        // With no messages it returns early. Otherwise it marks everything read in the database
        // and sets read to 1 on each in-memory bean. It then rebuilds the adapter data from
        // msgList so rows redraw, and MsgModel.readAll is called last.
        if (msgList.size == 0) {
            return
        }
        MessageDb.readAllMessage()
        for (bean in msgList) {
            bean.read = 1
        }
        msgAdapter.datas.clear()
        msgAdapter.datas.addAll(msgList)
        msgAdapter.notifyDataSetChanged()
        MsgModel.readAll()
    }

    /**
     * @param commentId 跳转到评论详情
     */
    fun toCommentDetail(commentId: String?) {
        // A null id is passed on as "-1".
        start(CommentDetailFragment.newInstance(commentId ?: "-1"))
    }

    /**
     * 1 for the first page, incremented by load-more, and set to -1 once the server returns no
     * data.
     */
    var page = 1
    /**
     * Number of interactions requested per page; it is sent with every request.
     */
    val pageCount = 12
    /**
     * Builds two 72dp items with white 18-size titles. The copy item (orange) is added before the
     * remove item (red), and this order defines the index values handled in setListMenu.
     */
    var creator: SwipeMenuCreator = SwipeMenuCreator { menu ->
        // create "remove" item
        var openItem: SwipeMenuItem = SwipeMenuItem(
                activity)
        // set item background
        openItem.setBackground(ColorDrawable(Color.rgb(0xFF, 0x39, 0x2f)))
        // set item width
        openItem.width = SizeUtils.dp2px(72f)
        // set item title
        openItem.title = getString(R.string.yichu)
        // set item title fontsize
        openItem.titleSize = 18
        // set item title font color
        openItem.titleColor = Color.WHITE
        // create "copy" item
        var copyItem: SwipeMenuItem = SwipeMenuItem(
                activity)
        // set item background
        copyItem.setBackground(ColorDrawable(Color.rgb(255, 157, 0)))
        // set item width
        copyItem.width = SizeUtils.dp2px(72f)
        // set item title
        copyItem.title = getString(R.string.fuzhi)
        // set item title fontsize
        copyItem.titleSize = 18
        // set item title font color
        copyItem.titleColor = Color.WHITE
        // add to menu
        menu.addMenuItem(copyItem)
        // Added second, so its click index is 1, which setListMenu maps to remove(position).
        menu.addMenuItem(openItem)
    }
}
