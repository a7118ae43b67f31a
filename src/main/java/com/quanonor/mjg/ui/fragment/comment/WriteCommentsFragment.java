/*
 * Lets a user write a new game review or edit an existing one, with up to six attached pictures,
 * and posts it to the server. The fragment arguments pick the mode. With a cid, the existing
 * comment text and server pictures are loaded; without one, the form starts empty. The text is
 * cached as a per-game draft on every change and restored when the screen opens. The picture grid
 * is a list of beans whose last entry is an add tile: new pictures go in at the front, and the
 * tile is dropped once six pictures are present. Posting checks the text length and file sizes,
 * then sends signed, DES-encoded form data together with the local files, while server pictures of
 * an edited comment are removed through their own request.
 */
package com.quanonor.mjg.ui.fragment.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.quanonor.mjg.R;
import com.quanonor.mjg.base.BaseFragment;
import com.quanonor.mjg.bean.BaseBean;
import com.quanonor.mjg.bean.comment.CommentListBean;
import com.quanonor.mjg.bean.comment.PicBean;
import com.quanonor.mjg.bean.user.UserInfo;
import com.quanonor.mjg.cache.CacheManager;
import com.quanonor.mjg.http.Base64;
import com.quanonor.mjg.http.CheckLoginJson;
import com.quanonor.mjg.http.GsonUtils;
import com.quanonor.mjg.http.HttpApiHelper;
import com.quanonor.mjg.http.HttpConfig;
import com.quanonor.mjg.http.SignUtils;
import com.quanonor.mjg.imageselector.PreviewActivity;
import com.quanonor.mjg.imageselector.entry.Image;
import com.quanonor.mjg.imageselector.utils.ImageSelectorUtils;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.utils.ConstUtils;
import com.quanonor.mjg.utils.FileUtils;
import com.quanonor.mjg.utils.GlideLoadHelper;
import com.quanonor.mjg.utils.TgidUtils;
import com.quanonor.mjg.utils.ToastUtils;
import com.quavizo.app.network.utils.AppUtils;
import com.quavizo.app.network.utils.Des;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class WriteCommentsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the fragment arguments in bindView; gameid also keys the cached draft, so every
     * comment screen for the same game shares one draft.
     */
    String gameid, gamename;
    /**
     * Stays null for a new comment; the load, delete and upload paths test it to tell a new
     * comment from an edit.
     */
    String cid;
    /**
     * Ties the picture picker opened from the add tile to the result handled in onActivityResult.
     */
    private static final int REQUEST_CODE = 17;
    /**
     * Prefix of the draft cache key; the game id is appended to it, so each game keeps a single
     * draft.
     */
    private final String commentEditKey = "COMMENT_EDIT_KEY";

    private EditText mEtComment;
    private TextView mTvPostComment;
    private RecyclerView mRecyclerViewThumbnail;
    private ThumbnailAdapter mThumbnailAdapter;

    /**
     * One endpoint serves every call made here; the operation is named by the "api" field inside
     * the encoded data.
     */
    private String uploadUrl = HttpConfig.INSTANCE.getHTTP_URL();

    /**
     * Picture limit: the grid holds at most this many pictures, plus one add tile while it is
     * below the limit.
     */
    private int maxPicCount = 6;

    /**
     * Builds the fragment for a new comment; no cid is stored, so getCommentInfo returns at once.
     */
    public static WriteCommentsFragment newInstance(String gameid, String gamename) {
        Bundle args = new Bundle();
        WriteCommentsFragment mFragment = new WriteCommentsFragment();
        args.putString("gameid", gameid);
        args.putString("gamename", gamename);

        mFragment.setArguments(args);
        return mFragment;
    }

    /**
     * Builds the fragment for editing the comment with this cid; its text and pictures are fetched
     * once the views exist.
     */
    public static WriteCommentsFragment newInstance(String gameid, String gamename, String cid) {
        Bundle args = new Bundle();
        WriteCommentsFragment mFragment = new WriteCommentsFragment();
        args.putString("gameid", gameid);
        args.putString("gamename", gamename);
        args.putString("cid", cid);
        mFragment.setArguments(args);
        return mFragment;
    }

    public void bindView() {

        gameid = getArguments().getString("gameid");
        gamename = getArguments().getString("gamename");
        cid = getArguments().getString("cid");

        ImageView ic_actionbar_back = mRootView.findViewById(com.garrario.asia.btgame.R.id.ic_actionbar_back);
        ic_actionbar_back.setOnClickListener(view -> {
            pop();
        });
        TextView ic_actionbar_title = mRootView.findViewById(com.garrario.asia.btgame.R.id.ic_actionbar_title);
        ic_actionbar_title.setText(gamename);

        // initViews must run before getCommentInfo, because the loaded comment is written into the
        // text box and adapter that it creates.
        initViews();

        getCommentInfo();

    }

    private void initViews() {
        mTvPostComment = mRootView.findViewById(R.id.tv_post_comment);
        mEtComment = mRootView.findViewById(R.id.et_comment);
        mRecyclerViewThumbnail = mRootView.findViewById(R.id.recyclerView_thumbnail);


        // The post button's rounded orange background is built in code, not taken from a drawable
        // resource.
        GradientDrawable commentPostGradientDrawable = new GradientDrawable();
        commentPostGradientDrawable.setColor(Color.parseColor("#FF8F19"));
        commentPostGradientDrawable.setCornerRadius(24f);
        mTvPostComment.setBackground(commentPostGradientDrawable);

        mTvPostComment.setOnClickListener(this);

        mEtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The trimmed text is saved as the draft on every change, before any cut. Past 499
                // characters, setText with the first 499 re-enters this watcher, which saves the
                // shorter text and, now at the limit, cuts nothing more. For example, pasting up
                // to 520 characters leaves 499 and shows one toast.
                String editInputStr = mEtComment.getText().toString().trim();
                saveEditComment(gameid, editInputStr);


                if (editInputStr.length() > 499) {
                    mEtComment.setText(editInputStr.substring(0, 499));
                    mEtComment.setSelection(mEtComment.getText().toString().length());
                    ToastUtils.showShort(R.string.qinshuzichaoguola4);
                }
            }
        });

        initList();


        // The watcher is attached first, so restoring the draft with setText saves the same text
        // again; the cursor is then placed at its end.
        String comment = getSavedEditComment(gameid);
        if (!TextUtils.isEmpty(comment)) {
            mEtComment.setText(comment);
            mEtComment.setSelection(comment.length());
        }

    }


    /**
     * Four columns; the list starts with only the add tile, so pictures later inserted at index 0
     * keep the tile last.
     */
    private void initList() {
        GridLayoutManager layoutManager = new GridLayoutManager(_mActivity, 4);
        mRecyclerViewThumbnail.setLayoutManager(layoutManager);
        List<ThumbnailBean> thumbnailBeanList = new ArrayList<>();
        ThumbnailBean thumbnailBean = new ThumbnailBean();
        thumbnailBean.setType(1);
        thumbnailBeanList.add(thumbnailBean);

        mThumbnailAdapter = new ThumbnailAdapter(_mActivity, thumbnailBeanList);
        mRecyclerViewThumbnail.setAdapter(mThumbnailAdapter);
    }


    @Override
    public int getMLayoutResId() {
        return R.layout.fragment_write_comments;

    }

    @Override
    public void doInitOnCreate() {
        bindView();
    }

    /**
     * Left empty; the layout is fixed by getMLayoutResId.
     */
    @Override
    public void setMLayoutResId(int mLayoutResId) {
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_post_comment) {
            String commentInputStr = mEtComment.getText().toString().trim();
            // Text shorter than 15 characters after trimming is refused with a toast, and nothing
            // is sent.
            if (commentInputStr.length() < 15) {
                ToastUtils.showShort(R.string.dianpingneirong15zi);
                return;
            }

            if (mThumbnailAdapter != null) {
                List<ThumbnailBean> thumbnailBeans = mThumbnailAdapter.getDatas();
                List<File> filesList = new ArrayList<>();
                // Only local pictures are collected. The add tile and the server pictures
                // (imageType 1) loaded from an edited comment are skipped. The toast counts grid
                // positions from one, so with a server picture first and a 3.9 MB local one
                // second, it names picture 2.
                for (int i = 0; i < thumbnailBeans.size(); i++) {
                    ThumbnailBean thumbnailBean = thumbnailBeans.get(i);
                    if (thumbnailBean.getType() == 1 || thumbnailBean.getImageType() == 1) {
                        continue;
                    }
                    File picFile = new File(thumbnailBean.getLocalUrl());
                    double fileSize = FileUtils.getFileSize(picFile, ConstUtils.MemoryUnit.MB);
                    // Any file over 3 MB is refused, e.g. 3.9 MB.
                    if (fileSize > 3) {
                        ToastUtils.showShort(getString(R.string.di) + (i + 1) + getString(R.string.zhangtupiandaxiao3));
                        return;
                    }
                    filesList.add(picFile);
                }
                // Reached only when every local file passed the size check; one oversize file
                // stops the whole post before any upload.
                commentUpload(commentInputStr, filesList);
            }
        }
    }


    @Override
    public void pop() {
        super.pop();
    }

    /**
     * 设置评论信息
     *
     * @param commentListBean
     */
    private void setCommentInfo(CommentListBean commentListBean) {
        // Null data leaves the form unchanged. The setText below fires the watcher, so the loaded
        // text becomes this game's draft and replaces any restored one.
        if (commentListBean == null) return;
        mEtComment.setText(commentListBean.getContent());
        mEtComment.setSelection(mEtComment.getText().toString().length());

        List<ThumbnailBean> thumbnailBeanList = new ArrayList<>();

        // Pictures are added only when the comment has a picture list. They are inserted ahead of
        // the existing items so the add tile stays last, and refreshThumbnails drops the tile if
        // six pictures are reached.
        if (commentListBean.getPicList() != null) {
            for (PicBean datum : commentListBean.getPicList()) {
                ThumbnailBean thumbnailBean = new ThumbnailBean();
                thumbnailBean.setType(0);
                thumbnailBean.setImageType(1);
                thumbnailBean.setHttpUrl(datum.getHigh_pic_path());
                thumbnailBean.setPic_id(datum.getPic_id());
                thumbnailBeanList.add(thumbnailBean);
            }

            mThumbnailAdapter.addAllFirst(thumbnailBeanList);


            mThumbnailAdapter.notifyDataSetChanged();

            refreshThumbnails();

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from this fragment's picker are handled, and only when an intent came back.
        if (REQUEST_CODE == requestCode) {
            if (data != null) {
                // The picker returns file paths under "select_result"; each becomes a local
                // picture bean (imageType 0).
                ArrayList<String> strings = data.getStringArrayListExtra("select_result");
                List<ThumbnailBean> thumbnailBeanList = new ArrayList<>();
                for (String imagePath : strings) {
                    ThumbnailBean thumbnailBean = new ThumbnailBean();
                    thumbnailBean.setType(0);
                    thumbnailBean.setImageType(0);
                    thumbnailBean.setLocalUrl(imagePath);
                    thumbnailBeanList.add(thumbnailBean);
                }

                // Picked pictures go in front of those already shown, keeping the add tile at the
                // end for refreshThumbnails.
                mThumbnailAdapter.addAllFirst(thumbnailBeanList);

                mThumbnailAdapter.notifyDataSetChanged();

                refreshThumbnails();
            }
        }
    }

    /**
     * Restores the add-tile rule after any insert or delete. At seven or more items the last one,
     * the tile, is removed, so six pictures plus the tile leaves six pictures. Below that, a tile
     * is appended if none exists, for example after one of six pictures is deleted.
     */
    public void refreshThumbnails() {
        if (mThumbnailAdapter.getItemCount() >= (maxPicCount + 1)) {
            deleteThumbnailItem(mThumbnailAdapter.getItemCount() - 1);
        } else {
            boolean beforeExists = mThumbnailAdapter.isContainsAdd();
            if (!beforeExists) {
                ThumbnailBean thumbnailBean = new ThumbnailBean();
                thumbnailBean.setType(1);
                mThumbnailAdapter.add(thumbnailBean);
                mThumbnailAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Works on the list it was given, not a copy of it. addAllFirst, add and deleteItem change
     * that list without notifying, so callers must call notifyDataSetChanged themselves.
     */
    class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailHolder> {
        List<ThumbnailBean> thumbnailBeanList;
        Context mContext;

        public ThumbnailAdapter(Context context, List<ThumbnailBean> thumbnailBeans) {
            thumbnailBeanList = thumbnailBeans;
            mContext = context;
        }

        public void addAllFirst(List<ThumbnailBean> thumbnailBeans) {
            thumbnailBeanList.addAll(0, thumbnailBeans);
        }

        public void add(ThumbnailBean thumbnailBean) {
            thumbnailBeanList.add(thumbnailBean);
        }

        /**
         * True as soon as any bean is the add tile (type 1).
         */
        public boolean isContainsAdd() {
            for (ThumbnailBean thumbnailBean : thumbnailBeanList) {
                if (thumbnailBean.getType() == 1) {
                    return true;
                }
            }
            return false;
        }

        public void deleteItem(int position) {
            thumbnailBeanList.remove(position);
        }


        /**
         * Returns the live backing list, which upload, preview and findPicPosition iterate
         * directly.
         */
        public List<ThumbnailBean> getDatas() {
            return thumbnailBeanList;
        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_thumbnail, null);
            return new ThumbnailHolder(view);
        }

        @Override
        public void onBindViewHolder(ThumbnailHolder myViewHolder, int i) {
            ThumbnailBean thumbnailBean = thumbnailBeanList.get(i);
            myViewHolder.setData(thumbnailBean, i);
        }

        @Override
        public int getItemCount() {
            return thumbnailBeanList == null ? 0 : thumbnailBeanList.size();
        }
    }

    class ThumbnailHolder extends RecyclerView.ViewHolder {
        private ImageView mIvThumbnail;
        private ImageView mIvDelete;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            mIvThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            mIvDelete = itemView.findViewById(R.id.iv_delete);
        }

        /**
         * The add tile hides the delete icon and shows a fixed image. A picture loads from its
         * local path, or for a server picture from its URL with a placeholder.
         */
        public void setData(ThumbnailBean thumbnailBean, int position) {
            if (thumbnailBean.getType() == 1) {
                mIvDelete.setVisibility(View.GONE);
                mIvThumbnail.setImageResource(R.mipmap.ic_comment_add_pic);

            } else {
                if (thumbnailBean.getImageType() == 0) {
                    GlideLoadHelper.INSTANCE.loadLocalImage(thumbnailBean.getLocalUrl(), mIvThumbnail);
                } else {
                    GlideLoadHelper.INSTANCE.loadImage(thumbnailBean.getHttpUrl(), mIvThumbnail, R.mipmap.ic_placeholder);
                }
                mIvDelete.setVisibility(View.VISIBLE);
            }

            // The listeners capture this bean and position at bind time. Every change calls
            // notifyDataSetChanged, so all items are rebound and the captured positions stay
            // current.
            mIvThumbnail.setOnClickListener(view -> {
                if (thumbnailBean.getType() == 1) {
                    // While the add tile is present, the item count minus one is the picture
                    // count. For example, three items means two pictures, so up to four more may
                    // be picked.
                    if (mThumbnailAdapter.getItemCount() - 1 < maxPicCount) {
                        int selectMaxCount = maxPicCount - (mThumbnailAdapter.getItemCount() - 1);
                        ImageSelectorUtils.openPhoto(_mActivity, REQUEST_CODE, false, selectMaxCount);
                    } else {
                        ToastUtils.showShort(getString(R.string.qinzuiduoxuanqu) + maxPicCount + getString(R.string.zhangtupian));
                    }
                } else {

                    // The preview list holds every picture in grid order without the add tile;
                    // since the tile is last, the tapped position indexes the same picture in this
                    // list.
                    ArrayList<Image> selectedImages = new ArrayList<>();
                    for (ThumbnailBean bean : mThumbnailAdapter.getDatas()) {
                        if(bean.getType() == 1){
                            continue;
                        }
                        Image image = new Image();
                        if (bean.getImageType() == 0) {
                            image.setType(0);
                            image.setPath(bean.getLocalUrl());
                        } else if (bean.getImageType() == 1) {
                            image.setType(1);
                            image.setPath(bean.getHttpUrl());
                        }
                        selectedImages.add(image);
                    }

                    PreviewActivity.openActivity(_mActivity, selectedImages, selectedImages, true, 6, position);

                }
            });

            mIvDelete.setOnClickListener(v -> {
                // A new comment or a local picture is removed locally only; a server picture of an
                // edited one is removed on the server after confirmation, and the grid updates when
                // the server confirms.
                if (TextUtils.isEmpty(cid) || thumbnailBean.getImageType() == 0) {
                    deleteThumbnailItem(position);
                    refreshThumbnails();
                } else {
                    new AlertDialog.Builder(_mActivity).setTitle(R.string.tishi3).setMessage(R.string.shifouyichutupian).setNegativeButton(R.string.fou2, (dialog, which) -> {
                        dialog.dismiss();
                    }).setPositiveButton(R.string.shi2, (dialog, which) -> {
                        dialog.dismiss();
                        deleteCommentPic(thumbnailBean.getPic_id());
                    }).create().show();
                }
            });
        }
    }

    /**
     * 上传评论内容及图片
     *
     * @param content
     * @param filesList
     */
    private void commentUpload(String content, List<File> filesList) {
        // The fields go into a TreeMap, so they are walked in key order. The sign is computed over
        // all the other fields and then added itself. The whole map is then turned into one
        // string, DES-encoded, URL-encoded and sent as the single "data" field.
        PostRequest<String> postFormRequest = OkGo.<String>post(uploadUrl).tag(this);
        UserInfo userInfo = UserInfoModel.INSTANCE.getUserInfo();

        TreeMap<String, String> params = new TreeMap<>();

        params.put("api", "comment_add");
        params.put("tgid", TgidUtils.INSTANCE.getTgid());
        // With no logged-in user, username and token are left out and the request is still sent.
        if (userInfo != null) {
            params.put("username", userInfo.getUsername());
            params.put("token", userInfo.getToken());
        }

        // The content is Base64-encoded before signing, so the sign covers the encoded text.
        params.put("content", Base64.encode(content.getBytes()));
        params.put("gameid", gameid);

        // cid is sent only when editing an existing comment.
        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }

        params.put("sign", SignUtils.INSTANCE.getSignKey(params));

        // UTF-8 is a charset every Java platform must support, so this catch is not expected to
        // run.
        try {
            postFormRequest.params("data", URLEncoder.encode(Des.encode(AppUtils.MapToString(params)), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Files are named upload_pic1, upload_pic2 and so on by their order in filesList, not by
        // their grid position.
        for (int i = 0; i < filesList.size(); i++) {
            postFormRequest.params("upload_pic" + (i + 1), filesList.get(i));
        }

        postFormRequest.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading(getStr(R.string.uploading));

            }

            @Override
            public void onSuccess(Response<String> response) {
                // A null body ends handling without a message. The body is parsed only when
                // CheckLoginJson reports no token failure.
                String responseBody = response.body();
                if (responseBody == null) return;


                if (CheckLoginJson.INSTANCE.isNotTokenFailure(responseBody, true)) {

                    Type type = new TypeToken<BaseBean<Object>>() {
                    }.getType();
                    BaseBean<Object> baseBean = GsonUtils.INSTANCE.parseJson(responseBody, type, true);

                    if (baseBean.isOk()) {
                        ToastUtils.showShort(R.string.dianpingtijiaochenggong);
                        // The result is passed to the fragment that opened this one.
                        setFragmentResult(Activity.RESULT_OK, null);
                        pop();
                    } else {
                        ToastUtils.showShort(baseBean.getMsg());
                    }
                }
            }

            // OkGo calls onFinish after the request ends with or without success. So the loading
            // dialog closes and this game's draft is removed in both cases.
            @Override
            public void onFinish() {
                super.onFinish();

                hideLoading();
                deleteSaveEditComment(gameid);
            }
        });

    }


    /**
     * Loads the comment being edited; it does nothing for a new comment or when no user is logged
     * in.
     */
    private void getCommentInfo() {
        if (TextUtils.isEmpty(cid)) return;
        UserInfo userInfo = UserInfoModel.INSTANCE.getUserInfo();
        if (userInfo != null) {
            HttpApiHelper.INSTANCE.modifyComment(userInfo.getUsername(), userInfo.getToken(), cid, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String responseBody = response.body();
                    if (responseBody == null) return;
                    if (CheckLoginJson.INSTANCE.isNotTokenFailure(responseBody, true)) {
                        Type type = new TypeToken<BaseBean<CommentListBean>>() {
                        }.getType();
                        BaseBean<CommentListBean> baseBean = GsonUtils.INSTANCE.parseJson(responseBody, type, true);
                        if (baseBean.isOk()) {
                            CommentListBean contentBean = baseBean.getData();
                            setCommentInfo(contentBean);

                        } else {
                            ToastUtils.showShort(baseBean.getMsg());
                        }
                    }
                }
            });
        }
    }


    /**
     * The picture is found by pic_id and removed only after the server reports success.
     */
    final void deleteCommentPic(String pic_id) {
        // Same guards as getCommentInfo. A server error shows its message and leaves the grid
        // unchanged.
        if (TextUtils.isEmpty(cid)) return;
        UserInfo userInfo = UserInfoModel.INSTANCE.getUserInfo();
        if (userInfo != null) {
            HttpApiHelper.INSTANCE.deleteCommentPic(cid, pic_id, userInfo.getUsername(), userInfo.getToken(), new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String responseBody = response.body();
                    if (responseBody == null) return;
                    if (CheckLoginJson.INSTANCE.isNotTokenFailure(responseBody, true)) {

                        Type type = new TypeToken<BaseBean>() {
                        }.getType();
                        BaseBean baseBean = GsonUtils.INSTANCE.parseJson(responseBody, type, true);
                        if (baseBean.isOk()) {
                            int current = findPicPosition(pic_id);
                            if (current >= 0) {
                                deleteThumbnailItem(current);
                                refreshThumbnails();
                            }
                        } else {
                            ToastUtils.showShort(baseBean.getMsg());
                        }
                    }

                }
            });
        }
    }

    /**
     * Searches by pic_id instead of using a bound position, because the grid may change while a
     * delete request is pending. It returns -1 when no server picture matches, and the caller then
     * removes nothing.
     */
    private int findPicPosition(String picId) {
        List<ThumbnailBean> datas = mThumbnailAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            ThumbnailBean bean = datas.get(i);
            if (bean.getType() == 0 && bean.getImageType() == 1 && TextUtils.equals(picId, bean.getPic_id())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes one bean and redraws the whole grid; callers follow with refreshThumbnails to bring
     * the add tile back when needed.
     */
    private void deleteThumbnailItem(int index) {
        mThumbnailAdapter.deleteItem(index);
        mThumbnailAdapter.notifyDataSetChanged();
    }

    /**
     * The key is the prefix followed directly by the game id, so an empty id still yields a usable
     * key.
     */
    private void saveEditComment(String gameId, String comment) {
        CacheManager.getInstance().cacheJsonData(commentEditKey + gameId, comment);
    }

    private void deleteSaveEditComment(String gameId) {
        CacheManager.getInstance().removeJsonData(commentEditKey + gameId);
    }

    private String getSavedEditComment(String gameId) {
        return CacheManager.getInstance().getCacheJsonData(commentEditKey + gameId);
    }

    /**
     * One grid item: either the add tile or a picture. A picture uses localUrl when imageType is
     * 0, and httpUrl with pic_id when it is 1; the latter come from the server when editing.
     */
    class ThumbnailBean {
        private int type;    //0:图片  1：添加
        private int imageType;    //0:本地图片 1：网络图片
        private String localUrl;
        private String httpUrl;
        private String pic_id;


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getImageType() {
            return imageType;
        }

        public void setImageType(int imageType) {
            this.imageType = imageType;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }

        public String getHttpUrl() {
            return httpUrl;
        }

        public void setHttpUrl(String httpUrl) {
            this.httpUrl = httpUrl;
        }

        public String getPic_id() {
            return pic_id;
        }

        public void setPic_id(String pic_id) {
            this.pic_id = pic_id;
        }
    }
}
