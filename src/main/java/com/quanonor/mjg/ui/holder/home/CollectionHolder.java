/*
 * Binds a home-page game collection card: cover image, title, description, up to three label tags
 * and a look control that is either text or a remote image. View references are found once in the
 * constructor and reused on every setData call. A tap records a statistics event, fills defaults
 * into the bean, writes the collection id and type to the default MMKV instance and posts a
 * page-turn event on RxBus rather than calling a fragment. init() stores the owning fragment on
 * the view's R.id.tag_first tag.
 */
package com.quanonor.mjg.ui.holder.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.quanonor.mjg.R;
import com.quanonor.mjg.base.BaseFragment;
import com.quanonor.mjg.bean.home.HomeGameBean;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.model.TongJiModel;
import com.quanonor.mjg.ui.HomePageIconsConfigs;
import com.quanonor.mjg.utils.GlideLoadHelper;
import com.quanonor.mjg.xrlv.SimpleViewHolder;
import com.tencent.mmkv.MMKV;

public class CollectionHolder extends SimpleViewHolder<HomeGameBean> {

    /**
     * Pixels per dp, used to turn the tag corner radius from dp into pixels.
     */
    private float density;
    /**
     * Starts as "1"; init() sets it from its argument and setData() then overwrites it with the
     * bean's own type.
     */
    private String mGameType = "1";

    public CollectionHolder(View itemView) {
        super(itemView);
        density = itemView.getResources().getDisplayMetrics().density;
        mLlRootview = itemView.findViewById(R.id.ll_rootview);
        mGameIconIV = itemView.findViewById(com.garrario.asia.btgame.R.id.gameIconIV);
        mTvGameName = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_name);
        mLlTagCollection = itemView.findViewById(R.id.ll_tag_collection);
        mTvTagCollection1 = itemView.findViewById(R.id.tv_tag_collection_1);
        mTvTagCollection2 = itemView.findViewById(R.id.tv_tag_collection_2);
        mTvTagCollection3 = itemView.findViewById(R.id.tv_tag_collection_3);
        mTvGameIntro = itemView.findViewById(R.id.tv_game_intro);
        mFlLookOut = itemView.findViewById(R.id.fl_look_out);
        mIvCollectionButton = itemView.findViewById(R.id.iv_collection_button);
        mTvLookOut = itemView.findViewById(R.id.tv_look_out);

    }

    public void init(Context context, BaseFragment fragment, String gameType) {
        mContext = context;
        mView.setTag(R.id.tag_first, fragment);
        mGameType = gameType;
    }

    public void setData(HomeGameBean bean) {
        if (bean == null) {
            return;
        }
        mGameType = bean.getGameType();

        mLlRootview.setOnClickListener(v -> {
                // 统计
                TongJiModel.INSTANCE.save(bean.getTj_position(), bean.getTj_position_id());
                //收藏列表
                if (bean.getId() == null || TextUtils.isEmpty(bean.getId())) {
                    // Defaults are written into the bean itself, so later taps on this bean see
                    // "-1" and "1" instead of empty values.
                    bean.setId("-1");
                }
                if (bean.getGameType() == null || TextUtils.isEmpty(bean.getGameType())) {
                    bean.setGameType("1");
                }
                MMKV.defaultMMKV().encode("game_collection_id", bean.getId());
                MMKV.defaultMMKV().encode("game_collection_tyep", bean.getGameType());
                // The MMKV values are stored before the event is posted, so they already hold this
                // card's id and type when the event goes out.
                RxBus.get().post("rx_bus_page_turn", UIPages.GAME_COLLECTION_F);
        });
        GlideLoadHelper.INSTANCE.loadBTPortrait(bean.getPic(), mGameIconIV);

        mTvGameName.setText(bean.getTitle());
        mTvGameIntro.setText(bean.getDescription());
        // One drawable is shared by all three tags; with density 3.0 the 2dp corner radius becomes
        // 6 pixels.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FFF4E8"));
        bg.setCornerRadius(2 * density);
        mTvTagCollection1.setBackground(bg);
        mTvTagCollection2.setBackground(bg);
        mTvTagCollection3.setBackground(bg);

        // Limit -1 keeps trailing empty strings: "RPG,Card," gives three parts with the third
        // empty, and an empty label string gives one empty part, so the first tag still shows with
        // no text. Parts past the third are ignored.
        String[] splits = bean.getLabels().split(",", -1);
        if (splits.length >= 1) {
            mTvTagCollection1.setVisibility(View.VISIBLE);
            mTvTagCollection1.setText(splits[0]);
        } else {
            mTvTagCollection1.setVisibility(View.GONE);
        }

        if (splits.length >= 2) {
            mTvTagCollection2.setVisibility(View.VISIBLE);
            mTvTagCollection2.setText(splits[1]);
        } else {
            mTvTagCollection2.setVisibility(View.GONE);
        }

        if (splits.length >= 3) {
            mTvTagCollection3.setVisibility(View.VISIBLE);
            mTvTagCollection3.setText(splits[2]);
        } else {
            mTvTagCollection3.setVisibility(View.GONE);
        }

        // 开关
        if (HomePageIconsConfigs.CONTAINER_ICON_SWITCH == 1 && !TextUtils.isEmpty(HomePageIconsConfigs.BUTTON_GAME_LIST_URL)) {
            // The image button replaces the text only when the switch equals 1 and the button URL
            // is non-empty; otherwise the text shows and the image is hidden, so exactly one of
            // the two is visible.
            mTvLookOut.setVisibility(View.GONE);
            mIvCollectionButton.setVisibility(View.VISIBLE);
            GlideLoadHelper.INSTANCE.loadImage(HomePageIconsConfigs.BUTTON_GAME_LIST_URL, mIvCollectionButton, 0);
        } else {
            // 查看
            mTvLookOut.setVisibility(View.VISIBLE);
            mIvCollectionButton.setVisibility(View.GONE);
        }


    }

    private LinearLayout mLlRootview;
    private ImageView mGameIconIV;
    private TextView mTvGameName;
    private LinearLayout mLlTagCollection;
    private TextView mTvTagCollection1;
    private TextView mTvTagCollection2;
    private TextView mTvTagCollection3;
    private TextView mTvGameIntro;
    private FrameLayout mFlLookOut;
    private ImageView mIvCollectionButton;
    private TextView mTvLookOut;

}
