/*
 * Wraps one home entry: a game bean or interstitial ad, with a string type.
 */
package com.quanonor.mjg.bean.home

class HomeIndexBean {
  var type="0"
  var bean:HomeGameBean?=null
  var chapingguanggao:Chapingguanggao?=null
}
