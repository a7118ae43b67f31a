/*
 * Shows one reward-record row in a server picker: a fixed game name read from the view tag in
 * init, and a line joining the record's server, role name and role id.
 */
package com.quanonor.mjg.ui.holder.reward;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quanonor.mjg.bean.apply.RewardGameInfoBean;
import com.quanonor.mjg.xrlv.SimpleViewHolder;

import java.util.List;

public class ChooseServerHolder extends SimpleViewHolder<RewardGameInfoBean.JiangliJiluBean> {

    /**
     * Same value for every row, taken from R.id.tag_first as a String when init runs.
     */
    String gamename;

    public ChooseServerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        gamename = (String) mView.getTag(R.id.tag_first);
        tv = mView.findViewById(com.garrario.asia.btgame.R.id.tv);
        tvGameName = mView.findViewById(com.garrario.asia.btgame.R.id.tv_game_name);
    }

    @Override
    public void setDatas(List<RewardGameInfoBean.JiangliJiluBean> jiangliJiluBeans, int position) {
        super.setDatas(jiangliJiluBeans, position);
        jiangliJiluBean = jiangliJiluBeans.get(position);
        tvGameName.setText(gamename);
        // Each non-empty field is followed by a full-width comma: server "S1", role name "Ann" and
        // an empty id give "S1，Ann，", then "S1，Ann" once the last character is dropped; all three
        // empty leaves an empty line.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(jiangliJiluBean.getYouxiqufu())) {
            stringBuilder.append(jiangliJiluBean.getYouxiqufu()+"，");
        }
        if (!TextUtils.isEmpty(jiangliJiluBean.getJueseming())) {
            stringBuilder.append(jiangliJiluBean.getJueseming()+"，");
        }
        if (!TextUtils.isEmpty(jiangliJiluBean.getJueseid())) {
            stringBuilder.append(jiangliJiluBean.getJueseid()+"，");
        }

        // 去掉末尾的逗号
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
        }
        tv.setText(stringBuilder);
    }

    RewardGameInfoBean.JiangliJiluBean jiangliJiluBean;
    TextView tv;
    TextView tvGameName;
}
