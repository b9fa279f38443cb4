/*
 * Binds one row per past period, showing the period name and the user's rank and coin reward in
 * it.
 */
package com.obdeno.jibu.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdeno.jibu.bean.ToPhaseOutBean;
import com.obdeno.jibua.R;

import java.util.List;

public class ToPhaseOutAdapter extends BaseQuickAdapter<ToPhaseOutBean.ListBean,BaseViewHolder>{
    public ToPhaseOutAdapter(int layoutResId, List<ToPhaseOutBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ToPhaseOutBean.ListBean item) {
        TextView tv_my_periods = helper.getView(R.id.tv_my_periods);
        TextView tv_my_award = helper.getView(R.id.tv_my_award);

        // A null rank means the user did not enter that period: the rank line reads "not
        // registered" and the reward line is hidden. Otherwise both lines show, e.g. rank 5 with
        // 30 coins. Visibility is set on both branches because recycled rows may arrive hidden.
        // getUser() must not be null here.
        if (item.getUser().getRank()==null){
            tv_my_periods.setText("我的排名：未报名");
            tv_my_award.setVisibility(View.GONE);
        } else {
            tv_my_periods.setText("我的排名："+item.getUser().getRank());
            tv_my_award.setVisibility(View.VISIBLE);
            tv_my_award.setText("我的奖励："+item.getUser().getRewardCoin()+"金币");
        }
        helper.setText(R.id.tv_periods,item.getName());
    }
}
