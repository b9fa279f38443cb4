/*
 * Holds a list of invited users, each with an avatar address and a nickname.
 */
package com.obdeno.jibu.bean.mine;

import java.util.List;

public class InviteUserBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String avatar;
        private String nickName;
        public String getAvatar() { return avatar; }
        public String getNickName() { return nickName; }
    }
}
