/*
 * Shows a paged list of upcoming games that the user can reserve or un-reserve, using an
 * XRecyclerView backed by a BaseRecyclerAdapter of BookGameInfo. Refresh and load-more both adjust
 * the shared page counter and call getData, whose result setViewData appends. bookGame either
 * opens a confirmation dialog or cancels at once. doBookGame sends the request and, on success,
 * flips the item's is_reservation flag and redraws the list. Calendar helpers check, add or delete
 * a reminder event titled with the game name, printing and swallowing any exception.
 */
package com.quanonor.mjg.ui.fragment.book

import android.Manifest
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.book.BookGameInfo
import com.quanonor.mjg.bean.book.BookGameList
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.holder.book.GameBookHolder
import com.quanonor.mjg.utils.CalendarReminderUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.CommonDialog
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * 游戏预约Fragment，使用XRecyclerView组件
 */

class GameBookFragment : BaseFragment() {
	override var mLayoutResId = R.layout.fragment_game_book

	/**
	 * Current page, shared by refresh, load-more and the error rollback; only refresh resets it to
	 * 1.
	 */
	var page = 1
	var adapter: BaseRecyclerAdapter<BookGameInfo>? = null

	override fun doInitOnCreate() {
		initTitleBar(R.string.xinyouxiyuyue)
		// Asks for the calendar permission group as soon as the screen is created, before any
		// reminder is added or removed.
		PermissionUtils.permission(Manifest.permission_group.CALENDAR).request()
		view!!.findViewById<XRecyclerView>(R.id.xRlv)?.layoutManager = LinearLayoutManager(_mActivity)
		adapter = BaseRecyclerAdapter<BookGameInfo>(ArrayList(), R.layout.item_layout_new_game_book,
			GameBookHolder::class.java)
		// Makes this fragment available from the adapter under tag_first.
		adapter?.setTag(R.id.tag_first, this)
		view!!.findViewById<XRecyclerView>(R.id.xRlv)?.setAdapter(adapter)
		view!!.findViewById<XRecyclerView>(R.id.xRlv)?.setLoadingListener(object : XRecyclerView.LoadingListener {
			override fun onLoadMore() {
				// Load-more advances the page before fetching; onError steps it back on failure,
				// so the next attempt asks for the same page.
				page += 1
				getData()
			}

			override fun onRefresh() {
				//下拉刷新时清空列表并从第一页重新加载
				adapter?.clear()
				adapter?.notifyDataSetChanged()
				view!!.findViewById<XRecyclerView>(R.id.xRlv)?.setNoMore(false)
				view!!.findViewById<XRecyclerView>(R.id.xRlv)?.setLoadingMoreEnabled(true)
				page = 1
				getData()
			}
		})
		view!!.findViewById<XRecyclerView>(R.id.xRlv)?.setPullRefreshEnabled(true)
		view!!.findViewById<XRecyclerView>(R.id.xRlv)?.setLoadingMoreEnabled(true)
		// refresh() fires onRefresh, which performs the first load of page 1.
		view!!.findViewById<XRecyclerView>(R.id.xRlv)?.refresh()
	}

	fun getData() {
		HttpApiHelper.getNewGameList(page, object : StringCallback() {
			override fun onSuccess(response: Response<String>?) {
				// The body is handled only when the token check passes; an empty body or a null
				// parse result is dropped without a message.
				if(CheckLoginJson.isNotTokenFailure(response)){
					val json = response?.body() ?: ""
					if (json.isEmpty()) return
					val type = object : TypeToken<BaseBean<BookGameList>>() {}.type
					val bean = GsonUtils.parseJson<BaseBean<BookGameList>>(json, type)
					bean?.let {
						if (it.isOk()) {
							setViewData(bean.data)
						} else {
							ToastUtils.showShort( it.msg)
						}
					}
				}
			}

			override fun onError(response: Response<String>?) {
				super.onError(response)
				// Undoes the load-more increment, and the guard keeps page at least 1; for
				// example, a failure on page 3 returns it to 2.
				if (page > 1) page -= 1
			}

			override fun onFinish() {
				super.onFinish()
				// onFinish runs after either success or error, so both the refresh and the
				// load-more indicators are stopped.
				view?.findViewById<XRecyclerView>(R.id.xRlv)?.refreshComplete()
				view?.findViewById<XRecyclerView>(R.id.xRlv)?.loadMoreComplete()
			}
		})
	}

	fun bookGame(info: BookGameInfo) {
		if (checkLogin()) {
			// A null flag counts as "0", meaning not reserved, and that path asks for confirmation
			// first; an existing reservation is cancelled immediately without a dialog.
			if ((info.is_reservation ?: "0") == "0") {
				//显示预约框 弹框确定预约
				showDialog(info)
			} else {
				//取消预约游戏
				doBookGame(info)
				// The event is looked up by game name, the same title addToCalander gives it, and
				// a deletion error is only printed, so the cancel request already sent is
				// unaffected.
				if (checkCalander(info.gamename ?: "")) {
					try {
						//删除已添加到日历的预约信息
						CalendarReminderUtils.deleteCalendarEvent(_mActivity,
							info.gamename ?:"")
					} catch (e: Exception) {
						e.printStackTrace()
					}
				}
			}
		}
	}

	/**
	 * Returns false both when no matching event exists and when the lookup throws.
	 */
	fun checkCalander(title: String): Boolean {
		try {
			return CalendarReminderUtils.checkCalendartEvent(_mActivity, title)
		} catch (e:Exception){
			e.printStackTrace()
		}
		return false
	}

	/**
	 * 将预约游戏时间 添加到系统日历中，并设置提前10分钟提醒
	 */
	fun addToCalander(bean: BookGameInfo) {
		try {
			// game_online_time is read as epoch seconds, with null or non-numeric values becoming
			// 0. The reminder time is that value in milliseconds minus ten minutes; for example,
			// 1000 seconds gives 1,000,000 − 600,000 = 400,000 ms.
			val seconds = (bean.game_online_time ?:"0").toLongOrNull()?:0L

			val dateFormat = SimpleDateFormat(getString(com.quanonor.mjg.R.string.pattern_beijing_book_tips),
				Locale.CHINA)
			val timeStr = dateFormat.format(Date(seconds * 1000))
			// Without calendar permission, the event is added only from the grant callback, and a
			// denial opens the app's settings page instead.
			if (!PermissionUtils.isGranted(
					Manifest.permission_group.CALENDAR)) {
				//没权限提示授权
				PermissionUtils.permission(Manifest.permission_group.CALENDAR)
					.rationale{ it.again(true) }
					.callback(object :
						PermissionUtils.SimpleCallback {
						override fun onGranted() {
							CalendarReminderUtils.addCalendarEvent(
								_mActivity, bean.gamename,
								"${bean.gamename}$timeStr", seconds * 1000 - 10 * 60 * 1000,
								0)
						}

						override fun onDenied() {
							PermissionUtils.launchAppDetailsSettings()
						}
					}).request()
			} else{
				//已有权限直接添加
				CalendarReminderUtils.addCalendarEvent(
					_mActivity, bean.gamename,
					"${bean.gamename}$timeStr", seconds * 1000 - 10 * 60 * 1000,
					0)
			}

		} catch (e:Exception){
			e.printStackTrace()
		}
	}

	private fun doBookGame(bean: BookGameInfo) {
		if (checkLogin()) {
			val loginUserId = UserInfoModel.getUserInfo()?.username ?: ""
			val sids = UserInfoModel.getUserInfo()?.token ?: ""
			// Status "1" reserves and "2" cancels, chosen from the item's current flag; the
			// success branch then sets the flag to the opposite value.
			val status = if ((bean.is_reservation?:"0") == "0") "1" else "2"
			HttpApiHelper.bookNewGame(loginUserId, sids, bean.gameid?:"0", status, object : StringCallback() {
				override fun onSuccess(response: Response<String>?) {
					// The response is ignored once the fragment is detached, because getString and
					// the adapter need an attached fragment.
					if (!isAdded) return
					if(CheckLoginJson.isNotTokenFailure(response)){
						val json = response?.body() ?: ""
						if (json.isEmpty()) return
						val type =
							object : TypeToken<BaseBean<Any>>() {}.type
						val resultBean = GsonUtils.parseJson<BaseBean<Any>>(json, type)
						resultBean?.let {
							if (resultBean.isOk()) {
								if (status == "1") {
									//预约游戏成功
									bean.is_reservation = "1"
									val toast = getString(R.string.toast_book_game_succeed)
									showToast(toast)
								} else {
									//取消预约游戏
									bean.is_reservation = "0"
									val toast = getString(R.string.toast_book_game_cancel, bean.gamename?:"")
									showToast(toast)
								}
								// The item was changed in place, so a full redraw refreshes its
								// reservation state.
								adapter?.notifyDataSetChanged()
							} else {
								ToastUtils.showShort( resultBean.msg)
							}
						}
					}
				}
			})
		}
	}

	private fun setViewData(data: BookGameList?) {
		data?.let {
			val list = data.list
			// A null or empty page leaves both the list and the load-more state untouched.
			if (list != null && list.isNotEmpty()) {
				//设置RXlv相关数据
				adapter?.addAll(list)
				adapter?.notifyDataSetChanged()
				// A page with fewer than 12 items is treated as the last one, which turns
				// load-more off; a full page keeps it on.
				if (list.size < 12) {
					view?.findViewById<XRecyclerView>(R.id.xRlv)?.setNoMore(true)
					view?.findViewById<XRecyclerView>(R.id.xRlv)?.setLoadingMoreEnabled(false)
				} else {
					view?.findViewById<XRecyclerView>(R.id.xRlv)?.setNoMore(false)
					view?.findViewById<XRecyclerView>(R.id.xRlv)?.setLoadingMoreEnabled(true)
				}
			}
		}
	}

	fun showDialog(bean: BookGameInfo) {
		val view = View.inflate(_mActivity, R.layout.dlg_book_tips, null)

		val dialog = CommonDialog(_mActivity,
			view,
			SizeUtils.dp2px(236f),
			SizeUtils.dp2px(132f),
			Gravity.CENTER)
		// The dialog can only be closed through its two buttons.
		dialog.setCancelable(false)
		dialog.setCanceledOnTouchOutside(false)
		view.findViewById<Button>(R.id.btnCancel).setOnClickListener {
			dialog.dismiss()
		}
		view.findViewById<Button>(R.id.btnAdd).setOnClickListener {
			// Confirming sends the reservation and closes the dialog without waiting for the
			// response.
			doBookGame(bean)
			dialog.dismiss()
		}
		dialog.show()
	}

	fun showToast(msg: String, isOk: Boolean = true) {
		val metrics = _mActivity.resources.displayMetrics
		val w = metrics.density
		val view = View.inflate(_mActivity, R.layout.toast_view_book, null)
		val toastTxt: TextView = view.findViewById(R.id.tv_custom_toast)
		toastTxt.text = msg
		// Builds a long toast from the inflated layout; only msg fills its text.
		val toast = Toast(_mActivity.applicationContext)
		toast.view = view
		toast.duration = Toast.LENGTH_LONG
		toast.show()
	}
}
