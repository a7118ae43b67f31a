/*
 * Holds the app-start configuration: tgid, the switch flag, notice and sharing texts, web card
 * settings, contact data and a nested QqBean. The Parcel constructor and writeToParcel share one
 * layout: fifteen strings and one int in declaration order, then an int flag, then the three
 * QqBean strings only when that flag is 1. CREATOR rebuilds instances from this layout, so a new
 * field must be written and read at the same position in both methods.
 */
package com.quanonor.mjg.bean.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用初始化信息（app_init_v2）
 * Parcelable because MainActivity keeps the whole bean in MMKV under "app_init_msg".
 */
public class AppInitBean implements Parcelable {

    private String tgid;
    /**
     * 0 means the switch is on (MainActivity sets TgidUtils.isSwitch when it is 0).
     */
    private int isSwitch;
    private String shou_access_token;
    private String shou_path;
    private String notice;
    private String noticeUrl;
    private String weixin;
    private String bowserLink;
    private String accessToken;
    private String otherMoneyApi;
    private String share_btdownurl;
    private String share_btdowntitle;
    private String share_btdowndesc;
    private String isShowWebCard;
    private String webCardUrl;
    private String phone;
    /**
     * Null when the init data has no customer-service block. QqBean is not Parcelable itself, so
     * writeToParcel flattens its three strings inline.
     */
    private QqBean qq;

    public AppInitBean() {
    }

    /**
     * Reads must follow the exact order of writeToParcel. A read taken out of order misaligns
     * every field after it.
     */
    protected AppInitBean(Parcel in) {
        tgid = in.readString();
        isSwitch = in.readInt();
        shou_access_token = in.readString();
        shou_path = in.readString();
        notice = in.readString();
        noticeUrl = in.readString();
        weixin = in.readString();
        bowserLink = in.readString();
        accessToken = in.readString();
        otherMoneyApi = in.readString();
        share_btdownurl = in.readString();
        share_btdowntitle = in.readString();
        share_btdowndesc = in.readString();
        isShowWebCard = in.readString();
        webCardUrl = in.readString();
        phone = in.readString();
        // The flag read here decides whether three more strings follow. A 0 leaves qq null and
        // ends the read.
        if (in.readInt() == 1) {
            qq = new QqBean();
            qq.clientId = in.readString();
            qq.sessionUrl = in.readString();
            qq.phone = in.readString();
        }
    }

    /**
     * flags is ignored, so the bytes written are the same in every writing context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tgid);
        dest.writeInt(isSwitch);
        dest.writeString(shou_access_token);
        dest.writeString(shou_path);
        dest.writeString(notice);
        dest.writeString(noticeUrl);
        dest.writeString(weixin);
        dest.writeString(bowserLink);
        dest.writeString(accessToken);
        dest.writeString(otherMoneyApi);
        dest.writeString(share_btdownurl);
        dest.writeString(share_btdowntitle);
        dest.writeString(share_btdowndesc);
        dest.writeString(isShowWebCard);
        dest.writeString(webCardUrl);
        dest.writeString(phone);
        // A flag first, so a missing qq block reads back as null.
        dest.writeInt(qq == null ? 0 : 1);
        if (qq != null) {
            dest.writeString(qq.clientId);
            dest.writeString(qq.sessionUrl);
            dest.writeString(qq.phone);
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable machinery looks up this static field to rebuild the bean. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<AppInitBean> CREATOR = new Creator<AppInitBean>() {
        @Override
        public AppInitBean createFromParcel(Parcel in) {
            return new AppInitBean(in);
        }

        @Override
        public AppInitBean[] newArray(int size) {
            return new AppInitBean[size];
        }
    };

    public String getTgid() {
        return tgid;
    }

    public int getIsSwitch() {
        return isSwitch;
    }

    public String getShou_access_token() {
        return shou_access_token;
    }

    public String getShou_path() {
        return shou_path;
    }

    public String getNotice() {
        return notice;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getBowserLink() {
        return bowserLink;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOtherMoneyApi() {
        return otherMoneyApi;
    }

    public String getShare_btdownurl() {
        return share_btdownurl;
    }

    public String getShare_btdowntitle() {
        return share_btdowntitle;
    }

    public String getShare_btdowndesc() {
        return share_btdowndesc;
    }

    public String getIsShowWebCard() {
        return isShowWebCard;
    }

    public String getWebCardUrl() {
        return webCardUrl;
    }

    public String getPhone() {
        return phone;
    }

    public QqBean getQq() {
        return qq;
    }

    /**
     * 客服信息
     */
    public static class QqBean {
        /**
         * These fields have no setters. The outer class's Parcel constructor assigns them
         * directly, which Java allows within one top-level class.
         */
        private String clientId;
        private String sessionUrl;
        private String phone;

        public String getClientId() {
            return clientId;
        }

        public String getSessionUrl() {
            return sessionUrl;
        }

        public String getPhone() {
            return phone;
        }
    }
}
