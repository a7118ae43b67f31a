// Stand-in for Qiyu's YSFUserInfo (com.qiyukf.unicorn.api): the user shown to customer service.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;

    /** JSON array of the user's fields. */
    public String data;
}
