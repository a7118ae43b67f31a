/*
 * Shows the detail page for one trade listing and, depending on who is viewing it and on its
 * goods_status, which actions they may take. initView reads the ids from the arguments, then binds
 * and styles the views and starts the first fetch. getGoodDetailData asks the view model for the
 * detail, and setViewValue fills the page and picks the bottom bar. Pull-to-refresh, an OK result
 * from the buy page and a successful take-down all go back through initData to fetch again. The
 * loaded DataBean is kept in tradeGoodDetailInfoBean, which the buy button needs, so buying does
 * nothing until a load has succeeded.
 */
package com.quavizo.app.audit.view.transaction;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quanonor.mjg.imageselector.entry.Image;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodDetailInfoVo;
import com.quavizo.app.audit.view.transaction.buy.AuditTransactionBuyFragment;
import com.quavizo.app.audit.vm.transaction.AuditTransactionViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Works through mViewModel, an AuditTransactionViewModel from BaseFragment. Each network call is
 * skipped while mViewModel is null, so the page then keeps whatever it already shows.
 */
public class AuditTransactionGoodDetailFragment extends BaseFragment<AuditTransactionViewModel> implements View.OnClickListener {

    /**
     * A pull reruns initData. The spinner is stopped in the fetch callback's onAfter, not here.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Root of the scrolling content. setBottomViewPadding changes its bottom padding so the bottom
     * bar that is showing does not cover the last rows.
     */
    private LinearLayout mLlRootview;
    private ImageView mIvGameImage;
    private TextView mTvGameName;
    private TextView mTvGameSize;
    private View mViewMidLine;
    private TextView mTvGameType;
    /**
     * Declared as a TextView although its name suggests a button. It opens the game detail page
     * unless the game is closed.
     */
    private TextView mBtnGameDetail;
    /**
     * Row with the trading label and time. Each setViewValue first makes it visible, and for
     * seller statuses 1 and 2 it is swapped for mTvGoodUnShelves. At most one of the two is shown.
     */
    private LinearLayout mLlGoodShelves;
    private TextView mTvTradingOrTraded;
    private TextView mTvOnlineTime;
    private TextView mTvGoodUnShelves;
    private TextView mTvXhAccount;
    private TextView mTvServerName;
    private TextView mTvGoodPrice;
    private TextView mTvGoodValue;
    private TextView mTvGoodTag;
    private TextView mTvGoodTitle;
    private TextView mTvGoodDescription;
    private LinearLayout mLlSecondaryPassword;
    private TextView mTvSecondaryPassword;
    private LinearLayout mLlGoodScreenshotList;
    private LinearLayout mLlRelatedGoodList;
    private TextView mTvGameName2;
    private LinearLayout mLlMoreGame;
    private RecyclerView mMoreRecycler;
    private FrameLayout mFlGoodBottomView;
    /**
     * Container for the buy button. setViewValue shows either this or mFlGoodStatus, except that
     * the seller's switch does not touch them for statuses it does not list.
     */
    private FrameLayout mFlBtnBuyGood;
    private Button mBtnBuyGood;
    private FrameLayout mFlGoodStatus;
    private TextView mTvGoodStatus;
    /**
     * Two optional action buttons in the status bar. Each load hides both first, and the branches
     * below show them again and give them their text and listener.
     */
    private TextView mTvBtnAction1;
    private TextView mTvBtnAction2;
    private FrameLayout mFlGoodFailReason;
    private TextView mTvGoodFailReason;

    /**
     * Listing id from the arguments. It is sent with every fetch and passed to the buy page.
     */
    private String goodid;
    /**
     * Starts as the argument value and is replaced by the server's gameid after each successful
     * load.
     */
    private String gameid;
    private String gamename;
    /**
     * Image path that is only ever set from the arguments. It is passed through to the buy page.
     */
    private String good_pic;
    /**
     * The last DataBean that loaded successfully, or null before that. The buy click is ignored
     * while it is null.
     */
    private AuditTradeGoodDetailInfoVo.DataBean tradeGoodDetailInfoBean;

    /**
     * Request code for the buy page. Both buy entry points use it, and onFragmentResult matches it
     * to trigger a reload.
     */
    private final int action_buy = 29777;
    private final int action_modify_good = 1876;
    private boolean isAnyDataChange = false;

    /**
     * The bundle keys written here must match the keys initView reads. A null argument is stored
     * as given.
     */
    public static AuditTransactionGoodDetailFragment newInstance(String goodid, String gameid, String good_pic) {
        AuditTransactionGoodDetailFragment fragment = new AuditTransactionGoodDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goodid", goodid);
        bundle.putString("gameid", gameid);
        bundle.putString("good_pic", good_pic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_transaction_good_detail;
    }

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public Object getStateEventKey() {
        // Returns no key, so this page registers no state event key with BaseFragment.
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Arguments are read before super.initView and before the first fetch, so goodid is set
        // when getGoodDetailData uses it. Without arguments, the three fields stay null.
        if(getArguments()!=null){
            goodid= getArguments().getString("goodid");
            gameid = getArguments().getString("gameid");
            good_pic = getArguments().getString("good_pic");
        }
        super.initView(savedInstanceState);
        initActionBackBarAndTitle(ResCompat.getString(R.string.goods_detail));
        showSuccess();

        // Views are bound, styled and given listeners before initData runs, so setViewValue writes
        // into fields that are already set.
        bindViews();
        initData();
    }

    private void bindViews() {
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mLlRootview = findViewById(R.id.ll_rootview);
        mIvGameImage = findViewById(com.garrario.asia.btgame.R.id.iv_game_image);
        mTvGameName = findViewById(com.garrario.asia.btgame.R.id.tv_game_name);
        mTvGameSize = findViewById(com.garrario.asia.btgame.R.id.tv_game_size);
        mViewMidLine = findViewById(R.id.view_mid_line);
        mTvGameType = findViewById(com.garrario.asia.btgame.R.id.tv_game_type);
        mBtnGameDetail = findViewById(R.id.btn_game_detail);
        mLlGoodShelves = findViewById(R.id.ll_good_shelves);
        mTvTradingOrTraded = findViewById(R.id.tv_trading_or_traded);
        mTvOnlineTime = findViewById(R.id.tv_online_time);
        mTvGoodUnShelves = findViewById(R.id.tv_good_un_shelves);
        mTvXhAccount = findViewById(R.id.tv_xh_account);
        mTvServerName = findViewById(R.id.tv_server_name);
        mTvGoodPrice = findViewById(R.id.tv_good_price);
        mTvGoodValue = findViewById(R.id.tv_good_value);
        mTvGoodTag = findViewById(R.id.tv_good_tag);
        mTvGoodTitle = findViewById(R.id.tv_good_title);
        mTvGoodDescription = findViewById(R.id.tv_good_description);
        mLlSecondaryPassword = findViewById(R.id.ll_secondary_password);
        mTvSecondaryPassword = findViewById(R.id.tv_secondary_password);
        mLlGoodScreenshotList = findViewById(R.id.ll_good_screenshot_list);
        mLlRelatedGoodList = findViewById(R.id.ll_related_good_list);
        mTvGameName2 = findViewById(R.id.tv_game_name_2);
        mLlMoreGame = findViewById(R.id.ll_more_game);
        mMoreRecycler = findViewById(R.id.more_recycler);
        mFlGoodBottomView = findViewById(R.id.fl_good_bottom_view);
        mFlBtnBuyGood = findViewById(R.id.fl_btn_buy_good);
        mBtnBuyGood = findViewById(R.id.btn_buy_good);
        mFlGoodStatus = findViewById(R.id.fl_good_status);
        mTvGoodStatus = findViewById(R.id.tv_good_status);
        mTvBtnAction1 = findViewById(R.id.tv_btn_action_1);
        mTvBtnAction2 = findViewById(R.id.tv_btn_action_2);
        mFlGoodFailReason = findViewById(R.id.fl_good_fail_reason);
        mTvGoodFailReason = findViewById(R.id.tv_good_fail_reason);

        // The refresh spinner cycles through these five colours in order.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Uses the Android form setProgressViewOffset(scale, start, end): the spinner starts at
        // -20 px and comes to rest at 100 px, with scaling enabled.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setOnRefreshListener(()->{
            initData();
        });

        setListeners();
        setLayoutViews();
    }

    /**
     * The single reload entry point, used by the first load, pull-to-refresh, the buy result and a
     * successful take-down.
     */
    private void initData() {
        getGoodDetailData();
    }

    private void setLayoutViews() {
        GradientDrawable gdBtnGameDetail = new GradientDrawable();
        // Sizes are in dp times density. For example, at density 3 the radius is 54 × 3 = 162 px
        // and the stroke is (int)(0.8 × 3) = 2 px, because the cast drops the fraction.
        gdBtnGameDetail.setCornerRadius(54 * density);
        gdBtnGameDetail.setColor(ContextCompat.getColor(_mActivity, R.color.white));
        gdBtnGameDetail.setStroke((int) (0.8 * density), ContextCompat.getColor(_mActivity, R.color.color_cccccc));
        mBtnGameDetail.setBackground(gdBtnGameDetail);
        mBtnGameDetail.setTextColor(ContextCompat.getColor(_mActivity, R.color.audit_main_color));

        // The tag is drawn as an outlined pill, with its border and text in the same colour.
        GradientDrawable gdTvGoodTag = new GradientDrawable();
        gdTvGoodTag.setCornerRadius(25 * density);
        gdTvGoodTag.setColor(ContextCompat.getColor(_mActivity, R.color.white));
        gdTvGoodTag.setStroke((int) (0.8 * density), ContextCompat.getColor(_mActivity, R.color.audit_small_text_color));
        mTvGoodTag.setBackground(gdTvGoodTag);
        mTvGoodTag.setTextColor(ContextCompat.getColor(_mActivity, R.color.audit_small_text_color));
        // The tag starts hidden. setViewValue shows it only for the statuses it lists and hides
        // it for any other status.
        mTvGoodTag.setVisibility(View.GONE);

        // The two action buttons get the same grey-outlined white pill. Some seller branches later
        // give action 1 a different background.
        GradientDrawable gdTvBtnAction1 = new GradientDrawable();
        gdTvBtnAction1.setCornerRadius(25 * density);
        gdTvBtnAction1.setColor(ContextCompat.getColor(_mActivity, R.color.white));
        gdTvBtnAction1.setStroke((int) (0.8 * density), ContextCompat.getColor(_mActivity, R.color.color_cccccc));
        mTvBtnAction1.setBackground(gdTvBtnAction1);

        GradientDrawable gdTvBtnAction2 = new GradientDrawable();
        gdTvBtnAction2.setCornerRadius(25 * density);
        gdTvBtnAction2.setColor(ContextCompat.getColor(_mActivity, R.color.white));
        gdTvBtnAction2.setStroke((int) (0.8 * density), ContextCompat.getColor(_mActivity, R.color.color_cccccc));
        mTvBtnAction2.setBackground(gdTvBtnAction2);
    }

    private void setListeners() {
        // onClick checks only the buy button id, so any other view that uses this listener gets no
        // action from it.
        mBtnBuyGood.setOnClickListener(this);
        mLlMoreGame.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_buy_good) {//购买
            // The purchase goes ahead only if checkAuditLogin from BaseFragment returns true and a
            // detail has loaded. Otherwise the click does nothing.
            if(checkAuditLogin()){
                if(tradeGoodDetailInfoBean!=null){
                    // Combines goodid and good_pic from the arguments with the title, game name,
                    // price, gameid and game type from the loaded data. The result comes back to
                    // onFragmentResult under action_buy.
                    startForResult(AuditTransactionBuyFragment.newInstance(goodid, good_pic,tradeGoodDetailInfoBean.getGoods_title(),tradeGoodDetailInfoBean.getGamename(),tradeGoodDetailInfoBean.getGoods_price(),tradeGoodDetailInfoBean.getGameid(),tradeGoodDetailInfoBean.getGame_type()),action_buy);
                }
            }
        }
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // The base class handles the result first. Only an OK result for the buy request triggers
        // a refresh.
        super.onFragmentResult(requestCode, resultCode, data);
        // Once the buy page has an order, the listing is loaded again so that it shows its new status.
        if (requestCode == action_buy && resultCode == RESULT_OK) {
            initData();
        }
    }

    /*********************
     * data
     *************************/

    /**
     * 查看商品详情
     */
    private void getGoodDetailData() {
        if (mViewModel != null) {
            // Sends goodid with an empty string as the second argument. The callback runs on the
            // page, so it uses the current view fields.
            mViewModel.getTradeGoodDetail(goodid, "", new OnBaseCallback<AuditTradeGoodDetailInfoVo>() {
                @Override
                public void onAfter() {
                    // Stops the pull-to-refresh spinner if it is running. The null check covers a
                    // callback that arrives while the layout field is still unset.
                    super.onAfter();
                    if (mSwipeRefreshLayout != null) {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void onSuccess(AuditTradeGoodDetailInfoVo data) {
                    // A null response is ignored. A response that is not OK shows the server
                    // message and leaves the previously shown detail in place.
                    if (data != null) {
                        if (data.isStateOK()) {
                            // Qualified with the outer class so the call goes from the anonymous
                            // callback to the fragment's method.
                            AuditTransactionGoodDetailFragment.this.setViewValue(data.getData());
                        } else {
                            ToastT.error(data.getMsg());
                        }

                    }
                }
            });
        }
    }

    /**
     * Each call first resets the views that the status branches change, then applies the seller or
     * buyer branch. Without the reset, an earlier load's state would carry over to a reload (for
     * example action buttons, the underline, click listeners or the disabled buy button). A null
     * mData changes nothing except the padding step at the end.
     */
    private void setViewValue(final AuditTradeGoodDetailInfoVo.DataBean mData) {
        if (mData != null) {
            // Stored before any view is touched, so the buy button uses this load's values.
            tradeGoodDetailInfoBean = mData;

            gamename = mData.getGamename();
            gameid = mData.getGameid();

            GlideUtils.loadRoundImage(_mActivity, mData.getGameicon(), mIvGameImage, R.mipmap.ic_placeholder);
            mTvGameName.setText(mData.getGamename());
            mTvGameName2.setText(mData.getGamename());

            GradientDrawable gdTvGameSize = new GradientDrawable();
            // A package size of 0 shows the html5_game string in an outlined pill and hides the
            // divider. Otherwise the size is shown with an "M" suffix, for example 350 becomes
            // "350M".
            if (mData.getPackage_size() == 0) {
                mViewMidLine.setVisibility(View.GONE);
                gdTvGameSize.setCornerRadius(12 * density);
                gdTvGameSize.setStroke((int) (0.8 * density), ContextCompat.getColor(_mActivity, R.color.color_cccccc));
                mTvGameSize.setPadding((int) (6 * density), (int) (1 * density), (int) (6 * density), (int) (1 * density));
                mTvGameSize.setBackground(gdTvGameSize);
                mTvGameSize.setText(R.string.html5_game);
            } else {
                mViewMidLine.setVisibility(View.VISIBLE);
                mTvGameSize.setText(mData.getPackage_size() + "M");
                mTvGameSize.setPadding(0, 0, 0, 0);
                // A fresh, empty drawable with no padding removes any pill border left by an
                // earlier load that had size 0.
                mTvGameSize.setBackground(gdTvGameSize);
            }
            mTvGameType.setText(mData.getGenre_list());

            // The listener is set again on each load and captures this load's mData. A closed game
            // makes the click do nothing. client_type 2 shows a warning toast. Otherwise both ids
            // are parsed, and a parse failure is caught and printed, so nothing opens.
            mBtnGameDetail.setOnClickListener((view) -> {
                if (mData.getGame_is_close() != 1) {
                    if (mData.getClient_type() == 2) {
                        ToastT.warning(_mActivity, ResCompat.getString(R.string.ios_device));
                    } else {
                        try {
                            goAuditGameDetail(Integer.parseInt(mData.getGameid()), Integer.parseInt(mData.getGame_type()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // For a closed game the button is hidden, although its text is still set.
            if (mData.getGame_is_close() == 1) {
                mBtnGameDetail.setText(R.string.down_goods);
                mBtnGameDetail.setVisibility(View.GONE);
            } else {
                mBtnGameDetail.setText(R.string.check);
                mBtnGameDetail.setVisibility(View.VISIBLE);
            }

            mTvTradingOrTraded.setText(R.string.up__goods);
            // The timestamps are in seconds and are multiplied by 1000L into milliseconds. The
            // long literal makes the product a long, for example 2,000,000 s becomes 2,000,000,000
            // ms.
            mTvOnlineTime.setText(CommonUtils.formatTimeStamp(mData.getVerify_time() * 1000L, "MM-dd HH:mm"));

            mTvXhAccount.setText(mData.getXh_showname());
            mTvServerName.setText(mData.getServer_info());
            mTvGoodPrice.setText(String.valueOf(mData.getGoods_price()));
            // Joins three string resources with the two numbers. For example, with cdays 30 and
            // xh_pay_total 100 the text is xh_create + "30" + leiji_charge + "100" + yuan.
            mTvGoodValue.setText(ResCompat.getString(R.string.xh_create) + mData.getCdays() + ResCompat.getString(R.string.leiji_charge) + mData.getXh_pay_total() + ResCompat.getString(R.string.yuan));
            mTvGoodValue.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_007aff));

            //已审核/已出售标签
            if (mData.getGoods_status() == 3 || mData.getGoods_status() == 4 || mData.getGoods_status() == 5 || mData.getGoods_status() == 10) {
                String tag = ResCompat.getString(R.string.has_shenhe);
                if (mData.getGoods_status() == 10) {
                    tag = ResCompat.getString(R.string.sell_out_done);
                }
                mTvGoodTag.setText(tag);
                mTvGoodTag.setVisibility(View.VISIBLE);

            } else {
                mTvGoodTag.setVisibility(View.GONE);
            }
            mTvGoodTitle.setText("【" + mData.getGoods_title() + "】");

            // TextUtils.isEmpty treats null and "" the same, so both hide the description.
            if (TextUtils.isEmpty(mData.getGoods_description())) {
                mTvGoodDescription.setVisibility(View.GONE);
            } else {
                mTvGoodDescription.setVisibility(View.VISIBLE);
                mTvGoodDescription.setText(mData.getGoods_description());
            }

            // Screenshots from an earlier load are removed first. Without this, each refresh would
            // append the same images again.
            mLlGoodScreenshotList.removeAllViews();
            List<AuditTradeGoodDetailInfoVo.PicListBean> picData = mData.getPic_list();
            if (picData != null && picData.size() != 0) {
                mLlGoodScreenshotList.setVisibility(View.VISIBLE);
                // One Image list is built for all the screenshots and shared by every click
                // handler. The handler's index picks which image opens first.
                ArrayList<Image> imageArrayList = new ArrayList<>();
                for (AuditTradeGoodDetailInfoVo.PicListBean tempData : picData) {
                    Image image = new Image();
                    image.setType(1);
                    image.setPath(tempData.getPic_path());
                    imageArrayList.add(image);
                }
                for (int i = 0; i < picData.size(); i++) {
                    View view = createGoodPicView(picData.get(i));
                    mLlGoodScreenshotList.addView(view);
                    // The loop index is copied into a final local because the lambda can only
                    // capture effectively final variables.
                    final int finalI = i;
                    view.setOnClickListener((v) -> {
                        showPicListDetail(imageArrayList, finalI);
                    });
                }
            } else {
                mLlGoodScreenshotList.setVisibility(View.GONE);
            }

            mTvBtnAction1.setVisibility(View.GONE);
            mTvBtnAction2.setVisibility(View.GONE);
            mFlGoodFailReason.setVisibility(View.GONE);
            mTvGoodStatus.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_333333));
            // Clears only the underline bit and keeps the other paint flags. For example, flags
            // 0b1001 with the underline bit 0b1000 become 0b0001. This undoes the underline that
            // status -1 adds.
            mTvGoodStatus.setPaintFlags(mTvGoodStatus.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            mLlGoodShelves.setVisibility(View.VISIBLE);
            mTvGoodUnShelves.setVisibility(View.GONE);
            // A listing with has_xh_passwd 1 shows the password row with buy_check as placeholder
            // text. The real xh_passwd replaces it only for the seller, or for a buyer in status
            // 5, when it is not empty.
            if(mData.getHas_xh_passwd()==1){
                mLlSecondaryPassword.setVisibility(View.VISIBLE);
                mTvSecondaryPassword.setText(R.string.buy_check);
            }else {
                mLlSecondaryPassword.setVisibility(View.GONE);
            }

            // Removes the click listener that a status -1 load set on the status text.
            mTvGoodStatus.setOnClickListener(null);

            // Seller view: the buy bar is hidden and the status bar is shown. Listed statuses set
            // the status text, colour, actions and time below.
            if (mData.getIs_seller() == 1) {//卖家
                mFlBtnBuyGood.setVisibility(View.GONE);
                mFlGoodStatus.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(mData.getXh_passwd())) {
                    mTvSecondaryPassword.setText(mData.getXh_passwd());
                }

                String status = "";
                // A status that no case lists, such as 5, leaves status as "" and adds no action,
                // so the status text is blank.
                switch (mData.getGoods_status()) {
                    case 10://已出售
                        status = ResCompat.getString(R.string.sell_out_done);
                        mTvGoodStatus.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_ff4949));
                        mTvTradingOrTraded.setText(R.string.done_mo);
                        // A sold listing shows the done_mo label and the trade time in place of
                        // the verify time.
                        mTvOnlineTime.setText(CommonUtils.formatTimeStamp(mData.getTrade_time() * 1000L, "MM-dd HH:mm"));
                        break;
                    case 4://买家待支付
                        status = ResCompat.getString(R.string.buy_ing);
                        mTvGoodStatus.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_007aff));
                        // A closed game replaces the pending-payment text with not_support_buy in
                        // red and offers a plain take-down through stopSelling.
                        if (mData.getGame_is_close() == 1) {
                            status = ResCompat.getString(R.string.not_support_buy);
                            mTvGoodStatus.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_ff0000));

                            //下架按钮
                            mTvBtnAction1.setVisibility(View.VISIBLE);
                            mTvBtnAction1.setText(R.string.xiajia);
                            mTvBtnAction1.setOnClickListener((v) -> {
                                stopSelling(mData.getGid());
                            });

                            // Gives action 1 an outlined background in the primary colour with a
                            // 32 dp radius, in place of the grey pill from setLayoutViews.
                            GradientDrawable gdTvBtnAction1Normal = new GradientDrawable();
                            gdTvBtnAction1Normal.setCornerRadius(32 * density);
                            gdTvBtnAction1Normal.setStroke((int) (0.5 * density), ContextCompat.getColor(_mActivity, R.color.colorPrimary));
                            mTvBtnAction1.setBackground(gdTvBtnAction1Normal);
                            mTvBtnAction1.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary));

                        }
                        break;
                    case 3://出售中
                        status = ResCompat.getString(R.string.sell_out_ing);

                        mTvBtnAction1.setVisibility(View.VISIBLE);
                        mTvBtnAction1.setText(R.string.gaijia);
                        mTvBtnAction1.setVisibility(View.GONE);
                        mTvBtnAction1.setOnClickListener((v) -> {
                            changeGoodPrice(mData.getGid(), mData.getGoods_price());
                        });
                        // For a listing that is on sale, the take-down goes through
                        // stopSellingWithTips, which shows the warning message.
                        mTvBtnAction2.setVisibility(View.VISIBLE);
                        mTvBtnAction2.setText(R.string.xiajia);
                        mTvBtnAction2.setOnClickListener((v) -> {
                            stopSellingWithTips(mData.getGid());
                        });

                        if (mData.getGame_is_close() == 1) {
                            status = ResCompat.getString(R.string.not_support_buy);
                            mTvGoodStatus.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_ff0000));
                            //改价按钮
                            mTvBtnAction1.setVisibility(View.GONE);
                        }
                        break;
                    case 2://审核中
                        status = ResCompat.getString(R.string.shenhezhong);
                        mTvGoodStatus.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_999999));

                        // Under review, the shelves row is hidden and the un-shelves text is
                        // shown.
                        mLlGoodShelves.setVisibility(View.GONE);
                        mTvGoodUnShelves.setVisibility(View.VISIBLE);

                        if (mData.getGame_is_close() == 1) {
                            status = ResCompat.getString(R.string.not_support_buy);
                            mTvGoodStatus.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_ff0000));

                            //下架按钮
                            mTvBtnAction1.setVisibility(View.VISIBLE);
                            mTvBtnAction1.setText(R.string.xiajia);
                            mTvBtnAction1.setOnClickListener((v) -> {
                                stopSelling(mData.getGid());
                            });

                            GradientDrawable gdTvBtnAction1Normal = new GradientDrawable();
                            gdTvBtnAction1Normal.setCornerRadius(32 * density);
                            gdTvBtnAction1Normal.setStroke((int) (0.5 * density), ContextCompat.getColor(_mActivity, R.color.colorPrimary));
                            mTvBtnAction1.setBackground(gdTvBtnAction1Normal);
                            mTvBtnAction1.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary));
                        }
                        break;
                    case 1://等待审核
                        status = ResCompat.getString(R.string.wait_shenh);
                        // Awaiting review, the seller can modify or take down. A closed game hides
                        // the modify button but keeps the take-down.
                        mTvBtnAction1.setVisibility(View.VISIBLE);
                        mTvBtnAction1.setText(R.string.xiugai);
                        mTvBtnAction1.setOnClickListener((v) -> {
                            modifyGoodItem(mData.getGid());
                        });
                        mTvBtnAction2.setVisibility(View.VISIBLE);
                        mTvBtnAction2.setText(R.string.xiajia);
                        mTvBtnAction2.setOnClickListener((v) -> {
                            stopSelling(mData.getGid());
                        });

                        if (mData.getGame_is_close() == 1) {
                            status = ResCompat.getString(R.string.not_support_buy);
                            mTvGoodStatus.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_ff0000));

                            //修改按钮
                            mTvBtnAction1.setVisibility(View.GONE);
                        }
                        // Same row swap as under review.
                        mLlGoodShelves.setVisibility(View.GONE);
                        mTvGoodUnShelves.setVisibility(View.VISIBLE);
                        break;
                    case -1://审核失败
                        status = ResCompat.getString(R.string.shenhe_no);
                        // The underline flag is added to the paint's existing flags.
                        TextPaint paint = mTvGoodStatus.getPaint();
                        paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        mFlGoodFailReason.setVisibility(View.GONE);
                        mTvGoodFailReason.setText(mData.getFail_reason());
                        mTvGoodStatus.setOnClickListener((v) -> {
                        });
                        mTvGoodStatus.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_ff4949));
                        mTvBtnAction1.setVisibility(View.VISIBLE);
                        mTvBtnAction1.setText(R.string.xiugai);
                        mTvBtnAction1.setOnClickListener((v) -> {
                            modifyGoodItem(mData.getGid());
                        });
                        break;
                    case -2://已下架
                        // A taken-down listing shows greyed status text and offers only modify.
                        status = ResCompat.getString(R.string.down_goods);
                        mTvGoodStatus.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_999999));
                        mTvBtnAction1.setVisibility(View.VISIBLE);
                        mTvBtnAction1.setText(R.string.xiugai);
                        mTvBtnAction1.setOnClickListener(v -> {
                            modifyGoodItem(mData.getGid());
                        });
                        break;
                }
                // The text is set once after the switch, so each case only has to assign status.
                mTvGoodStatus.setText(status);
            } else {
                // Buyer view: status 5 shows the purchased state, status 4 offers payment, and any
                // other status shows the buy bar.
                if (mData.getGoods_status() == 5) {
                    mFlBtnBuyGood.setVisibility(View.GONE);
                    mFlGoodStatus.setVisibility(View.VISIBLE);
                    mTvGoodStatus.setText(R.string.has_buy);
                    if (!TextUtils.isEmpty(mData.getXh_passwd())) {
                        mTvSecondaryPassword.setText(mData.getXh_passwd());
                    }
                    mTvBtnAction1.setVisibility(View.GONE);
                    mTvBtnAction1.setText(R.string.how_to_use);
                    mTvBtnAction1.setOnClickListener((v) -> {
                        howToUseGoods();
                    });
                    // A purchase shows the done_mo label and the trade time, like the sold states.
                    mTvTradingOrTraded.setText(R.string.done_mo);
                    mTvOnlineTime.setText(CommonUtils.formatTimeStamp(mData.getTrade_time() * 1000L, "MM-dd HH:mm"));;
                } else if (mData.getGoods_status() == 4) {//买家待支付
                    mFlBtnBuyGood.setVisibility(View.GONE);
                    mFlGoodStatus.setVisibility(View.VISIBLE);
                    mTvGoodStatus.setText(R.string.buy_ing);
                    mTvGoodStatus.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_007aff));
                    mTvBtnAction1.setVisibility(View.VISIBLE);
                    mTvBtnAction1.setText(R.string.pay_off);
                    mTvBtnAction1.setOnClickListener(v -> {
                        // Reopens the buy page with this data's gid, an extra trailing argument of
                        // 1 and the same action_buy code, so an OK result reloads the page.
                        startForResult(AuditTransactionBuyFragment.newInstance(mData.getGid(), good_pic,mData.getGoods_title(),mData.getGamename(),mData.getGoods_price(),mData.getGameid(),mData.getGame_type(),1),action_buy);
                    });
                } else {
                    mFlGoodStatus.setVisibility(View.GONE);
                    mFlBtnBuyGood.setVisibility(View.VISIBLE);
                    if (mData.getGoods_status() == 10) {//已出售
                        // A sold listing disables the buy button and gives it a grey 45 dp
                        // background with the role_has_sell text.
                        mBtnBuyGood.setEnabled(false);
                        GradientDrawable gdBuyButton = new GradientDrawable();
                        gdBuyButton.setCornerRadius(45 * density);
                        gdBuyButton.setColor(ContextCompat.getColor(_mActivity, R.color.color_cccccc));
                        mBtnBuyGood.setBackground(gdBuyButton);
                        mBtnBuyGood.setText(R.string.role_has_sell);
                        mTvTradingOrTraded.setText(R.string.done_mo);
                        mTvOnlineTime.setText(CommonUtils.formatTimeStamp(mData.getTrade_time() * 1000L, "MM-dd HH:mm"));;
                    } else {
                        // Re-enables the button and restores its drawable, because an earlier load
                        // may have disabled it.
                        mBtnBuyGood.setEnabled(true);
                        mBtnBuyGood.setBackgroundResource(R.drawable.shape_audit_big_radius);
                        mBtnBuyGood.setText(R.string.buy_off);
                    }
                }
            }
        }

        // Runs after every setViewValue, including a null mData, so the padding follows the bars
        // that are currently visible.
        setBottomViewPadding();
    }

    private void setBottomViewPadding() {
        // The buy bar gets 80 dp of bottom padding and the status bar 60 dp. Any other mix of
        // visibility leaves the padding as it is.
        if (mFlBtnBuyGood.getVisibility() == View.VISIBLE && mFlGoodStatus.getVisibility() == View.GONE) {
            mLlRootview.setPadding(0, 0, 0, (int) (80 * density));
        } else if (mFlBtnBuyGood.getVisibility() == View.GONE && mFlGoodStatus.getVisibility() == View.VISIBLE) {
            mLlRootview.setPadding(0, 0, 0, (int) (60 * density));
        }
    }

    /**
     * 创建商品截图
     *
     * @return View
     */
    private ImageView createGoodPicView(AuditTradeGoodDetailInfoVo.PicListBean data) {
        // The height keeps the screenshot's aspect ratio against a 328 dp width. For example, 600
        // by 300 at density 2 gives 2 × 656 = 1312 px.
        int height = (int) ((data.getPic_height() / data.getPic_width()) * (328 * density));
        ImageView imageView = new ImageView(_mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        imageView.setLayoutParams(layoutParams);
        layoutParams.setMargins(0, (int) (24 * density), 0, 0);
        // The placeholder is shown until Glide loads pic_path.
        GlideUtils.loadNormalImage(_mActivity, data.getPic_path(), imageView, R.mipmap.ic_placeholder);
        imageView.setAdjustViewBounds(true);
        return imageView;
    }

    /**
     * 下架该商品
     */
    public void stopSelling(String gid) {
        // Shows a confirmation dialog. The negative button (xiajia) takes the listing down and the
        // positive button (no_xiajia) only closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(_mActivity).create();
        dialog.setTitle(R.string.hint);
        dialog.setMessage(ResCompat.getString(R.string.xiajia_title));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, ResCompat.getString(R.string.xiajia), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            stopSellingAction(gid);
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, ResCompat.getString(R.string.no_xiajia), (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        dialog.show();
        // Button colours are set after show, because AlertDialog creates its buttons only when it
        // is shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        // setDefaultSystemDialogTextSize comes from BaseFragment and is applied to the dialog once
        // it is shown.
        setDefaultSystemDialogTextSize(dialog);
    }

    /**
     * 下架该商品
     */
    public void stopSellingWithTips(String gid) {
        // Same dialog as stopSelling, but with xiajia_title as the title and warn_message_xiajia
        // as the message. It is used for listings that are on sale.
        final AlertDialog dialog = new AlertDialog.Builder(_mActivity).create();
        dialog.setTitle(ResCompat.getString(R.string.xiajia_title));
        dialog.setMessage(ResCompat.getString(R.string.warn_message_xiajia));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, ResCompat.getString(R.string.xiajia), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            stopSellingAction(gid);
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, ResCompat.getString(R.string.no_xiajia), (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        setDefaultSystemDialogTextSize(dialog);
    }

    /**
     * 下架该商品
     */
    private void stopSellingAction(String gid) {
        // Without a view model, no request is sent and the dialog closes with no feedback.
        if (mViewModel != null) {
            // On success, the detail is reloaded, isAnyDataChange is set and the caller is told
            // (RESULT_OK), so its list reloads. On failure, only the server message is shown and
            // the page is left unchanged.
            mViewModel.offLineTradeGood(gid, new OnBaseCallback() {
                @Override
                public void onSuccess(BaseVo data) {
                    if (data != null) {
                        if (data.isStateOK()) {
                            // A success toast is shown, the detail is refetched, and the caller is
                            // told through the fragment result.
                            ToastT.success(_mActivity, ResCompat.getString(R.string.xiajia_success));
                            initData();
                            isAnyDataChange = true;
                            setFragmentResult(RESULT_OK, null);
                        } else {
                            ToastT.error(_mActivity, data.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * 修改商品
     */
    public void modifyGoodItem(String gid) {

    }

    /**
     * 修改商品价格
     */
    public void changeGoodPrice(String gid, String goods_price) {
    }

    /**
     * 去使用该商品
     */
    public void howToUseGoods() {}
}
