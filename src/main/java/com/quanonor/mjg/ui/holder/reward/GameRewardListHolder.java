/*
 * Binds one reward application row showing game name, recharge amount prefixed with "+", recharge
 * date and a status badge. init() finds the views and must run before setDatas, which fills them
 * and keeps the row's bean for detail(). detail() posts that bean's id on the
 * "rx_bus_apply_detail" RxBus topic.
 */
package com.quanonor.mjg.ui.holder.reward;

import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.quanonor.mjg.R;
import com.quanonor.mjg.bean.apply.GameRewardDetailInfoBean;
import com.quanonor.mjg.xrlv.SimpleViewHolder;

import java.util.List;

/**
 * 奖励列表 Item.
 *
 */
public class GameRewardListHolder extends SimpleViewHolder<GameRewardDetailInfoBean> {

    public GameRewardListHolder(View itemView) {
        super(itemView);
    }

    // 点击查看详情
    public void detail() {
        // Needs setDatas to have run first, since the bean it reads is only assigned there.
        RxBus.get().post("rx_bus_apply_detail", gameRewardDetailInfoBean.getId());
    }

    @Override
    public void init() {
        super.init();
        tvTotal = mView.findViewById(R.id.tv_total);
        tvName = mView.findViewById(R.id.tv_name);
        tvTime = mView.findViewById(com.garrario.asia.btgame.R.id.tv_time);
        tvGameRewardDetail = mView.findViewById(R.id.tv_game_reward_detail);
        mTvStatus = mView.findViewById(R.id.tv_status);
    }

    @Override
    public void setDatas(List<GameRewardDetailInfoBean> gameRewardDetailInfoBeans, int position) {
        super.setDatas(gameRewardDetailInfoBeans, position);
        gameRewardDetailInfoBean = gameRewardDetailInfoBeans.get(position);

        tvName.setText(gameRewardDetailInfoBean.getGamename());
        // An amount of "50" shows as "+50".
        String total = "+"+gameRewardDetailInfoBean.getChongzhijine();
        tvTotal.setText(total);
        tvTime.setText(gameRewardDetailInfoBean.getChongzhiriqi());

        mTvStatus.setVisibility(View.VISIBLE);
        // Type "3" gets the yidahui text on a purple shape; any other type, null included, gets
        // yishouli on yellow. The badge is made visible first on every bind.
        if ("3".equals(gameRewardDetailInfoBean.getType())) {
            mTvStatus.setText(mContext.getString(R.string.yidahui));
            mTvStatus.setBackgroundResource(R.drawable.shape_purple_radius);
        }else {
            mTvStatus.setText(mContext.getString(R.string.yishouli));
            mTvStatus.setBackgroundResource(R.drawable.shape_yellow_radius);
        }
    }

    GameRewardDetailInfoBean gameRewardDetailInfoBean;

    public TextView tvTotal;
    public TextView tvName;
    public TextView tvTime;
    public TextView tvGameRewardDetail;
    public TextView mTvStatus;
}
