/*
 * Keeps the signed-in user in memory as LiveData and persists it with Hawk. MMKV holds the auth
 * value, and a ListDataSave store holds the account names used before, newest first. updateUser is
 * the path that publishes a user, and resume() replays the saved Hawk copy through it. logOut
 * clears Hawk, the MMKV auth and the LiveData.
 */
package com.quanonor.mjg.model

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils

import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.quanonor.mjg.bean.user.UserInfo
import com.quanonor.mjg.cache.CacheManager
import com.quanonor.mjg.cache.ListDataSave
import com.quanonor.mjg.utils.TgidUtils
import com.orhanobut.hawk.Hawk
import com.qiyukf.unicorn.api.Unicorn
import com.quavizo.sdk.db.UserBean
import com.tencent.mmkv.MMKV

import java.util.LinkedList

object UserInfoModel {

    /**
     * Caps only what getLoggedAccount returns; the saving methods write the stored list back at
     * full length.
     */
    private var MaxSaveLoggedAccount = 5

    /**
     * Both fields default to empty strings, so the JSON from getUserInfoJson always has both keys.
     */
    data class User(
            var username: String = "",
            var token: String = ""
    )

    val userData: MutableLiveData<UserInfo> = MutableLiveData()
    val picData: MutableLiveData<String> = MutableLiveData()

    fun getUserInfo(): UserInfo? {
        return userData.value
    }

    fun updateUser(user: UserInfo?) {

        // A null user, or one with an empty token, counts as signed out: Unicorn is logged out,
        // nothing is stored and userData keeps its previous value.
        if (user == null || TextUtils.isEmpty(user.token)) {
            //退出七鱼客服系统登录
            Unicorn.logout()
            return
        }

        //设置渠道号tgid
        if (!TextUtils.isEmpty(user.tgid)) {
            TgidUtils.tgid = user.tgid ?: TgidUtils.getChannelFromApk()
        }

        //保存auth
        if (!TextUtils.isEmpty(user.auth)) {
            MMKV.defaultMMKV().encode("login_auth", user.auth)
        }

        // Observers are notified before the Hawk write and the UserInfoUtil.login call.
        userData.value = user
        Hawk.put("user_info", user)

        UserInfoUtil.login(user, null)
    }

    fun resume() {
        // Replaying through updateUser repeats every side effect, including writing Hawk again and
        // calling UserInfoUtil.login.
        val userInfo = Hawk.get<UserInfo>("user_info")
        userInfo?.let { updateUser(it) }
    }

    // 登录时未能写入的账号(user_*_save)在存储权限请求结束后写入 SDK 账号缓存，写后清除
    fun resume(account: String, pwd: String, time: Long) {
        CacheManager.getInstance().cacheUsers(UserBean(account, pwd, time), "BTGAME")
        CacheManager.getInstance().cacheUsers(UserBean(account, pwd, time), "BTgamehk")
        MMKV.defaultMMKV().removeValuesForKeys(arrayOf("user_time_save", "user_account_save", "user_pwd_save"))
    }

    fun logOut() {
        Hawk.delete("user_info")
        MMKV.defaultMMKV().removeValueForKey("login_auth")
        // After this, getUserInfo returns null and isLogin returns false.
        userData.value = null

        //退出七鱼客服系统登录
        Unicorn.logout()
    }

    fun isLogin(): Boolean {
        return if (userData != null && userData.value != null) {
            // Elvis binds tighter than !=, so a null token becomes "" and gives false.
            userData.value?.token ?: "" != ""
        } else false
    }

    /**
     * 保存登录账号
     */
    fun saveLoggedAccount(account: String) {
        if (TextUtils.isEmpty(account)) {
            return
        }
        val listDataSave = ListDataSave(Utils.getApp(), "BTgame_GeneralSettings")
        var list = listDataSave.getDataList("User_Name_List_Tag", String::class.java) as MutableList<String>?
        if (list == null) {
            list = LinkedList()
        }
        // Example: with [b, a, c], account a is found at index 1, removed and put first, giving
        // [a, b, c]; a new name d gives [d, b, a, c].
        var tag = -1
        val i = list.iterator()
        while (i.hasNext()) {
            val next = i.next()
            if (next == account) {
                tag = list.indexOf(next)
                break
            }
        }
        if (tag != -1) {
            list.removeAt(tag)
        }
        list.add(0, account)
        listDataSave.setDataList("User_Name_List_Tag", list)
    }

    fun replaceLoggedAccount(fromAccount: String, toAccount: String) {
        if (TextUtils.isEmpty(fromAccount) || TextUtils.isEmpty(toAccount)) {
            return
        }
        val listDataSave = ListDataSave(Utils.getApp(), "BTgame_GeneralSettings")
        var list = listDataSave.getDataList("User_Name_List_Tag", String::class.java) as MutableList<String>?
        if (list == null) {
            list = LinkedList()
        }
        // If the new name is already stored, nothing changes, so no duplicate entry is created.
        if (list.contains(toAccount)) return
        var tag = -1
        val i = list.iterator()
        while (i.hasNext()) {
            val next = i.next()
            if (toAccount == next) {
                return
            }
            if (fromAccount == next) {
                tag = list.indexOf(next)
                break
            }
        }
        // If fromAccount is absent, nothing is written; otherwise, for example, [a, b] with b
        // replaced by x becomes [x, a].
        if (tag != -1) {
            list.removeAt(tag)
        } else {
            return
        }
        list.add(0, toAccount)
        listDataSave.setDataList("User_Name_List_Tag", list)
    }


    /**
     * 获取登录过的账号
     * 默认显示最近登录的前5个账号
     */
    fun getLoggedAccount(): List<String> {
        val listDataSave = ListDataSave(Utils.getApp(), "BTgame_GeneralSettings")
        var list = listDataSave.getDataList("User_Name_List_Tag", String::class.java)
        // With six stored names, only the first five, the most recent, are returned, as a subList
        // view.
        if (list.size >= MaxSaveLoggedAccount) {
            list = list.subList(0, MaxSaveLoggedAccount)
        }
        return list
    }

    /**
     * 获取最近一次登录的账号
     */
    fun getLastLoggedAccount(): String {
        var account = ""
        val listDataSave = ListDataSave(Utils.getApp(), "BTgame_GeneralSettings")
        val list = listDataSave.getDataList("User_Name_List_Tag", String::class.java)
        // Index 0 holds the newest name because both saving methods insert at the front; an empty
        // or missing list gives "".
        if (list != null && list.size > 0) {
            account = list[0]
        }
        return account
    }


    fun getUserInfoJson(): String {
        var userToken: UserInfo? = getUserInfo()
        var user = User("", "")
        // A null user and null or empty fields all become empty strings, so a signed-out user
        // gives {"username":"","token":""}.
        if (userToken == null) {
            user.username = ""
            user.token = ""
        } else {
            val username = userToken.username ?: ""
            val token = userToken.token ?: ""
            user.username = if (TextUtils.isEmpty(username)) "" else username
            user.token = if (TextUtils.isEmpty(token)) "" else token
        }
        return Gson().toJson(user)
    }

}
