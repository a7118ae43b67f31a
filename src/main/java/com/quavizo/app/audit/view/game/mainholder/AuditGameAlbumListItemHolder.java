/*
 * Binds one album row: the title goes into a text view, and each album in the list becomes a card
 * built in code and added to the row's container. Cards are rebuilt from scratch at every bind,
 * and a tap on one passes its page_type and param to appJump from the base holder.
 */
package com.quavizo.app.audit.view.game.mainholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.mainpage.gamealbum.AuditGameAlbumListVo;
import com.quavizo.app.audit.data.model.mainpage.gamealbum.AuditGameAlbumVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.glide.GlideUtils;

/**
 * A titled row of album cards (picture and title); a card jumps by its page_type and param.
 */
public class AuditGameAlbumListItemHolder extends AuditBaseItemHolder<AuditGameAlbumListVo, AuditGameAlbumListItemHolder.ViewHolder> {

    public AuditGameAlbumListItemHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_game_album_list;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditGameAlbumListVo vo) {
        holder.mTvTitle.setText(vo.getTitle());
        // The holder is reused, so the previous row's cards are cleared first; with a null list
        // the row keeps only its title.
        holder.mLlAlbumContainer.removeAllViews();
        if (vo.getList() == null) {
            return;
        }
        for (AuditGameAlbumVo album : vo.getList()) {
            holder.mLlAlbumContainer.addView(createAlbumView(album));
        }
    }

    private View createAlbumView(AuditGameAlbumVo album) {
        // Sizes are dp times density: at density 2 a card is 320 px wide with a 20 px right gap,
        // and its picture is 180 px high.
        float density = ScreenUtil.getScreenDensity(mContext);
        LinearLayout card = new LinearLayout(mContext);
        card.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams((int) (160 * density), LinearLayout.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(0, 0, (int) (10 * density), 0);
        card.setLayoutParams(cardParams);

        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (90 * density)));
        GlideUtils.loadRoundImage(mContext, album.getPic(), imageView, R.mipmap.ic_placeholder_horizontal);

        TextView textView = new TextView(mContext);
        textView.setText(album.getTitle());
        // The title stays on one line, so a long title cannot make one card taller than the
        // others.
        textView.setSingleLine(true);
        card.addView(textView);

        // The lambda holds this album, so each card jumps with its own values.
        card.setOnClickListener(v -> appJump(album.getPage_type(), album.getParam()));
        return card;
    }

    public class ViewHolder extends AbsHolder {
        private TextView mTvTitle;
        private LinearLayout mLlAlbumContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = findViewById(R.id.tv_title);
            mLlAlbumContainer = findViewById(R.id.ll_album_container);
        }
    }
}
