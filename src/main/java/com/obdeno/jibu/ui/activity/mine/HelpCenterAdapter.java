/*
 * Lists help questions as rows that expand and collapse. Each row shows a title and the question's
 * HTML content turned into styled text in a TextView. Tapping the row toggles the content and the
 * divider between visible and gone, and flips the arrow between up and down. Whether a row is
 * expanded lives only in its views' visibility, not in the adapter's data, so a recycled holder
 * keeps whatever state it was last toggled to.
 */
package com.obdeno.jibu.ui.activity.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.jibu.bean.mine.ProblemBean;
import com.obdeno.jibua.R;

import java.util.List;

public class HelpCenterAdapter extends RecyclerView.Adapter<HelpCenterAdapter.HelpCenterViewHolder> {

    private List<ProblemBean.ListBean> items;
    private Context context;

    public HelpCenterAdapter(List<ProblemBean.ListBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class HelpCenterViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView arrowIcon;
        private TextView contentText;
        private RelativeLayout itemLayout;
        private View divider;

        public HelpCenterViewHolder(View itemView) {
            super(itemView);

            divider = itemView.findViewById(R.id.view_v);
            titleText = itemView.findViewById(R.id.tv_title);
            arrowIcon = itemView.findViewById(R.id.iv_check);
            contentText = itemView.findViewById(R.id.item_web);
            itemLayout = itemView.findViewById(R.id.rl_item);
        }
    }

    @Override
    public HelpCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_item, parent, false);
        return new HelpCenterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HelpCenterViewHolder holder, final int position) {

        holder.titleText.setText(items.get(position).getTitle());

        String content = items.get(position).getContent();

        String data = wrapHtml(content);

        // The raw content string, not the wrapped page, is what Html.fromHtml turns into styled
        // text for the row.
        holder.contentText.setText(Html.fromHtml(content));


        // The click listener captures this holder, so the toggle always acts on the views of the
        // row the holder is showing at that moment.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any state other than VISIBLE counts as collapsed, so a tap on a hidden or
                // invisible answer expands it.
                if (holder.contentText.getVisibility() != View.VISIBLE) {
                    //展开
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.VISIBLE);

                    holder.arrowIcon.setImageDrawable(context.getDrawable(R.mipmap.icon_up));
                } else {
                    //收起
                    holder.contentText.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);

                    holder.arrowIcon.setImageDrawable(context.getDrawable(R.mipmap.icon_down));
                }
            }
        });
    }

    /**
     * Puts a fragment inside a full HTML page with a device-width viewport, zoom turned off and
     * images capped at the page width; "<p>Hi</p>" becomes
     * "<html><head>…</head><body><p>Hi</p></body></html>".
     */
    private String wrapHtml(String html) {

        html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>" + html + "</body></html>";
        return html;
    }
}
