/*
 * Holds a currency code and amount; amountStr stays as set until transformStr fills it.
 */
package com.quanonor.mjg.bean.store

data class StoreBean(var currency:String="TWD"
                     ,var amount:Int=0,var amountStr:String="") {

    /*
        转化为 1K 这样的数字显示
     */
    fun transformStr(){
        // Integer division drops the remainder, so 12345 shows "12K", while 9999 stays "9999".
        if (amount>=10000){
            amountStr="${amount/1000}K"
        }else{
            amountStr="$amount"
        }
    }
}
