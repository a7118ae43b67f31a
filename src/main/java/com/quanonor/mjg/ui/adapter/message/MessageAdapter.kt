/*
 * Shows stored MessageBean rows in a BaseAdapter, filling each row's label, time, title and unread
 * dot, and wiring a click that opens a page chosen from the row's fields. A click first calls
 * readMessage, which marks the bean read, updates MessageDb, the badge count and MsgModel, and
 * refreshes the list. The click then writes the target page's arguments to the default MMKV store
 * and posts a page-turn event on RxBus. In every branch the encode calls come before the post, so
 * the values are stored by the time the event is sent.
 */
package com.quanonor.mjg.ui.adapter.message

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.hwangjr.rxbus.RxBus
import com.quanonor.mjg.R
import com.quanonor.mjg.db.MessageBean
import com.quanonor.mjg.db.MessageDb
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.model.MsgModel
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.BadgerUtils
import com.tencent.mmkv.MMKV

class MessageAdapter : BaseAdapter() {

    /**
     * Backing list; getCount, getItem and getView index it directly, and readMessage changes its
     * beans in place.
     */
    var datas: MutableList<MessageBean> = ArrayList()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        @SuppressLint("ViewHolder") val view: View
        val context: Context = parent?.context ?: Utils.getApp()
        // A recycled convertView is reused as is, so the text, colour and listener set below
        // overwrite whatever the earlier row left there.
        view = convertView
                ?: View.inflate(parent?.context, R.layout.item_message_interaction, null)
        val bean = datas[position]

        // Only these four values set a nickname; any other page_type clears the text.
        when (bean.page_type) {
            1  ->
                view.findViewById<TextView>(R.id.tvUserNickname).text = context.getString(R.string.message_type_system)
            2  ->
                view.findViewById<TextView>(R.id.tvUserNickname).text = context.getString(R.string.message_type_kefu)
            3  ->
                view.findViewById<TextView>(R.id.tvUserNickname).text = context.getString(R.string.message_type_active)
            11 ->
                view.findViewById<TextView>(R.id.tvUserNickname).text = context.getString(R.string.message_type_system)
            else ->
                view.findViewById<TextView>(R.id.tvUserNickname).text = ""
        }
        val addTime = bean.add_time
        // add_time is in seconds and the formatter takes milliseconds: an add_time of 60 is passed
        // as 60000.
        view.findViewById<TextView>(R.id.tvMessageTime).text = BTUtils.formatTimeStamp(addTime * 1000, "yyyy-MM-dd  HH:mm:ss")
        view.findViewById<TextView>(R.id.tvMessageDes).text = bean.title
        // Only page_type 0 gets the cf00 colour; every other value, including the four labelled
        // above, gets c9.
        if (bean.page_type == 0) {
            view.findViewById<TextView>(R.id.tvMessageDes).setTextColor(context.resources.getColor(R.color.cf00))
        } else {
            view.findViewById<TextView>(R.id.tvMessageDes).setTextColor(context.resources.getColor(R.color.c9))
        }
        val msg = bean.msg
        // A read value other than 0 or 1 leaves the dot's visibility as the recycled view had it.
        if (0 == bean.read) {
            view.findViewById<ImageView>(R.id.ivMessageNew).visibility = View.VISIBLE
        } else if (1 == bean.read) {
            view.findViewById<ImageView>(R.id.ivMessageNew).visibility = View.GONE
        }
        var gameId = 0
        var newsId = 0
        try {
            // newsid and gameid are parsed separately; one that fails stays 0 and the row
            // falls through to the later branches.
            newsId = bean.newsid.toInt()
        } catch (e: Exception) {
        }
        try {
            gameId = bean.gameid.toInt()
        } catch (e: Exception) {
        }

        when {
            // The branches are checked in order. A positive game id wins over a news id, then
            // page_type 11, then the generic message page. For example, gameid "12" with newsid
            // "5" opens game detail with id 12.
            gameId > 0 ->
                view.setOnClickListener {
                    readMessage(bean)
                    MMKV.defaultMMKV().encode("game_detail_type", "0")
                    MMKV.defaultMMKV().encode("game_detail_id", gameId.toString())
                    RxBus.get().post("rx_bus_page_turn", UIPages.GAME_DETAIL_F)
                }
            newsId > 0 ->
                view.setOnClickListener {
                    readMessage(bean)
                    MMKV.defaultMMKV().encode("news_info_id", newsId)
                    RxBus.get().post("rx_bus_page_turn", UIPages.NEWS_INFO_F)
                }
            bean.page_type == 11 ->
                view.setOnClickListener {
                    readMessage(bean)
                    // The comment id is stored under the title key and verify_status under the
                    // content key.
                    MMKV.defaultMMKV().encode("comment_review_result_title", bean.comment_id)
                    MMKV.defaultMMKV().encode("comment_review_result_content", bean.verify_status)
                    RxBus.get().post("rx_bus_page_turn", UIPages.COMMENT_REVIEW_RESULT_F)
                }
            else -> {
                // The title is read once, after the when above has set the nickname, so an
                // unlisted page_type sends an empty title.
                val title = view.findViewById<TextView>(R.id.tvUserNickname).text.toString()
                view.setOnClickListener {
                    readMessage(bean)
                    MMKV.defaultMMKV().encode("message_info_title", title)
                    MMKV.defaultMMKV().encode("message_info_content", msg)
                    RxBus.get().post("rx_bus_page_turn", UIPages.MESSAGE_INFO_F)
                }
            }
        }
        return view
    }

    /**
     * 读取消息
     */
    fun readMessage(bean: MessageBean) {
        //设置已读状态
        bean.read = 1
        // Because bean.read is already 1 in memory, the getView calls that follow
        // notifyDataSetChanged hide the dot from the bean itself, without reloading from
        // MessageDb.
        MessageDb.readMessage(bean.mid)
        notifyDataSetChanged()
        BadgerUtils.setNum()
        MsgModel.read()
    }

    override fun getItem(position: Int): Any {
        return datas[position]
    }

    /**
     * The id is the position, so ids shift whenever datas is reordered or shortened.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return datas.size
    }
}
