/*
 * Holds a nullable mutable list of home game entries, unset by default.
 */
package com.quanonor.mjg.bean.home

class HomeGameListBean {
  var list:MutableList<HomeGameBean>?=null
}
