/*
 * Persists user and app state in one private SharedPreferences file, reopened through sp() on each
 * call and written asynchronously with apply(). Simple values are stored as strings, booleans,
 * ints or longs, while structured objects are turned into JSON by a shared Gson and parsed back on
 * read. Missing string keys read as an empty string, and most object readers fall back to a fresh
 * default object when parsing yields null. Boolean flags have per-key defaults, some true, so on a
 * fresh install those prompts count as still to show.
 */
package com.obdeno.jibu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdeno.jibu.App;
import com.obdeno.jibu.bean.AdInfoRet;
import com.obdeno.jibu.bean.StartRet;
import com.obdeno.jibu.bean.UserInfoRet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户及应用状态的本地存储
 */
public class UserInfoModel {
    private static final Gson gson = new Gson();

    /**
     * Looked up on each call rather than cached, so App.instance must be set before any method
     * here runs.
     */
    private static SharedPreferences sp() {
        return App.instance.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value.
        sp().edit().putString(key, value).apply();
    }

    private static void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * An absent key reads as an empty string, so string getters need no null check for first use.
     */
    private static String get(String key) {
        return sp().getString(key, "");
    }

    public static void setUserInfo(UserInfoRet info) {
        put("nickName", info.getNickName());
        put("avatarUrl", info.getAvatarUrl());
        // Only a wxLogin value of exactly 1 counts as logged in; 0 or any other code stores false.
        put("login", info.getWxLogin() == 1);
        // Kept as JSON so getShareInfo can rebuild the nested object; a null share info is written
        // as the text null.
        put("shareInfo", gson.toJson(info.getShareInfo()));
    }

    public static boolean isLogin() {
        return sp().getBoolean("login", false);
    }

    public static String getNickName() {
        return get("nickName");
    }

    public static String getAvatarUrl() {
        return get("avatarUrl");
    }

    public static UserInfoRet.ShareInfo getShareInfo() {
        // Both an empty stored string and the text null parse to null, which the next line
        // replaces with a default ShareInfo.
        UserInfoRet.ShareInfo info = gson.fromJson(get("shareInfo"), UserInfoRet.ShareInfo.class);
        return info != null ? info : new UserInfoRet.ShareInfo();
    }

    public static String getToken() {
        return get("token");
    }

    public static void setToken(String token) {
        put("token", token);
    }

    public static String getDeviceId() {
        return get("deviceId");
    }

    public static void setDeviceId(String deviceId) {
        put("deviceId", deviceId);
    }

    public static String getJpushToken() {
        return get("jpushToken");
    }

    public static void setVerCode(String verCode) {
        put("verCode", verCode);
    }

    public static void setWeiXin(String weiXin) {
        put("weiXin", weiXin);
    }

    public static String getCalendarTitle() {
        // Unlike the other string getters, this one falls back to its own default title rather
        // than an empty string.
        return sp().getString("calendarTitle", "步步来米");
    }

    public static void setCalendarTitle(String title) {
        put("calendarTitle", title);
    }

    public static String getCalendarContent() {
        return get("calendarContent");
    }

    public static void setCalendarContent(String content) {
        put("calendarContent", content);
    }

    public static ArrayList<AdInfoRet.BannerAdItem> getScreenAdInfo() {
        // No fallback here: with nothing saved Gson yields null, so callers receive null rather
        // than an empty list.
        return gson.fromJson(get("appScreen"), new TypeToken<ArrayList<AdInfoRet.BannerAdItem>>() {}.getType());
    }

    public static void saveAppScreen(ArrayList<AdInfoRet.BannerAdItem> appScreen) {
        // A null list is saved as an empty string, which getScreenAdInfo reads back as null.
        put("appScreen", appScreen == null ? "" : gson.toJson(appScreen));
    }

    public static StartRet.AdParameter getAdParameter() {
        StartRet.AdParameter parameter = gson.fromJson(get("adParameter"), StartRet.AdParameter.class);
        return parameter != null ? parameter : new StartRet.AdParameter();
    }

    public static void saveAdParameter(StartRet.AdParameter parameter) {
        put("adParameter", gson.toJson(parameter));
    }

    public static HashMap<String, Integer> getAdHistory() {
        // The String-to-Integer map round-trips through JSON; on a first read the empty string
        // yields null and an empty map is returned instead.
        HashMap<String, Integer> history = gson.fromJson(get("adHistory"), new TypeToken<HashMap<String, Integer>>() {}.getType());
        return history != null ? history : new HashMap<String, Integer>();
    }

    public static void setAdHistory(HashMap<String, Integer> history) {
        put("adHistory", gson.toJson(history));
    }

    public static long getLastAdTime() {
        // Zero means no time has been stored yet.
        return sp().getLong("lastAdTime", 0);
    }

    public static void setLastAdTime(long time) {
        sp().edit().putLong("lastAdTime", time).apply();
    }

    public static int getLastStepInfo() {
        return sp().getInt("lastStepInfo", 0);
    }

    public static void setLastStepInfo(int steps) {
        sp().edit().putInt("lastStepInfo", steps).apply();
    }

    public static boolean isSkipSplashAd() {
        return sp().getBoolean("skipSplashAd", false);
    }

    public static void setSkipSplashAd(boolean skip) {
        put("skipSplashAd", skip);
    }

    public static boolean getIsAutoWheel() {
        return sp().getBoolean("isAutoWheel", false);
    }

    public static void setIsAutoWheel(boolean auto) {
        put("isAutoWheel", auto);
    }

    /**
     * This flag and the ones below default to true, so each reads as pending until set to false.
     */
    public static boolean getExchangeGuide() {
        return sp().getBoolean("exchangeGuide", true);
    }

    public static void setExchangeGuide(boolean show) {
        put("exchangeGuide", show);
    }

    public static boolean getTimedBoot() {
        return sp().getBoolean("timedBoot", true);
    }

    public static void setTimedBoot(boolean show) {
        put("timedBoot", show);
    }

    public static boolean getNewcomerRedEnvelopeDialog() {
        return sp().getBoolean("newcomerRedEnvelopeDialog", true);
    }

    public static void setNewcomerRedEnvelopeDialog(boolean show) {
        put("newcomerRedEnvelopeDialog", show);
    }
}
