/*
 * Reacts to user-info changes for MainActivity. If mMtRecordId is empty, a changed uid is
 * recorded, with a null uid counted as "-1". When the new-user-gift flag is unset and the user is
 * logged in, a gift request then runs five seconds later. If a record id is pending, it asks for
 * the VIP reward for that id instead.
 */
package com.quanonor.mjg

import android.arch.lifecycle.Observer
import android.os.Handler
import android.text.TextUtils
import com.quanonor.mjg.bean.user.UserInfo
import com.quanonor.mjg.model.UserInfoModel
import com.tencent.mmkv.MMKV

class MainActivityDoInitOnCreate2(private val activity: MainActivity) :
    Observer<UserInfo?> {
    override fun onChanged(info: UserInfo?) {
        info?.run {
            if (TextUtils.isEmpty(activity.mMtRecordId)) {
                // Because the uid is compared before it is assigned, the same uid emitted again
                // schedules no second request.
                if (activity.mCurrentUid != (uid ?: "-1")) {
                    activity.mCurrentUid = uid ?: "-1"
                    if (!MMKV.defaultMMKV()
                        .getBoolean("new_user_gift_not_show", false)
                    ) {
                        if (UserInfoModel.isLogin()) {
                            Handler().postDelayed({
                                activity.requestNewUserGift()
                            }, 5000)
                        }
                    }
                }
            } else {
                activity.getVipMtReward(null, activity.mMtRecordId)
            }

        }
    }
}
