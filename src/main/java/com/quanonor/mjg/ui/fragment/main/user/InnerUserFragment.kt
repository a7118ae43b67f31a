package com.quanonor.mjg.ui.fragment.main.user

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.user.UserInfo
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.GlideLoadHelper
import com.tencent.mmkv.MMKV

/**
 * "Me" tab of [com.quanonor.mjg.ui.fragment.main.MainFragment]: the logged-in user (or a login
 * entry) and the rows that turn to the user's own pages.
 */
class InnerUserFragment : BaseFragment() {

    override var mLayoutResId: Int = R.layout.fragment_inner_user

    override fun doInitOnCreate() {
        val root = requireView()
        // Logged out the head row opens the login page, logged in the profile page.
        root.findViewById<View>(R.id.llUserHead).setOnClickListener {
            if (checkLogin()) {
                turn(UIPages.USERINFO_F)
            }
        }
        root.findViewById<View>(R.id.tvMeMessage).setOnClickListener { turn(UIPages.MESSAGE_F) }
        root.findViewById<View>(R.id.tvMeUserInfo).setOnClickListener { turn(UIPages.USERINFO_F) }
        root.findViewById<View>(R.id.tvMeMyGame).setOnClickListener { turn(UIPages.MY_GAME_F) }
        root.findViewById<View>(R.id.tvMeMyGift).setOnClickListener { turn(UIPages.MY_GAME_CARD_F) }
        root.findViewById<View>(R.id.tvMeComment).setOnClickListener { turn(UIPages.APP_COMMENT_F) }
        root.findViewById<View>(R.id.tvMeRecord).setOnClickListener {
            // The record page opens on its coin tab.
            MMKV.defaultMMKV().encode("record_tabs_is_coin", true)
            turn(UIPages.RECORD_F)
        }
        root.findViewById<View>(R.id.tvMeActive).setOnClickListener { turn(UIPages.ACTIVE_CENTER_F) }
        root.findViewById<View>(R.id.tvMeCooperation).setOnClickListener { turn(UIPages.COOPERATION_PROPOSAL) }
        root.findViewById<View>(R.id.tvMeSetting).setOnClickListener { turn(UIPages.SETTING_F) }

        // userData has no value before the first login, so its observer does not fire by itself.
        onUserUpdate(UserInfoModel.getUserInfo())
    }

    override fun onUserUpdate(it: UserInfo?) {
        val root = view ?: return
        val ivIcon = root.findViewById<ImageView>(R.id.ivUserIcon)
        val tvName = root.findViewById<TextView>(R.id.tvUserName)
        val tvBalance = root.findViewById<TextView>(R.id.tvUserBalance)
        if (it == null || !UserInfoModel.isLogin()) {
            ivIcon.setImageResource(R.mipmap.ic_head_image_unlogin)
            tvName.setText(R.string.login)
            tvBalance.visibility = View.GONE
            return
        }
        ivIcon.setImageResource(R.mipmap.ic_head_image)
        GlideLoadHelper.loadImage(it.userIcon, ivIcon, R.mipmap.ic_head_image)
        tvName.text = if (it.nickname.isNullOrEmpty()) it.username else it.nickname
        tvBalance.text = getString(R.string.me_balance, it.pingtaibi ?: "0", (it.intergralTotal ?: 0).toString())
        tvBalance.visibility = View.VISIBLE
    }
}
