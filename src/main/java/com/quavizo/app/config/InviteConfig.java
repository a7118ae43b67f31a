/*
 * Holds a mutable global invite mode; only value 1 means share-only.
 */
package com.quavizo.app.config;

public class InviteConfig {

    //0:显示判断邀请赚钱是否，拉起h5;1:判断是否可以拉起邀请赚钱，只允许触发分享;
    public static int invite_type;

    public static boolean isJustShare() {
        return invite_type == 1;
    }
}
