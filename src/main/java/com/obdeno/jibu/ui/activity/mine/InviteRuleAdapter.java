/*
 * Shows each invite rule as one line of text, taken from the value of a dictionary entry; the
 * Context argument is not stored.
 */
package com.obdeno.jibu.ui.activity.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdeno.jibu.bean.mine.DicInfoByKeyBean;
import com.obdeno.jibua.R;

import java.util.List;

public class InviteRuleAdapter extends RecyclerView.Adapter<InviteRuleAdapter.InviteRuleViewHolder> {

    private List<DicInfoByKeyBean.ListBean> rules;

    public InviteRuleAdapter(List<DicInfoByKeyBean.ListBean> rules, Context context) {
        this.rules = rules;
    }

    @Override
    public void onBindViewHolder(InviteRuleViewHolder holder, int position) {
        // Shows the entry's value, not its key.
        holder.ruleText.setText(rules.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never indexes into it.
        return rules != null ? rules.size() : 0;
    }

    @Override
    public InviteRuleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.invite_text_item, viewGroup, false);
        return new InviteRuleViewHolder(v);
    }

    public class InviteRuleViewHolder extends RecyclerView.ViewHolder {

        private TextView ruleText;

        public InviteRuleViewHolder(View itemView) {
            super(itemView);

            ruleText = itemView.findViewById(R.id.tv_rule);
        }
    }
}
