package com.quanonor.mjg.bean.home

import com.google.gson.annotations.SerializedName

/**
 * 首页游戏数据
 */
data class HomeBean(
  //热门游戏
  @SerializedName("hot_list")
  var hotList: MutableList<HomeGameBean>? = mutableListOf(),

  //新游榜
  @SerializedName("new_list")
  var newList: MutableList<HomeGameBean>? = mutableListOf(),

  //热门游戏 BT
  @SerializedName("bt_hot")
  var btHot: MutableList<HomeGameBean>? = mutableListOf(),

  //新游榜 BT
  @SerializedName("bt_new")
  var btNew: MutableList<HomeGameBean>? = mutableListOf(),

  //插屏广告
  @SerializedName("chapingguanggao")
  var chapingguanggao: MutableList<Chapingguanggao>? = mutableListOf(),

  //公告 BT
  @SerializedName("gonggao_bt")
  var gonggaoBt: MutableList<GonggaoBt>? = mutableListOf(),

  //热门游戏h5
  @SerializedName("h5_hot")
  var h5Hot: MutableList<HomeGameBean>? = mutableListOf(),

  //新游榜h5
  @SerializedName("h5_new")
  var h5New: MutableList<HomeGameBean>? = mutableListOf(),

  //轮播
  @SerializedName("lunbotu")
  var lunbotu: MutableList<Lunbotu>? = mutableListOf(),

  //每周热门游戏
  @SerializedName("meizhouremen")
  var meizhouremen: MutableList<HomeGameBean>? = mutableListOf(),

  //热门游戏 折扣
  @SerializedName("zk_hot")
  var zkHot: MutableList<HomeGameBean>? = mutableListOf(),

  @SerializedName("zk_max_gameid")
  var zkMaxGameid: String? = "",

  //新游榜 折扣
  @SerializedName("zk_new")
  var zkNew: MutableList<HomeGameBean>? = mutableListOf(),

  //最新上架
  @SerializedName("zuixinshangjia")
  var zuixinshangjia: MutableList<HomeGameBean>? = mutableListOf(),

  @SerializedName("info_trial")
  var trial: TrialGameBean? = null
)
