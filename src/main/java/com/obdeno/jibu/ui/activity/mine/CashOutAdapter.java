/*
 * Shows cash-out amounts as tappable tiles and keeps a single selection across them. A tap clears
 * every flag in checked, marks the tapped position and refreshes the whole list so the backgrounds
 * switch, then passes that item's key to the registered listener. checked is sized once, from
 * items, in the constructor, so it lines up with items only while items keeps that length.
 */
package com.obdeno.jibu.ui.activity.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.jibu.bean.mine.DicInfoByKeyBean;
import com.obdeno.jibua.R;

import java.util.ArrayList;
import java.util.List;

public class CashOutAdapter extends RecyclerView.Adapter<CashOutAdapter.CashOutViewHolder> {

    private List<DicInfoByKeyBean.ListBean> items;
    private Context context;
    private OnMoneySelectListener listener;

    /**
     * One flag per item, index-aligned with items; after any tap exactly one flag is true.
     */
    private List<Boolean> checked;

    public interface OnMoneySelectListener {
        void onSelect(String money);
    }

    public CashOutAdapter(List<DicInfoByKeyBean.ListBean> items, Context context) {
        this.items = items;
        this.context = context;

        // Sized from items.size() here, so items must be non-null when the adapter is built, even
        // though getItemCount accepts null.
        checked = new ArrayList<>();
        for (int i = 0; i < this.items.size(); i++) {
            checked.add(false);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class CashOutViewHolder extends RecyclerView.ViewHolder {

        private TextView valueText;
        private LinearLayout itemLayout;

        public CashOutViewHolder(View itemView) {
            super(itemView);

            valueText = itemView.findViewById(R.id.tv_price);
            itemLayout = itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * Rows bound before this call get no click handler until they are bound again.
     */
    public void setListener(OnMoneySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public CashOutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cash_out_item, parent, false);
        return new CashOutViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CashOutViewHolder holder, final int position) {

        holder.valueText.setText(items.get(position).getValue());

        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clear all flags first so only the tapped position ends up checked; tapping
                    // position 2 after position 0 leaves [false, false, true, ...].
                    for (int i = 0; i < checked.size(); i++) {
                        checked.set(i, false);
                    }

                    checked.set(position, true);

                    // A full refresh rebinds every row, so the tile selected before loses its
                    // checked background.
                    notifyDataSetChanged();

                    // Passes the item's key, not the value text shown on the tile.
                    listener.onSelect(items.get(position).getKey());
                }
            });
        }

        // Both branches set a background because views are recycled, so a reused view never keeps
        // a look from another position.
        if (!checked.get(position)) {
            holder.itemLayout.setBackgroundDrawable(context.getDrawable(R.drawable.cash_out_money));
        } else {
            holder.itemLayout.setBackgroundDrawable(context.getDrawable(R.drawable.cash_out_money_check));
        }
    }
}
