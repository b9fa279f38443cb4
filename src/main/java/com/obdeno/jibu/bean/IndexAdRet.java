/*
 * Wraps a list of entries, each with an imgUrl and a jumpUrl String; the list may be null.
 */
package com.obdeno.jibu.bean;

import java.util.List;

public class IndexAdRet {
    private List<ListBean> list;
    public List<ListBean> getList() { return list; }

    public static class ListBean {
        private String imgUrl;
        private String jumpUrl;
        public String getImgUrl() { return imgUrl; }
        public String getJumpUrl() { return jumpUrl; }
    }
}
