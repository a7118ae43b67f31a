/*
 * Fills a pull-to-refresh list with recommendation sections fetched through the view model. A pull
 * or a retry from the state view calls getNetWorkData, whose success handler hands the reply's
 * JSON string to parseJsonData. That method clears the list and turns each entry of its "data"
 * array into one section item chosen by the entry's "type", then notifies the adapter once. Type 5
 * entries are not built from that reply; they start a second request whose rows are appended with
 * their own notify when it returns, so they come after the other sections. The adapter maps each
 * item class to a holder and passes the parent fragment to holders through a tag.
 */
package com.quavizo.app.audit.view.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanonor.mjg.R;
import com.orhanobut.logger.Logger;
import com.quavizo.app.audit.data.model.AuditBaseVo;
import com.quavizo.app.audit.data.model.information.InformationTitleVo;
import com.quavizo.app.audit.data.model.recommended.AmwayWallVo;
import com.quavizo.app.audit.data.model.recommended.EveryBodyWatchingVo;
import com.quavizo.app.audit.data.model.recommended.InformationListVo;
import com.quavizo.app.audit.data.model.recommended.InformationVo;
import com.quavizo.app.audit.data.model.recommended.LoadMoreVo;
import com.quavizo.app.audit.data.model.recommended.ReGameCircleVo;
import com.quavizo.app.audit.data.model.recommended.RecommendedMenuVo;
import com.quavizo.app.audit.view.main.holder.AmwayWallItemHolder;
import com.quavizo.app.audit.view.main.holder.EveryBodyWatchingItemHolder;
import com.quavizo.app.audit.view.main.holder.InformationItemHolder;
import com.quavizo.app.audit.view.main.holder.InformationTitleItemHolder;
import com.quavizo.app.audit.view.main.holder.LoadMoreItemHolder;
import com.quavizo.app.audit.view.main.holder.RecommendedGameCircleItemHolder;
import com.quavizo.app.audit.view.main.holder.RecommendedMenuItemHolder;
import com.quavizo.app.audit.vm.main.AuditMainViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.base.BaseListFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.config.Constants;
import com.quavizo.app.core.data.BaseRepository;
import com.quavizo.app.core.inner.OnBaseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditRecommendedListFragment extends BaseListFragment<AuditMainViewModel> {

    @Override
    public Object getStateEventKey() {
        return Constants.EVENT_KEY_AUDIT_RECOMMENDED_STATE;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // The parent fragment travels to the holders through the tag R.id.tag_fragment; when this
        // fragment is not nested, getParentFragment gives null and the tag holds null.
        BaseFragment _parentFragment = (BaseFragment) getParentFragment();

        // Each list item is drawn by the holder bound to its class.
        BaseRecyclerAdapter ADAPTER = new BaseRecyclerAdapter
                .Builder()
                .bind(RecommendedMenuVo.class, new RecommendedMenuItemHolder(_mActivity))
                .bind(EveryBodyWatchingVo.class, new EveryBodyWatchingItemHolder(_mActivity))
                .bind(ReGameCircleVo.class, new RecommendedGameCircleItemHolder(_mActivity))
                .bind(AmwayWallVo.class, new AmwayWallItemHolder(_mActivity))
                .bind(InformationTitleVo.class, new InformationTitleItemHolder(_mActivity))
                .bind(InformationVo.class, new InformationItemHolder(_mActivity))

                .bind(LoadMoreVo.class, new LoadMoreItemHolder(_mActivity))
                .build()
                .setTag(R.id.tag_fragment, _parentFragment);

        return ADAPTER;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(_mActivity);
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);
        showSuccess();
        // Paging is off, so apart from the type 5 rows the list only changes through the full
        // rebuild in parseJsonData.
        setPullRefreshEnabled(true);
        setLoadingMoreEnabled(false);
        setRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getNetWorkData();
    }

    @Override
    protected void onStateRefresh() {
        super.onStateRefresh();
        // A pull and a state-view retry both end in the same request, so either one rebuilds the
        // whole list.
        getNetWorkData();
    }

    private void getNetWorkData() {
        if (mViewModel != null) {
            mViewModel.getMarketRecommendPageData(new OnBaseCallback<AuditBaseVo>() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    // Kept apart from onSuccess, whose work is skipped when the reply is null or
                    // not OK, so ending the refresh does not depend on the reply's content.
                    refreshAndLoadMoreComplete();
                }

                @Override
                public void onSuccess(AuditBaseVo auditBaseVo) {
                    // A null or non-OK reply leaves the current list as it was, since clearData
                    // only runs inside parseJsonData.
                    if (auditBaseVo != null && auditBaseVo.isStateOK()) {
                        String jsonResult = auditBaseVo.getJsonResult();
                        Logger.e("jsonResult = " + jsonResult);
                        parseJsonData(jsonResult);
                    }
                }
            });
        }
    }

    private void parseJsonData(String jsonResult) {
        try {
            // A string that is not a JSON object throws here, before clearData, so the old list
            // stays; a JSONException raised later in the loop comes after the clear and skips
            // notifyData.
            JSONObject jsonObject = new JSONObject(jsonResult);
            // optJSONArray gives null when "data" is missing or not an array, and then the emptied
            // list is still notified.
            JSONArray data = jsonObject.optJSONArray("data");
            clearData();
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    // Entries whose type is missing or other than 1, 2, 3, 4, 5 or 7 add nothing.
                    String type = object.optString("type");
                    if ("1".equals(type)) {
                        //功能导航
                        JSONArray sub_data = object.optJSONArray("sub_data");
                        parseArrayType1(sub_data);

                    } else if ("2".equals(type)) {
                        //大家都在玩
                        JSONArray sub_data = object.optJSONArray("sub_data");
                        parseArrayType2(sub_data);

                    } else if ("3".equals(type)) {
                        //游戏圈
                        JSONObject sub_data = object.optJSONObject("sub_data");
                        // Type 3 carries one object under sub_data, not an array, and becomes a
                        // single item.
                        parseArrayType3(sub_data);

                    } else if ("4".equals(type)) {
                        //推荐游戏
                        JSONArray sub_data = object.optJSONArray("sub_data");
                        parseArrayType4(sub_data);
                    } else if ("5".equals(type)) {
                        //游戏资讯

                        JSONArray sub_data = object.optJSONArray("sub_data");
                        parseArrayType5(sub_data);

                    } else if ("7".equals(type)) {
                        JSONArray sub_data = object.optJSONArray("sub_data");
                        parseArrayType7(sub_data);
                    }
                }
            }
            // One notify covers all sections built above; a type 5 request may still be running
            // and appends its rows later.
            notifyData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析type=1的数据
     */
    private void parseArrayType1(JSONArray array) {
        // All elements go into one RecommendedMenuVo, added as a single list item; a missing or
        // empty array adds no item at all.
        if (array != null && array.length() > 0) {

            RecommendedMenuVo recommendedMenuVo = new RecommendedMenuVo();
            Gson gson = new Gson();
            Type type = new TypeToken<RecommendedMenuVo.DataBean>() {
            }.getType();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // Each element goes through BaseRepository.changeData before Gson reads it,
                    // the same step used for types 2, 3 and 4.
                    String dataJsonString = BaseRepository.changeData(jsonObject.toString());
                    RecommendedMenuVo.DataBean dataBean = gson.fromJson(dataJsonString, type);
                    // An element that fails is skipped and the rest are kept, so 4 elements with
                    // one bad one give a menu of 3 entries.
                    recommendedMenuVo.addData(dataBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            addData(recommendedMenuVo);
        }
    }

    /**
     * 大家都在玩
     */
    private void parseArrayType2(JSONArray array) {
        if (array != null && array.length() > 0) {

            // Same pattern as type 1: every element goes into one EveryBodyWatchingVo, and failing
            // elements are skipped.
            EveryBodyWatchingVo watchingVo = new EveryBodyWatchingVo();
            Gson gson = new Gson();
            Type type = new TypeToken<EveryBodyWatchingVo.DataBean>() {
            }.getType();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String dataJsonString = BaseRepository.changeData(jsonObject.toString());
                    EveryBodyWatchingVo.DataBean dataBean = gson.fromJson(dataJsonString, type);
                    watchingVo.addData(dataBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            addData(watchingVo);
        }
    }

    /**
     * 游戏圈
     */
    private void parseArrayType3(JSONObject object) {
        // No item is added when sub_data is missing or not an object.
        if (object != null) {
            String jsonString = object.toString();
            Gson gson = new Gson();
            Type type = new TypeToken<ReGameCircleVo>() {
            }.getType();
            // The whole object maps to one ReGameCircleVo after the changeData step.
            ReGameCircleVo recommendedGameCircleVo = gson.fromJson(BaseRepository.changeData(jsonString), type);

            addData(recommendedGameCircleVo);
        }
    }

    /**
     * 推荐游戏
     */
    private void parseArrayType4(JSONArray array) {
        if (array != null && array.length() > 0) {
            // Same pattern as type 1, collected into one AmwayWallVo; the list gets no item when
            // the array is missing or empty.
            AmwayWallVo amwayWallVo = new AmwayWallVo();
            Gson gson = new Gson();
            Type type = new TypeToken<AmwayWallVo.DataBean>() {
            }.getType();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String dataJsonString = BaseRepository.changeData(jsonObject.toString());
                    AmwayWallVo.DataBean dataBean = gson.fromJson(dataJsonString, type);
                    amwayWallVo.addData(dataBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            addData(amwayWallVo);
        }
    }

    /**
     * 游戏资讯，数据另行请求
     */
    private void parseArrayType5(JSONArray array) {
        // The array's contents are not read; a non-empty array only triggers the separate request,
        // and an empty or missing one leaves the section out.
        if (array != null && array.length() > 0) {
            getInformationListData();
        }
    }

    private void getInformationListData(){
        if (mViewModel != null) {
            mViewModel.getInformationListData(new OnBaseCallback<InformationListVo>() {
                @Override
                public void onSuccess(InformationListVo data) {
                    if (data != null && data.isStateOK()) {
                        Logger.e("jsonResult = " + new Gson().toJson(data));
                        // An empty reply adds nothing, so no title or load-more row shows without
                        // items.
                        if (data.getData() != null && !data.getData().isEmpty()){
                            // Appends a title row, then the items, then a LoadMoreVo row at the
                            // end of the list, after the sections built in parseJsonData.
                            addData(new InformationTitleVo());
                            addAllData(data.getData());
                            // Only this last append notifies, so the three additions appear
                            // together.
                            addDataWithNotifyData(new LoadMoreVo());
                        }
                    }
                }
            });
        }
    }

    private void parseArrayType7(JSONArray array) {
        if (array != null && array.length() > 0) {
            try {
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getInt(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
