/*
 * Lists the share targets, each with a plain and an invite variant, and builds every constant from
 * a numeric code, a title string resource and an icon mipmap resource.
 */
package com.obdeno.jibu.util;

import com.obdeno.jibua.R;

/**
 * 类描述：分享的平台
 */
public enum SharePlatform {
    /**
     * ALL has no resources and passes zero for its code, title and icon.
     */
    ALL(0, 0, 0),
    SINA_WEIBO(1005, R.string.site_sina_weibo, R.mipmap.icon_share_sina),
    TENCENT_QZONE(1007, R.string.qzone, R.mipmap.icon_share_qzone),
    WEIXIN(1003, R.string.site_weixin_circle, R.mipmap.icon_fenxianghaoyou3x),
    WEIXIN_FRIEND(1002, R.string.site_weixin_friend, R.mipmap.fenxiang_haoyou3x),
    QQ_FRIEND(1004, R.string.site_qq_friend, R.mipmap.icon_share_qq),
    URL(11, R.string.site_copy_url, R.mipmap.icon_share_url),
    /**
     * Invite variants use their own icons but reuse the plain targets' title strings, except
     * WEIXIN_INVITE, which has a separate circle-invite title.
     */
    SINA_WEIBO_INVITE(1008, R.string.site_sina_weibo, R.mipmap.weibo_invite),
    TENCENT_QZONE_INVITE(1009, R.string.qzone, R.mipmap.qqzone_invite),
    WEIXIN_INVITE(10010, R.string.site_weixin_circle_invite, R.mipmap.wexin_friend_invite),
    WEIXIN_FRIEND_INVITE(10011, R.string.site_weixin_friend, R.mipmap.wechat_invite),
    QQ_FRIEND_INVITE(10012, R.string.site_qq_friend, R.mipmap.qq_invite),
    URL_INVITE(10013, R.string.site_copy_url, R.mipmap.link_invite);

    SharePlatform(int noId, int titleId, int iconId) {
    }
}
