/*
 * Binds a multi-type ranking list for a PK leaderboard: each item's view type picks both a layout
 * and the bean class the item is cast to. Type 0 is the current user's header row, type 1 the top
 * three entries and type 2 every later entry. Type 3 registers a header layout that has no binding
 * code in convert. Each item must be a bean matching its view type, or the casts in convert throw
 * ClassCastException.
 */
package com.obdeno.jibu.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.jibu.bean.PKListBean;
import com.obdeno.jibu.bean.PKListBeanHean;
import com.obdeno.jibu.bean.PKListBeanToThree;
import com.obdeno.jibua.R;

import java.util.List;

public class PkListAdapter extends BaseMultiItemQuickAdapter{
    private List data;
    private Context context;

    public PkListAdapter(List data) {
        super(data);
        data=data;
        context=context;
        // These ids must match the item type each bean reports, since BaseMultiItemQuickAdapter
        // picks the layout from that value.
        addItemType(0, R.layout.item_to_phase_out_head);
        addItemType(1, R.layout.item_to_phase_out_three);
        addItemType(2, R.layout.item_to_phase_out_detail);
        addItemType(3, R.layout.item_to_phase_out_head_no_data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Used only in the log lines of the top-three branch.
        String itemViewType1=Integer.toString(helper.getItemViewType());
        switch (helper.getItemViewType()){
            //第0条是重要的第一条
            case 0:
                PKListBeanHean pkListBeanHean=(PKListBeanHean)item;
                String headRanking=pkListBeanHean.getRank();
                helper.setText(R.id.tv_head_item_coin,pkListBeanHean.getCoin());
                helper.setText(R.id.tv_head_item_name,pkListBeanHean.getName());
                // The rank string drives three cases. "0" shows dashes and the not-ranked text
                // (未上榜). Values above 50 show the rank but still put 未上榜 in the reward slot. Ranks
                // 1 to 50 show the rank with the reward coins. For example, "37" shows 37 and its
                // reward, while "62" shows 62 and 未上榜. Any other non-numeric rank makes
                // Integer.valueOf throw.
                if (headRanking.equals("0")){

                    helper.setText(R.id.tv_head_ranking_number,"- -");
                    helper.setText(R.id.tv_head_item_accumulate_coin,"未上榜");
                }else if (Integer.valueOf(headRanking)>50){
                    helper.setText(R.id.tv_head_item_accumulate_coin,"未上榜");
                    helper.setText(R.id.tv_head_ranking_number,pkListBeanHean.getRank());
                }else {
                    helper.setText(R.id.tv_head_ranking_number,pkListBeanHean.getRank());
                    helper.setText(R.id.tv_head_item_accumulate_coin,pkListBeanHean.getRewardCoin());
                }
                SimpleDraweeView simpleDraweeView= helper.getView(R.id.sdv_head_item);
                simpleDraweeView.setImageURI(pkListBeanHean.getAvatar());
                break;
            case 1:
                PKListBeanToThree pkListBean = (PKListBeanToThree) item;
                String ranking = pkListBean.getRank();
                ImageView ivRankingNumber= helper.getView(R.id.iv_item_ranking_number);
                helper.setText(R.id.tv_item_name,pkListBean.getUserName());
                helper.setText(R.id.tv_item_coin,pkListBean.getCoin());
                helper.setText(R.id.tv_item_accumulate_coin,pkListBean.getRewardCoin());
                SimpleDraweeView simpleDraweeView1= helper.getView(R.id.sdv_item);
                simpleDraweeView1.setImageURI(pkListBean.getAvatar());
                RelativeLayout llToPhaseTopThree=helper.getView(R.id.rl_to_phase_top_three);
                // Ranks 1 to 3 each pick a medal icon, with backgrounds of white, grey and white.
                // Any other rank sets neither, leaving whatever a recycled view already held.
                if (ranking.equals("1")){
                    ivRankingNumber.setImageResource(R.mipmap.icon_pk_list_one);
                    llToPhaseTopThree.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    Log.i("itemViewType","itemViewType1"+itemViewType1);
                }if (ranking.equals("2")){
                    ivRankingNumber.setImageResource(R.mipmap.icon_pk_list_two);
                    llToPhaseTopThree.setBackgroundColor(Color.parseColor("#F8F8F8"));
                    Log.i("itemViewType","itemViewType2"+itemViewType1);
                }if (ranking.equals("3")){
                    ivRankingNumber.setImageResource(R.mipmap.icon_pk_list_three);
                    llToPhaseTopThree.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    Log.i("itemViewType","itemViewType3"+itemViewType1);
                }
                break;
            case 2:
                //第二条代表着其是剩余有数据的状态
                PKListBean pkListBean2 = (PKListBean) item;
                helper.setText(R.id.tv_item_coin,pkListBean2.getCoin());
                helper.setText(R.id.tv_name,pkListBean2.getUserName());
                helper.setText(R.id.tv_ranking_number,pkListBean2.getRank());
                helper.setText(R.id.tv_item_accumulate_coin,pkListBean2.getRewardCoin());
                SimpleDraweeView simpleDraweeView2=helper.getView(R.id.sdv);
                simpleDraweeView2.setImageURI(pkListBean2.getAvatar());
                String ranking1= pkListBean2.getRank();
                RelativeLayout rowLayout=helper.getView(R.id.rl_to_phase_three);
                // Rows stripe by rank parity: even ranks get grey #F8F8F8 and odd ranks white. So
                // rank 4 is grey and 5 is white, continuing the top three where rank 2 is grey.
                // The rank must be numeric or Integer.valueOf throws.
                if (Integer.valueOf(ranking1)%2==0)
                rowLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
                else {
                    rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                break;
        }
    }
}
