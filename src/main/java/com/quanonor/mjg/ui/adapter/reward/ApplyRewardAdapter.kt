/*
 * Renders a mixed list of rebate entries in a RecyclerView, picking each row's layout from the
 * entry's getType() value: 1 is a title, 2 is an expand/collapse toggle, 4 is an applicable
 * recharge record, and any other value is a game row. getItemViewType returns that same value, so
 * onCreateViewHolder and onBindViewHolder agree on which holder subclass each position gets. The
 * is-checks in binding skip any row whose holder does not match. Click handlers and the toggle's
 * state both go through the owning fragment, which is cast to InnerRequestApplyFragment, so the
 * adapter must be built with that fragment type.
 */
package com.quanonor.mjg.ui.adapter.reward

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.apply.RebateInfoBean
import com.quanonor.mjg.ui.fragment.reward.InnerRequestApplyFragment
import com.quanonor.mjg.ui.holder.reward.ApplyRewardHolder
import com.quanonor.mjg.ui.holder.reward.ApplyRewardHolder1
import com.quanonor.mjg.ui.holder.reward.ApplyRewardHolder2
import com.quanonor.mjg.ui.holder.reward.ApplyRewardHolder3
import com.quanonor.mjg.ui.holder.reward.ApplyRewardHolder4
import com.quanonor.mjg.utils.GlideLoadHelper

class ApplyRewardAdapter(var mActivity: Activity, var mFragment: BaseFragment) : RecyclerView.Adapter<ApplyRewardHolder>() {

    /**
     * Public backing list read by position in getItemCount, getItemViewType and onBindViewHolder;
     * nothing here calls notify, so whoever changes it must notify the adapter.
     */
    var mData: MutableList<RebateInfoBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ApplyRewardHolder {
        var holder: ApplyRewardHolder? = null
        var view: View ?= null
        // type is the value from getItemViewType, i.e. the entry's getType(), and any value other
        // than 1, 2 or 4 falls to the game-row layout.
        when (type) {
            1 -> {
                /**
                 * 标题
                 */
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_apply_title, null)
                holder = ApplyRewardHolder1(view)
            }
            4 -> {
                /**
                 * 可申请充值记录游戏
                 */
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_apply_game_can_apply, null)
                // Inflating with a null parent sets no layoutParams, so the width is forced to
                // match the parent here and for the toggle row; title and default rows get no
                // explicit params.
                view!!.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                holder = ApplyRewardHolder4(view)
            }
            2 -> {
                /**
                 * 查看不可申请充值记录游戏
                 */
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_apply_expanded, null)
                view!!.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                holder = ApplyRewardHolder2(view)
            }
            else->{

                /**
                 * 申请充值记录某条游戏
                 */
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_apply_game, null)
                holder = ApplyRewardHolder3(view)
            }
        }
        // Every branch assigns holder, so this assertion holds.
        return holder!!
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ApplyRewardHolder, position: Int) {
        val rebateInfoBean = mData[position] ?: return
        // Switches on the same getType() used to create the holder, so each branch's is-check
        // normally matches the holder at this position.
        when (rebateInfoBean!!.getType()) {
            1 -> {
                /**
                 * 标题
                 */
                if (holder is ApplyRewardHolder1) {
                    holder.tv.text = rebateInfoBean.getTitle()
                }
            }
            4 -> {
                /**
                 * 申请充值记录某条游戏
                 */
                if (holder is ApplyRewardHolder4) {
                    GlideLoadHelper.getInstance().loadBTPortrait(rebateInfoBean.gameicon, holder.gameIconIV)
                    holder.tvGameName.text = rebateInfoBean.gamename
                    holder.tvRechargeTime.text = rebateInfoBean.rechargeTime
                    // Shows the raw amount string followed by the R.string.yuan suffix.
                    holder.tvRechargeAmount.text = rebateInfoBean.rechargeAmount + mActivity.getString(R.string.yuan)
                    // A non-empty display name is wrapped in parentheses, e.g. "abc" becomes
                    // "(abc)"; an empty or null name clears the text so a recycled view shows no
                    // stale name.
                    if (!TextUtils.isEmpty(rebateInfoBean.usershowname)) {
                        holder.mTvUserShowName.setText("(" + rebateInfoBean.usershowname + ")")
                    } else {
                        holder.mTvUserShowName.setText("")
                    }
                    // The listener is set again on every bind, so a recycled view always applies
                    // for the entry currently bound to it.
                    holder.llApplyReward.setOnClickListener {
                        (mFragment as InnerRequestApplyFragment).doApplyRequest(rebateInfoBean
                                , rebateInfoBean.game_type)
                    }
                }
            }
            2 -> {
                /**
                 * 展开页面
                 */
                if (holder is ApplyRewardHolder2) {
                    // The labels are driven by the fragment's isExpanded flag, not by holder
                    // state, so a rebound toggle row reflects the fragment's current state.
                    if ((mFragment as InnerRequestApplyFragment).isExpanded) {//是否展开
                        holder.tvClose.visibility = View.VISIBLE
                        holder.tvOpen.visibility = View.GONE
                    } else {
                        holder.tvClose.visibility = View.GONE
                        holder.tvOpen.visibility = View.VISIBLE
                    }
                    // Swaps the labels at once, then asks the fragment to expand; the tvClose
                    // listener does the reverse and calls close().
                    holder.tvOpen.setOnClickListener {
                        holder.tvOpen.visibility = View.GONE
                        holder.tvClose.visibility = View.VISIBLE
                        (mFragment as InnerRequestApplyFragment).expand()
                    }
                    holder.tvClose.setOnClickListener {
                        holder.tvOpen.visibility = View.VISIBLE
                        holder.tvClose.visibility = View.GONE
                        (mFragment as InnerRequestApplyFragment).close()
                    }
                }
            }
            else->{
                /**
                 * 不可申请充值记录某条游戏
                 */
                if (holder is ApplyRewardHolder3) {

                    GlideLoadHelper.getInstance().load(mActivity, rebateInfoBean.gameicon, holder.ivIcon)
                    holder.tvName.text = rebateInfoBean.gamename
                    // The label is the R.string.huikuigaoda text, then the highest ratio, then a
                    // percent sign, so a ratio of "15" ends in "15%" and a null ratio ends in
                    // "0%".
                    holder.tvFuli.text = mActivity.getString(R.string.huikuigaoda) + (if (rebateInfoBean.fl_zuigaobili == null) "0" else rebateInfoBean.fl_zuigaobili) + '%'
                    // When game_type is null, the request is sent with "1_2_3_4" instead.
                    holder.tvBtnApply.setOnClickListener {
                        (mFragment as InnerRequestApplyFragment).doApplyRequest(rebateInfoBean
                                ,rebateInfoBean.game_type?:"1_2_3_4")
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the entry's own type code, which onCreateViewHolder uses as the layout selector.
        return mData!![position].getType()
    }
}
