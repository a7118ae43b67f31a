/*
 * Binds one played-game entry to a list row, showing its icon and name, and on tap opens the game
 * detail page through a UserCommentFragment. The fragment is read from the row view's
 * R.id.tag_first tag, once in init and again on each tap. Before the page switch, the game's type
 * and id are stored in the default MMKV instance, with "-1" used for any empty value.
 */
package com.quanonor.mjg.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quanonor.mjg.bean.comment.PlayedGameBean;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.ui.fragment.comment.UserCommentFragment;
import com.quanonor.mjg.utils.GlideLoadHelper;
import com.quanonor.mjg.xrlv.SimpleViewHolder;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class PlayedGameHolder extends SimpleViewHolder<PlayedGameBean> {

    /**
     * Stays null until the tag holds a UserCommentFragment, and taps do nothing while it is null.
     */
    private UserCommentFragment fragment = null;

    public PlayedGameHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        if (mView == null) {
            return;
        }
        Object uofg = mView.getTag(R.id.tag_first);
        if(null != uofg && uofg instanceof UserCommentFragment){
            fragment = (UserCommentFragment) uofg;
        }
    }

    @Override
    public void setDatas(List<PlayedGameBean> gameBeans, int position) {
        super.setDatas(gameBeans, position);
        final PlayedGameBean bean = gameBeans.get(position);
        if (bean == null) {
            return;
        }
        if (mView == null) {
            return;
        }
        ImageView mIvIcon = mView.findViewById(com.garrario.asia.btgame.R.id.ivIcon);
        TextView mTvName = mView.findViewById(com.garrario.asia.btgame.R.id.tvName);
        // An empty icon or name clears the view, so a reused row never keeps the previous game's
        // content.
        if (!TextUtils.isEmpty(bean.getGameicon()) && mIvIcon != null) {
            GlideLoadHelper.INSTANCE.loadBTPortrait(bean.getGameicon(),mIvIcon);
        } else if (mIvIcon != null) {
            mIvIcon.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(bean.getGamename()) && mTvName != null) {
            mTvName.setText(bean.getGamename());
        } else if (mTvName != null) {
            mTvName.setText("");
        }

        mView.setOnClickListener(v -> {
            // Read again at tap time, so a fragment tagged after init is still found.
            Object uofg = mView.getTag(R.id.tag_first);
            if(null != uofg && uofg instanceof UserCommentFragment){
                fragment = (UserCommentFragment) uofg;
            }
            if(null != fragment) {
                String gameid = "-1";
                if (!TextUtils.isEmpty(bean.getGameid())) {
                    gameid = bean.getGameid();
                }
                String gametyp = "-1";
                if (!TextUtils.isEmpty(bean.getGame_type())) {
                    gametyp = bean.getGame_type();
                }
                // Both keys are written before turn(), so they hold this row's values when the
                // switch runs; an empty id with type "2" stores "-1" and "2".
                MMKV.defaultMMKV().encode("game_detail_type",gametyp);
                MMKV.defaultMMKV().encode("game_detail_id",gameid);
                fragment.turn(UIPages.GAME_DETAIL_F);
            }
        });
    }

}
