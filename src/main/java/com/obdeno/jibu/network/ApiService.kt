/*
 * Declares the app's backend HTTP endpoints as a Retrofit interface, grouped by feature: start-up
 * and login, coin and step records, pop-ups, cash withdrawal, the idiom quiz and tasks, feedback,
 * invitations, ad slots and game listings. Retrofit builds an implementation from the annotations,
 * and each method returns an unexecuted Call whose body is parsed into the package's Response
 * wrapper around a bean type. GET methods put their arguments in the query string, @FormUrlEncoded
 * POSTs send them as form fields, and the POSTs without that annotation take no arguments. Nothing
 * here adds authentication, shared parameters or a signature; those come from the client the calls
 * run through, such as RequestInterceptor in this package.
 */
package com.obdeno.jibu.network

import com.obdeno.jibu.bean.ActivityUserInfoRet
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.bean.AddCoinRet
import com.obdeno.jibu.bean.AnswerSubmitBean
import com.obdeno.jibu.bean.BeginnerBean
import com.obdeno.jibu.bean.ChangeCashInfoRet
import com.obdeno.jibu.bean.ClickTurntableRet
import com.obdeno.jibu.bean.EventRegistrationBean
import com.obdeno.jibu.bean.ExclusiveBean
import com.obdeno.jibu.bean.GetGameCoinRet
import com.obdeno.jibu.bean.GetGoldIsRet
import com.obdeno.jibu.bean.GetToKenRet
import com.obdeno.jibu.bean.IdiomInfoBean
import com.obdeno.jibu.bean.IndexAdRet
import com.obdeno.jibu.bean.IndexVideoRet
import com.obdeno.jibu.bean.InviteBubbleRet
import com.obdeno.jibu.bean.NewGiftRet
import com.obdeno.jibu.bean.NewUserBean
import com.obdeno.jibu.bean.NewUserDialog
import com.obdeno.jibu.bean.NextIdiomBean
import com.obdeno.jibu.bean.NowInfoBean
import com.obdeno.jibu.bean.PKListFragmentBean
import com.obdeno.jibu.bean.RecommendRet
import com.obdeno.jibu.bean.ShowNewCoinBean
import com.obdeno.jibu.bean.StartRet
import com.obdeno.jibu.bean.SyncStepRet
import com.obdeno.jibu.bean.TheCountSituationRet
import com.obdeno.jibu.bean.TipsRet
import com.obdeno.jibu.bean.UserInfoRet
import com.obdeno.jibu.bean.ToPhaseOutBean
import com.obdeno.jibu.bean.ToPhaseOutDetailBean
import com.obdeno.jibu.bean.UdgeThePopUpRet
import com.obdeno.jibu.bean.WelfareInfoRet
import com.obdeno.jibu.bean.WheelInfoRet
import com.obdeno.jibu.bean.XwRevenueBean
import com.obdeno.jibu.bean.mine.BaseBean
import com.obdeno.jibu.bean.mine.ChangeCashBean
import com.obdeno.jibu.bean.mine.DicInfoByKeyBean
import com.obdeno.jibu.bean.mine.GoldDetailsBean
import com.obdeno.jibu.bean.mine.GoldInfoBean
import com.obdeno.jibu.bean.mine.InviteUserBean
import com.obdeno.jibu.bean.mine.PresentationDetailsBean
import com.obdeno.jibu.bean.mine.ProblemBean
import com.obdeno.jibu.bean.promptBean
import com.obdeno.jibu.bean.skipBean
import com.obdeno.jibu.bean.xWGameListBean

import org.json.JSONObject

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves each one relative to the base URL's path
 * instead of replacing it. RequestInterceptor's computeHash signs only the part of the resolved
 * path after "v1.2.3/", so a base ending in that segment plus App/User/info signs "App/User/info".
 * A Call stays lazy until execute or enqueue is invoked, and a Retrofit Call can run only once, so
 * a retry needs clone().
 */
interface ApiService {

    /**
     * 开始
     */
    @GET("Common/Init/start")
    fun startInit(@Query("width") width: String, @Query("height") height: String): Call<Response<StartRet>>

    /**
     * Returns the same GetToKenRet shape as wxLogin, so a token can come either from a device id
     * with an app type or from a WeChat authorization code. Both values travel as plain strings:
     * query parameters here, a form field there.
     */
    @GET("Common/Init/getAccessToken")
    fun getAccessToken(@Query("deviceId") deviceId: String, @Query("appType") appType: String): Call<Response<GetToKenRet>>

    //微信登录-请求参数（微信授权code）
    @FormUrlEncoded
    @POST("Common/Init/wxLogin")
    fun wxLogin(@Field("code") code: String): Call<Response<GetToKenRet>>

    /**
     * Takes no arguments, so the server can only tell whose info to return from data added outside
     * this method. Through RequestInterceptor, that data is the Bearer token from UserInfoModel
     * and the deviceid query parameter.
     */
    @GET("App/User/info")
    fun getUserInfo(): Call<Response<UserInfoRet>>

    /**
     * Reuses StartRet's nested UpdateBean as its payload, so the version check is parsed with the
     * same fields as the update part of startInit's result, and changing that nested class changes
     * both.
     */
    @GET("Common/Init/checkVersion")
    fun checkVersion(): Call<Response<StartRet.UpdateBean>>

    /**
     * Sends the token as a single form field. The wrapped payload is typed as String, so callers
     * get no structured result beyond what Response itself carries.
     */
    @FormUrlEncoded
    @POST("Common/Init/addDeviceToken")
    fun addDeviceToken(@Field("token") token: String): Call<Response<String>>

    /**
     * ------------------------------------兼职金币流水 相关-------------------------------------start
     */
    @GET("App/CoinOrder/getPageList")
    fun getCoinPageList(
            @Query("page") page: Int,
            @Query("limit") limit: Int
    ): Call<Response<GoldDetailsBean>>

    /**
     * Takes no parameters and parses into IndexVideoRet. Further down, the coinJibuInfo path is
     * declared twice: getCoinJibuInfo fetches it with GET into GetGoldIsRet, and
     * getCoinJibuInfo_detail posts to it with no body into GoldInfoBean. The same server path must
     * therefore satisfy two bean shapes depending on the verb. In addCoin, relationId and second
     * default to 0 and are still sent as form fields, so the server receives those keys rather
     * than missing ones.
     */
    @GET("App/CoinOrder/getLimitedInfo")
    fun getLimitedInfo(): Call<Response<IndexVideoRet>>

    //获取浮窗提示
    @GET("App/CoinOrder/protocol")
    fun getCoinOrderProtocol(): Call<Response<TipsRet>>

    //app添加时长获取硬币
    @GET("App/CoinOrder/getGameCoin")
    fun getGameCoin(@Query("second") second: Int): Call<Response<GetGameCoinRet>>

    //app添加时长获取硬币
    @FormUrlEncoded
    @POST("App/CoinOrder/add")
    fun addCoin(
            @Field("type") type: Int,
            @Field("relationId") relationId: Int = 0,
            @Field("second") second: Int = 0,
            @Field("box") box: String = ""
    ): Call<Response<AddCoinRet>>

    //是否在兼步接口前插硬币-去查询-请求参数空
    @GET("App/CoinOrder/coinJibuInfo")
    fun getCoinJibuInfo(): Call<Response<GetGoldIsRet>>

    //计步的计数接口-请求参数-步数
    @FormUrlEncoded
    @POST("App/Step/syncStep")
    fun syncStep(@Field("step") step: Int): Call<Response<SyncStepRet>>

    //获取计步首页数据-请求参数空
    @GET("App/Step/index")
    fun getStepIndex(): Call<Response<TheCountSituationRet>>

    /**
     * ------------------------------------兼步金币流水 相关-------------------------------------start
     */
    //获取兼步介绍信息
    @POST("App/CoinOrder/coinJibuInfo")
    fun getCoinJibuInfo_detail(): Call<Response<GoldInfoBean>>
    //*------------------------------------兼步金币流水 相关-------------------------------------end

    /**
     * -----------------------------------------弹窗---------------------------------------start
     */
    //获取兑换弹窗
    @GET("App/Adv/gameCoin")
    fun getAdGameCoin(): Call<Response<UdgeThePopUpRet>>

    //排行榜弹窗信息
    @GET("App/Activitie/leaderboard")
    fun getLeaderboard(): Call<Response<PKListFragmentBean>>

    //获取新用户礼包弹窗
    @GET("App/Adv/taskCoin")
    fun getTaskCoin(): Call<Response<UdgeThePopUpRet>>

    //获取转盘信息
    @GET("App/Turntable/getInfo")
    fun getTurntableInfo(): Call<Response<WheelInfoRet>>

    //新用户弹窗第一步
    @GET("App/Activitie/isNewUser")
    fun getNewUserDialog(): Call<Response<NewUserDialog>>

    //获取活动相关弹窗
    @GET("App/Activitie/userInfo")
    fun getActivityUserInfo(): Call<Response<ActivityUserInfoRet>>

    //获取活动信息
    @GET("App/Activitie/info")
    fun getActivityInfo(): Call<Response<EventRegistrationBean>>

    //点击开启幸运大转盘
    @GET("App/Turntable/clickTurntable")
    fun clickTurntable(): Call<Response<ClickTurntableRet>>

    //获取红包弹窗
    @GET("App/CoinOrder/getRedPacketCoin")
    fun getRedPacketCoin(): Call<Response<AddCoinRet>>

    //签到金币翻倍-请求参数type
    @FormUrlEncoded
    @POST("App/CoinOrder/signGold")
    fun getSignGold(@Field("type") type: Int): Call<Response<JSONObject>>

    //转盘宝箱金币-请求参数box
    @FormUrlEncoded
    @POST("App/Turntable/boxGold")
    fun getWheelGold(@Field("box") box: String): Call<Response<JSONObject>>

    //获取抽卡弹窗
    @GET("App/Adv/drawCoin")
    fun getAdDrawCoin(): Call<Response<UdgeThePopUpRet>>

    //首页领取签到金币弹窗
    @GET("App/Adv/homeBar")
    fun getHomeBar(): Call<Response<IndexAdRet>>

    //设置里获取所有活动
    @GET("App/Activitie/allActivitie")
    fun getAllActivities(): Call<Response<ToPhaseOutBean>>

    //设置里获取活动详情
    @GET("App/Activitie/showActivitie")
    fun getActivityDetail(@Query("activitieDate") activitieDate: String): Call<Response<ToPhaseOutDetailBean>>

    /**
     * -----------------------------------------弹窗---------------------------------------end
     */

    /**
     * ------------------------------------通用 相关-------------------------------------start
     */
    //通用字典相关-请求参数key
    @GET("Common/Common/getDicInfoByKey")
    fun getDicInfoByKey(@Query("key") key: String): Call<Response<DicInfoByKeyBean>>
    //*------------------------------------通用 相关-------------------------------------end

    /**
     * -----------------------------------现金流水相关-----------------------------------start
     */
    //获取提现信息
    @GET("App/CashLog/getChangeInfo")
    fun getChangeInfo(): Call<Response<ChangeCashInfoRet>>

    //兑换提现
    @FormUrlEncoded
    @POST("App/CashLog/withdrawalCash")
    fun withdrawCash(@Field("withdrawType") withdrawType: String
    ): Call<Response<BaseBean>>

    //兑换现金
    @GET("App/CashLog/exchangeCash")
    fun exchangeCash(): Call<Response<JSONObject>>

    //提现记录
    @GET("App/CashLog/getExchangeList")
    fun getExchangeList(@Query("page") page: Int, @Query("limit") limit: Int): Call<Response<ChangeCashBean>>

    // 获取现金流水数据
    @GET("App/CashLog/getPageList")
    fun getCashPageList(@Query("page") page: Int, @Query("limit") limit: Int): Call<Response<PresentationDetailsBean>>

    //获取兑换内容
    @GET("App/CashLog/getPriceChoicey")
    fun getPriceChoice(@Query("key") key: String): Call<Response<DicInfoByKeyBean>>
    //*-----------------------------------现金流水相关-----------------------------------end

    /**
     * ------------------------------------首页相关-------------------------------------start
     */
    // 新手礼包
    @GET("App/Task/newGift")
    fun getNewGift(): Call<Response<NewGiftRet>>

    //提交答案接口-请求参数（开始接口返回参数中的ID值 答案）
    @FormUrlEncoded
    @POST("App/Idiom/submit")
    fun submitIdiomAnswer(@Field("id") id: String, @Field("answer") answer: String): Call<Response<AnswerSubmitBean>>


    //跳过答题-请求参数ID
    @FormUrlEncoded
    @POST("App/Idiom/skip")
    fun skipIdiom(@Field("id") id: String): Call<Response<skipBean>>

    //重新开始答题
    @POST("App/Idiom/restart")
    fun restartIdiom(): Call<Response<skipBean>>

    //首次领取奖励
    @FormUrlEncoded
    @POST("App/Idiom/extraReward")
    fun claimIdiomExtraReward(@Field("count_key") countKey: String): Call<Response<skipBean>>

    //获取下一个成语
    @GET("App/Idiom/getNextIdiom")
    fun getNextIdiom(): Call<Response<NextIdiomBean>>

    //新手引导页
    @GET("App/XianWan/guide")
    fun getXianWanGuide(): Call<Response<BeginnerBean>>

    //获取答案提示-请求参数ID
    @GET("App/Idiom/prompt")
    fun getIdiomPrompt(@Query("id") id: String): Call<Response<promptBean>>

    //首页获取新用户
    @GET("App/Task/isNewUser")
    fun checkNewTaskUser(): Call<Response<NewUserBean>>

    //获取悬赏任务列表
    @GET("App/Task/getUserTaskList")
    fun getUserTaskList(): Call<Response<ExclusiveBean>>

    //获取答题主页-无请求参数
    @GET("App/Idiom/index")
    fun getIdiomIndex(): Call<Response<IdiomInfoBean>>

    //获取今日福利
    @GET("App/Task/getTodayWelfare")
    fun getTodayWelfare(): Call<Response<WelfareInfoRet>>

    //获取推荐内容（无请求参数）
    @GET("App/Task/recommend")
    fun getTaskRecommend(): Call<Response<RecommendRet>>

    @POST("App/Currency/problem")
    fun getCurrencyProblem(): Call<Response<ProblemBean>>
    //*------------------------------------首页相关-------------------------------------end


    /**
     * ------------------------------------意见反馈-------------------------------------start
     */
    //意见反馈-传参数（上传内容 上传号码）
    @FormUrlEncoded
    @POST("App/Feedback/question")
    fun submitFeedback(@Field("Content") content: String, @Field("Mobile") mobile: String): Call<Response<BaseBean>>
    //*------------------------------------意见反馈-------------------------------------end


    /**
     * ------------------------------------邀请 相关-------------------------------------start
     */
    // 我的邀请人-无请求参数
    @GET("App/Invite/myInvites")
    fun getMyInvites(): Call<Response<InviteUserBean>>

    //邀请码提交-code
    @FormUrlEncoded
    @POST("App/Invite/invite")
    fun submitInviteCode(@Field("code") code: String): Call<Response<BaseBean>>

    //看视频领取金币弹窗
    @GET("App/Invite/inviteBubble")
    fun getInviteBubble(): Call<Response<InviteBubbleRet>>
    //*------------------------------------邀请 相关-------------------------------------end


    /**
     * ------------------------------------开屏相关-------------------------------------start
     */
    // 开屏广告 获取参数（AD_TYPE_KAIPING）
    @FormUrlEncoded
    @POST("App/Adv/getInfoByCateTag")
    fun getAdInfoByCateTag(@Field("cateTag") cateTag: String): Call<Response<AdInfoRet>>
    //*------------------------------------开屏相关-------------------------------------end

    /**
     * ------------------------------------仙豆赚相关-------------------------------------start
     */
    //仙豆赚获取玩法列表接口
    @GET("App/XianWan/getGameList")
    fun getGameList(@Query("page") page: Int, @Query("limit") limit: Int, @Query("adtype") adtype: String, @Query("type") type: String, @Query("imei") imei: String, @Query("sdkVersion") sdkVersion: String): Call<Response<ShowNewCoinBean>>

    //	仙豆赚获取收益记录接口
    @GET("App/XianWan/getPageList")
    fun getXwPageList(@Query("page") page: Int): Call<Response<XwRevenueBean>>

    //	仙豆赚获取正在玩游戏接口
    @GET("App/XianWan/getPlayingNowInfo")
    fun getPlayingNowInfo(@Query("imei") imei: String): Call<Response<NowInfoBean>>

    //	仙豆赚获取免费玩游戏列表接口
    @GET("App/XianWan/getGamePageList")
    fun getGamePageList(@Query("imei") imei: String, @Query("sdkVersion") sdkVersion: String): Call<Response<xWGameListBean>>

    //获取推荐仙豆赚接口
    @GET("App/XianWan/showNewCoin")
    fun getShowNewCoin(@Query("page") page: Int, @Query("imei") imei: String): Call<Response<ShowNewCoinBean>>
    //*------------------------------------仙豆赚相关-------------------------------------end

    /**
     * ------------------------------------新金货币广告相关-------------------------------------start
     */
    /**
     * 调取新货币广告位
     */
    @POST("App/Currency/secret")
    fun getCurrencySecret(): Call<Response<BaseBean>>

    /**
     * Mirrors getCurrencySecret: a body-less POST whose result is parsed as BaseBean. That is the
     * same wrapper used by withdrawCash, submitFeedback and submitInviteCode, so callers get one
     * result shape for all these calls.
     */
    @POST("App/Currency/protocol")
    fun getCurrencyProtocol(): Call<Response<BaseBean>>
}
