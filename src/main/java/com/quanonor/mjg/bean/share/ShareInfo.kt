/*
 * Wraps one InviteInfo under the invite_info key, starting from an empty InviteInfo.
 */
package com.quanonor.mjg.bean.share

import com.google.gson.annotations.SerializedName

data class ShareInfo(
    @SerializedName("invite_info")
    var inviteInfo: InviteInfo? = InviteInfo()
)
