/*
 * Turns each server call into a fresh map sorted by key and hands it to OkGoHelper.request with
 * the caller's StringCallback. Each public method sets "api" to an endpoint name, adds its own
 * fields and calls execute, so results reach the caller only through that callback. No state is
 * kept between calls: the map getter returns a new TreeMap on every read, and the client and
 * device identifiers are read again each time they are used. Account-creation and login calls also
 * send those identifiers. Several task and invite calls return without sending anything unless
 * UserInfoModel reports a login.
 */
package com.quanonor.mjg.http

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.utils.DeviceUtils
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.TreeMap

/**
 * A singleton with no backing fields: every property below is a getter that computes its value on
 * each read, so no method depends on an earlier one having run.
 */
object HttpApiHelper {
    //执行请求
    private fun execute(map: TreeMap<String, String>, scb: StringCallback, files: Map<String, File> = emptyMap()) {
        OkGoHelper.request(map, scb, files)
    }

    /**
     * Each read builds a new empty TreeMap. The `val map = map` line in each method therefore
     * takes one private map per request. Writing map[...] directly without that local would put
     * each key into a separate throwaway map. TreeMap keeps keys sorted, so the order in which a
     * method adds fields does not affect iteration order.
     */
    private val map: TreeMap<String, String>
        get() {
            return TreeMap<String, String>()
        }
    /**
     * Read from the default MMKV store under key "device_id" on every access, so a value stored
     * later is picked up; when nothing is stored it yields the empty string. Methods whose
     * parameter is also named cid shadow this property.
     */
    private val cid: String
        get() = MMKV.defaultMMKV().decodeString("device_id", "")
    /**
     * Recomputed through DeviceUtils with the application context on every access; nothing is
     * cached here.
     */
    private val did: String
        get() = DeviceUtils.getsID(Utils.getApp())
    /**
     * Same pattern as did: fetched again on each read, so register and login calls always send
     * whatever DeviceUtils reports at that moment.
     */
    private val didHigh: String
        get() = DeviceUtils.getUniqueIdHigh(Utils.getApp())

    //闪屏数据
    fun getSplashData(scb: StringCallback) {
        // The local shadows the property, so every following write lands in this one fresh map,
        // which is then passed on whole.
        val map = map
        map["api"] = "shanping_v2"
        execute(map, scb)
    }
    /**
     * 用户中心
     */
    /**
     * 注册
     */
    fun register(username: String, password: String, scb: StringCallback) {
        // repassword is filled from the same password argument, so the confirmation always
        // matches. client_id, device_id and device_android_id come from the cid, did and didHigh
        // getters, each read at the moment the map is built.
        val map = map
        map["api"] = "register"
        map["username"] = username
        map["password"] = password
        map["repassword"] = password
        map["client_id"] = cid
        map["device_id"] = did
        map["device_android_id"] = didHigh
        execute(map, scb)
    }

    /**
     * 邮箱注册
     * @param username  邮箱
     * @param password  密码
     */
    fun registerByEmail(username: String, password: String, scb: StringCallback) {
        // Same field set as register, except the address goes under "email" instead of "username";
        // the confirmation again repeats the password.
        val map = map
        map["api"] = "register_email"
        map["email"] = username
        map["password"] = password
        map["repassword"] = password
        map["client_id"] = cid
        map["device_id"] = did
        map["device_android_id"] = didHigh
        execute(map, scb)
    }

    fun getUserInfo(username: String, token: String, scb: StringCallback) {
        val map = map
        map["api"] = "get_user_info"
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    /**
     * Sends an auth value in place of a password, together with the same three identifiers that
     * register and login send.
     */
    fun loginByAuth(username: String, auth: String, scb: StringCallback) {
        val map = map
        map["api"] = "login_by_auth"
        map["username"] = username
        map["auth"] = auth
        map["client_id"] = cid
        map["device_id"] = did
        map["device_android_id"] = didHigh
        execute(map, scb)
    }

    fun login(username: String, password: String, scb: StringCallback) {
        val map = map
        map["api"] = "loginv2"
        map["username"] = username
        map["password"] = password
        map["client_id"] = cid
        map["device_id"] = did
        map["device_android_id"] = didHigh
        execute(map, scb)
    }

    /**
     * 获取各种配置信息
     */
    fun getAppInit(scb: StringCallback) {
        val map = map
        map["api"] = "app_init_v2"
        execute(map, scb)
    }

    /**
     * 获取版本信息
     */
    fun getUpdateInfo(scb: StringCallback) {
        val map = map
        map["api"] = "getAppVersion"
        // packageName comes from the running Application. The elvis keeps a null from this
        // platform-typed value out of the map, which only holds non-null strings.
        val packageName = Utils.getApp().packageName
        map["packageName"] = packageName ?: ""
        map["appid"] = "12"
        execute(map, scb)
    }

    /**
     * 修改密码
     */
    fun modifyPassword(username: String, token: String, oldpwd: String, newpwd: String, scb: StringCallback) {
        // renewpwd repeats newpwd, so the confirmation sent always equals the new password; oldpwd
        // goes through unchanged.
        val map = map
        map["api"] = "modify_pwd"
        map["username"] = username
        map["token"] = token
        map["oldpwd"] = oldpwd
        map["newpwd"] = newpwd
        map["renewpwd"] = newpwd
        execute(map, scb)
    }

    /**
     * 重置交易密码
     */
    fun resetPayPassword(username: String, token: String, oldpwd: String, newpwd: String, scb: StringCallback) {
        // Same field layout as modifyPassword, including the repeated confirmation; only the api
        // name differs.
        val map = map
        map["api"] = "edit_paypwd"
        map["username"] = username
        map["token"] = token
        map["oldpwd"] = oldpwd
        map["newpwd"] = newpwd
        map["renewpwd"] = newpwd
        execute(map, scb)
    }

    /**
     * 获取客服信息
     */
    fun getKefuInfo(scb: StringCallback) {
        val map = map
        map["api"] = "kefu_info"
        execute(map, scb)
    }

    /**
     * 获取反馈类型
     */
    fun getFeedbackType(scb: StringCallback) {
        val map = map
        map["api"] = "kefu_fankui_cate"
        execute(map, scb)
    }

    /**
     * 提交反馈
     */
    fun feedback(username: String, token: String, content: String, qq_number: String, cate_id: String, scb: StringCallback) {
        val map = map
        map["api"] = "kefu_fankui"
        map["username"] = username
        map["token"] = token
        map["content"] = content
        map["qq_number"] = qq_number
        map["cate_id"] = cate_id
        execute(map, scb)
    }

    /**
     * 可申请返利的游戏列表
     */
    fun getCanApplyGameList(searchPage: Int, word_v: String, scb: StringCallback) {
        val map = map
        map["api"] = "gamelist_fanli"
        // An empty search word leaves word_v out of the map entirely rather than sending an empty
        // value. The page size is fixed at 12 whatever the caller wants.
        if (word_v.isNotEmpty()) map["word_v"] = word_v
        map["page"] = searchPage.toString()
        map["pagecount"] = "12"
        execute(map, scb)
    }

    //返利
    /**
     * 我的申请列表
     */
    fun getGameRewardList(username: String?, token: String?, game_type: String?, scb: StringCallback) {
        val map = map
        map["api"] = "jianglishenqing_gamelist_v2"
        // Null credentials become empty strings. game_type is added only when it is non-null and
        // non-empty: for null, the safe call yields null and the == true check turns that into
        // false.
        map["username"] = username ?: ""
        map["token"] = token ?: ""
        if (game_type?.isNotEmpty() == true) map["game_type"] = game_type
        execute(map, scb)
    }

    /**
     * 申请返利
     */
    fun applyGameReward(username: String, token: String, gameid: String, day: String, total: String, youxiqufu: String, jueseming: String,
                        jueseid: String, extentsInfo: String, xh_username: String, game_type: String, reward: String, scb: StringCallback) {
        val map = map
        map["api"] = "jianglishenqing_tijiao_v2"
        map["username"] = username
        map["token"] = token
        map["gameid"] = gameid
        map["day"] = day
        map["total"] = total
        map["youxiqufu"] = youxiqufu
        map["jueseming"] = jueseming
        // Optional fields are added only when non-empty, so an empty argument leaves its key out
        // instead of sending "".
        if (!TextUtils.isEmpty(xh_username)) map["xh_username"] = xh_username
        // The remark is trimmed, converted to bytes with Kotlin's default UTF-8, passed through
        // Base64.encode and sent as user_beizhu. base64field carries the name of that encoded
        // field next to it.
        if (!TextUtils.isEmpty(extentsInfo)) {
            map["user_beizhu"] = Base64.encode(extentsInfo.trim().toByteArray())
            map["base64field"] = "user_beizhu"
        }
        if (!TextUtils.isEmpty(jueseid)) map["jueseid"] = jueseid
        if (!TextUtils.isEmpty(reward)) map["goods_reward"] = reward
        // Unlike the optional fields above, game_type is always written, even when empty.
        map["game_type"] = game_type
        execute(map, scb)
    }

    /**
     * 返利详情
     */
    fun getGameRewardDetail(username: String, token: String, id: String?, game_type: String, scb: StringCallback) {
        val map = map
        map["api"] = "jianglishenqing_list_v2"
        map["username"] = username
        map["token"] = token
        if (game_type.isNotEmpty()) map["game_type"] = game_type
        // id is sent only when non-null and non-empty; game_type is also skipped when empty, so a
        // caller can ask without either filter.
        if (id != null && id.isNotEmpty()) map["id"] = id
        execute(map, scb)
    }

    /**
     * 巡查返利状态
     */
    fun checkRebateStatus(username: String, token: String, id: String, fankui_shuoming: String, fankui_email: String, scb: StringCallback) {
        val map = map
        map["api"] = "jianglishenqing_fankuitijiao"
        map["username"] = username
        map["token"] = token
        map["id"] = id
        map["fankui_shuoming"] = fankui_shuoming
        map["fankui_email"] = fankui_email
        execute(map, scb)
    }

    /**
     * 排行榜数据
     */
    fun getRankData(scb: StringCallback) {
        val map = map
        map["api"] = "gameranking"
        execute(map, scb)
    }

    /**
     * 开服/维护数据
     */
    fun getServerData(gameType: String, dt: String, page: Int, pageCount: Int, scb: StringCallback) {
        // All five arguments are sent as given with no emptiness checks; the Int paging values are
        // turned into decimal strings.
        val map = map
        map["api"] = "serverlist"
        map["dt"] = dt
        map["page"] = page.toString()
        map["pagecount"] = pageCount.toString()
        map["game_type"] = gameType
        execute(map, scb)
    }

    /**
     * 安全设置
     */
    fun saveSet(username: String, token: String, scb: StringCallback) {
        val map = map
        map["api"] = "userinfo_safeset"
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    /*修改用户昵称*/
    fun modifyUserNickName(username: String, token: String, nickname: String, scb: StringCallback) {
        val map = map
        map["api"] = "user_modify_nickname"
        map["nickname"] = nickname
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    /**
     * 绑定邮箱
     */
    fun addBountEmail(username: String, token: String, email: String, scb: StringCallback) {
        val map = map
        map["api"] = "add_email"
        map["email"] = email
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    /**
     * 获取用户信息项
     */
    fun getUserInfoAdd(username: String, token: String, map: TreeMap<String, String>, scb: StringCallback) {
        // Writes into the caller's map rather than a fresh one, because the parameter shadows the
        // map property. Any api, username or token keys already in it are replaced, and the
        // caller's own map object is changed and passed on.
        map["api"] = "userinfo_add"
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    /**
     * 获取评论列表
     */
    fun getUserCommentList(map: TreeMap<String, String>, scb: StringCallback) {
        // Uses the caller's map as is, adding only the api key. Every other field must already be
        // in it, and an existing api entry is overwritten.
        map["api"] = "user_comment_list"
        execute(map, scb)
    }

    /**
     * 点赞
     */
    fun setCommentLike(cid: String, username: String, token: String, scb: StringCallback) {
        val map = map
        map["api"] = "comment_like"
        // cid here is the comment-id parameter, which shadows the device-id property. The map
        // therefore gets the argument, not the value stored in MMKV.
        map["cid"] = cid
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    /**
     * 获取评论详情
     */
    fun getCommentInfo(cid: String, statitics: String, reply_list: String, scb: StringCallback) {
        val map = map
        map["api"] = "comment_info"
        // The parameter cid shadows the property here as well; statitics and reply_list are sent
        // exactly as passed.
        map["cid"] = cid
        map["statitics"] = statitics
        map["reply_list"] = reply_list
        execute(map, scb)
    }

    /**
     * 新增回复
     */
    fun setCommentReply(cid: String, username: String, token: String, content: String, rid: String, scb: StringCallback) {
        val map = map
        map["api"] = "comment_reply"
        map["cid"] = cid
        map["username"] = username
        map["token"] = token
        // The reply text goes through Base64.encode after UTF-8 conversion, with no trim. rid is
        // added only when non-empty, so an empty rid sends the reply without it.
        map["content"] = Base64.encode(content.toByteArray())
        if (!TextUtils.isEmpty(rid)) {
            map["rid"] = rid
        }
        execute(map, scb)
    }

    /**
     * 回复列表
     */
    fun getCommentReplyList(cid: String, page: Int, pageCount: Int, scb: StringCallback) {
        val map = map
        map["api"] = "reply_list"
        map["cid"] = cid
        // pagecount is written before page, but the TreeMap orders keys by name, so this order has
        // no effect.
        map["pagecount"] = pageCount.toString()
        map["page"] = page.toString()
        execute(map, scb)
    }

    /**
     * 回复点赞
     */
    fun setReplyLike(rid: String, scb: StringCallback) {
        val map = map
        map["api"] = "reply_like"
        map["rid"] = rid
        execute(map, scb)
    }

    /**
     * 获取首页推荐数据
     */
    fun getRecommendDatas(page: Int, pageCount: String, scb: StringCallback) {
        val map = map
        map["api"] = "huodong_piclist"
        map["page"] = page.toString()
        map["pagecount"] = pageCount
        execute(map, scb)
    }

    /**
     * 公告列表
     */
    fun getAnnouncementDatas(page: Int, pageCount: String, scb: StringCallback) {
        val map = map
        map["api"] = "gonggao_list"
        map["page"] = page.toString()
        map["pagecount"] = pageCount
        execute(map, scb)
    }

    /**
     * 礼包兑换
     */
    fun exchangeIntegral(gid: String?, username: String, token: String, scb: StringCallback) {
        val map = map
        map["api"] = "intergral_change"
        map["username"] = username
        map["token"] = token
        // A null gid is sent as "0" rather than leaving coupon_id out.
        map["coupon_id"] = gid ?: "0"
        execute(map, scb)
    }

    /**
     * 积分商品
     */
    fun getIntergralGoods(username: String, token: String, scb: StringCallback) {
        val map = map
        map["api"] = "intergral_good"
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    /**
     * 积分获取记录与积分消耗记录
     */
    fun intergralLogs(isInCome: Boolean, username: String, token: String, page: Int, pageCount: Int, scb: StringCallback) {
        val map = map
        map["api"] = "intergral_log"
        // The isInCome flag decides whether cost_intergral is present. With false the map gets
        // cost_intergral "1"; with true the key is absent.
        if (!isInCome) {
            map["cost_intergral"] = "1"
        }
        map["username"] = username
        map["token"] = token
        map["page"] = page.toString()
        map["pagecount"] = pageCount.toString()
        execute(map, scb)
    }

    /**
     * 卡券记录
     */
    fun getAllGiftRecord(username: String, token: String, page: Int, pageCount: Int, scb: StringCallback) {
        val map = map
        map["api"] = "user_card_list"
        map["username"] = username
        map["token"] = token
        map["page"] = page.toString()
        map["pagecount"] = pageCount.toString()
        execute(map, scb)
    }

    /**
     * 我的收藏列表
     */
    fun getUserGameList(username: String, token: String, page: Int, pageCount: Int, scb: StringCallback) {
        val map = map
        map["api"] = "favorite_list"
        map["username"] = username
        map["token"] = token
        map["page"] = page.toString()
        map["pagecount"] = pageCount.toString()
        execute(map, scb)
    }

    //下载热门游戏默认收藏
    fun downloadFavorite(gameid: String) {
        val map = map
        map["api"] = "game_favorite"
        map["gameid"] = gameid
        map["mGameType"] = "3"
        // No username or token is added and the caller gets no callback. The anonymous
        // StringCallback overrides only onSuccess and leaves it empty, so the response body is
        // dropped.
        execute(map, object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
            }
        })
    }

    fun gameAction(username: String, token: String, gameid: String?, mGameType: Int, scb: StringCallback) {
        val map = map
        map["api"] = "game_favorite"
        map["username"] = username
        map["token"] = token
        // Shares the game_favorite api with downloadFavorite; a null gameid becomes "0", and the
        // Int type is sent as its decimal string.
        map["gameid"] = gameid ?: "0"
        map["mGameType"] = mGameType.toString()
        execute(map, scb)
    }

    fun cancelGameFavorite(username: String, token: String, gameid: String?, scb: StringCallback) {
        val map = map
        map["api"] = "game_favorite"
        map["username"] = username
        map["token"] = token
        map["gameid"] = gameid ?: "0"
        // A third use of the game_favorite api. This variant sends status_v "2" and no mGameType,
        // which is what sets it apart from gameAction.
        map["status_v"] = "2"
        execute(map, scb)
    }

    fun getCouponRecordList(username: String, token: String, page: Int, couponListType: String, scb: StringCallback) {
        val map = map
        map["api"] = "user_couponlist"
        map["username"] = username
        map["token"] = token
        // The page size is fixed at 10 here; couponListType is sent under the key status_v.
        map["pagecount"] = "10"
        map["page"] = page.toString()
        map["status_v"] = couponListType
        execute(map, scb)
    }

    fun getUserInteraction(username: String, token: String, page: Int, pageCount: Int, scb: StringCallback) {
        val map = map
        map["api"] = "get_user_interaction"
        map["username"] = username
        map["token"] = token
        map["pagecount"] = pageCount.toString()
        map["page"] = page.toString()
        execute(map, scb)
    }

    fun getHomeData(gameType: Int, scb: StringCallback) {
        val map = map
        // gameType decides both the api name and whether game_type is sent. For example, 0 gives
        // api "index_page" with no game_type, while 2 gives "index_page_game" with game_type "2".
        if (gameType != 0) {
            //游戏推荐
            map["api"] = "index_page_game"
            map["game_type"] = gameType.toString()
        } else {
            map["api"] = "index_page"
        }
        execute(map, scb)
    }

    fun getPayData(username: String, token: String, scb: StringCallback) {
        val map = map
        map["api"] = "payorder"
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    fun getGameInfo(gameId: String, scb: StringCallback) {
        val map = map
        map["api"] = "gameinfo_v3"
        map["gameid"] = gameId
        // All five extra sections are always requested with the flag "1"; no method here asks for
        // this api with any of them off.
        map["serverlist"] = "1"
        map["newslist"] = "1"
        map["cardlist"] = "1"
        map["like_games"] = "1"
        map["gonglv_list"] = "1"
        execute(map, scb)
    }

    fun getCommenList(gameId: String, page: Int, pageCount: Int, scb: StringCallback) {
        val map = map
        map["api"] = "comment_list"
        map["gameid"] = gameId
        map["page"] = page.toString()
        map["pagecount"] = pageCount.toString()
        // reply_list is always "1" for this call, whatever the paging arguments.
        map["reply_list"] = "1"
        execute(map, scb)
    }

    fun getGameGenreList(scb: StringCallback) {
        val map = map
        map["api"] = "genre_list"
        execute(map, scb)
    }

    fun getHomeGameList(gameType: Int, order: String, page: Int, scb: StringCallback) {
        val map = map
        map["api"] = "gamelist_v4"
        // An empty order string is left out. The need_jinpin and index_tutui flags and the page
        // size of 10 below are fixed.
        if (!TextUtils.isEmpty(order)) map["order"] = order
        if (gameType == 3) {
            //热门游戏显示下载历史
            map["need_history"] = "1"
        }
        map["need_jinpin"] = "1"
        map["index_tutui"] = "1"
        map["game_type"] = gameType.toString()
        map["page"] = page.toString()
        map["pagecount"] = "10"
        execute(map, scb)
    }

    fun getGameList(noJinPin: Boolean, gameType: String, genreId: String,
                    has_hd: String, order: String, page: Int, pageCount: Int, scb: StringCallback) {
        val map = map
        map["api"] = "gamelist_v4"
        if (!TextUtils.isEmpty(order)) map["order"] = order
        // 含"-"的分类 id 不传
        if (!TextUtils.isEmpty(genreId) && !genreId.contains("-")) map["genre_id"] = genreId
        if (!TextUtils.isEmpty(has_hd)) map["has_hd"] = has_hd
        // no_jinpin is added only for true, yet need_jinpin "1" is always written below, so both
        // flags can be present together.
        if (noJinPin) map["no_jinpin"] = "1"
        if (gameType == "3") {
            //热门游戏显示下载历史
            map["need_history"] = "1"
        }
        map["need_jinpin"] = "1"
        // gameType is passed as a String here, so need_history depends on an exact match with "3".
        map["game_type"] = gameType
        map["page"] = page.toString()
        map["pagecount"] = pageCount.toString()
        execute(map, scb)
    }

    fun getGameCollectionList(id: String, scb: StringCallback) {
        val map = map
        map["api"] = "game_container"
        map["id"] = id
        execute(map, scb)
    }

    fun getKefuFaqsInfo(id: String, scb: StringCallback) {
        val map = map
        map["api"] = "newsinfo"
        // The id goes under the key id_v, unlike getActivityContent, which sends it as id.
        map["id_v"] = id
        execute(map, scb)
    }

    fun getActivityContent(id: String, scb: StringCallback) {
        val map = map
        map["api"] = "huodong_info"
        map["id"] = id
        execute(map, scb)
    }

    //获取编辑信息
    fun getCommentVerify(username: String?, token: String?, cid: Int?, verify_status: Int?, scb: StringCallback) {
        val map = map
        map["api"] = "get_comment_verify"
        // Null Int arguments are sent as "0" and null credentials as empty strings, so every key
        // is always present.
        map["cid"] = (cid ?: 0).toString()
        map["username"] = username ?: ""
        map["token"] = token ?: ""
        map["verify_status"] = (verify_status ?: 0).toString()
        execute(map, scb)
    }

    //删除评论图片
    fun deleteCommentPic(cid: String?, pic_id: String?, username: String?, token: String?, scb: StringCallback) {
        val map = map
        map["api"] = "del_pic"
        // Each nullable argument falls back to the empty string, so all four keys are always sent.
        map["cid"] = cid ?: ""
        map["username"] = username ?: ""
        map["token"] = token ?: ""
        map["pic_id"] = pic_id ?: ""
        execute(map, scb)
    }

    //修改评论
    fun modifyComment(username: String?, token: String?, cid: String?, scb: StringCallback) {
        val map = map
        // Uses the same comment_info api as getCommentInfo, but adds credentials and modify "1"
        // instead of the statistics and reply flags.
        map["api"] = "comment_info"
        map["cid"] = cid ?: ""
        map["username"] = username ?: ""
        map["token"] = token ?: ""
        map["modify"] = "1"
        execute(map, scb)
    }

    /**
     * 交易记录   消费type = 3,充值type = 2
     */
    fun orderRecord(isInCome: Boolean, username: String, token: String, page: Int, pageCount: Int, scb: StringCallback) {
        val map = map
        map["api"] = "order_record"
        map["type"] = if (isInCome) "2" else "3"
        map["page"] = page.toString()
        map["pagecount"] = pageCount.toString()
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    fun getGameCouponList(id: String, scb: StringCallback) {
        val map = map
        map["api"] = "couponlist"
        map["gameid"] = id
        execute(map, scb)
    }

    fun getGameCoupon(id_v: String?, scb: StringCallback) {
        val map = map
        map["api"] = "getcoupon"
        // A null id_v is sent as "0".
        map["id_v"] = id_v ?: "0"
        execute(map, scb)
    }

    fun search(page: Int, noJinPin: Boolean, word_v: String, searchType: String, scb: StringCallback) {
        val map = map
        map["api"] = "search_all"
        map["page"] = page.toString()
        // The page size is fixed at 12. Empty word_v and searchType are left out, and no_jinpin is
        // sent only for true.
        map["pagecount"] = "12"
        if (word_v.isNotEmpty()) map["word_v"] = word_v
        if (searchType.isNotEmpty()) map["search_type"] = searchType
        if (noJinPin) map["no_jinpin"] = "1"
        execute(map, scb)
    }

    fun getVipMt(username: String, token: String, scb: StringCallback) {
        val map = map
        map["api"] = "vip_mt"
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    fun getVipMtReward(mt_id: String, username: String, token: String, scb: StringCallback) {
        val map = map
        map["api"] = "vip_mt_receive"
        // The argument is sent under mt_record_id, not mt_id.
        map["mt_record_id"] = mt_id
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    fun getCardInfo(username: String, token: String, cardid: String, gameid: String, scb: StringCallback) {
        val map = map
        map["api"] = "getcard"
        map["cardid"] = cardid
        map["gameid"] = gameid
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    /**
     * 淘礼券
     */
    fun getTaoCard(username: String, token: String, cardid: String, gameid: String, scb: StringCallback) {
        val map = map
        map["api"] = "tao_card"
        map["cardid"] = cardid
        map["gameid"] = gameid
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    /**
     * 获取各个币种汇率
     */
    fun getRate(rateid: Int, scb: StringCallback) {
        val map = map
        map["api"] = "get_currency_rate"
        map["rate_id"] = rateid.toString()
        execute(map, scb)
    }

    /**
     * 提交支付订单
     */
    fun payDo(payType: Int, paytype_code: Int, username: String, token: String, amount: String, currency_code: String?, scb: StringCallback) {
        val map = map
        map["api"] = "paydo"
        map["username"] = username
        map["token"] = token
        // paytype_code_id is added only for positive codes, and -2 also drops currency_code and
        // amount. For example, 5 with "USD" sends all three; 0 or -1 sends currency_code and
        // amount without paytype_code_id; -2 sends neither, only paytype and credentials.
        if (paytype_code > 0) {
            map["paytype_code_id"] = paytype_code.toString()
        }
        if (paytype_code != -2 && currency_code != null && currency_code.isNotEmpty()) {
            map["currency_code"] = currency_code
        }
        map["paytype"] = payType.toString()
        if (paytype_code != -2)
            map["amount"] = amount
        execute(map, scb)
    }

    /**
     * 获取邀请任务
     */
    fun getInviteTask(scb: StringCallback) {
        val map = map
        map["api"] = "invite_task"
        execute(map, scb)
    }

    /** 获取邀请记录列表 */
    fun getInviteList(scb: StringCallback) {
        // When UserInfoModel.isLogin() is false, nothing is sent and scb is never called, so the
        // caller gets no response at all. No credentials are put in the map.
        if (UserInfoModel.isLogin()) {
            val map = map
            map["api"] = "invite_list"
            execute(map, scb)
        }
    }

    fun doInviteTask(taskId: Int, scb: StringCallback) {
        // Same guard as getInviteList: when not logged in, no request is made and no callback
        // fires. Only task_id is added.
        if (UserInfoModel.isLogin()) {
            val map = map
            map["api"] = "invite_task_do"
            map["task_id"] = taskId.toString()
            execute(map, scb)
        }
    }

    /**
     * 邀请页面参数
     */
    fun getInviteData(scb: StringCallback) {
        val map = map
        map["api"] = "invite_data_v2"
        execute(map, scb)
    }

    fun getTasks(scb: StringCallback) {
        val map = map
        map["api"] = "task_pop"
        execute(map, scb)
    }

    fun getTasksDo(id: Int, scb: StringCallback) {
        val map = map
        map["api"] = "task_pop_do"
        map["task_id"] = id.toString()
        execute(map, scb)
    }

    /**
     * 获取支付失败状态
     */
    fun getFailedState(scb: StringCallback) {
        // Guarded by the login check with no credentials in the map; when not logged in, scb never
        // fires.
        if (UserInfoModel.isLogin()) {
            val map = map
            map["api"] = "check_fail_pay"
            execute(map, scb)
        }
    }

    /**
     * 获取下载地址列表
     */
    fun getDownloadUrl(scb: StringCallback) {
        val map = map
        map["api"] = "get_downurl"
        execute(map, scb)
    }

    /**
     * 获取任务中心数据
     */
    fun getAllTask(scb: StringCallback) {
        // Credentials are read from UserInfoModel rather than taken as arguments. getUserInfo() is
        // called once per field, and a null result gives an empty string.
        if (UserInfoModel.isLogin()) {
            val map = map
            map["api"] = "task_page"
            map["username"] = UserInfoModel.getUserInfo()?.username ?: ""
            map["token"] = UserInfoModel.getUserInfo()?.token ?: ""
            execute(map, scb)
        }
    }

    fun doSign(scb: StringCallback) {
        // Same guard and credential lookup as getAllTask; when not logged in, scb is never called.
        if (UserInfoModel.isLogin()) {
            val map = map
            map["api"] = "sign_do"
            map["username"] = UserInfoModel.getUserInfo()?.username ?: ""
            map["token"] = UserInfoModel.getUserInfo()?.token ?: ""
            execute(map, scb)
        }
    }

    /**
     * 提交任务
     */
    fun commitTask(taskId: String, scb: StringCallback) {
        // taskId is sent as given, alongside credentials read from UserInfoModel; when not logged
        // in, no request is made and the callback stays silent.
        if (UserInfoModel.isLogin()) {
            val map = map
            map["api"] = "get_task_reward"
            map["task_id"] = taskId
            map["username"] = UserInfoModel.getUserInfo()?.username ?: ""
            map["token"] = UserInfoModel.getUserInfo()?.token ?: ""
            execute(map, scb)
        }
    }

    /**
     * 获取新用户礼包
     */
    fun getNewUserGift(scb: StringCallback) {
        val map = map
        map["api"] = "vip_mt_novice"
        execute(map, scb)
    }

    /**
     * 获取试玩列表
     */
    fun getTrialList(page: Int, scb: StringCallback) {
        val map = map
        map["api"] = "trial_list"
        map["page"] = page.toString()
        // The page size is fixed at 12, matching getMyTrialList and getNewGameList.
        map["pagecount"] = "12"
        execute(map, scb)
    }

    fun getTrialInfo(tid: String, scb: StringCallback) {
        val map = map
        map["api"] = "trial_info"
        map["tid"] = tid
        execute(map, scb)
    }

    fun addTrialTask(username: String, token: String, tid: String, scb: StringCallback) {
        val map = map
        map["api"] = "add_trial_task"
        map["tid"] = tid
        map["username"] = username
        map["token"] = token
        execute(map, scb)
    }

    fun getMyTrialList(username: String, token: String, page: Int, scb: StringCallback) {
        val map = map
        map["api"] = "user_trial_list"
        map["username"] = username
        map["token"] = token
        map["page"] = page.toString()
        map["pagecount"] = "12"
        execute(map, scb)
    }

    fun getTrialReward(ttid: String, role_id: String, servername: String, username: String, token: String,
                       upload_pic1: String, upload_pic2: String, upload_pic3: String, scb: StringCallback) {
        val map = map
        map["api"] = "get_trial_reward"
        map["username"] = username
        map["token"] = token
        map["ttid"] = ttid
        map["servername"] = servername
        map["role_id"] = role_id
        // The pictures go as files beside data, as the server reads them; empty paths are left out.
        val files = mapOf("upload_pic1" to upload_pic1, "upload_pic2" to upload_pic2, "upload_pic3" to upload_pic3)
            .filterValues { it.isNotEmpty() }.mapValues { File(it.value) }
        // When all three paths are empty, files ends up empty, the same as the default every other
        // method passes. Non-empty paths are wrapped in File without checking that the file
        // exists.
        execute(map, scb, files)
    }

    /**
     * 获取开服预约数据
     */
    fun getNewGameList(page: Int, scb: StringCallback) {
        val map = map
        map["api"] = "gamelist_new"
        map["page"] = page.toString()
        map["pagecount"] = "12"
        execute(map, scb)
    }

    /**
     * 开服预约
     */
    fun bookNewGame(username: String, token: String, gameid: String, status: String, scb: StringCallback) {
        val map = map
        map["api"] = "reservation_game"
        map["username"] = username
        map["token"] = token
        map["gameid"] = gameid
        // The caller's status string goes under status_v, the same key name that
        // cancelGameFavorite and getCouponRecordList use.
        map["status_v"] = status
        execute(map, scb)
    }

    /**
     * 兑换码兑换
     */
    fun exchangeByCode(username: String, token: String, code: String, scb: StringCallback) {
        val map = map
        map["api"] = "activation_code"
        map["username"] = username
        map["token"] = token
        // The code is sent unchanged under code_str, with no trim or emptiness check.
        map["code_str"] = code
        execute(map, scb)
    }
}
