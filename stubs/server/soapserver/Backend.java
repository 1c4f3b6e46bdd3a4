// Stands in for the app's SOAP server: its data set, its state and the methods it answers.
package soapserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String OK = "00000";
    static final BigDecimal ZERO = BigDecimal.ZERO;
    // Methods answering [{resultCode,resultMsg}] (A strips brackets, B keeps them), a bare {...} (C),
    // or their own text (D, E).
    static final Set<String> FAM_A = Set.of("UserLogin", "LoginWithPhone", "UserLoginByYzm", "SetCheckNumToPhone",
            "CheckPhone", "QuerySafeInfo", "UdpUserSafe", "UserOutMoney", "ChangePwd", "AppHuoDong", "BlanaceTo",
            "NewGuanZhu", "DelGuanZhu", "NewMonth", "NewUserDz", "NewUserDzBs");
    static final Set<String> FAM_B = Set.of("GetUserDZList", "GetUserAccountDetail", "GetMonth", "PriceRule");
    static final Set<String> FAM_C = Set.of("AppHuoDongList", "AppHuoDongGet", "GuanZhuList", "GetSoccerUserDZList",
            "AppHuoDongDescription", "QueryBwAppVersion", "QueryConById", "QueryBsTextByTextId");

    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        JsonObject p;
        String password, safe, yzm;
        boolean rewarded;
        Set<String> follows = new LinkedHashSet<>();
        List<JsonObject> orders = new ArrayList<>(), soccer = new ArrayList<>(), months = new ArrayList<>(),
                account = new ArrayList<>(), conv = new ArrayList<>();
    }

    static class Lot {
        JsonObject d;
        String type, name;
        Lot src;
        List<Draw> draws = new ArrayList<>();
        Map<String, Draw> byIssue = new HashMap<>();
        List<JsonArray> ways = new ArrayList<>();
    }

    static class Draw {
        String issue, kjjg, sjh, date;
        List<String> main, bonus;
        long seed;
    }

    static class Code {
        String code;
        long at;
        boolean used;
    }

    final JsonObject data;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Lot> lots = new LinkedHashMap<>();
    final Map<String, JsonArray> ways = new HashMap<>();
    final Map<String, Lot> wayLot = new HashMap<>();
    final Map<String, JsonObject> experts = new LinkedHashMap<>();
    final Map<String, Integer> gzBase = new HashMap<>();
    final Map<String, JsonObject> soccerExperts = new LinkedHashMap<>(), texts = new LinkedHashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Random random = new SecureRandom();
    int seq = 1000;

    Backend(JsonObject data) {
        this.data = data;
        for (JsonElement x : data.getAsJsonArray("users")) {
            JsonObject p = x.getAsJsonObject().deepCopy();
            User u = new User();
            u.password = str(p.remove("password"));
            u.safe = s(p, "SafeCode");
            for (JsonElement f : arr(p.remove("follows"))) u.follows.add(f.getAsString());
            String[] keys = {"orders", "soccer", "months", "account", "conv"};
            List<List<JsonObject>> lists = List.of(u.orders, u.soccer, u.months, u.account, u.conv);
            for (int i = 0; i < keys.length; i++) {
                for (JsonElement e : arr(p.remove(keys[i]))) {
                    JsonObject o = e.getAsJsonObject();
                    o.addProperty("id", nextId());
                    lists.get(i).add(0, o);
                }
            }
            u.p = p;
            users.put(s(p, "ID"), u);
        }
        for (JsonElement x : data.getAsJsonArray("lotteries")) {
            Lot l = new Lot();
            l.d = x.getAsJsonObject();
            l.type = s(l.d, "type");
            l.name = s(l.d, "name");
            lots.put(l.type, l);
            for (JsonElement w : arr(l.d.get("ways"))) {
                l.ways.add(w.getAsJsonArray());
                ways.put(w.getAsJsonArray().get(0).getAsString(), w.getAsJsonArray());
                wayLot.put(w.getAsJsonArray().get(0).getAsString(), l);
            }
            if (l.d.has("first")) generateDraws(l);
        }
        for (Lot l : lots.values()) l.src = l.d.has("draws") ? lots.get(s(l.d, "draws")) : l;
        JsonArray names = data.getAsJsonArray("expertNames"), depicts = data.getAsJsonArray("depicts");
        int per = data.get("expertsPerWay").getAsInt(), g = 0;
        for (Lot l : lots.values()) {
            for (JsonArray w : l.ways) {
                for (int j = 1; j <= per; j++, g++) {
                    String id = w.get(0).getAsString() + j;
                    experts.put(id, obj("ID", id, "ZhuanJiaName", names.get(g % names.size()).getAsString(), "ZhuanjiaHead", "zj" + (g % 8 + 1) + ".jpg",
                            "PlayWay", w.get(0).getAsString(), "monthPrice", s(l.d, "month"), "lot", l.type, "zjLevel", 60 + g * 7 % 36,
                            "depict", "专攻" + l.name + w.get(1).getAsString() + "，" + depicts.get(g % depicts.size()).getAsString(), "IsShow", "1"));
                    gzBase.put(id, 100 + g * 37 % 900);
                }
            }
        }
        for (JsonElement x : data.getAsJsonArray("soccerExperts")) soccerExperts.put(s(x.getAsJsonObject(), "zjid"), x.getAsJsonObject());
        for (JsonElement x : data.getAsJsonArray("soccerTexts")) texts.put(s(x.getAsJsonObject(), "id"), x.getAsJsonObject());
    }

    // Draws are derived from the lottery's first issue and date: one per step days, numbers from a
    // generator seeded with the issue.
    void generateDraws(Lot l) {
        JsonObject d = l.d;
        long first = Long.parseLong(s(d, "first"));
        LocalDate day = LocalDate.parse(s(d, "date"));
        for (int k = 0; k < d.get("count").getAsInt(); k++) {
            // Draw numbers come from a Random seeded with the lottery's first issue and the draw's
            // index, so the same data gives the same results on every start, unlike the real
            // server, which reports the actual draws.
            Random r = new Random(first * 31 + k);
            Draw w = new Draw();
            w.issue = String.valueOf(first + k);
            w.date = day.plusDays((long) k * d.get("step").getAsInt()) + " " + s(data, "drawTime");
            w.main = numbers(r, d.get("n").getAsInt(), d.get("min").getAsInt(), d.get("max").getAsInt(), d.has("rep"));
            w.bonus = d.has("bn") ? numbers(r, d.get("bn").getAsInt(), d.get("bmin").getAsInt(), d.get("bmax").getAsInt(), false) : List.of();
            w.kjjg = String.join("，", w.main) + (w.bonus.isEmpty() ? "" : "-" + String.join("，", w.bonus));
            if (d.has("sjh")) w.sjh = String.join("", numbers(r, 3, 0, 9, true));
            w.seed = r.nextLong();
            l.draws.add(0, w);
            l.byIssue.put(w.issue, w);
        }
    }

    static List<String> numbers(Random r, int n, int min, int max, boolean rep) {
        List<String> out = new ArrayList<>();
        if (rep) {
            for (int i = 0; i < n; i++) out.add(String.valueOf(min + r.nextInt(max - min + 1)));
            return out;
        }
        TreeSet<Integer> set = new TreeSet<>();
        while (set.size() < Math.min(n, max - min + 1)) set.add(min + r.nextInt(max - min + 1));
        for (int v : set) out.add(max >= 10 ? String.format("%02d", v) : String.valueOf(v));
        return out;
    }

    // ---- dispatch ----

    String call(String service, String m, Map<String, String> p) {
        char fam = FAM_A.contains(m) ? 'A' : FAM_B.contains(m) ? 'B' : FAM_C.contains(m) ? 'C' : 'D';
        try {
            String msg = switch (service + "." + m) {
                case "user.UserLogin" -> userLogin(p);
                case "user.LoginWithPhone" -> loginWithPhone(p);
                case "user.UserLoginByYzm" -> loginByYzm(p);
                case "user.SetCheckNumToPhone" -> setCheckNum(p);
                case "user.CheckPhone" -> checkPhone(p);
                case "user.QuerySafeInfo" -> userJson(user(p, "userId"));
                case "user.UdpUserSafe" -> updateSafe(p);
                case "user.UserOutMoney" -> outMoney(p);
                case "user.ChangePwd" -> changePwd(p);
                case "user.AppHuoDong" -> reward(p);
                case "user.BlanaceTo" -> convert(p);
                case "user.AppHuoDongList" -> convList(p);
                case "user.AppHuoDongGet" -> convGet(p);
                case "user.GuanZhuList" -> followList(p);
                case "user.NewGuanZhu" -> follow(p, true);
                case "user.DelGuanZhu" -> follow(p, false);
                case "user.NewMonth" -> newMonth(p);
                case "user.NewUserDz" -> buyForecast(p);
                case "user.GetUserDZList" -> orderList(p);
                case "user.GetSoccerUserDZList" -> soccerOrderList(p);
                case "user.GetUserAccountDetail" -> accountDetail(p);
                case "user.GetMonth" -> monthList(p);
                case "user.AppHuoDongDescription" -> tiers();
                case "query.QueryBwAppVersion" -> version();
                case "query.PriceRule" -> priceRules();
                case "query.QueryHelpMenu" -> helpMenu();
                case "query.QueryHelpContentByMenuId" -> helpContent(p);
                case "query.QueryExpertInfoAll" -> GSON.toJson(page(new ArrayList<>(experts.values()), p).stream().map(this::expertJson).toList());
                case "query.QueryLotteryPlayWay" -> playWays(p);
                case "query.QueryHistoryMsgById" -> forecasts(p);
                case "query.GetKJResult" -> latestDraws();
                case "query.QueryLotteryResult" -> drawList(p);
                case "query.LotteryResultDetail" -> drawDetail(p);
                case "soccer.QueryTextByTypeId", "soccer.QueryBsTextByTypeId", "soccer.QueryPlatTextByTypeId" -> soccerTexts(p);
                case "soccer.QueryConById", "soccer.QueryBsTextByTextId" -> soccerText(p);
                case "soccer.NewUserDz", "soccer.NewUserDzBs" -> buySoccerText(p);
                default -> null;
            };
            return msg == null ? null : fam == 'D' ? msg : wrap(fam, OK, msg);
        } catch (Refusal r) {
            return wrap(fam, r.code, r.getMessage());
        }
    }

    static String wrap(char fam, String code, String msg) {
        JsonObject o = obj("resultCode", code, "resultMsg", fam == 'A' ? noBrackets(msg) : msg);
        return fam == 'C' ? GSON.toJson(o) : "[" + GSON.toJson(o) + "]";
    }

    static Refusal no(String msg) {
        return new Refusal("00001", msg);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        return o;
    }

    static String fmt(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static String noBrackets(String s) {
        return s.replace('[', '【').replace(']', '】');
    }

    // ---- users, codes and money ----

    User user(Map<String, String> p, String... signed) {
        User u = users.get(p.get("userId"));
        if (u == null) throw new Refusal("00003", "用户不存在，请重新登录");
        StringBuilder b = new StringBuilder();
        for (String k : signed) b.append(p.get(k));
        if (!md5(b.append(u.safe).toString()).equalsIgnoreCase(String.valueOf(p.get("sign"))))
            throw new Refusal("00002", "签名验证失败");
        return u;
    }

    String userJson(User u) {
        return GSON.toJson(u.p);
    }

    String balances(User u) {
        return GSON.toJson(obj("KyMoney", s(u.p, "KyMoney"), "cbMoney", s(u.p, "cbMoney"), "FrozenCB", s(u.p, "FrozenCB")));
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(s(u.p, "Phone"))) return u;
        return null;
    }

    static String validPhone(Map<String, String> p) {
        String ph = p.get("phone");
        if (ph == null || !ph.matches("1[3-9]\\d{9}")) throw no("手机号码格式不正确");
        return ph;
    }

    boolean fresh(Code c) {
        return c != null && !c.used && System.currentTimeMillis() - c.at < data.get("codeSeconds").getAsLong() * 1000;
    }

    void sendCode(String phone) {
        Code c = new Code();
        // The code is only stored here for useCode to check against; nothing sends it to the
        // phone, unlike the real server, which texts it to the user.
        c.code = String.format("%06d", random.nextInt(1000000));
        c.at = System.currentTimeMillis();
        codes.put(phone, c);
    }

    void useCode(String phone, String code) {
        Code c = codes.get(phone);
        if (!fresh(c) || !c.code.equals(code)) throw no("验证码错误或已过期");
        c.used = true;
    }

    BigDecimal money(User u, String k) {
        return new BigDecimal(s(u.p, k));
    }

    void setMoney(User u, String k, BigDecimal v) {
        u.p.addProperty(k, fmt(v));
    }

    static BigDecimal amount(String s) {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            if (v.signum() > 0 && v.scale() <= 2) return v;
        } catch (RuntimeException e) {
            // refused below
        }
        throw no("金额格式不正确");
    }

    void pay(User u, BigDecimal price) {
        if (money(u, "cbMoney").compareTo(price) < 0) throw new Refusal("00006", "通豆余额不足，请先充值");
        setMoney(u, "cbMoney", money(u, "cbMoney").subtract(price));
    }

    void entry(User u, String type, String kind, BigDecimal in, BigDecimal out) {
        u.account.add(0, obj("id", nextId(), "BusinessType", type, "BusinessTime", now(), "AccountTypeName", kind,
                "Payin", fmt(in), "Payout", fmt(out), "cbMoney", s(u.p, "cbMoney"), "Balance", s(u.p, "KyMoney")));
    }

    boolean monthActive(User u, String key) {
        for (JsonObject m : u.months)
            if (key.equals(s(m, "key")) && s(m, "end").compareTo(now()) > 0) return true;
        return false;
    }

    // ---- UserServer ----

    String userLogin(Map<String, String> p) {
        String name = p.get("userName"), pw = p.get("password");
        for (User u : users.values()) {
            if (name != null && (name.equals(s(u.p, "UserName")) || name.equals(s(u.p, "Phone")))) {
                if (pw != null && (pw.equals(u.password) || u.yzm != null && pw.equals("yZm" + u.yzm))) return userJson(u);
                throw new Refusal("00011", "密码错误，请重新登录");
            }
        }
        throw new Refusal("00011", "用户名不存在");
    }

    String loginWithPhone(Map<String, String> p) {
        String ph = validPhone(p);
        if (byPhone(ph) == null) throw no("该手机号未绑定账号");
        if (fresh(codes.get(ph))) throw new Refusal("00004", "请勿重复发送短信");
        sendCode(ph);
        return "验证码已发送至" + ph.substring(0, 3) + "****" + ph.substring(7) + "，"
                + data.get("codeSeconds").getAsInt() / 60 + "分钟内有效";
    }

    String loginByYzm(Map<String, String> p) {
        String ph = validPhone(p);
        User u = byPhone(ph);
        if (u == null) throw no("该手机号未绑定账号");
        useCode(ph, p.get("checkNum"));
        u.yzm = p.get("checkNum");
        return userJson(u);
    }

    String setCheckNum(Map<String, String> p) {
        User u = user(p, "userId", "phone");
        String ph = validPhone(p);
        User other = byPhone(ph);
        if (other == u) throw no("该手机号已绑定当前账号");
        if (other != null) throw no("该手机号已被其他账号绑定");
        if (fresh(codes.get(ph))) throw new Refusal("00005", "验证码已发送，请勿重复获取");
        sendCode(ph);
        return "验证码已发送";
    }

    String checkPhone(Map<String, String> p) {
        User u = user(p, "userId", "phone", "checkNum");
        String ph = validPhone(p);
        if (byPhone(ph) != null) throw no("该手机号已被绑定");
        useCode(ph, p.get("checkNum"));
        u.p.addProperty("Phone", ph);
        u.yzm = null;
        return "绑定成功";
    }

    String updateSafe(Map<String, String> p) {
        User u = user(p, "userId", "phone", "email", "bank", "fullName", "idCard", "bankCard", "trueName");
        String name = p.get("trueName"), old = s(u.p, "TrueName");
        if (old != null && !old.isEmpty() && !old.equals(name)) throw no("真实姓名不可修改");
        check(name, 2, 20, "真实姓名长度不正确");
        check(p.get("bankCard"), 18, 20, "银行卡号长度不正确");
        check(p.get("idCard"), 17, 19, "身份证号长度不正确");
        check(p.get("bank"), 4, 20, "开户银行长度不正确");
        check(p.get("fullName"), 4, 50, "开户银行所在地长度不正确");
        if (p.get("email") == null || !p.get("email").matches("(?i)^[\\w.-]+@([\\w-]+\\.)+[A-Z]{2,4}$"))
            throw no("邮箱格式不正确");
        String[] keys = {"TrueName", "trueName", "Email", "email", "BankCard", "bankCard", "IdentityCard", "idCard",
                "Bank", "bank", "DepositBankFullName", "fullName"};
        for (int i = 0; i < keys.length; i += 2) u.p.addProperty(keys[i], p.get(keys[i + 1]));
        return "修改成功";
    }

    static void check(String v, int min, int max, String msg) {
        if (v == null || v.length() < min || v.length() > max) throw no(msg);
    }

    String outMoney(Map<String, String> p) {
        User u = user(p, "userId", "outMoney");
        BigDecimal amt = amount(p.get("outMoney"));
        if (amt.compareTo(data.get("minOut").getAsBigDecimal()) < 0)
            throw no("低于最低提款限额" + s(data, "minOut") + "元");
        if (amt.compareTo(money(u, "KyMoney")) > 0) throw new Refusal("00006", "超过可提取的金额");
        setMoney(u, "KyMoney", money(u, "KyMoney").subtract(amt));
        entry(u, "提款 转至银行卡", "现金", ZERO, amt);
        return userJson(u);
    }

    String changePwd(Map<String, String> p) {
        User u = user(p, "userName", "userId", "oldPwd", "newPwd");
        String name = String.valueOf(p.get("userName")), old = String.valueOf(p.get("oldPwd")), pw = p.get("newPwd");
        if (!name.equals(s(u.p, "UserName")) && !name.equals(s(u.p, "Phone"))) throw no("用户名不符");
        if (!old.equals(u.password) && !(u.yzm != null && old.equals("yZm" + u.yzm))) throw no("原密码错误");
        check(pw, 6, 20, "新密码须为6到20位");
        u.password = pw;
        u.yzm = null;
        return "密码修改成功";
    }

    String reward(Map<String, String> p) {
        User u = user(p, "userId");
        if (u.rewarded) throw no("您已经领过了");
        u.rewarded = true;
        BigDecimal r = data.get("reward").getAsBigDecimal();
        setMoney(u, "cbMoney", money(u, "cbMoney").add(r));
        entry(u, "活动奖励 新用户礼包", "通豆", r, ZERO);
        return balances(u);
    }

    String convert(Map<String, String> p) {
        User u = user(p, "userId", "money");
        BigDecimal amt = amount(p.get("money"));
        if (amt.compareTo(money(u, "KyMoney")) > 0) throw new Refusal("00006", "超过可转换的金额");
        BigDecimal got = amt.multiply(data.get("convRate").getAsBigDecimal());
        setMoney(u, "KyMoney", money(u, "KyMoney").subtract(amt));
        setMoney(u, "cbMoney", money(u, "cbMoney").add(got));
        entry(u, "兑换通豆", "现金", got, amt);
        String back = null;
        for (JsonElement t : data.getAsJsonArray("convTiers"))
            if (got.compareTo(t.getAsJsonArray().get(0).getAsBigDecimal()) >= 0) back = t.getAsJsonArray().get(1).getAsString();
        if (back != null) u.conv.add(0, obj("id", nextId(), "count", fmt(got), "back", back, "time", now()));
        return userJson(u);
    }

    String convList(Map<String, String> p) {
        User u = user(p, "userId");
        if (u.conv.isEmpty()) throw no("暂无可领取的兑换活动");
        JsonArray a = new JsonArray();
        for (JsonObject c : u.conv) a.add(obj("id", s(c, "id"), "convcount", s(c, "count"), "convtime", s(c, "time"), "convback", s(c, "back")));
        return GSON.toJson(a);
    }

    String convGet(Map<String, String> p) {
        User u = user(p, "id", "userId");
        for (JsonObject c : u.conv) {
            if (s(c, "id").equals(p.get("id"))) {
                u.conv.remove(c);
                BigDecimal back = new BigDecimal(s(c, "back"));
                setMoney(u, "cbMoney", money(u, "cbMoney").add(back));
                entry(u, "兑换活动奖励 兑换" + s(c, "count") + "通豆", "通豆", back, ZERO);
                return userJson(u);
            }
        }
        throw no("该活动已领取或不存在");
    }

    String followList(Map<String, String> p) {
        User u = user(p, "userId");
        JsonArray a = new JsonArray();
        for (String id : u.follows) if (experts.containsKey(id)) a.add(expertJson(experts.get(id)));
        if (a.isEmpty()) throw no("您还没有关注任何专家");
        return GSON.toJson(a);
    }

    String follow(Map<String, String> p, boolean add) {
        String key = add ? "zhuanjiaId" : "zjId", id = p.get(key);
        User u = user(p, "userId", key);
        if (!experts.containsKey(id)) throw no("专家不存在");
        if (add && !u.follows.add(id)) throw no("您已关注过该专家");
        if (!add && !u.follows.remove(id)) throw no("您未关注该专家");
        return add ? "关注成功" : "取消关注成功";
    }

    JsonObject expertJson(JsonObject e) {
        JsonObject o = e.deepCopy();
        int n = gzBase.get(s(e, "ID"));
        for (User u : users.values()) if (u.follows.contains(s(e, "ID"))) n++;
        o.addProperty("gzCount", String.valueOf(n));
        return o;
    }

    String newMonth(Map<String, String> p) {
        User u = user(p, "userId", "playWayId", "month");
        String key = String.valueOf(p.get("playWayId")), name;
        int months, price, kind;
        try {
            months = Integer.parseInt(p.get("month"));
        } catch (NumberFormatException e) {
            months = 0;
        }
        if (months < 1 || months > 12) throw no("包月月数不正确");
        if (key.startsWith("soccer")) {
            JsonObject se = soccerExperts.get(key.substring(6));
            if (se == null) throw no("专家不存在");
            price = Integer.parseInt(s(se, "bak1"));
            if ("6".equals(s(se, "bak2"))) price = (int) (price * 0.5);
            name = "竞彩专家 " + s(se, "zjname");
            kind = 2;
        } else {
            Lot l = wayLot.get(key);
            if (l == null) throw no("玩法不存在");
            price = Integer.parseInt(s(l.d, "month"));
            int off = l.d.get("off").getAsInt();
            if (off > 0 && off < 10) price = price * off / 10;
            name = l.name + " " + ways.get(key).get(1).getAsString();
            kind = 1;
        }
        BigDecimal total = BigDecimal.valueOf((long) price * months);
        pay(u, total);
        JsonObject m = null;
        for (JsonObject x : u.months) if (key.equals(s(x, "key"))) m = x;
        if (m == null) u.months.add(0, m = obj("id", nextId(), "key", key, "start", now(), "end", now()));
        String end = s(m, "end").compareTo(now()) > 0 ? s(m, "end") : now();
        m.addProperty("end", LocalDateTime.parse(end, TIME).plusDays(30L * months).format(TIME));
        m.addProperty("name", name);
        m.addProperty("kind", kind);
        entry(u, "包月 " + name, "通豆", ZERO, total);
        return balances(u);
    }

    String buyForecast(Map<String, String> p) {
        User u = user(p, "userId", "zjId", "playWay");
        JsonObject e = experts.get(p.get("zjId"));
        if (e == null) throw no("专家不存在");
        if (!s(e, "PlayWay").equals(p.get("playWay"))) throw no("玩法不符");
        Lot l = wayLot.get(s(e, "PlayWay"));
        String issue = nextIssue(l);
        if (unlocked(u, e, issue)) throw no("您已可查看该专家本期方案");
        BigDecimal price = new BigDecimal(s(l.d, "sell"));
        pay(u, price);
        u.orders.add(0, obj("id", nextId(), "zj", s(e, "ID"), "issue", issue, "price", s(l.d, "sell"), "time", now()));
        entry(u, "定制专家预测 " + s(e, "ZhuanJiaName") + " 第" + issue + "期", "通豆", ZERO, price);
        return balances(u);
    }

    String orderList(Map<String, String> p) {
        User u = user(p, "userId", "iszj", "playWay", "pageIndex", "pageSize");
        String want = p.getOrDefault("iszj", "-1"), way = p.getOrDefault("playWay", "-1");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : u.orders) {
            JsonObject e = experts.get(s(o, "zj"));
            Lot l = wayLot.get(s(e, "PlayWay"));
            Draw d = l.src.byIssue.get(s(o, "issue"));
            int hits = d == null ? -1 : hits(e, l, s(o, "issue"), d);
            String state = hits < 0 ? "0" : hits > 0 ? "1" : "2";
            if (!"-1".equals(want) && !want.equals(state) || !"-1".equals(way) && !way.equals(s(e, "PlayWay"))) continue;
            rows.add(obj("id", s(o, "id"), "issue", s(o, "issue"), "ZhuanjiaID", s(e, "ID"), "ZhuanJiaName", s(e, "ZhuanJiaName"),
                    "pid", s(e, "PlayWay"), "playName", ways.get(s(e, "PlayWay")).get(1).getAsString(),
                    "smstext", picks(e, l, s(o, "issue")), "SiglePrice", s(o, "price"), "iszj", hits < 0 ? "未开奖" : hits > 0 ? "中奖" : "未中",
                    "kjjg", d == null ? "" : d.kjjg, "addtime", s(o, "time"), "istuikuan", "0"));
        }
        return GSON.toJson(page(rows, p));
    }

    String soccerOrderList(Map<String, String> p) {
        User u = user(p, "userId");
        JsonArray a = new JsonArray();
        for (JsonObject o : u.soccer) {
            JsonObject t = texts.get(s(o, "text"));
            JsonObject r = obj("id", s(o, "id"), "zjname", s(soccerExperts.get(s(t, "zjid")), "zjname"),
                    "playway", s(data.getAsJsonObject("soccerWays"), s(t, "playwayid")), "totalmoney", s(o, "price"), "username", s(u.p, "UserName"));
            for (String k : new String[]{"vs1", "vs2", "rang", "con", "state", "legend", "gametime"}) r.addProperty(k, s(t, k));
            a.add(r);
        }
        if (a.isEmpty()) throw no("您还没有定制竞彩推荐");
        return GSON.toJson(a);
    }

    String accountDetail(Map<String, String> p) {
        if (!p.containsKey("accountType")) return balances(user(p, "userId"));
        User u = user(p, "userId", "accountType", "pageIndex", "pageSize");
        String type = p.get("accountType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : u.account) {
            if ("1".equals(type) && !"现金".equals(s(e, "AccountTypeName")) || "2".equals(type) && !"通豆".equals(s(e, "AccountTypeName")))
                continue;
            JsonObject r = e.deepCopy();
            r.addProperty("ID", str(r.remove("id")));
            r.addProperty("rownum", String.valueOf(rows.size() + 1));
            rows.add(r);
        }
        return GSON.toJson(page(rows, p));
    }

    String monthList(Map<String, String> p) {
        User u = user(p, "userId", "playWay");
        JsonArray a = new JsonArray();
        for (JsonObject m : u.months) {
            if (!s(m, "kind").equals(p.get("playWay"))) continue;
            a.add(obj("ID", s(m, "id"), "PlayWay", s(m, "name"), "ProjectId", s(m, "key"), "AddTime", s(m, "start"),
                    "EndDate", s(m, "end"), "UserId", s(u.p, "ID"), "UserName", s(u.p, "UserName")));
        }
        return GSON.toJson(a);
    }

    String tiers() {
        List<String> t = new ArrayList<>();
        for (JsonElement x : data.getAsJsonArray("convTiers"))
            t.add(x.getAsJsonArray().get(0).getAsString() + "," + x.getAsJsonArray().get(1).getAsString());
        return String.join("|", t);
    }

    // ---- queryserver ----

    String version() {
        JsonObject v = data.getAsJsonObject("version").deepCopy();
        List<String> t = new ArrayList<>();
        for (Lot l : lots.values()) if (!l.ways.isEmpty()) t.add(l.type);
        v.addProperty("Lots", String.join("，", t));
        return GSON.toJson(v);
    }

    String priceRules() {
        JsonArray a = new JsonArray();
        for (String isType : new String[]{"0", "1"}) {
            for (Lot l : lots.values()) {
                if (l.ways.isEmpty()) continue;
                a.add(obj("OrderID", a.size() + 1, "DataValue", l.name, "price", s(l.d, isType.equals("0") ? "sell" : "month"), "isType", isType));
            }
        }
        return GSON.toJson(a);
    }

    String helpMenu() {
        JsonArray a = new JsonArray();
        for (JsonElement x : data.getAsJsonArray("help"))
            a.add(obj("ID", s(x.getAsJsonObject(), "ID"), "Name", s(x.getAsJsonObject(), "Name"), "OrderNum", a.size() + 1, "ParentID", "0"));
        return GSON.toJson(a);
    }

    String helpContent(Map<String, String> p) {
        JsonObject o = obj("ID", p.get("menuId"), "Title", "暂无帮助内容", "Writer", "", "HelpInfo", "没有找到该帮助条目。");
        for (JsonElement x : data.getAsJsonArray("help")) {
            if (s(x.getAsJsonObject(), "ID").equals(p.get("menuId"))) {
                for (String k : new String[]{"Title", "Writer", "HelpInfo"}) o.addProperty(k, s(x.getAsJsonObject(), k));
            }
        }
        return "[" + noBrackets(GSON.toJson(o)) + "]";
    }

    String playWays(Map<String, String> p) {
        Lot l = lots.get(p.get("lotteryType"));
        JsonArray a = new JsonArray();
        for (JsonArray w : l == null ? List.<JsonArray>of() : l.ways)
            a.add(obj("ID", w.get(0).getAsString(), "PlayWay", w.get(1).getAsString(), "OrderID", a.size() + 1, "LotID", l.type));
        return GSON.toJson(a);
    }

    String nextIssue(Lot l) {
        return String.valueOf(Long.parseLong(l.src.draws.get(0).issue) + 1);
    }

    boolean unlocked(User u, JsonObject e, String issue) {
        if (u == null) return false;
        for (JsonObject o : u.orders) if (s(o, "zj").equals(s(e, "ID")) && s(o, "issue").equals(issue)) return true;
        return monthActive(u, s(e, "PlayWay"));
    }

    // An expert's pick for an issue: k numbers of the play way's range (its third entry), drawn
    // from a generator seeded with the expert and issue.
    List<String> pickList(JsonObject e, Lot l, String issue) {
        JsonArray w = ways.get(s(e, "PlayWay"));
        JsonObject d = l.src.d;
        boolean bonus = w.size() > 3;
        Random r = new Random(s(e, "ID").hashCode() * 31L + issue.hashCode());
        return numbers(r, w.get(2).getAsInt(), d.get(bonus ? "bmin" : "min").getAsInt(), d.get(bonus ? "bmax" : "max").getAsInt(), false);
    }

    String picks(JsonObject e, Lot l, String issue) {
        return String.join(" ", pickList(e, l, issue));
    }

    int hits(JsonObject e, Lot l, String issue, Draw d) {
        List<String> drawn = ways.get(s(e, "PlayWay")).size() > 3 ? d.bonus : d.main;
        int n = 0;
        for (String x : pickList(e, l, issue)) if (drawn.contains(x)) n++;
        return n;
    }

    String forecasts(Map<String, String> p) {
        JsonObject e = experts.get(p.get("ExpertsId"));
        if (e == null) return "[]";
        User u = users.get(p.get("userId"));
        Lot l = wayLot.get(s(e, "PlayWay"));
        int off = l.d.get("off").getAsInt();
        List<String> issues = new ArrayList<>();
        issues.add(nextIssue(l));
        for (int i = 0; i < Math.min(data.get("history").getAsInt(), l.src.draws.size()); i++) issues.add(l.src.draws.get(i).issue);
        List<JsonObject> rows = new ArrayList<>();
        for (String issue : issues) {
            Draw d = l.src.byIssue.get(issue);
            int hits = d == null ? 0 : hits(e, l, issue, d);
            rows.add(obj("id", s(e, "ID") + issue, "issue", issue, "kjjg", d == null ? "" : d.kjjg,
                    "smstext", d != null || unlocked(u, e, issue) ? picks(e, l, issue) : u == null ? "请登录" : "请定制结果",
                    "sellprice", s(l.d, "sell"), "iszj", d == null ? "0" : hits > 0 ? "1" : "2", "type", hits,
                    "rownum", off > 0 && off < 10 ? 8880 + off : 7777, "ZhuanJiaID", s(e, "ID"), "lotclass", l.type));
        }
        return GSON.toJson(page(rows, p));
    }

    String latestDraws() {
        JsonArray a = new JsonArray();
        for (Lot l : lots.values()) {
            if (l.draws.isEmpty()) continue;
            Draw d = l.draws.get(0);
            a.add(obj("type", l.type, "issue", d.issue, "kjjg", d.kjjg, "kjDate", d.date));
        }
        return GSON.toJson(a);
    }

    String drawList(Map<String, String> p) {
        Lot l = lots.get(p.get("lotteryType"));
        List<JsonObject> rows = new ArrayList<>();
        for (Draw d : l == null ? List.<Draw>of() : l.src.draws) {
            rows.add(obj("ID", l.src.type + d.issue, "issue", d.issue, "kjjg", d.kjjg, "sjh", d.sjh, "kjrq", d.date.split(" ")[0],
                    "enddate", d.date, "rownum", rows.size() + 1));
        }
        return GSON.toJson(page(rows, p));
    }

    // Prize counts and pool figures come from a generator seeded with the draw; fixed prizes from the data.
    String drawDetail(Map<String, String> p) {
        Lot l = lots.get(p.get("lotteryType"));
        Draw d = l == null ? null : l.src.byIssue.get(p.get("issue"));
        if (d == null || !l.src.d.has("prizes")) return "[]";
        JsonObject o = obj("ID", l.src.type + d.issue, "issue", d.issue, "kjjg", d.kjjg, "kjrq", d.date.split(" ")[0], "sjh", d.sjh);
        Random r = new Random(d.seed);
        JsonArray prizes = l.src.d.getAsJsonArray("prizes"), amounts = l.src.d.getAsJsonArray("money");
        List<String> names = new ArrayList<>();
        for (int k = 0; k < prizes.size() && k < 15; k++) {
            names.add(prizes.get(k).getAsString());
            long fixed = amounts.get(k).getAsLong();
            o.addProperty("zs" + (k + 1), String.valueOf(k == 0 ? r.nextInt(6) : r.nextInt(40 * (k + 1) * (k + 1)) + k));
            o.addProperty("jj" + (k + 1), String.valueOf(fixed > 0 ? fixed : k == 0 ? 5000000 + r.nextInt(5000000) : 300000 / k + r.nextInt(10000)));
        }
        o.addProperty("fieldName", String.join("$", names));
        for (String k : new String[]{"bqxl", "bqxl2"}) o.addProperty(k, String.valueOf(20000000 + r.nextInt(300000000)));
        for (String k : new String[]{"jcgc", "jcgc2"}) o.addProperty(k, String.valueOf(100000000L + r.nextInt(Integer.MAX_VALUE)));
        return "[" + GSON.toJson(o) + "]";
    }

    // ---- SoccerServer ----

    JsonObject textJson(JsonObject t, User u) {
        JsonObject o = t.deepCopy(), se = soccerExperts.get(s(t, "zjid"));
        for (Map.Entry<String, JsonElement> x : se.entrySet()) o.add(x.getKey(), x.getValue());
        o.addProperty("tip", tip(s(t, "zjid")));
        boolean open = !"0".equals(s(t, "state")) || u != null && (monthActive(u, "soccer" + s(t, "zjid"))
                || u.soccer.stream().anyMatch(x -> s(x, "text").equals(s(t, "id"))));
        if (!open) o.addProperty("con", "点击查看");
        return o;
    }

    // Win rate over the expert's last ten settled texts (won, lost or push).
    String tip(String zjid) {
        List<JsonObject> done = new ArrayList<>();
        for (JsonObject t : texts.values()) if (zjid.equals(s(t, "zjid")) && s(t, "state").matches("[123]")) done.add(t);
        done.sort(Comparator.comparing((JsonObject t) -> s(t, "gametime")).reversed());
        done = done.subList(0, Math.min(10, done.size()));
        long won = done.stream().filter(t -> "2".equals(s(t, "state"))).count();
        return String.valueOf(done.isEmpty() ? 0 : won * 100 / done.size());
    }

    String soccerTexts(Map<String, String> p) {
        String way = String.valueOf(p.get("playway")), key = "playwayid", want = way;
        if (way.startsWith("ExpertId:")) {
            key = "zjid";
            want = way.substring(9);
        } else if (way.startsWith("TypeId:")) {
            key = "typeid";
            want = way.substring(7);
        }
        User u = users.get(p.get("userId"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : texts.values()) if (want.equals(s(t, key))) rows.add(textJson(t, u));
        rows.sort(Comparator.comparing((JsonObject t) -> !"0".equals(s(t, "state")))
                .thenComparing(t -> s(t, "gametime"), Comparator.reverseOrder()));
        int c = p.containsKey("c") ? Integer.parseInt(p.get("c")) : rows.size();
        // An expert's history (ExpertId:) is always a list, [] when the expert has none.
        if (rows.isEmpty() && !key.equals("zjid")) return "未找到数据";
        return GSON.toJson(rows.subList(0, Math.min(c, rows.size())));
    }

    String soccerText(Map<String, String> p) {
        User u = user(p, "userId", "id");
        JsonObject t = texts.get(p.get("id"));
        if (t == null) throw no("方案不存在");
        return "[" + GSON.toJson(textJson(t, u)) + "]";
    }

    String buySoccerText(Map<String, String> p) {
        User u = user(p, "userId", "textid");
        JsonObject t = texts.get(p.get("textid"));
        if (t == null) throw no("方案不存在");
        if (!"0".equals(s(t, "state"))) throw no("比赛已结束，方案已公开");
        if (!"点击查看".equals(s(textJson(t, u), "con"))) throw no("您已可查看该方案");
        pay(u, new BigDecimal(s(t, "price")));
        u.soccer.add(0, obj("id", nextId(), "text", s(t, "id"), "price", s(t, "price"), "time", now()));
        entry(u, "竞彩定制 " + s(t, "vs1") + "vs" + s(t, "vs2"), "通豆", ZERO, new BigDecimal(s(t, "price")));
        return balances(u);
    }

    // ---- helpers ----

    static <T> List<T> page(List<T> rows, Map<String, String> p) {
        try {
            int size = Integer.parseInt(p.getOrDefault("pageSize", String.valueOf(rows.size())));
            int from = (Integer.parseInt(p.getOrDefault("pageIndex", "1")) - 1) * size;
            return rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from + size, 0), rows.size()));
        } catch (NumberFormatException e) {
            return rows;
        }
    }

    static String s(JsonObject o, String k) {
        return o == null ? null : str(o.get(k));
    }

    static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonArray arr(JsonElement e) {
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
