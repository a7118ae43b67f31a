/*
 * Stores two MMKV values, main_turn_from and main_turn_to, as soon as it is created. The button
 * then opens MainActivity with the boolean extra mmkv set to true.
 */
package com.quanonor.mjg.ui.activity

import android.content.Intent

import com.quanonor.mjg.MainActivity
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseActivity
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : BaseActivity() {

    override var mLayoutResId = R.layout.activity_test


    override fun doInitOnCreate() {
        MMKV.defaultMMKV().encode("main_turn_from", "test")
        MMKV.defaultMMKV().encode("main_turn_to", "user_icon")

        button2.setOnClickListener {
            startActivity(Intent(this@TestActivity,MainActivity::class.java).putExtra("mmkv",true))
        }
    }
}
