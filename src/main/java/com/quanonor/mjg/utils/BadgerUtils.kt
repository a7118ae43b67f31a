/*
 * Syncs the launcher icon badge with the unread message count from MessageDb, removing the badge
 * rather than showing 0 when nothing is unread.
 */
package com.quanonor.mjg.utils

import com.blankj.utilcode.util.Utils
import com.quanonor.mjg.db.MessageDb
import me.leolin.shortcutbadger.ShortcutBadger

/**
 * 桌面图标
 */
object BadgerUtils {
    /**
     * 设置图标上的数字，或清空
     */
    fun setNum() {
        val count = MessageDb.getUnreadMessageCount()
        if (count == 0) {
            ShortcutBadger.removeCount(Utils.getApp())
        } else {
            ShortcutBadger.applyCount(Utils.getApp(), count)
        }
    }
}
