/*
 * Holds three lists for a game listing: info entries with id, name, image and shown money; banner
 * entries with name, adtype and type; and plain record strings. Each list is null when absent.
 */
package com.obdeno.jibu.bean;

import java.util.List;

public class xWGameListBean {
    private List<InfoBean> info;
    private List<BannerBean> banner;
    private List<String> record;
    public List<InfoBean> getInfo() { return info; }
    public List<BannerBean> getBanner() { return banner; }
    public List<String> getRecord() { return record; }

    /**
     * Shares adid, adname, imgurl and showmoney with xwDataBean but lacks its other fields.
     */
    public static class InfoBean {
        private String adid;
        private String adname;
        private String imgurl;
        private String showmoney;
        public String getAdid() { return adid; }
        public String getAdname() { return adname; }
        public String getImgurl() { return imgurl; }
        public String getShowmoney() { return showmoney; }
    }

    /**
     * adtype and type are separate strings; both are kept as received.
     */
    public static class BannerBean {
        private String name;
        private String adtype;
        private String type;
        public String getName() { return name; }
        public String getAdtype() { return adtype; }
        public String getType() { return type; }
    }
}
