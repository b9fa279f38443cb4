/*
 * Enum whose constant names serve directly as event ids; key joins that id and a caller's id with
 * an underscore, so click_game.key("7") yields "click_game_7".
 */
package com.obdeno.jibu

/**
 * 友盟统计事件
 */
enum class AnalyticsEvent {
    click_index_menu, click_task_menu, click_game_menu, click_mine_menu, click_gold_icon,
    click_start_ad, click_start_skipad, click_exchangegold_btn, click_game, click_wechatlogin_btn,
    click_golddetails_btn, click_set_btn, click_share_btn, click_withdrawdetails_btn, click_withdraw_btn,
    click_feedback_btn, click_help_btn, click_about_btn, click_versionupdate_btn;

    val eventId = name

    fun key(id: String) = "${eventId}_$id"
}
