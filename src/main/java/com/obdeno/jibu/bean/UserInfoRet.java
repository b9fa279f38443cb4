/*
 * Holds the user's nickname, avatar address, an int wxLogin value and nested share content.
 * wxLogin is an int, so any check on it compares numbers rather than a boolean.
 */
package com.obdeno.jibu.bean;

public class UserInfoRet {
    private String nickName;
    private String avatarUrl;
    private int wxLogin;
    private ShareInfo shareInfo;
    public String getNickName() { return nickName; }
    public String getAvatarUrl() { return avatarUrl; }
    public int getWxLogin() { return wxLogin; }
    public ShareInfo getShareInfo() { return shareInfo; }

    /**
     * Four strings used together for sharing: title, body text, image address and link address;
     * any of them may be null.
     */
    public static class ShareInfo {
        private String title;
        private String content;
        private String imgUrl;
        private String linkUrl;
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getImgUrl() { return imgUrl; }
        public String getLinkUrl() { return linkUrl; }
    }
}
