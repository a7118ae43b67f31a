/*
 * Shows a screen where the user writes a comment on a game, attaches pictures and submits both
 * through the view model. Arguments give the game id and name. Typed text is saved as a per-game
 * draft on every edit and restored when the screen is built. Pressing post goes through a login
 * check, then a bound-phone check, then length and file-size checks, then optional compression
 * with Luban, and finally the upload. On success the draft is deleted and the fragment pops with a
 * result.
 */
package com.quavizo.app.audit.view.comment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrario.asia.btgame.R;
import com.orhanobut.logger.Logger;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.comment.adapter.ThumbnailAdapter;
import com.quavizo.app.audit.vm.SubmitViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.data.model.ThumbnailBean;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quanonor.mjg.utils.ConstUtils;
import com.quanonor.mjg.utils.FileUtils;
import com.quanonor.mjg.cache.ACache;
import com.quavizo.app.utils.compat.ResCompat;
import com.quavizo.app.utils.sdcard.SdCardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

/**
 * The game id is used both for the submit call and as the suffix of the draft cache key, so each
 * game keeps its own unsent comment.
 */
public class SubmitCommentFragment extends BaseFragment<SubmitViewModel> implements View.OnClickListener {
    String gameid;
    String gamename;
    private ImageView mIcActionbarBack;
    private TextView mIcActionbarTitle;
    private EditText mEtComment;
    private RecyclerView mRecyclerViewThumbnail;
    private TextView mTvPostComment;
    /**
     * Drafts are stored under this prefix plus the game id, e.g. game "42" gives
     * "COMMENT_EDIT_KEY42"; a null id gives "COMMENT_EDIT_KEYnull" by string concatenation.
     */
    private String commentEditKey = "COMMENT_EDIT_KEY";
    ThumbnailAdapter mThumbnailAdapter;

    /**
     * The bundle keys "gameid" and "gamename" must match the ones read back in initView.
     */
    public static SubmitCommentFragment newInstance(String gameid, String gamename) {
        SubmitCommentFragment fragment = new SubmitCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameid", gameid);
        bundle.putString("gamename", gamename);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public int getContentResId() {
        return com.quanonor.mjg.R.id.ll_content_layout;
    }

    @Override
    public int getLayoutResId() {
        return com.quanonor.mjg.R.layout.fragment_submit_comment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The arguments are read before super.initView and bindView, so the title and the draft
        // lookup already see the game id and name.
        if (getArguments() != null) {
            gameid = getArguments().getString("gameid");
            gamename = getArguments().getString("gamename");
        }
        super.initView(savedInstanceState);
        showSuccess();
        bindView();
    }

    private void bindView() {
        mIcActionbarBack = (ImageView) findViewById(R.id.ic_actionbar_back);
        mIcActionbarTitle = (TextView) findViewById(R.id.ic_actionbar_title);

        mTvPostComment = (TextView) findViewById(com.quanonor.mjg.R.id.tv_post_comment);
        mEtComment = (EditText) findViewById(com.quanonor.mjg.R.id.et_comment);
        mRecyclerViewThumbnail = (RecyclerView) findViewById(com.quanonor.mjg.R.id.recyclerView_thumbnail);
        mIcActionbarBack.setOnClickListener(view -> pop());
        mIcActionbarTitle.setText(gamename);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ResCompat.getColor(com.quanonor.mjg.R.color.audit_main_color));
        // The corner radius is 24 multiplied by the inherited density field, so the rounding keeps
        // the same visual size across screens.
        gradientDrawable.setCornerRadius(24 * density);
        mTvPostComment.setBackground(gradientDrawable);

        mTvPostComment.setOnClickListener(this);
        mEtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The draft is saved trimmed and before the length check. Text that is too long is
                // briefly stored in full, then overwritten when setText fires this callback again.
                String editContent = mEtComment.getText().toString().trim();
                saveEditComment(gameid, editContent);
                // Text of 520 characters is cut to 499. The nested callback sees 499, which is not
                // over the limit, so it only saves and the recursion stops there.
                if (editContent.length() > 499) {
                    mEtComment.setText(editContent.substring(0, 499));
                    mEtComment.setSelection(mEtComment.getText().toString().length());
                    ToastT.warning(_mActivity, com.quanonor.mjg.R.string.txt_over);
                }
            }
        });

        // The watcher is already attached here, so restoring the draft also triggers a save of the
        // same text.
        String comment= getSavedEditComment(gameid);
        // A null result from a failed cache read counts as empty, so no draft is restored.
        if(!TextUtils.isEmpty(comment)){
            mEtComment.setText(comment);
            mEtComment.setSelection(comment.length());
        }
        initList();
    }

    private void initList() {
        // The picture grid has four columns.
        GridLayoutManager layoutManager = new GridLayoutManager(_mActivity,4);

        mRecyclerViewThumbnail.setLayoutManager(layoutManager);
        // The list starts with one type-1 entry. sentCommentAction skips type-1 entries, so this
        // entry is never uploaded.
        List<ThumbnailBean> thumbnailBeanList=new ArrayList<>();
        ThumbnailBean bean=new ThumbnailBean();
        bean.setType(1);
        thumbnailBeanList.add(bean);
        mThumbnailAdapter=new ThumbnailAdapter(_mActivity,thumbnailBeanList);
        mRecyclerViewThumbnail.setAdapter(mThumbnailAdapter);


    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == com.quanonor.mjg.R.id.tv_post_comment) {
            // A comment is only sent when checkAuditLogin passes and the user info has a non-empty
            // mobile number; otherwise only the bind-phone warning is shown.
            if (checkAuditLogin()) {
                if (TextUtils.isEmpty(LhhUserInfoModel.getInstance().getUserInfo().getMobile())) {
                    ToastT.warning(_mActivity, com.quanonor.mjg.R.string.bind_phone_hint);
                    return;
                }
                sentCommentAction();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17: image picker request
        if (requestCode == 17) {
            if (data != null) {
                //是否选择，没选择就不会继续
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                // Each picked path becomes a type-0, imageType-0 entry. Both values differ from 1,
                // so sentCommentAction treats these entries as local files to upload.
                List<ThumbnailBean> thumbnailBeanList = new ArrayList<>();
                for (String pic : paths) {
                    ThumbnailBean bean = new ThumbnailBean();
                    bean.setType(0);
                    bean.setImageType(0);
                    bean.setLocalUrl(pic);
                    thumbnailBeanList.add(bean);
                }
                //适配器上数据的更新
                if (mThumbnailAdapter != null) {
                    mThumbnailAdapter.addAllFirst(thumbnailBeanList);
                    mThumbnailAdapter.notifyDataSetChanged();
                    mThumbnailAdapter.refreshThumbnails();
                }
            }
        }
    }

    private void sentCommentAction() {
        String comments = mEtComment.getText().toString().trim();
        // The minimum is measured on trimmed text, so 20 spaces around 10 letters still fails with
        // 10 characters.
        if (comments.length() < 15) {
            ToastT.warning(_mActivity, com.quanonor.mjg.R.string.txt_low);
            return;
        }
        if (mThumbnailAdapter != null) {
            List<ThumbnailBean> thumbnailBeanList = mThumbnailAdapter.getDatas();
            List<File> files = new ArrayList<>();
            // The number in the warning comes from the adapter position, not the file count. If
            // the oversized picture sits third in the list, the message names picture 3 even if an
            // earlier entry was skipped.
            for (int i = 0; i < thumbnailBeanList.size(); i++) {
                ThumbnailBean bean = thumbnailBeanList.get(i);
                // Entries of type 1 or imageType 1 contribute no file, and the loop continues with
                // the next entry.
                if (bean.getType() == 1 || bean.getImageType() == 1) {
                    continue;
                }
                File file = new File(bean.getLocalUrl());
                double filesizeinMB = FileUtils.getFileSize(file, ConstUtils.MemoryUnit.MB);
                // Any file over 3 MB is rejected, e.g. 3.9 MB.
                if (filesizeinMB > 3) {
                    ToastT.warning(_mActivity, ResCompat.getString(com.quanonor.mjg.R.string.di)
                            + (i + 1) + ResCompat.getString(com.quanonor.mjg.R.string.pic_over));
                    // One oversized file stops the whole submission; no file is compressed or
                    // sent.
                    return;
                }
                files.add(file);
            }
            // Only files that passed the size check reach compression, in adapter order.
            compressAction(comments, files);
        }
    }


    private void compressAction(String comments, List<File> files) {
        if (files == null) {
            return;
        }
        // With no pictures the comment is uploaded directly, without the compressing dialog.
        if (files.isEmpty()) {
            commentUpload(comments, files);
            return;
        }
        // The loading dialog opened here is closed by onAfter in commentUpload, on every path that
        // reaches the view model.
        loading(ResCompat.getString(com.quanonor.mjg.R.string.doing_zip));
        Luban.compress(_mActivity, files)
                .putGear(3)
                .setMaxSize(200)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        Logger.e("compress start");
                    }

                    @Override
                    public void onSuccess(List<File> filelist) {
                        // The compressed files, not the originals, are sent on success.
                        commentUpload(comments, filelist);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("compress error");
                        e.printStackTrace();
                        // The originals already passed the size check, so they are uploaded
                        // instead; onAfter dismisses the loading dialog.
                        commentUpload(comments, files);
                    }
                });
    }

    private void commentUpload(String comments, List<File> pics) {
        if (mViewModel != null) {
            mViewModel.submitComment(gameid, comments, pics, new OnBaseCallback() {
                @Override
                public void onSuccess(BaseVo data) {
                    // A null response shows nothing; onAfter still closes the loading dialog.
                    if (data != null) {
                        if (data.isStateOK()) {
                            ToastT.success(_mActivity, com.quanonor.mjg.R.string.submit_success);
                            // The draft is removed only after the server accepts the comment, so a
                            // failed submit keeps the text for the next visit.
                            deleteSaveEditComment(gameid);
                            // RESULT_OK tells the caller the submit succeeded.
                            setFragmentResult(RESULT_OK, null);
                            pop();
                        } else {
                            // On a rejected submit the server message is shown and the fragment
                            // stays open, so the user can retry.
                            ToastT.error(_mActivity, data.getMsg());
                        }
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }
            });
        }
    }

    /**
     * The draft is written on every edit, and exceptions from the cache are not caught here,
     * unlike in getSavedEditComment.
     */
    private void saveEditComment(String gameid,String comment){
        SdCardManager sdCardManager = SdCardManager.getInstance();
        ACache mACache = ACache.get(sdCardManager.getJsonDataDir(_mActivity));
        mACache.put(commentEditKey+gameid,comment);
    }

    /**
     * This uses the same key as saveEditComment; clearing it makes the next open of this game
     * start with an empty box.
     */
    private void deleteSaveEditComment(String gameid){
        SdCardManager sdCardManager = SdCardManager.getInstance();
        ACache mACache = ACache.get(sdCardManager.getJsonDataDir(_mActivity));
        mACache.remove(commentEditKey+gameid);
    }

    /**
     * Any exception while opening or reading the cache is printed and turned into a null return,
     * which bindView treats as no draft.
     */
    private String getSavedEditComment(String gameid){
        String editComment=null;
        try {
            SdCardManager sdCardManager = SdCardManager.getInstance();
            ACache mACache = ACache.get(sdCardManager.getJsonDataDir(_mActivity));
            editComment=mACache.getAsString(commentEditKey+gameid);
        }catch (Exception e){
            e.printStackTrace();
        }
        return editComment;
    }
}
