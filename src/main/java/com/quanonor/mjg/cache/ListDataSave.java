/*
 * Saves a list of any type as one Gson JSON string in a private SharedPreferences file and reads
 * it back, using the element class to rebuild the generic list type.
 */
package com.quanonor.mjg.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ListDataSave {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public ListDataSave(Context context, String file) {
        preferences = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public <T> void setDataList(String tag, List<T> datalsit) {
        // Null or empty input is ignored, so the previously saved list stays in place.
        if (null == datalsit || datalsit.size() <= 0)
            return;

        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalsit);
        // clear() drops every key in this preferences file, so saving under one tag also removes
        // lists saved under other tags.
        editor.clear();
        editor.putString(tag, strJson);
        editor.commit();

    }

    public <T> List<T> getDataList(String tag, Class<T> type) {
        List<T> datalist = new ArrayList<T>();
        String strJson = preferences.getString(tag, null);
        if (null == strJson) {
            // A tag that was never saved yields an empty list rather than null.
            return datalist;
        }
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, TypeToken.getParameterized(List.class, type).getType());
        return datalist;

    }
}
