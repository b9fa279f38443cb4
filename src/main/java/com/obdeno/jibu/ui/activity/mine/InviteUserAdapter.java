/*
 * Lists invited users, one row each with an avatar image and a nickname. The avatar is loaded from
 * a URI string into a Fresco SimpleDraweeView. The Context argument is not stored.
 */
package com.obdeno.jibu.ui.activity.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.jibu.bean.mine.InviteUserBean;
import com.obdeno.jibua.R;

import java.util.List;

public class InviteUserAdapter extends RecyclerView.Adapter<InviteUserAdapter.InviteUserViewHolder> {
    private List<InviteUserBean.DataBean> users;

    public InviteUserAdapter(List<InviteUserBean.DataBean> users, Context context) {
        this.users = users;
    }

    @Override
    public void onBindViewHolder(InviteUserViewHolder holder, int position) {
        // Passing the address string to SimpleDraweeView lets Fresco fetch and display the image;
        // the row only supplies the URI from the bean.
        holder.avatarView.setImageURI(users.get(position).getAvatar());
        holder.nameText.setText(users.get(position).getNickName());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never indexes into it.
        return users != null ? users.size() : 0;
    }

    @Override
    public InviteUserViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.invite_user_item, viewGroup, false);
        return new InviteUserViewHolder(v);
    }

    public class InviteUserViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView avatarView;
        private TextView nameText;

        public InviteUserViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_user_head);
            nameText = itemView.findViewById(R.id.tv_user_name);
        }
    }
}
