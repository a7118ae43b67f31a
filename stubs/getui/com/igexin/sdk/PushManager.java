// Stand-in for Getui push (com.igexin.sdk.PushManager). Push is not rebuilt: no connection is made. The app's
// GTIntentService is started with a client id when it registers, and with each payload that receivePayload is
// given (the host's way of feeding a push that Getui's server would send).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> serviceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.serviceClass = serviceClass;
        context.startService(new Intent(context, serviceClass)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")));
    }

    /** A pass-through message arriving for this app: the registered service receives its payload. */
    public void receivePayload(Context context, byte[] payload) {
        if (serviceClass != null) {
            context.startService(new Intent(context, serviceClass).putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        }
    }
}
