/*
 * Builds a form for listing a game account for sale, or for editing an existing listing when a
 * non-empty gid argument is given. The user picks a game and sub-account through child fragments,
 * fills in server, price, title, description and secondary password, and attaches up to nine
 * pictures in a grid driven by the inner ThumbnailAdapter. Replies come back through
 * onFragmentResult and onActivityResult into the fragment's fields. Pressing sell checks the phone
 * binding and validateParameter; a new listing then goes through a confirmation dialog that
 * collects a verification code, while an edit is submitted at once. confirmAddGood gathers
 * parameters and local picture files, compressAction shrinks the files, and addTradeGood sends
 * everything through the view model and closes the page on success.
 */
package com.quavizo.app.audit.view.transaction.sell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quanonor.mjg.imageselector.PreviewActivity;
import com.quanonor.mjg.imageselector.entry.Image;
import com.quanonor.mjg.imageselector.utils.ImageSelectorUtils;
import com.orhanobut.logger.Logger;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.user.AuditBindPhoneFragment;
import com.quavizo.app.audit.view.user.AuditCertificationFragment;
import com.quavizo.app.audit.vm.transaction.AuditTransactionViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.data.model.ThumbnailBean;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quanonor.mjg.utils.ConstUtils;
import com.quanonor.mjg.utils.FileUtils;
import com.quanonor.mjg.widget.CommonDialog;
import com.quavizo.app.core.view.BlankTxtFragment;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.compat.ResCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

public class AuditTransactionSellFragment extends BaseFragment<AuditTransactionViewModel>
        implements View.OnClickListener {

    /**
     * Request code passed to the image picker from the grid's add tile; onActivityResult reacts
     * only to this code and adds the returned paths to the grid.
     */
    public static final int REQUEST_CODE = 17;
    private RecyclerView mRecyclerViewThumbnail;

    /**
     * Upper bound on attached pictures; the adapter receives it as maxCount, and refreshThumbnails
     * compares the item count against it plus one for the add tile.
     */
    private int maxPicCount = 9;

    private ThumbnailAdapter mThumbnailAdapter;

    /**
     * Request codes for the child fragments started with startForResult; each is the base plus a
     * distinct offset so onFragmentResult can tell the replies apart.
     */
    private static final int action_choose_game = 30577;
    private static final int action_write_title = action_choose_game + 1;
    private static final int action_write_description = action_choose_game + 2;
    private static final int action_choose_game_xh = action_choose_game + 3;
    private static final int action_write_secondary_password = action_choose_game + 4;

    private LinearLayout mLlContentLayout;
    private LinearLayout mLlAddGame;
    private TextView mTvTransactionGamename;
    private ImageView mIvArrowGame;
    private LinearLayout mLlAddXhName;
    private TextView mTvTransactionXhName;
    private ImageView mIvArrowXhName;

    private EditText mEtTransactionGameServer;

    private EditText mEtTransactionPrice;

    private TextView mTvTransactionGotGold;

    private LinearLayout mLlWriteTitle;
    private TextView mTvTransactionTitle;

    private LinearLayout mLlWriteDescription;
    private TextView mTvTransactionDescription;

    private LinearLayout mLlWriteSecondaryPassword;

    private TextView mTvTransactionSecondaryPassword;

    private Button mBtnConfirmSell;


    private CommonDialog transactionConfirmDialog;
    private EditText mEtVerificationCode;
    private TextView mTvSendCode;
    private TextView mTvTransactionPrice;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    private CheckBox mCbAgreement;
    private CheckBox mCbButton;

    /**
     * Id of the listing being edited; empty or null means a new listing. It decides the submit
     * api, whether the confirmation dialog is used, and whether game and sub-account may be
     * changed.
     */
    private String gid;


    /**
     * Selection returned by the game chooser; targetGameid and targetXh_name must both be set
     * before validateParameter passes.
     */
    private String targetGameid;
    private String targetGamename;
    private String targetGameicon;
    private String targetXh_name;

    /**
     * Value sent as xh_client, set only when a game is chosen: "3" when the returned game type is
     * "3", otherwise "1"; validateParameter refuses to continue while it is empty.
     */
    private String xh_client;
    /**
     * Id of the chosen sub-account, -1 while none is chosen; passed to both chooser fragments when
     * they are opened.
     */
    private int xh_id = -1;
    private String targetGame_type;
    /**
     * Picture ids of server-side images the user deleted from the grid; created on the first such
     * delete and sent joined as d_pids.
     */
    private List<String> d_picids;
    /**
     * Countdown for the send-code button, kept in a field so onDestroyView can cancel it.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Creates the fragment for a new listing by passing an empty gid.
     */
    public static AuditTransactionSellFragment newInstance() {
        return newInstance("");
    }

    /**
     * Stores gid in the arguments so initView can read it back; a non-empty gid opens the form in
     * edit mode.
     */
    public static AuditTransactionSellFragment newInstance(String gid) {

        Bundle args = new Bundle();

        args.putString("gid", gid);

        AuditTransactionSellFragment fragment = new AuditTransactionSellFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(Bundle state) {
        // gid is loaded first so the mode check at the end of this method sees it.
        if (getArguments() != null) {
            gid = getArguments().getString("gid");
        }
        super.initView(state);

        initActionBackBarAndTitle(ResCompat.getString(R.string.sell_account));
        showSuccess();
        bindViews();

        // Only a new listing offers the tip dialog; showTransactionTipDialog itself returns early
        // when the user already has a real name and id card on file.
        if (TextUtils.isEmpty(gid)) {
            showTransactionTipDialog();
        }
    }

    /**
     * Looks up the form views and styles the sell button as a rounded shape whose corner radius is
     * scaled by screen density. It also attaches the live fee preview to the price field, then
     * builds the picture grid and the click listeners.
     */
    private void bindViews() {
        mLlContentLayout = (LinearLayout) findViewById(R.id.ll_content_layout);

        mLlAddGame = (LinearLayout) findViewById(R.id.ll_add_game);
        mTvTransactionGamename = (TextView) findViewById(R.id.tv_transaction_gamename);
        mIvArrowGame = (ImageView) findViewById(R.id.iv_arrow_game);

        mLlAddXhName = (LinearLayout) findViewById(R.id.ll_add_xh_name);
        mTvTransactionXhName = (TextView) findViewById(R.id.tv_transaction_xh_name);
        mIvArrowXhName = (ImageView) findViewById(R.id.iv_arrow_xh_name);

        mEtTransactionGameServer = (EditText) findViewById(R.id.et_transaction_game_server);
        mEtTransactionPrice = (EditText) findViewById(R.id.et_transaction_price);
        mTvTransactionGotGold = (TextView) findViewById(R.id.tv_transaction_got_gold);
        mLlWriteTitle = (LinearLayout) findViewById(R.id.ll_write_title);
        mTvTransactionTitle = (TextView) findViewById(R.id.tv_transaction_title);
        mLlWriteDescription = (LinearLayout) findViewById(R.id.ll_write_description);
        mTvTransactionDescription = (TextView) findViewById(R.id.tv_transaction_description);

        mLlWriteSecondaryPassword = (LinearLayout) findViewById(R.id.ll_write_secondary_password);
        mTvTransactionSecondaryPassword = (TextView) findViewById(R.id.tv_transaction_secondary_password);

        mRecyclerViewThumbnail = (RecyclerView) findViewById(R.id.recyclerView_thumbnail);

        mBtnConfirmSell = (Button) findViewById(R.id.btn_confirm_sell);

        mIvArrowGame.setVisibility(View.VISIBLE);
        mIvArrowXhName.setVisibility(View.VISIBLE);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ResCompat.getColor(R.color.audit_main_color));
        gradientDrawable.setCornerRadius(40 * density);
        mBtnConfirmSell.setBackground(gradientDrawable);


        mEtTransactionPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String moneyStr = mEtTransactionPrice.getText().toString().trim();
                // An empty price shows the zero-gold text instead of parsing, so clearing the
                // field never reaches Integer.parseInt.
                if (TextUtils.isEmpty(moneyStr)) {
                    mTvTransactionGotGold.setText(R.string.zero_gold);
                    return;
                } else {
                    int money = Integer.parseInt(moneyStr);
                    // 5% fee, at least 5
                    float fee = ((float) money) * 0.05f;
                    if (fee < 5) {
                        fee = 5;
                    }
                    // Amount the seller receives. For 100 the fee is 5 and 95 remains; for 60 the
                    // computed 3 is raised to 5, leaving 55; for 3 the result -2 is clamped to 0.
                    float r = money - fee;
                    if (r < 0) {
                        r = 0;
                    }
                    String rStr = CommonUtils.saveFloatPoint(r, 2, 1)
                            + ResCompat.getString(R.string.gold);
                    mTvTransactionGotGold.setText(rStr);

                }
            }
        });
        initList();
        setListeners();
    }

    /**
     * Three-column grid with nested scrolling turned off. The list starts with only the add tile
     * (type 1), which stays last because pictures are always inserted ahead of it.
     */
    private void initList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerViewThumbnail.setLayoutManager(gridLayoutManager);
        mRecyclerViewThumbnail.setNestedScrollingEnabled(false);

        List<ThumbnailBean> thumbnailBeans = new ArrayList<>();
        ThumbnailBean addImage = new ThumbnailBean();
        addImage.setType(1);
        thumbnailBeans.add(addImage);
        mThumbnailAdapter = new ThumbnailAdapter(_mActivity, thumbnailBeans, maxPicCount);
        mRecyclerViewThumbnail.setAdapter(mThumbnailAdapter);
    }

    private void setListeners() {
        mLlAddGame.setOnClickListener(this);
        mLlWriteTitle.setOnClickListener(this);
        mLlWriteDescription.setOnClickListener(this);
        mLlWriteSecondaryPassword.setOnClickListener(this);
        mBtnConfirmSell.setOnClickListener(this);
        mLlAddXhName.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_transaction_sell;
    }

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    /**
     * Shared click handler for the form rows and the sell button. Once the confirmation dialog
     * exists, its send-code and confirm buttons also route here, because the dialog sets this
     * fragment as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code:
                getTradeCode();
                break;
            // Confirm in the dialog runs validateParameter again before submitting.
            case com.garrario.asia.btgame.R.id.btn_confirm:
                if (validateParameter()) {
                    confirmAddGood();
                }
                break;


            case R.id.ll_add_game:
                // In edit mode the game cannot be changed; only a warning is shown and no chooser
                // opens.
                if (isEditTradeGood()) {
                    ToastT.warning(ResCompat.getString(R.string.game_no_xiugai));
                    return;
                }
                startForResult(
                        AuditTransactionChooseGameFragment.newInstance(targetGameid, xh_id),
                        action_choose_game
                );
                break;
            case R.id.ll_add_xh_name:
                if (isEditTradeGood()) {
                    ToastT.warning(ResCompat.getString(R.string.xh_no_xiugai));
                    return;
                }
                // Without a game the sub-account cannot be chosen, so the game chooser opens
                // instead; its result fills both the game and the sub-account rows.
                if (TextUtils.isEmpty(targetGameid)) {
                    startForResult(
                            AuditTransactionChooseGameFragment.newInstance(targetGameid, xh_id),
                            action_choose_game
                    );
                } else {
                    startForResult(
                            AuditTransactionChooseXhFragment.newInstance(targetGameid, targetGamename, targetGameicon, xh_id),
                            action_choose_game_xh
                    );
                }
                break;
            case R.id.ll_write_title:
                String titleStr = mTvTransactionTitle.getText().toString().trim();
                if (titleStr == null) {
                    titleStr = "";
                }
                // Opens the text editor with the current title, a hint and the values 6 and 20;
                // the edited text comes back under the key "data" with action_write_title.
                startForResult(
                        BlankTxtFragment.newInstance(
                                ResCompat.getString(R.string.title),
                                ResCompat.getString(R.string.say_6_20),
                                titleStr,
                                6, 20
                        ),
                        action_write_title);
                break;
            case R.id.ll_write_description:
                String d = mTvTransactionDescription.getText().toString().trim();
                if (d == null) {
                    d = "";
                }
                // Same editor for the description, with the values 10 and 100 and an extra true
                // flag; the reply arrives with action_write_description.
                startForResult(
                        BlankTxtFragment.newInstance(
                                ResCompat.getString(R.string.goods_desc),
                                ResCompat.getString(R.string.say_10_100),
                                d,
                                10, 100, true),
                        action_write_description);
                break;
            case R.id.ll_write_secondary_password:
                String p = mTvTransactionSecondaryPassword.getText().toString().trim();
                if (p == null) {
                    p = "";
                }
                // Same editor for the secondary password, with the values 5 and 50 and the true
                // flag; the reply arrives with action_write_secondary_password.
                startForResult(
                        BlankTxtFragment.newInstance(
                                ResCompat.getString(R.string.two_pwd),
                                ResCompat.getString(R.string.say_123456),
                                p,
                                5, 50, true),
                        action_write_secondary_password);
                break;


            // Selling requires a bound mobile number; otherwise the bind-phone page opens. After
            // validation a new listing shows the confirmation dialog, which collects the
            // verification code. An edit never builds that dialog and submits straight away. Any
            // exception is printed and the click does nothing more.
            case R.id.btn_confirm_sell:
                try {
                    if (LhhUserInfoModel.getInstance().isBindMobile()) {
                        if (validateParameter()) {
                            if (TextUtils.isEmpty(gid)) {
                                showTransactionConfirmDialog();
                            } else {
                                confirmAddGood();
                            }
                        }
                    } else {
                        start(AuditBindPhoneFragment.newInstance(false, ""));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Asks the server for a trade code for the chosen game. Only an OK reply starts the countdown;
     * otherwise the server message is shown. Does nothing before a game is chosen or when the view
     * model is missing.
     */
    private void getTradeCode() {
        if (TextUtils.isEmpty(targetGameid)) {
            return;
        }
        if (null != mViewModel) {
            mViewModel.getTradeCode(targetGameid, new OnBaseCallback() {
                @Override
                public void onSuccess(BaseVo vo) {
                    if (null != vo) {
                        if (vo.isStateOK()) {
                            sendCode();
                        } else {
                            ToastT.error(_mActivity, vo.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Greys the send-code button and counts down 60 seconds in 1-second ticks, showing the
     * remaining seconds. The button is disabled on every tick, so it stays unclickable for the
     * whole countdown. onFinish restores the main color, the original text and the enabled state.
     */
    private void sendCode() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(30 * density);
        gradientDrawable.setColor(Color.parseColor("#C1C1C1"));
        mTvSendCode.setBackground(gradientDrawable);

        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvSendCode.setEnabled(false);
                mTvSendCode.setText(ResCompat.getString(R.string.re_send) + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(30 * density);
                gradientDrawable.setColor(ResCompat.getColor(R.color.audit_main_color));
                mTvSendCode.setBackground(gradientDrawable);
                mTvSendCode.setText(R.string.send_code);
                mTvSendCode.setEnabled(true);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Applies replies from the child fragments; anything other than RESULT_OK is ignored, so a
     * cancelled chooser leaves the form unchanged.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The game chooser returns the game and the sub-account together, so both rows
                // update; xh_id falls back to -1 when the key is absent.
                case action_choose_game:
                    if (data != null) {
                        targetGameid = data.getString("gameid");
                        targetGamename = data.getString("gamename");
                        targetGameicon = data.getString("gameicon");
                        targetXh_name = data.getString("xh_name");
                        String xh_nickname = data.getString("xh_nickname");
                        this.xh_id = data.getInt("xh_id", -1);
                        targetGame_type = data.getString("game_type");

                        mTvTransactionGamename.setText(targetGamename);
                        mTvTransactionXhName.setText(xh_nickname);
                        Logger.e("targetGameid = " + targetGameid
                                + "\ntargetGamename = " + targetGamename
                                + "\ntargetGameicon = " + targetGameicon
                                + "\ntargetXh_name = " + targetXh_name
                                + "\ntargetXh_nickname = " + xh_nickname
                                + "\nxh_id = " + xh_id);
                        // Deriving xh_client here means choosing a game is the only way to satisfy
                        // the client check in validateParameter.
                        if ("3".equals(targetGame_type)) {
                            xh_client = "3";
                        } else {
                            xh_client = "1";
                        }
                    }
                    break;
                case action_write_title:
                    if (data != null) {
                        String title = data.getString("data");
                        mTvTransactionTitle.setText(title);
                    }
                    break;
                case action_write_description:
                    if (data != null) {
                        String description = data.getString("data");
                        mTvTransactionDescription.setText(description);
                    }
                    break;
                case action_write_secondary_password:
                    if (data != null) {
                        String secondaryPassword = data.getString("data");
                        mTvTransactionSecondaryPassword.setText(secondaryPassword);
                    }
                    break;
                // The sub-account chooser replaces only the sub-account; the game fields keep
                // their values.
                case action_choose_game_xh:
                    targetXh_name = data.getString("xh_name");
                    String xh_nickname = data.getString("xh_nickname");
                    mTvTransactionXhName.setText(xh_nickname);
                    xh_id = data.getInt("xh_id", -1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the paths picked in the image selector under "select_result" and turns each into a
     * local picture (type 0, imageType 0). They are inserted before the existing items so the add
     * tile stays last. refreshThumbnails then drops the tile once the limit is reached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && null != data) {
            ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
            List<ThumbnailBean> thumbnailBeans = new ArrayList<>();
            for (String localUrl : mSelectPath) {
                ThumbnailBean thumbnailBean = new ThumbnailBean();
                thumbnailBean.setType(0);
                thumbnailBean.setImageType(0);
                thumbnailBean.setLocalUrl(localUrl);
                thumbnailBeans.add(thumbnailBean);
            }
            if (null != mThumbnailAdapter) {
                mThumbnailAdapter.addAllFirst(thumbnailBeans);
                mThumbnailAdapter.notifyDataSetChanged();
                mThumbnailAdapter.refreshThumbnails();
            }
        }
    }

    /**
     * Backs the picture grid with a mutable list of ThumbnailBean. Type 1 marks the add tile;
     * other items are pictures whose imageType is 0 for a local path or 1 for a server URL with a
     * pic id. getDatas returns this same list, which validateParameter counts and confirmAddGood
     * reads when submitting.
     */
    class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailHolder> {
        private List<ThumbnailBean> thumbnailBeanList;
        private Activity mActivity;
        private int maxCount;

        public ThumbnailAdapter(Activity activity, List<ThumbnailBean> thumbnailBeanList, int maxCount) {
            this.thumbnailBeanList = thumbnailBeanList;
            mActivity = activity;
            this.maxCount = maxCount;
        }

        /**
         * Inserts at index 0 so new pictures come before the add tile.
         */
        public void addAllFirst(List<ThumbnailBean> thumbnailBeans) {
            this.thumbnailBeanList.addAll(0, thumbnailBeans);
        }

        public void add(ThumbnailBean thumbnailBean) {
            this.thumbnailBeanList.add(thumbnailBean);
        }

        /**
         * True when the add tile is present; refreshThumbnails uses it to avoid appending a second
         * tile.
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

        public List<ThumbnailBean> getDatas() {
            return thumbnailBeanList;
        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_pic_thumbnail, null);
            ThumbnailHolder holder = new ThumbnailHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ThumbnailHolder holder, int position) {
            ThumbnailBean bean = thumbnailBeanList.get(position);
            setData(holder, bean, position);
        }

        @Override
        public int getItemCount() {
            return thumbnailBeanList == null ? 0 : thumbnailBeanList.size();
        }

        /**
         * The add tile shows the add icon and hides the delete badge. Pictures load from the local
         * path or the server URL, depending on imageType, and show the badge.
         */
        public void setData(ThumbnailHolder holder, ThumbnailBean bean, int position) {
            if (bean.getType() == 1) {
                holder.mIvDelete.setVisibility(View.GONE);
                holder.mIvThumbnail.setImageResource(R.mipmap.ic_comment_add_pic);
            } else {
                if (bean.getImageType() == 0) {
                    GlideUtils.loadLocalImage(_mActivity, bean.getLocalUrl(), holder.mIvThumbnail);
                } else {
                    GlideUtils.loadRoundImage(_mActivity, bean.getHttpUrl(), holder.mIvThumbnail);
                }
                holder.mIvDelete.setVisibility(View.VISIBLE);
            }
            // Tapping the add tile opens the picker for the remaining slots. With 3 pictures plus
            // the tile, getItemCount() - 1 is 3, so up to 9 - 3 = 6 more may be picked. Tapping a
            // picture previews all pictures, skipping the tile. Because the tile is last, the item
            // position equals the picture's index in the preview list.
            holder.mIvThumbnail.setOnClickListener(v -> {
                if (bean.getType() == 1) {
                    if (getItemCount() - 1 < maxCount) {
                        int maxSelect = maxCount - (getItemCount() - 1);
                        ImageSelectorUtils.openPhoto(mActivity, REQUEST_CODE, false, maxSelect);
                    } else {
                        ToastT.warning(_mActivity, ResCompat.getString(R.string.qinzuiduoxuanqu) + maxCount + ResCompat.getString(R.string.zhangtupian));
                    }
                } else {
                    ArrayList<Image> images = new ArrayList<>();
                    List<ThumbnailBean> ts = getDatas();
                    for (ThumbnailBean t : ts) {
                        if (t.getType() == 1) {
                            continue;
                        }
                        Image image = new Image();
                        if (t.getImageType() == 0) {
                            image.setType(0);
                            image.setPath(t.getLocalUrl());
                        } else if (t.getImageType() == 1) {
                            image.setType(1);
                            image.setPath(t.getHttpUrl());
                        }
                        images.add(image);
                    }
                    PreviewActivity.openActivity(mActivity, images, true, position, true);
                }
            });
            // Delete uses the position captured at bind time, then refreshThumbnails restores the
            // add tile if it was missing. Removing a server picture also records its pic id in
            // d_picids, so the edit request names it in d_pids.
            holder.mIvDelete.setOnClickListener(v -> {
                if (null != bean) {
                    deleteThumbnailItem(position);
                    refreshThumbnails();
                    if (bean.getImageType() == 1) {
                        if (d_picids == null) {
                            d_picids = new ArrayList<>();
                        }
                        d_picids.add(bean.getPic_id());
                    }
                }
            });
        }

        /**
         * Keeps the grid at no more than maxPicCount pictures plus an add tile. With 10 items (9
         * pictures and the tile) the last item, the tile, is removed. With fewer items and no
         * tile, a tile is appended. For example, deleting one of 9 pictures shown without a tile
         * leaves 8 items, so the tile comes back.
         */
        public void refreshThumbnails() {

            if (getItemCount() >= (maxPicCount + 1)) {
                deleteThumbnailItem(getItemCount() - 1);
            } else if (!isContainsAdd()) {
                ThumbnailBean addPicThumbnail = new ThumbnailBean();
                addPicThumbnail.setType(1);
                add(addPicThumbnail);
                notifyDataSetChanged();
            }
        }

        /**
         * Removes by position and redraws the whole grid, so later positions are rebound with
         * fresh listeners.
         */
        private void deleteThumbnailItem(int position) {
            deleteItem(position);
            AuditTransactionSellFragment.ThumbnailAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Sizes each thumbnail to 96 by 96 density-scaled pixels, with a density-scaled margin of 10
     * on every side, replacing whatever the item layout set.
     */
    class ThumbnailHolder extends RecyclerView.ViewHolder {

        public ImageView mIvThumbnail;
        public ImageView mIvDelete;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            mIvThumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
            mIvDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    (int) (96 * density), (int) (96 * density));
            int m = (int) (10 * density);
            lp.setMargins(m, m, m, m);
            mIvThumbnail.setLayoutParams(lp);
        }
    }

    /**
     * Checks the form in display order and stops at the first problem with a warning, mostly the
     * empty field's own hint. It requires a game, a sub-account, a server that is neither empty
     * nor "0", a price of at least 6, a client value, a title and enough pictures. The description
     * is optional.
     */
    private boolean validateParameter() {
        if (TextUtils.isEmpty(targetGameid)) {
            ToastT.warning(_mActivity, mTvTransactionGamename.getHint());
            return false;
        }
        if (TextUtils.isEmpty(targetXh_name)) {
            ToastT.warning(_mActivity, mTvTransactionXhName.getHint());
            return false;
        }
        String server = mEtTransactionGameServer.getText().toString().trim();
        if (TextUtils.isEmpty(server)) {
            ToastT.warning(_mActivity, mEtTransactionGameServer.getHint());
            return false;
        }
        if ("0".equals(server)) {
            ToastT.warning(_mActivity, R.string.right_server);
            return false;
        }
        String priceStr = mEtTransactionPrice.getText().toString().trim();
        if (TextUtils.isEmpty(priceStr)) {
            ToastT.warning(_mActivity, mEtTransactionPrice.getHint());
            return false;
        }
        // A price of 5 is rejected; 6 passes.
        if (Integer.parseInt(priceStr) < 6) {
            ToastT.warning(_mActivity, R.string.low_6);
            return false;
        }

        if (TextUtils.isEmpty(xh_client)) {
            ToastT.warning(_mActivity, R.string.chose_client);
            return false;
        }
        String title = mTvTransactionTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastT.warning(_mActivity, R.string.set_title);
            return false;
        }

        String description = mTvTransactionDescription.getText().toString().trim();

        // the list also holds the "add picture" item, so at least 3 pictures are required
        if (null != mThumbnailAdapter && mThumbnailAdapter.getItemCount() < 4) {
            ToastT.warning(_mActivity, R.string.pic_3);
            return false;
        }
        return true;
    }

    /**
     * Collects the form into request parameters plus the local picture files, then hands both to
     * compressAction.
     */
    private void confirmAddGood() {
        String code = "";
        // The verification field exists only after the confirmation dialog was built. For a new
        // listing an empty code stops here; an edit leaves code empty and sends none.
        try {
            if (null != mEtVerificationCode) {
                code = mEtVerificationCode.getText().toString().trim();
                if (TextUtils.isEmpty(code) && TextUtils.isEmpty(gid)) {
                    ToastT.warning(_mActivity, R.string.string_verification_code_tips);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String server = mEtTransactionGameServer.getText().toString().trim();
        String priceStr = mEtTransactionPrice.getText().toString().trim();
        String title = mTvTransactionTitle.getText().toString().trim();
        String description = mTvTransactionDescription.getText().toString().trim();
        // TreeMap keeps the request parameters ordered by key name.
        Map<String, String> params = new TreeMap<>();
        params.put("gameid", targetGameid);
        params.put("xh_username", targetXh_name);
        params.put("server_info", server);
        params.put("gameid", targetGameid);
        params.put("xh_client", xh_client);
        params.put("goods_price", priceStr);
        params.put("goods_title", title);
        // Optional fields are sent only when filled in.
        if (!TextUtils.isEmpty(description)) {
            params.put("goods_description", description);
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }

        String secondaryPassword = mTvTransactionSecondaryPassword.getText().toString().trim();
        if (!TextUtils.isEmpty(secondaryPassword)) {
            params.put("xh_passwd", secondaryPassword);
        }

        // Only local pictures are uploaded; the add tile and pictures already on the server are
        // skipped. The size warning reports the 1-based position, so the first item is picture 1.
        if (null != mThumbnailAdapter) {
            List<ThumbnailBean> thumbnailBeans = mThumbnailAdapter.getDatas();
            List<File> files = new ArrayList<>();
            for (int i = 0; i < thumbnailBeans.size(); i++) {
                ThumbnailBean ti = thumbnailBeans.get(i);
                if (ti.getType() != 1 && ti.getImageType() != 1) {
                    File file = new File(ti.getLocalUrl());
                    // Any file over 3 MB is rejected, e.g. 3.9 MB.
                    if (FileUtils.getFileSize(file, ConstUtils.MemoryUnit.MB) > 3) {
                        ToastT.warning(_mActivity, "第" + (i + 1) + ResCompat.getString(R.string.zhangtupiandaxiao3));
                        return;
                    }
                    files.add(file);
                }
            }
            compressAction(params, files);
        }

    }

    /**
     * A null list returns silently. An empty list, such as an edit where every picture is already
     * on the server, submits at once without compressing. Otherwise a loading view is shown while
     * Luban compresses the files, and the compressed list, not the originals, is submitted. On
     * failure the loading view closes and an error toast appears.
     */
    private void compressAction(Map<String, String> params, List<File> files) {
        if (null == files) {
            return;
        }
        if (files.isEmpty()) {
            addTradeGood(params, files);
        } else {
            loading(ResCompat.getString(R.string.doing_zip));
            Luban.compress(_mActivity, files)
                    .putGear(3)
                    .setMaxSize(200)
                    .launch(new OnMultiCompressListener() {
                        @Override
                        public void onStart() {
                            Logger.e("compress start");
                        }

                        @Override
                        public void onSuccess(List<File> fileList) {
                            addTradeGood(params, fileList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e("compress error");
                            e.printStackTrace();
                            loadingComplete();
                            ToastT.warning(_mActivity, R.string.zip_error);
                        }
                    });
        }
    }

    //交易行出售账号
    private void addTradeGood(Map<String, String> params, List<File> files) {
        // A null map is replaced so the api key can still be added.
        if (null == params) {
            params = new TreeMap<>();
        }
        // Defaults to the add api; a non-empty gid switches to the edit api and sends the gid with
        // it.
        params.put("api", "trade_goods_add");

        if (!TextUtils.isEmpty(gid)) {
            params.put("gid", gid);
            params.put("api", "trade_goods_edit");
        }

        // Deleted server pictures go as one string joined by underscores, with the trailing
        // underscore cut off: ids 12 and 15 become "12_15".
        if(d_picids!=null && d_picids.size()>0){
            StringBuilder builder=new StringBuilder();
            for (int i = 0; i < d_picids.size(); i++) {
                builder.append(d_picids.get(i)).append("_");
            }
            params.put("d_pids",builder.substring(0,builder.length()-1));
        }

        // Files are keyed upload_pic1, upload_pic2 and so on in list order; with at most nine
        // pictures, the TreeMap's string ordering matches that numbering.
        Map<String, File> pictures = new TreeMap<>();
        for (int i = 0; i < files.size(); i++) {
            pictures.put("upload_pic" + (i + 1), files.get(i));
        }
        // The callback shows the uploading view before the request and hides it afterwards. On an
        // OK reply the result is set for the caller, the confirmation dialog closes if open, and
        // the page pops. Otherwise the server message is shown and the form stays.
        if (null != mViewModel) {
            mViewModel.transactionSell(params, pictures, new OnBaseCallback() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onBefore() {
                    super.onBefore();
                    loading(ResCompat.getString(R.string.uploading));
                }

                @Override
                public void onSuccess(BaseVo vo) {
                    if (vo.isStateOK()) {
                        ToastT.success(_mActivity, R.string.submit_save);
                        setFragmentResult(RESULT_OK, null);
                        if (transactionConfirmDialog != null && transactionConfirmDialog.isShowing()) {
                            transactionConfirmDialog.dismiss();
                        }
                        setFragmentResult(RESULT_OK, null);
                        pop();
                    } else {
                        ToastT.error(_mActivity, vo.getMsg());
                    }
                }
            });
        }

    }

    /**
     * Edit mode is any non-empty gid.
     */
    private boolean isEditTradeGood() {
        if (TextUtils.isEmpty(gid)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the confirmation dialog once and reuses it. Its confirm button starts grey and
     * disabled and is enabled only while the agreement box is checked. Dismissing the dialog
     * clears the typed code, so each opening starts empty. Every showing refreshes the price text
     * from the amount currently in the received-gold field.
     */
    private void showTransactionConfirmDialog() {
        if (transactionConfirmDialog == null) {
            transactionConfirmDialog = new CommonDialog(_mActivity, LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_confim_transaction, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            mCbAgreement = (CheckBox) transactionConfirmDialog.findViewById(R.id.cb_agreement);
            mEtVerificationCode = (EditText) transactionConfirmDialog.findViewById(R.id.et_verification_code);
            mTvSendCode = (TextView) transactionConfirmDialog.findViewById(R.id.tv_send_code);
            mTvTransactionPrice = (TextView) transactionConfirmDialog.findViewById(R.id.tv_transaction_price);
            mBtnCancel = (Button) transactionConfirmDialog.findViewById(R.id.btn_cancel);
            mBtnConfirm = (Button) transactionConfirmDialog.findViewById(com.garrario.asia.btgame.R.id.btn_confirm);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(30 * density);
            gradientDrawable.setColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary));
            mTvSendCode.setBackground(gradientDrawable);

            GradientDrawable gradientDrawable1 = new GradientDrawable();
            gradientDrawable1.setCornerRadius(30 * density);
            gradientDrawable1.setColor(ContextCompat.getColor(_mActivity, R.color.color_c1c1c1));
            mBtnCancel.setBackground(gradientDrawable1);

            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius(30 * density);
            gradientDrawable2.setColor(ContextCompat.getColor(_mActivity, R.color.color_c1c1c1));
            mBtnConfirm.setBackground(gradientDrawable2);

            mBtnConfirm.setEnabled(false);

            mCbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(30 * density);
                    if (isChecked) {
                        gradientDrawable.setColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary));
                    } else {
                        gradientDrawable.setColor(ContextCompat.getColor(_mActivity, R.color.color_c1c1c1));
                    }
                    mBtnConfirm.setBackground(gradientDrawable);
                    mBtnConfirm.setEnabled(isChecked);
                }
            });

            mBtnCancel.setOnClickListener(v -> {
                if (transactionConfirmDialog != null && transactionConfirmDialog.isShowing()) {
                    transactionConfirmDialog.dismiss();
                }
            });

            transactionConfirmDialog.setOnDismissListener(dialog -> mEtVerificationCode.getText().clear());
            mTvSendCode.setOnClickListener(this);
            mBtnConfirm.setOnClickListener(this);

        }
        String price = ResCompat.getString(R.string.benci) + mTvTransactionGotGold.getText().toString();
        mTvTransactionPrice.setText(price);
        transactionConfirmDialog.show();
    }

    private CommonDialog transactionTipDialog;
    private Button mBtnGotIt;
    private ImageView mIvImage;

    /**
     * Returns at once when the user's real name and id card are both on file. Otherwise a
     * non-cancellable dialog is built once. Its button stays grey and disabled until the rule
     * checkbox is checked, when it turns into a left-to-right gradient. The button dismisses the
     * dialog and, if name or id card is still missing, opens the certification page.
     */
    private void showTransactionTipDialog() {
        LhhUserInfoVo.DataBean userInfo = LhhUserInfoModel.getInstance().getUserInfo();
        if (null != userInfo && !TextUtils.isEmpty(userInfo.getReal_name()) && !TextUtils.isEmpty(userInfo.getIdcard())) {
            return;
        }
        if (transactionTipDialog == null) {
            transactionTipDialog = new CommonDialog(_mActivity, LayoutInflater.from(_mActivity).inflate(R.layout.layout_audit_dialog_transaction_count_down_tips, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            transactionTipDialog.setCancelable(false);
            transactionTipDialog.setCanceledOnTouchOutside(false);
            mBtnGotIt = (Button) transactionTipDialog.findViewById(R.id.btn_got_it);
            mIvImage = (ImageView) transactionTipDialog.findViewById(R.id.iv_image);
            mCbButton = (CheckBox) transactionTipDialog.findViewById(R.id.cb_button);
            mCbButton.setText(R.string.read_rule);
            mIvImage.setImageResource(R.mipmap.img_transaction_tips_sell2);

            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius(30 * density);
            gradientDrawable2.setColor(Color.parseColor("#C1C1C1"));
            mBtnGotIt.setBackground(gradientDrawable2);

            mBtnGotIt.setEnabled(false);
            mBtnGotIt.setOnClickListener(v -> {
                if (transactionTipDialog != null && transactionTipDialog.isShowing()) {
                    transactionTipDialog.dismiss();
                }
                LhhUserInfoVo.DataBean userInfo1 = LhhUserInfoModel.getInstance().getUserInfo();
                String name = "";
                String id = "";
                if (null != userInfo1) {
                    name = userInfo1.getReal_name();
                    id = userInfo1.getIdcard();
                }
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
                    startForResult(AuditCertificationFragment.newInstance(name, id), REQUEST_CODE_CERTIFICATION);
                }
            });
            mCbButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(30 * density);
                    if (isChecked) {
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        gradientDrawable.setColors(new int[]{Color.parseColor("#22A8FD"), Color.parseColor("#5963FC")});
                    } else {
                        gradientDrawable.setColor(Color.parseColor("#C1C1C1"));
                    }
                    mBtnGotIt.setBackground(gradientDrawable);
                    mBtnGotIt.setText(R.string.has_know);
                    mBtnGotIt.setEnabled(isChecked);
                }
            });
        }
        transactionTipDialog.show();
    }

    /**
     * Request code for the certification page started from the tip dialog's button.
     */
    private static final int REQUEST_CODE_CERTIFICATION = 2002;

    /**
     * Cancels a running countdown so its ticks stop updating the send-code view once the
     * fragment's views are destroyed.
     */
    @Override
    public void onDestroyView() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }
}
