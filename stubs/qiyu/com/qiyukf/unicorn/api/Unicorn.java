// Stand-in for Qiyu customer-service chat (com.qiyukf.unicorn.api.Unicorn). The chat is not
// rebuilt: setting the user always succeeds, and opening the chat shows nothing.
package com.qiyukf.unicorn.api;

import android.content.Context;

public final class Unicorn {

    private Unicorn() {
    }

    /** Accepts the user and reports success at once. */
    public static boolean setUserInfo(YSFUserInfo userInfo, RequestCallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
        return true;
    }

    public static void logout() {
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
