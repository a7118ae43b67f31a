package com.quanonor.mjg.push;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务，交给 PushManager.initialize 使用，本身不做任何事
 */
public class DemoPushService extends PushService {
}
