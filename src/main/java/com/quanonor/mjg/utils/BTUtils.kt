/*
 * Masks phone numbers, user names and emails, copies text to the clipboard, formats times and
 * sorts timestamps into today or tomorrow, and builds random strings and a hand-made JSON string.
 * It also sizes views, checks installed apps, encodes bitmaps, and checks the language and whether
 * an update is needed. No function reads or writes the two public string fields, so the calls
 * carry no required order. The day checks share one method: zero the time fields of the current
 * local Calendar to get midnight, then compare a timestamp against fixed 86400000 ms windows from
 * there.
 */
package com.quanonor.mjg.utils

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import android.widget.ListView
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

object BTUtils {
    var sAfrs: String? = null
    var sApk_path: String? = null

    /**
     * The percent off for a discount on the ten-point scale, 10 * (10 - discount), in decimal so
     * 8.8 gives exactly 12 and 7.25 gives 27.5.
     */
    fun percentOff(discount: Float): BigDecimal =
        BigDecimal.TEN.multiply(BigDecimal.TEN.subtract(BigDecimal(discount.toString())))
    /**
     * 判断是否开启通知
     *
     * @return true:已打开 false:未打开
     */
    val isNotificationEnabled: Boolean
        get() = NotificationManagerCompat.from(Utils.getApp()).areNotificationsEnabled()

    /**
     * 隐藏手机号中间四位数
     */
    fun hideTelNum(phoneNum: String?): String? {
        // A null number gives an empty string and any length other than 11 is returned untouched;
        // 11 characters keep positions 0-2 and 7-10, e.g. 12345678901 becomes 123****8901.
        if (null == phoneNum) return ""
        return if (phoneNum.length != 11) {
            phoneNum
        } else {
            val front = phoneNum.substring(0, 3)
            val back = phoneNum.substring(7, 11)
            "$front****$back"
        }
    }

    /**
     * 隐藏用户名中间部分
     */
    fun hideUserName(username: String?): String? {
        // Null gives an empty string and names shorter than 6 or longer than 30 characters pass
        // through; otherwise only the first and last two characters remain, so abcdefg becomes
        // ab****fg.
        if (null == username) return ""
        return if (username.length < 6 || username.length > 30) {
            username
        } else {
            val front = username.substring(0, 2)
            val back = username.substring(username.length - 2, username.length)
            "$front****$back"
        }
    }

    /**
     * 复制内容到剪贴板
     */
    fun copyString(mContext: Context, string: String): Boolean {
        // Empty text returns false without touching the clipboard; otherwise the primary clip is
        // replaced by a plain-text clip labelled simple text and true is returned.
        if (TextUtils.isEmpty(string)) {
            return false
        }
        val cmb: ClipboardManager
        cmb = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("simple text", string))
        return true
    }

    /**
     * 将时间戳装换成M-d h:m这种格式，如10-1 11：12
     *
     * @param ms    时间戳
     * @param regex 格式如："M-d h:m"
     * @return String类型的时间
     */
    fun formatTimeStamp(ms: Long, regex: String): String {
        // A SimpleDateFormat built from the pattern alone uses the default locale and time zone,
        // so the same ms can render differently on devices in other zones; an invalid pattern
        // throws IllegalArgumentException.
        val simpleDateFormat = SimpleDateFormat(regex)
        return simpleDateFormat.format(Date(ms))
    }

    /**
     * 毫秒s 转 多少天多少小时多少分多少秒
     */
    fun formatTime(ms: Long?): String {
        // A null duration counts as 0, and each unit is what remains after the larger units are
        // taken off, so 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, printed 1天1小時1分1秒.
        val time = ms ?: 0L
        val ss = 1000
        val mi = 60 * ss
        val hh = 60 * mi
        val dd = 24 * hh

        val day = time / dd
        val hour = (time - day * dd) / hh
        val minute = (time - day * dd - hour * hh) / mi
        val second = (time - day * dd - hour * hh - minute * mi) / ss

        // Zero units are left out and the sub-second remainder is dropped, so 0, values under 1000
        // and negative input all give an empty string, while 3600000 gives just 1小時.
        val sb = StringBuffer()
        if (day > 0) {
            sb.append(day.toString() + "天")
        }
        if (hour > 0) {
            sb.append(hour.toString() + "小時")
        }
        if (minute > 0) {
            sb.append(minute.toString() + "分")
        }
        if (second > 0) {
            sb.append(second.toString() + "秒")
        }
        return sb.toString()
    }

    /**
     * 判断是今天、明天或者是其他的日期
     *
     * @param ms 时间戳
     * @return 0:今天；1：明天；2：其他日期；-1：其他日期
     */
    fun isTodayOrTomorrow(ms: Long): Int {
        //今天的开始时间
        val todayBegin = Calendar.getInstance()
        // Zeroing the four time fields of the current local time gives the millisecond of today's
        // midnight, where every window below starts.
        todayBegin[Calendar.HOUR_OF_DAY] = 0
        todayBegin[Calendar.MINUTE] = 0
        todayBegin[Calendar.SECOND] = 0
        todayBegin[Calendar.MILLISECOND] = 0

        val todayStart = todayBegin.getTimeInMillis()
        //明天的开始时间
        val tomorrowStart = todayStart + 86400000L
        // Windows are fixed 24-hour spans from that midnight: -1 for anything before it, 0 for the
        // first 86400000 ms, 1 for the next span and 2 for everything later.
        return if (ms < todayStart) {
            -1 //其他日期
        } else if (ms >= todayStart && ms < tomorrowStart) {
            0 //今天
        } else if (ms >= tomorrowStart && ms < tomorrowStart + 86400000L) {
            1 //明天
        } else {
            2 //其他日期
        }
    }

    /**
     * Uses the same midnight windows as isTodayOrTomorrow: today and tomorrow get 今日 or 明日 plus
     * hour and minute, and any earlier or later time gets month, day, hour and minute.
     */
    fun getDay(ms: Long): String {
        val todayBegin = Calendar.getInstance()
        todayBegin[Calendar.HOUR_OF_DAY] = 0
        todayBegin[Calendar.MINUTE] = 0
        todayBegin[Calendar.SECOND] = 0
        todayBegin[Calendar.MILLISECOND] = 0

        val todayStart = todayBegin.getTimeInMillis()
        //明天的开始时间
        val tomorrowStart = todayStart + 86400000L
        return if (ms < todayStart) {
            formatTimeStamp(ms, "MM月dd日 HH: mm")
        } else if (ms >= todayStart && ms < tomorrowStart) {
            "今日" + formatTimeStamp(ms, " HH: mm")
        } else if (ms >= tomorrowStart && ms < tomorrowStart + 86400000L) { // 明天
            "明日" + formatTimeStamp(ms, " HH: mm")
        } else {
            formatTimeStamp(ms, "MM月dd日 HH: mm")
        }
    }

    /**
     * 清除特定的字段
     */
    private fun clearCalendar(c: Calendar, vararg fields: Int) {
        for (field in fields) {
            c[field] = 0
        }
    }

    /**
     * 传入时间戳，判断是否为今天
     */
    fun isToday(ms: Long): Boolean {
        //今天的开始时间
        val todayBegin = Calendar.getInstance()
        clearCalendar(todayBegin, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)

        val todayStart = todayBegin.getTimeInMillis()
        // From midnight inclusive up to the next midnight, taken as a fixed 86400000 ms.
        return ms >= todayStart && ms < todayStart + 86400000L
    }

    /**
     * 获取随机几位字符串
     *
     * @param len 几位
     */
    fun getRandomStr(len: Int): String? {
        // Each position draws an index in 0..61 over the 62-character alphabet above; a len of 0
        // or less returns an empty string.
        val str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"   //这里是定义的随机字符串
        val random = Random()
        val sb = StringBuffer()
        for (i in 0 until len) {
            sb.append(str[random.nextInt(62)])
        }
        return sb.toString()
    }

    /**
     * 是否包含汉字
     */
    fun isChinese(str: String?): Boolean {
        // Null and empty strings give false; otherwise the scan stops at the first character
        // inside the range checked by isChinese(Char).
        if (str == null) {
            return false
        }
        val chars = str.toCharArray()
        for (aChar in chars) {
            if (isChinese(aChar)) {
                return true
            }
        }
        return false
    }

    fun isChinese(c: Char): Boolean {
        // Checks the code range U+4E00 to U+9FA5 of CJK Unified Ideographs, so punctuation such as
        // 。 and characters outside that range give false.
        return c.toInt() in 0x4E00..0x9FA5
    }

    /**
     * 将map转成json
     */
    fun map2Json(map: Map<String, String>): String? {
        // Concatenates the pairs in the map's key iteration order, each as a quoted key and quoted
        // value followed by a comma, so a→1, b→2 gives {"a":"1","b":"2"}.
        var result = ""
        result += "{"
        for (key in map.keys) {
            result += ("\"" + key + "\"" + ":" + "\"" + map[key] + "\",")
        }
        // Trims the comma left after the last pair; an empty map skips this and yields {}.
        if (map.isNotEmpty()) result = result.substring(0, result.length - 1)
        result += "}"
        return result
    }

    //获取状态栏高度
    @SuppressLint("PrivateApi")
    fun getStatusBarHeight(context: Context): Int {
        // 获得状态栏高度
        try {
            // Reads the resource id of status_bar_height from the platform's internal dimen class
            // by reflection, then resolves it to pixels for this context; any failure is printed
            // and gives 0.
            val c = Class.forName("com.android.internal.R\$dimen")
            val o = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = Integer.parseInt(field.get(o).toString())
            return context.resources.getDimensionPixelSize(x)
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * 针对ListView在ScrollView中显示不全问题，统一取消混乱的ListView的高度控制
     */
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        // 获取ListView对应的Adapter
        val listAdapter = listView.adapter ?: return

        var totalHeight = 0

        // 计算所有子项的高度和
        for (i in 0 until listAdapter.count) {
            // Each item view is built fresh from the adapter and measured with spec 0, which is
            // UNSPECIFIED mode, so it reports its natural height.
            val listItem = listAdapter.getView(i, null,
                    listView)
            //由于item数据是自己的，所以需要自己measure View的大小；
            //如果是adapter中的view，则不需要，在他的getView中已调用过measure
            listItem.measure(0, 0)

            // 计算子项View measure后底高度
            totalHeight += listItem.getMeasuredHeight()
        }

        val params = listView.layoutParams
        // Adds one divider per gap between items, e.g. three items of 50 px with a 2 px divider
        // give 150 + 2 * 2 = 154 px; assigning the params back is what makes the ListView lay out
        // again at that height.
        params.height = totalHeight + listView.dividerHeight   * (listAdapter.count - 1)
        // listView.getDividerHeight()获取子项间分隔符占用底高度
        // params.height最后得到listView在手机屏幕中真实的高度
        listView.layoutParams = params
    }

    /**
     * 去除字符串中的单引号和双引号
     */
    fun escapeQuotesStr(str: String): String {
        // Removes every single and double quote, not only those at the ends, so it's "ok" becomes
        // its ok.
        return str.replace("'", "").replace("\"", "")
    }

    /**
     * 判断手机中是否安装了微信
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val pn = "com.tencent.mm"
        // Walks the installed-package list and returns true on the first exact package-name match;
        // a null list or no match gives false.
        val pInfo = context.getPackageManager().getInstalledPackages(0)
        if (pInfo != null) {
            for (i in pInfo.indices) {
                if (pInfo[i].packageName == pn)
                    return true
            }
        }
        return false
    }

    /**
     * 判断手机中是否安装了QQ
     */
    fun isQQAvilible(context: Context): Boolean {
        val pn = "com.tencent.mobileqq"
        // Same scan as isWeixinAvilible, with a different package name.
        val pInfo = context.getPackageManager().getInstalledPackages(0)
        if (pInfo != null) {
            for (i in pInfo.indices) {
                if (pInfo[i].packageName == pn)
                    return true
            }
        }
        return false
    }

    /**
     * 将Bitmap转化为Byte数组
     *
     * @param bmp            Bitmap
     * @param needRecycle    是否需要回收
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality 100 has no effect; recycling happens only after the
        // bytes are written, and the bitmap must not be used again once needRecycle is true.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 获得屏幕多种密度
     *
     * @param mContext 上下文
     */
    fun getScreenDensity(mContext: Context): Float {
        return mContext.resources.displayMetrics.density
    }

    /**
     * 是否为下载链接，且格式正确
     */
    fun downloadUrlVerification(downloadUrl: String): Boolean {
        return !TextUtils.isEmpty(downloadUrl) && (downloadUrl.startsWith("http://") || downloadUrl.startsWith("https://"))
    }

    /**
     * 将邮箱用***替换中间位数的字符
     *
     * @param email 　邮箱变量
     * @return 　替换过的邮箱
     */
    fun getSimpleEmail(email: String): String {
        return if (email.contains("@")) {
            // dropLastWhile removes trailing empty pieces, so abc@ splits to just abc and the
            // domain falls back to empty, giving abc***@; with more than one @, only the first two
            // pieces are used.
            val spArr: Array<String> = email.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val account = getSimpleEmailAccount(spArr.getOrElse(0) { "" })
            account + "***@" + spArr.getOrElse(1) { "" }
        } else {
            email
        }
    }

    /**
     * 简化前段的@前的字符
     */
    private fun getSimpleEmailAccount(account: String?): String {
        return if (account == null || account.isEmpty()) {
            ""
        } else if (account.length > 3) {
            val result = account.substring(0, 2)
            result
        } else {
            account
        }
    }

    /**
     * 是否是简体中文
     */
    val isSimpleChinese: Boolean
        get() {
            // Reads the stored app_language from the default MMKV instance; with nothing stored it
            // falls back to os and follows the device locale, HANS gives true and any other stored
            // value gives false.
            val mmkv = MMKV.defaultMMKV()
            val appLanguage = mmkv.decodeString("app_language", "os")
            if (appLanguage == "os") {
                val locale = Locale.getDefault().toString()
                if (locale.contains("zh")) {
                    // Locale.toString writes a script after #, as in zh_CN_#Hans, so when a script
                    // is present it alone decides; an error while reading it is printed and gives
                    // false.
                    if (locale.contains("#")) {
                        try {
                            val spArr = locale.split("#").toTypedArray()
                            val value = spArr[1].uppercase()
                            if (value.contains("HANS")) {
                                return true
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (locale.uppercase().contains("CN")) {
                        return true
                    } else if (locale.uppercase().contains("SG")) {
                        return true
                    } else if (locale.uppercase().contains("MO")) {
                        return true
                    } else if (locale.uppercase().contains("MS")) {
                        return true
                    } else if (locale.uppercase().contains("VI")) {
                        return true
                    }
                }
            } else if (appLanguage == "HANS") {
                return true
            }
            return false
        }

    /**
     * 是否需要更新app
     *
     * @param context        上下文
     * @param newVersionCode 比较的新版本
     * @return true 需要更新
     */
    fun isNeedUpdate(context: Context, newVersionCode: Int): Boolean {
        // Decides from newVersionCode alone: 48 or more gives true, 47 or less gives false.
        if (newVersionCode > 47) {
            return true
        }
        return false
    }
}
