/*
 * Holds the start-up response as a set of read-only values. Top-level strings sit beside nested
 * groups for a server stop code and message, calendar text, integer ad parameters and update
 * version data. appScreen reuses AdInfoRet.BannerAdItem, so it has the same shape as that type.
 * There are no setters, so any part the source leaves out reads as null, or 0 for ints.
 */
package com.obdeno.jibu.bean;

import java.util.ArrayList;

public class StartRet {
    private StopServer stopServer;
    private Document document;
    private String jzzbPayUrl;
    private String taoPassword;
    private String taskUrl;
    private String deviceId;
    private String weiXin;
    private String errorMsg;
    private AdParameter adParameter;
    private UpdateBean update;
    /**
     * The declared type is ArrayList rather than List, so a value assigned here must be an
     * ArrayList or a subclass of it.
     */
    private ArrayList<AdInfoRet.BannerAdItem> appScreen;
    public StopServer getStopServer() { return stopServer; }
    public Document getDocument() { return document; }
    public String getJzzbPayUrl() { return jzzbPayUrl; }
    public String getTaoPassword() { return taoPassword; }
    public String getTaskUrl() { return taskUrl; }
    public String getDeviceId() { return deviceId; }
    public String getWeiXin() { return weiXin; }
    public String getErrorMsg() { return errorMsg; }
    public AdParameter getAdParameter() { return adParameter; }
    public UpdateBean getUpdate() { return update; }
    public ArrayList<AdInfoRet.BannerAdItem> getAppScreen() { return appScreen; }

    /**
     * Pairs an int code with a message string; the int defaults to 0 when absent, so 0 can't be
     * told apart from a missing code.
     */
    public static class StopServer {
        private int code;
        private String msg;
        public int getCode() { return code; }
        public String getMsg() { return msg; }
    }

    public static class Document {
        private String calendarTitle;
        private String calendarContent;
        public String getCalendarTitle() { return calendarTitle; }
        public String getCalendarContent() { return calendarContent; }
    }

    /**
     * Seven ints in three groups (general, splash, video), and the video group has two k values
     * where the others have one; each defaults to 0 when absent.
     */
    public static class AdParameter {
        private int nvalue;
        private int kvalue;
        private int nvalueSplash;
        private int kvalueSplash;
        private int nvalueVideo;
        private int k1valueVideo;
        private int k2valueVideo;
        public int getNvalue() { return nvalue; }
        public int getKvalue() { return kvalue; }
        public int getNvalueSplash() { return nvalueSplash; }
        public int getKvalueSplash() { return kvalueSplash; }
        public int getNvalueVideo() { return nvalueVideo; }
        public int getK1valueVideo() { return k1valueVideo; }
        public int getK2valueVideo() { return k2valueVideo; }
    }

    /**
     * Version codes are strings, so comparing them with an int version means parsing first, and
     * parsing throws on non-numeric or null text.
     */
    public static class UpdateBean {
        private String verCode;
        private String lowVerCode;
        private String lowMsg;
        private String downUrl;
        public String getVerCode() { return verCode; }
        public String getLowVerCode() { return lowVerCode; }
        public String getLowMsg() { return lowMsg; }
        public String getDownUrl() { return downUrl; }
    }
}
