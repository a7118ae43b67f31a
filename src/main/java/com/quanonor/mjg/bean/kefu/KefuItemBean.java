/*
 * The outer class only groups ItemsBean, a question-and-answer pair that travels as a Parcelable.
 * writeToParcel writes title1 and then content, and the Parcel constructor reads them back in that
 * same order.
 */
package com.quanonor.mjg.bean.kefu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客服中心分类
 */
public class KefuItemBean {

    /**
     * 分类下的一条问答。Parcelable because KefuItemFragment receives the items as a parcelable
     * array list argument.
     */
    public static class ItemsBean implements Parcelable {
        private String title1;
        private String content;

        public ItemsBean() {
        }

        /**
         * The read order must mirror writeToParcel. Because both fields are strings, swapping the
         * two reads would silently swap the question and the answer instead of failing.
         */
        protected ItemsBean(Parcel in) {
            title1 = in.readString();
            content = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title1);
            dest.writeString(content);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel in) {
                return new ItemsBean(in);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                return new ItemsBean[size];
            }
        };

        public String getTitle1() {
            return title1;
        }

        public String getContent() {
            return content;
        }
    }
}
