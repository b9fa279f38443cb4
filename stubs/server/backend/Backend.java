// Stand-in for the app's backend, which cannot be had: answers every path the app's ApiService calls under /v1.2.3/
// in the envelope it reads (Status, ErrorMsg, ServerTime, Result), from the request's own parameters and a small
// in-memory state per device id (no persistence); a request without a valid hash gets Status 401. It also serves the
// task page (/task/), plain pages (/page/*), the play-to-earn offer page and the images (/img/*) its answers point at:
// each a rounded block in a colour picked by its name, so that images side by side differ.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend {

    /** One device's state; tests may set the public fields to arrange a case. */
    public static class Device {
        public final String id, code;
        public int coins, today, steps, stepsDone, spins = 10, cashFen, signCount, idiomUsed, idiomRight, gameCoins;
        public boolean signed, wxLogin, pk;
        public final List<String[]> feedback = new ArrayList<>();
        int lastCoin, redBags, turns, idiomIdx, idiomCoin, signCoin;
        long redBagAt;
        boolean signDoubled, redeemed;
        final Set<String> done = new HashSet<>();
        final List<Object> records = new ArrayList<>(), exchanges = new ArrayList<>(), withdrawals = new ArrayList<>();
        final List<Device> invitees = new ArrayList<>();

        Device(String id, String code) {
            this.id = id;
            this.code = code;
        }

        String nick() {
            return wxLogin ? "微信用户" + code : "游客" + code;
        }
    }

    interface Api {
        Object on(Device d, Map<String, String> p);
    }

    static class Fail extends RuntimeException {
        final int status;
        final Object result;

        Fail(int status, String msg, Object result) {
            super(msg);
            this.status = status;
            this.result = result;
        }
    }

    static final int RATE = 10000, STEP_LIMIT = 10000, IDIOM_LIMIT = 20, GAME_LIMIT = 300;
    static final int[] SHADES = {0xE06E6E, 0xCE7D2C, 0xA69023, 0x61A022, 0x23A64F, 0x22A095, 0x2C9AD0, 0x688FDF, 0xA07FE4,
            0xCB68DF, 0xDE63B5};
    static final String[][] IDIOMS = {{"一心一意", "山一水心大一小意天地人火"}, {"画蛇添足", "龙足花添鸟画虎蛇云手风雨"},
            {"守株待兔", "兔春守夏秋株冬待马牛羊鸡"}, {"亡羊补牢", "补金木牢水亡火土羊日月星"}, {"对牛弹琴", "琴东西弹南北对上牛下左右"}};
    static final int[][] IDIOM_BOXES = {{3, 50}, {6, 100}, {10, 200}};
    static final String[][] WELFARE = {{"1", "邀请好友", "每邀请一位好友得金币", "1000", "15", ""},
            {"2", "分享给好友", "分享到微信得金币", "50", "19", ""}, {"3", "走路1000步", "今日走满1000步", "30", "20", ""},
            {"4", "更多赚钱任务", "去任务页赚更多", "100", "21", ""}, {"5", "每日签到", "签到领现金", "20", "22", ""},
            {"6", "签到提醒", "开启每日签到提醒", "20", "23", ""}, {"7", "幸运转盘", "抽豪礼", "0", "0", "jibua://app/wheel"}};
    static final String[] WHEEL = {"coin1", "coin2", "gift1", "coin3", "coin4", "gift2", "gift3", "gift4"};
    static final int[] WHEEL_COINS = {10, 20, 0, 50, 100, 0, 0, 0};
    static final Map<String, Integer> BOXES = m("a", 20, "b", 40, "c", 60, "d", 100);
    /** Spins used that reach each of BOXES, in order. */
    static final int[] BOX_SPINS = {1, 3, 6, 10};
    static final Object[] OTHERS = {"步行达人", 5200, "快乐小羊", 4300, "早起鸟", 3900, "健步如飞", 2100, "散步的猫", 800};

    /** Ad platforms per cate tag ("chuanshanjia" or "tenxun", "" for the app's own banner, comma-separated; empty for no ad); tags not here get the app's own banner; the start lists a splash ad under "Splash". */
    public final Map<String, String> adPlatform = new ConcurrentHashMap<>();
    /** The start's stop message (none when empty), the newest and the lowest usable version. */
    public volatile String stopMsg = "", verCode = "123", lowVerCode = "123";
    /** The refusal of an access token (none when empty). */
    public volatile String tokenError = "";
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Api> api = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private int nextId = 1;

    public static Backend start() {
        try {
            Backend b = new Backend();
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            b.server.createContext("/", b::serve);
            b.server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            // the server's dispatcher thread takes its daemon flag from the thread that starts it
            Thread starter = new Thread(b.server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return b;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Device device(String id) {
        Device d = devices.get(id);
        if (d == null) devices.put(id, d = new Device(id, String.valueOf(100000 + nextId++)));
        return d;
    }

    private Backend() {
        api.put("Common/Init/start", (d, p) -> m("stopServer", m("code", stopMsg.isEmpty() ? 0 : 1, "msg", stopMsg),
                "document", m("calendarTitle", "步步来米", "calendarContent", "今天还没签到哦，快来领金币"),
                "jzzbPayUrl", "", "taoPassword", "", "taskUrl", url(), "deviceId", d.id, "weiXin", "bubulaimi",
                "errorMsg", "", "adParameter", m("nvalue", 3, "kvalue", 1, "nvalueSplash", 2, "kvalueSplash", 1,
                        "nvalueVideo", 3, "k1valueVideo", 1, "k2valueVideo", 2),
                "update", update(), "appScreen", adPlatform.containsKey("Splash") ? ads("Splash") : new ArrayList<>()));
        api.put("Common/Init/checkVersion", (d, p) -> update());
        api.put("Common/Init/getAccessToken", (d, p) -> {
            if (!tokenError.isEmpty()) throw fail(201, tokenError);
            return m("access_token", "token-" + d.id);
        });
        api.put("Common/Init/wxLogin", (d, p) -> {
            if (p.getOrDefault("code", "").isEmpty()) throw fail(201, "微信授权失败");
            d.wxLogin = true;
            return m("access_token", "wx-" + d.id);
        });
        api.put("Common/Init/addDeviceToken", (d, p) -> "ok");
        api.put("App/User/info", (d, p) -> m("nickName", d.nick(), "avatarUrl", img("avatar"), "wxLogin", d.wxLogin ? 1 : 0,
                "shareInfo", m("title", "步步来米", "content", "走路就能赚金币，一起来吧", "imgUrl", img("share"),
                        "linkUrl", url() + "/page/share?code=" + d.code)));

        api.put("App/Step/syncStep", (d, p) -> {
            d.steps = Math.max(d.steps, num(p, "step", 0));
            return m();
        });
        api.put("App/Step/index", (d, p) -> m("have", d.stepsDone, "todayStep", d.steps, "coinCount", s(stepCoins(d))));
        api.put("App/CoinOrder/add", this::addCoin);
        api.put("App/CoinOrder/getGameCoin", (d, p) -> {
            int second = num(p, "second", 0);
            if (second < 30) throw fail(202, "游戏时间太短");
            return m("count", d.gameCoins >= GAME_LIMIT ? 0 : gameCoins(second));
        });
        api.put("App/CoinOrder/getRedPacketCoin", (d, p) -> m("id", 0, "coinCount", "30", "seconds", redBagSeconds(d)));
        api.put("App/CoinOrder/getLimitedInfo", (d, p) -> m("isShow", 1, "coinCount", "50"));
        api.put("App/CoinOrder/coinJibuInfo", (d, p) -> m("info", m("balanceCoin", s(d.coins), "todayCoin", s(d.today),
                "withdrawCash", yuan(d.cashFen))));
        api.put("App/CoinOrder/getPageList", (d, p) -> m("list", page(d.records, p)));
        api.put("App/CoinOrder/signGold", (d, p) -> {
            if (!d.signed || d.signDoubled) throw fail(201, "签到奖励已领取");
            d.signDoubled = true;
            add(d, "签到翻倍", d.signCoin);
            return m();
        });
        api.put("App/Task/newGift", (d, p) -> {
            int wasSigned = d.signed ? 1 : 0;
            if (!d.signed) {
                d.signed = true;
                d.signCoin = 10 * Math.min(++d.signCount, 7);
                add(d, "每日签到", d.signCoin);
            }
            return m("withdrawStatus", d.redBags > 0 ? 1 : 0, "signCash", "0.30", "newSign", wasSigned == 0 && d.signCount == 1 ? 188 : 0,
                    "signInfo", m("isSign", wasSigned, "isCash", 0, "cash", "0", "coin", d.signCoin, "signCount", d.signCount,
                            "signDesc", "已连续签到<font color=\"#FF5D00\">" + d.signCount + "</font>天，明天再来可领<font color=\"#FF5D00\">"
                                    + 10 * Math.min(d.signCount + 1, 7) + "</font>金币"));
        });
        api.put("App/Task/isNewUser", (d, p) -> m("status", d.signCount == 0 ? 1 : 0));
        api.put("App/Task/getTodayWelfare", (d, p) -> {
            List<Object> list = new ArrayList<>();
            for (String[] w : WELFARE)
                list.add(m("id", w[0], "name", w[1], "notes", w[2], "minImg", img("welfare" + w[0]), "coin", w[3],
                        "coinTypeId", w[4], "jumpUrl", w[5], "taskStatus", welfareStatus(d, w), "isOwn", w[5].isEmpty() ? 0 : 1));
            return m("list", list, "signInfo", m("isSign", d.signed ? 1 : 0, "signCount", d.signCount));
        });
        api.put("App/Task/recommend", (d, p) -> m("id", "1", "name", "开心消消乐", "recommendImg", img("recommend"),
                "jumpUrl", url() + "/page/recommend"));
        api.put("App/Task/getUserTaskList", (d, p) -> m());

        api.put("App/Adv/gameCoin", (d, p) -> m("banner", 1, "video", 1));
        api.put("App/Adv/taskCoin", (d, p) -> m("banner", 1, "video", 1));
        api.put("App/Adv/drawCoin", (d, p) -> m("banner", 1, "video", 1));
        api.put("App/Adv/homeBar", (d, p) -> m("list", Arrays.asList(m("imgUrl", img("wheel"), "jumpUrl", "jibua://app/wheel"),
                m("imgUrl", img("guess"), "jumpUrl", "jibua://app/guess"), m("imgUrl", img("pk"), "jumpUrl", "jibua://app/pk"),
                m("imgUrl", img("xw"), "jumpUrl", "jibua://app/xwgame"))));
        api.put("App/Adv/getInfoByCateTag", (d, p) -> m("list", ads(p.getOrDefault("cateTag", ""))));

        api.put("App/Turntable/getInfo", (d, p) -> {
            List<Object> boxes = new ArrayList<>();
            int i = 0;
            for (String box : BOXES.keySet())
                boxes.add(m("count", BOX_SPINS[i++], "status", d.done.contains("box" + box) ? 1 : 0, "coin", BOXES.get(box)));
            return m("info", m("restCount", d.spins, "useCount", d.turns, "balanceCoin", s(d.coins), "tadayCoin", s(d.today), "boxList", boxes));
        });
        api.put("App/Turntable/clickTurntable", (d, p) -> {
            if (d.spins <= 0) throw fail(201, "今日抽奖次数已用完，明天再来吧");
            d.spins--;
            int i = d.turns++ % WHEEL.length;
            if (WHEEL_COINS[i] > 0) add(d, "幸运转盘", WHEEL_COINS[i]);
            return m("info", m("gifId", WHEEL[i], "coin", WHEEL_COINS[i]));
        });
        api.put("App/Turntable/boxGold", (d, p) -> {
            String box = p.getOrDefault("box", "");
            if (BOXES.containsKey(box) && d.turns < BOX_SPINS[box.charAt(0) - 'a']) throw fail(201, "请继续抽奖~");
            if (!BOXES.containsKey(box) || !d.done.add("box" + box)) throw fail(201, "宝箱已领取");
            add(d, "转盘宝箱", BOXES.get(box));
            return m();
        });

        api.put("App/Activitie/isNewUser", (d, p) -> {
            if (d.signCount == 0) throw fail(201, "新用户需完成首次签到后参与活动");
            return m();
        });
        api.put("App/Activitie/info", (d, p) -> m("info", m("banner", img("pkbanner"), "activitieName", "第12期金币PK赛",
                "numberCoin", "20", "signCoin", "20", "bonusPool", s(20 * (128 + (d.pk ? 1 : 0))),
                "signCount", s(128 + (d.pk ? 1 : 0)), "isSign", d.pk ? 1 : 0, "endTime", toMidnight())));
        api.put("App/Activitie/leaderboard", (d, p) -> {
            List<Object[]> rows = new ArrayList<>();
            for (int i = 0; i < OTHERS.length; i += 2) rows.add(new Object[]{OTHERS[i], OTHERS[i + 1]});
            if (d.pk) rows.add(new Object[]{d.nick(), d.today});
            rows.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
            List<Object> list = new ArrayList<>();
            String rank = "0";
            for (int i = 0; i < rows.size(); i++) {
                list.add(m("userName", rows.get(i)[0], "avatar", img("avatar"), "coin", s((Integer) rows.get(i)[1]), "rank", s(i + 1)));
                if (rows.get(i)[0].equals(d.nick())) rank = s(i + 1);
            }
            return m("user", m("name", d.pk ? d.nick() : "", "avatar", img("avatar"), "coin", s(d.today), "rank", rank),
                    "list", list, "activitieInfo", m("activitieName", "第12期", "signCount", s(128 + (d.pk ? 1 : 0)),
                            "bonusPool", s(20 * (128 + (d.pk ? 1 : 0))), "endTime", toMidnight()));
        });
        api.put("App/Activitie/userInfo", (d, p) -> m("info", m("isShow", d.pk ? 1 : 0, "now", d.pk ? m("activitieName", "第12期",
                "rank", "4", "coin", s(d.today), "upCoin", "100", "rewardCoin", "0", "status", "1") : null)));
        api.put("App/Activitie/allActivitie", (d, p) -> m("list", Arrays.asList(
                m("name", "第11期", "user", m("rank", "5", "rewardCoin", "120")), m("name", "第10期", "user", m()))));
        api.put("App/Activitie/showActivitie", (d, p) -> m());

        api.put("Common/Common/getDicInfoByKey", (d, p) -> dic(d, p.getOrDefault("key", "")));
        api.put("App/CashLog/getPriceChoicey", (d, p) -> dic(d, p.getOrDefault("key", "")));
        api.put("App/CashLog/getChangeInfo", (d, p) -> m("exchange", RATE, "balanceCoin", s(d.coins), "withdrawCash", yuan(d.cashFen)));
        api.put("App/CashLog/exchangeCash", (d, p) -> {
            int n = d.coins / RATE;
            if (n == 0) throw fail(201, "金币不足" + RATE + "，无法兑换");
            d.coins -= n * RATE;
            d.cashFen += n * 100;
            d.records.add(0, m("typeName", "兑换现金", "createTime", now(), "updateTime", "", "count", s(-n * RATE)));
            d.exchanges.add(0, m("createTime", now(), "type", "1", "cash", yuan(n * 100)));
            return m();
        });
        api.put("App/CashLog/withdrawalCash", (d, p) -> {
            int fen;
            try {
                fen = (int) Math.round(Double.parseDouble(p.get("withdrawType")) * 100);
            } catch (RuntimeException e) {
                throw fail(201, "请选择需要兑换的金额");
            }
            if (d.cashFen >= fen) d.cashFen -= fen;
            else if (d.coins >= fen * RATE / 100) d.coins -= fen * RATE / 100;
            else throw fail(201, "余额不足，无法提现");
            d.withdrawals.add(0, m("createTime", now(), "cash", yuan(fen), "status", "0"));
            return m("errorMsg", "提现申请已提交，请等待审核");
        });
        api.put("App/CashLog/getExchangeList", (d, p) -> m("list", page(d.exchanges, p)));
        api.put("App/CashLog/getPageList", (d, p) -> m("data", page(d.withdrawals, p)));

        api.put("App/Idiom/index", (d, p) -> {
            List<Object> extra = new ArrayList<>();
            for (int[] b : IDIOM_BOXES) extra.add(m("count", b[0], "status", d.done.contains("extra" + b[0]) ? 1 : 0, "coin", b[1]));
            return m("today_coin", d.idiomCoin, "last_count", IDIOM_LIMIT - d.idiomUsed, "right_count", d.idiomRight, "extra", extra);
        });
        api.put("App/Idiom/getNextIdiom", (d, p) -> {
            String[] q = IDIOMS[d.idiomIdx];
            return m("id", s(d.idiomIdx + 1), "answer", q[0], "img_url", img("idiom" + (d.idiomIdx + 1)),
                    "last", d.idiomIdx == IDIOMS.length - 1 ? 1 : 0, "items", Arrays.asList(q[1].split("")));
        });
        api.put("App/Idiom/submit", (d, p) -> {
            String[] q = idiom(d, p);
            if (!p.getOrDefault("answer", "").endsWith(q[0])) throw fail(201, "答错啦，再想想吧~");
            d.idiomUsed++;
            d.idiomRight++;
            d.idiomCoin += 20;
            add(d, "猜成语", 20);
            int last = d.idiomIdx == IDIOMS.length - 1 ? 1 : 0;
            if (last == 0) d.idiomIdx++;
            return m("coin", 20, "last", last);
        });
        api.put("App/Idiom/skip", (d, p) -> {
            idiom(d, p);
            d.idiomUsed++;
            if (d.idiomIdx < IDIOMS.length - 1) d.idiomIdx++;
            return m();
        });
        api.put("App/Idiom/restart", (d, p) -> {
            d.idiomIdx = 0;
            return m();
        });
        api.put("App/Idiom/prompt", (d, p) -> m("prompt", Arrays.asList(idiom(d, p)[0].substring(0, 2).split(""))));
        api.put("App/Idiom/extraReward", (d, p) -> {
            for (int[] b : IDIOM_BOXES)
                if (s(b[0]).equals(p.get("count_key"))) {
                    if (d.idiomRight < b[0]) throw fail(201, "请继续答题~");
                    if (!d.done.add("extra" + b[0])) throw fail(201, "此宝箱已领取~");
                    add(d, "猜成语宝箱", b[1]);
                    return m();
                }
            throw fail(201, "宝箱不存在");
        });

        api.put("App/Feedback/question", (d, p) -> {
            if (p.getOrDefault("Content", "").isEmpty()) throw fail(201, "内容不能为空");
            if (p.getOrDefault("Mobile", "").isEmpty()) throw fail(201, "手机号不能为空");
            d.feedback.add(new String[]{p.get("Content"), p.get("Mobile")});
            return m("errorMsg", "提交成功，感谢您的反馈");
        });
        api.put("App/Invite/inviteBubble", (d, p) -> m("inviteCode", d.code));
        api.put("App/Invite/myInvites", (d, p) -> {
            List<Object> data = new ArrayList<>();
            for (Device i : d.invitees) data.add(m("avatar", img("avatar"), "nickName", i.nick()));
            return m("data", data);
        });
        api.put("App/Invite/invite", (d, p) -> {
            String code = p.getOrDefault("code", "").trim();
            if (code.isEmpty()) throw fail(201, "邀请码不能为空");
            if (code.equals(d.code)) throw fail(201, "不能填写自己的邀请码");
            if (d.redeemed) throw fail(201, "您已填写过邀请码");
            for (Device inviter : devices.values())
                if (inviter.code.equals(code)) {
                    d.redeemed = true;
                    inviter.invitees.add(d);
                    add(inviter, "邀请好友", inviter.invitees.size() == 1 ? 1000 : 500);
                    add(d, "填写邀请码", 100);
                    return m("errorMsg", "兑换成功");
                }
            throw fail(201, "邀请码不存在");
        });

        api.put("App/Currency/problem", (d, p) -> m("list", Arrays.asList(
                m("title", "金币怎么获得？", "content", "<p>走路兑换步数、签到、玩游戏、猜成语、大转盘都能获得金币。</p>"),
                m("title", "金币怎么兑换现金？", "content", "<p>" + RATE + "金币可兑换1元现金，在“我的”页面兑换。</p>"),
                m("title", "提现多久到账？", "content", "<p>提现申请审核通过后1-3个工作日到账微信零钱。</p>"))));
        api.put("App/Currency/protocol", (d, p) -> m("protocol", "<h3>用户协议</h3><p>欢迎使用步步来米。使用本应用即表示您同意本协议。</p>"));
        api.put("App/Currency/secret", (d, p) -> m("secret", "<h3>隐私政策</h3><p>我们仅收集提供服务所必需的信息。</p>"));
        api.put("App/CoinOrder/protocol", (d, p) -> m());

        api.put("App/XianWan/getGameList", (d, p) -> m("list", page(offers(), p)));
        api.put("App/XianWan/showNewCoin", (d, p) -> m("show", 1, "imgUrl", img("xwpopup"), "desc", "试玩游戏，轻松赚现金",
                "list", offers().subList(0, 3)));
        api.put("App/XianWan/getPlayingNowInfo", (d, p) -> m("list", offers().subList(0, 2)));
        api.put("App/XianWan/getGamePageList", (d, p) -> {
            List<Object> info = new ArrayList<>();
            for (int i = 1; i <= 6; i++)
                info.add(m("adid", s(i), "adname", "试玩游戏" + i, "imgurl", img("game" + i), "showmoney", yuan(50 * i)));
            return m("info", info, "banner", Arrays.asList(m("name", "全部", "adtype", "-99", "type", "1"),
                    m("name", "棋牌", "adtype", "1", "type", "1"), m("name", "休闲", "adtype", "2", "type", "1")),
                    "record", Arrays.asList("用户1***刚刚领取了0.50元", "用户8***刚刚领取了1.00元"));
        });
        api.put("App/XianWan/getPageList", (d, p) -> m("allSum", "1.50", "todaySum", "0.50", "withdrawSum", "1.00",
                "list", page(Arrays.<Object>asList(m("adname", "试玩游戏1", "createTime", now(), "money", "0.50", "status", 1),
                        m("adname", "试玩游戏2", "createTime", now(), "money", "1.00", "status", 1)), p)));
        api.put("App/XianWan/guide", (d, p) -> m());
    }

    private Object addCoin(Device d, Map<String, String> p) {
        int type = num(p, "type", 0), n;
        String name;
        switch (type) {
            case 1:
                if (d.stepsDone >= STEP_LIMIT) throw fail(204, "今日步数兑换金币已达上限");
                if (d.steps == 0) throw fail(206, "今日还没有步数");
                n = stepCoins(d);
                if (n == 0) throw fail(205, "步数太少了，多走几步再来兑换吧");
                d.stepsDone += n * 10;
                name = "步数兑换";
                break;
            case 2:
            case 9:
            case 24:
                if (d.lastCoin == 0) throw fail(201, "奖励已翻倍");
                n = d.lastCoin;
                name = "奖励翻倍";
                break;
            case 3:
                if (d.gameCoins >= GAME_LIMIT) throw fail(201, "今日游戏奖励已达上限");
                n = gameCoins(num(p, "second", 0));
                d.gameCoins += n;
                name = "游戏奖励";
                break;
            case 8:
                if (redBagSeconds(d) > 0) throw new Fail(202, "红包还没准备好，请稍后再来",
                        m("id", 0, "coinCount", "0", "seconds", redBagSeconds(d)));
                d.redBagAt = System.currentTimeMillis() / 1000 + 600;
                d.redBags++;
                n = 30;
                name = "幸运红包";
                break;
            case 15: case 19: case 20: case 21: case 22: case 23:
                String[] w = null;
                for (String[] x : WELFARE) if (x[0].equals(p.get("relationId"))) w = x;
                if (w == null) throw fail(201, "任务不存在");
                if (!d.done.add("w" + w[0])) throw fail(201, "今日任务已完成，明天再来哦~");
                n = Integer.parseInt(w[3]);
                name = w[1];
                break;
            case 17:
                d.pk = true;
                n = 20;
                name = "金币PK赛报名";
                break;
            default:
                n = type == 4 ? 50 : 10;
                name = type == 4 ? "限时视频奖励" : "视频奖励";
        }
        int id = add(d, name, n);
        d.lastCoin = type == 2 || type == 9 || type == 24 ? 0 : n;
        return m("id", id, "coinCount", s(n), "seconds", redBagSeconds(d));
    }

    private Object dic(Device d, String key) {
        String[] kv;
        switch (key) {
            case "withdrawalPriceChoice":
                kv = new String[]{"0.3", "0.3元", "20", "20元", "50", "50元"};
                break;
            case "inviteConfig":
                kv = new String[]{"invitedCoin", "100", "firstInvite", "1000", "otherInvite", "500",
                        "facetofaceInviteImg", img("face"), "wechatInviteImg", img("wechat"), "downloadQRCode", img("qrcode"),
                        "fillInviteCodeImg", img("fillcode"), "backgroudImg", img("invitebg"), "codeCopyText", "我的步步来米邀请码：inviteCode",
                        "wechatInvite", "我在步步来米走路赚钱，下载后填我的邀请码inviteCode一起赚：" + url() + "/page/download"};
                break;
            case "inviteSkill":
                kv = new String[]{"1", "1、分享邀请码给好友，好友下载后填写", "2", "2、好友填写邀请码后双方都得金币", "3", "3、邀请越多，奖励越多"};
                break;
            case "jibuIndexTips":
                kv = new String[]{"1", "每天走满10000步，金币拿到手软", "2", "步数每天0点清零，记得及时兑换", "3", "邀请好友一起走，奖励翻倍"};
                break;
            default:
                kv = new String[0];
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) list.add(m("key", kv[i], "value", kv[i + 1]));
        return m("list", list, "unPayment", "0", "unPaymentDesc", "");
    }

    private List<Object> ads(String tag) {
        long now = System.currentTimeMillis() / 1000;
        List<Object> list = new ArrayList<>();
        String[] platforms = tag.endsWith("Video") ? new String[]{"chuanshanjia", "tenxun", "vivo"}
                : adPlatform.containsKey(tag) ? adPlatform.get(tag).isEmpty() ? new String[0] : adPlatform.get(tag).split(",", -1) : new String[]{""};
        for (String platform : platforms)
            list.add(m("imgUrl", img(tag), "jumpUrl", tag.endsWith("Popup") ? "jibua://app/wheel" : url() + "/page/" + tag,
                    "advType", platform.isEmpty() ? "normal" : "api", "showStartTime", now - 3600, "showEndTime", now + 86400,
                    "lTime", 3, "apiPlatform", platform, "apiPlatformId", platform.isEmpty() ? "" : platform + "_" + tag,
                    "showType", "banner"));
        return list;
    }

    private List<Object> offers() {
        List<Object> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++)
            list.add(m("adid", s(i), "adname", "试玩游戏" + i, "imgurl", img("game" + i), "issue", "第" + i + "期",
                    "firstinfo", "注册即得0.50元", "thridinfo", "玩到10级再得1.00元", "btntext", "去赚钱", "showmoney", yuan(50 * i)));
        return list;
    }

    private static String[] idiom(Device d, Map<String, String> p) {
        if (d.idiomUsed >= IDIOM_LIMIT) throw fail(201, "今日次数已用完，明天继续吧");
        int i = num(p, "id", 0);
        if (i < 1 || i > IDIOMS.length) throw fail(201, "题目不存在");
        return IDIOMS[i - 1];
    }

    private static int welfareStatus(Device d, String[] w) {
        if (d.done.contains("w" + w[0])) return 2;
        switch (w[4]) {
            case "15": return d.invitees.isEmpty() ? 0 : 1;
            case "20": return d.steps >= 1000 ? 1 : 0;
            case "22": return d.signed ? 1 : 0;
            default: return 0;
        }
    }

    private Object update() {
        return m("verCode", verCode, "lowVerCode", lowVerCode, "lowMsg", "当前版本过低，请更新后使用", "downUrl", url() + "/page/download");
    }

    private static int add(Device d, String name, int n) {
        d.coins += n;
        d.today += n;
        int id = d.records.size() + 1;
        d.records.add(0, m("typeName", name, "createTime", now(), "updateTime", "", "count", "+" + n));
        return id;
    }

    private static int stepCoins(Device d) {
        return Math.max(0, Math.min(d.steps, STEP_LIMIT) - d.stepsDone) / 10;
    }

    private static int gameCoins(int second) {
        return Math.min(second / 6, 100);
    }

    private static int redBagSeconds(Device d) {
        return (int) Math.max(0, d.redBagAt - System.currentTimeMillis() / 1000);
    }

    private static int toMidnight() {
        return (int) (LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - System.currentTimeMillis() / 1000);
    }

    private static List<Object> page(List<Object> list, Map<String, String> p) {
        int limit = Math.max(1, num(p, "limit", 20)), from = Math.max(0, (num(p, "page", 1) - 1) * limit);
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + limit, list.size())));
    }

    private String img(String name) {
        return url() + "/img/" + name + ".png";
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(480, 240, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(SHADES[Math.floorMod(name.hashCode(), SHADES.length)]));
        g.fillRoundRect(0, 0, 480, 240, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Fail fail(int status, String msg) {
        return new Fail(status, msg, m("errorMsg", msg));
    }

    private static String s(int n) {
        return String.valueOf(n);
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int num(Map<String, String> p, String key, int dflt) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    @SuppressWarnings("unchecked")
    static <V> Map<String, V> m(Object... kv) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], (V) kv[i + 1]);
        return map;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        try {
            if (path.startsWith("/img/")) send(ex, "image/png", png(path.substring(5)));
            else if (path.startsWith("/task")) send(ex, "text/html; charset=utf-8", page("任务",
                    "<p><button id=\"redbag\" onclick=\"jibu.showGetRedBagDialog()\">领红包</button></p>"
                            + "<p><button id=\"cash\" onclick=\"jibu.showChangeCashDialog()\">兑换现金</button></p>"
                            + "<p><button id=\"wheel\" onclick=\"jibu.jumpAppPage('jibua://app/wheel')\">幸运转盘</button></p>"
                            + "<p><a id=\"rule\" href=\"/page/rule\">任务规则</a></p><script>function reload(){}</script>"));
            else if (path.startsWith("/page/")) send(ex, "text/html; charset=utf-8", page(path.substring(6), "<p>步步来米</p>"));
            else if (path.equals("/v1.2.3/App/XianWan/detail"))
                send(ex, "text/html; charset=utf-8", page("试玩游戏" + params(ex).getOrDefault("adid", ""), "<p>注册即得0.50元</p>"));
            else if (path.startsWith("/v1.2.3/")) send(ex, "application/json;charset=UTF-8", gson.toJson(call(path.substring(8), params(ex))).getBytes(StandardCharsets.UTF_8));
            else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    private synchronized Object call(String name, Map<String, String> p) {
        int status = 200;
        String msg = "";
        Object result;
        Api h = api.get(name);
        try {
            if (!signed(name, p)) throw fail(401, "签名错误");
            if (h == null) throw fail(404, "接口不存在");
            String id = p.getOrDefault("deviceid", "");
            result = h.on(id.isEmpty() ? device("jibu" + (100000 + nextId)) : device(id), p);
        } catch (Fail f) {
            status = f.status;
            msg = f.getMessage();
            result = f.result;
        }
        return m("Status", status, "ErrorMsg", msg, "ServerTime", System.currentTimeMillis() / 1000, "Result", result);
    }

    private static boolean signed(String name, Map<String, String> p) {
        long time;
        try {
            time = Long.parseLong(p.get("time"));
        } catch (RuntimeException e) {
            return false;
        }
        return md5("YOUR_APP_KEY" + "v1.2.3" + name + "70" + p.getOrDefault("deviceid", "") + p.get("channel") + time).equals(p.get("hash"));
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String form, Map<String, String> p) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
