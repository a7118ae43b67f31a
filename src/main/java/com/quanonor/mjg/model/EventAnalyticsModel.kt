/*
 * Keeps one analytics counter bean, loaded from Hawk storage on first use, and writes it back
 * after every change so the counts survive restarts.
 */
package com.quanonor.mjg.model

import com.quanonor.mjg.bean.EventAnalyticsBean
import com.orhanobut.hawk.Hawk

object EventAnalyticsModel {

    const val EVENT_KEY = "event_key"

    var event : EventAnalyticsBean = Hawk.get(EVENT_KEY, EventAnalyticsBean())

    fun clear(){
        EventAnalyticsModel.event = EventAnalyticsBean()
        saveEvent()
    }

    fun saveEvent() {
        Hawk.put(EVENT_KEY, event)
    }

    fun addAEvent(){
        event.c_btn_a+=1
        saveEvent()
    }
}
