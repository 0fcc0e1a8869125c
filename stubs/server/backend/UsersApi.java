// Stand-in for the app's backend server: users and auth, profile and settings, uploads, upgrade/payment, feedback, about.
package backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static backend.StandInServer.*;

/** Users and auth, upgrade and payment, feedback and about, plus the Mine tab's profile calls. */
class UsersApi {
    static final List<String> FLAGS = Arrays.asList("nofriIsFindpany", "friIsFindpany", "groupIsValide", "nofriendIsFindTel", "friendIsFindtel");

    static void routes(StandInServer db) {
        db.on("POST api/sysUser/sendCode", r -> {
            String phone = r.need("phone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) throw err(400, "手机号格式不正确");
            String code = String.format("%06d", db.random.nextInt(1_000_000));
            db.codes.put(phone, code);
            // No SMS goes out here: the code is only printed and kept for codeFor, unlike the
            // app's backend, which sends it to the phone.
            System.out.println("[SMS] " + phone + " 验证码 " + code);
            return ok("验证码已发送", "");
        });
        db.on("POST api/sysUser/valAccount", r -> {
            boolean taken = byPhone(db, r.need("phone", "请输入手机号")) != null;
            return ok(taken ? "该账号已注册" : "该账号未注册", taken ? "1" : "0");
        });
        db.on("POST api/sysUser/register", r -> {
            String phone = r.need("phone", "请输入手机号"), password = r.need("password", "请输入密码");
            checkCode(db, phone, r.p("code"));
            if (byPhone(db, phone) != null) throw err(400, "该手机号已注册");
            JsonObject u = db.insert("users", obj("phone", phone, "username", phone, "password", password, "nickName", "",
                    "icon", "", "gender", 0, "age", 0, "companyName", "", "dustyName", "", "isVip", 2));
            for (String f : FLAGS) u.addProperty(f, 1);
            db.codes.remove(phone);
            return ok("注册成功", s(u, "id"));
        });
        db.on("POST api/sysUser/updatePassword", r -> {
            String phone = r.need("phone", "请输入手机号"), password = r.need("password", "请输入新密码");
            JsonObject u = byPhone(db, phone);
            if (u == null) throw err(404, "该账号未注册");
            checkCode(db, phone, r.p("code"));
            u.addProperty("password", password);
            db.codes.remove(phone);
            return ok("密码修改成功", "");
        });
        db.on("POST oauth/token", r -> {
            String name = r.p("username") != null ? r.p("username") : r.p("phone");
            if (empty(name) || empty(r.p("password"))) throw err(400, "请输入账号和密码");
            if (r.p("grant_type") != null && !"password".equals(r.p("grant_type"))) throw err(400, "不支持的授权方式");
            JsonObject u = byPhone(db, name.trim());
            if (u == null) throw err(400, "账号不存在");
            if (!s(u, "password").equals(r.p("password"))) throw err(400, "密码错误");
            String token = db.newToken();
            db.tokens.put(token, s(u, "id"));
            return ok("登录成功", obj("access_token", token, "token_type", "bearer", "refresh_token", db.newToken(),
                    "expires_in", 7 * 24 * 3600, "scope", "all"));
        });
        db.on("POST api/sysUser/login", r -> {
            JsonObject u = r.me();
            if (r.p("gtId") != null) u.addProperty("gtId", r.p("gtId"));
            return ok("成功", detail(db, u));
        });
        db.on("POST api/sysUser/handleSet", r -> {
            JsonObject u = r.me();
            String name = r.need("name", "缺少设置项");
            if (!FLAGS.contains(name)) throw err(400, "未知的设置项：" + name);
            u.addProperty(name, i(u, name) == 1 ? 0 : 1);
            return ok("设置成功", "");
        });
        db.on("POST api/sysUser/updateSysUser", r -> {
            JsonObject u = r.me();
            if (!s(u, "id").equals(r.p("id"))) throw err(403, "只能修改自己的资料");
            for (String k : Arrays.asList("nickName", "companyName", "dustyName")) if (r.p(k) != null) u.addProperty(k, r.p(k).trim());
            for (String k : Arrays.asList("age", "gender")) {
                if (r.p(k) == null) continue;
                int v = intOr(r.p(k), -1);
                if (v < 0 || k.equals("gender") && v > 2 || v > 150) throw err(400, "资料格式不正确");
                u.addProperty(k, v);
            }
            String tel = r.p("tel");
            if (tel != null) {
                if (!tel.trim().matches("1\\d{10}")) throw err(400, "手机号格式不正确");
                JsonObject other = byPhone(db, tel.trim());
                if (other != null && other != u) throw err(400, "该手机号已被使用");
                u.addProperty("phone", tel.trim());
            }
            return ok("修改成功");
        });
        db.on("POST api/sysUser/uploadImage", r -> {
            JsonObject u = r.me();
            File f = upload(r);
            u.addProperty("icon", r.url(f));
            return ok("上传成功", obj("path", r.url(f)));
        });
        db.on("POST api/sysUser/uploadAttch", r -> {
            r.me();
            File f = upload(r);
            return ok("上传成功", obj("path", r.url(f)));
        });
        db.on("GET api/sysUser/showPhotos", r -> {
            String name = r.need("filename", "缺少文件名").replaceAll("^.*/", "");
            if (!new File(db.files, name).isFile()) throw err(404, "文件不存在");
            return ok("成功", "http://" + r.host + "/files/" + name);
        });

        // Upgrade and payment: orders are created unpaid; nothing here makes anyone VIP.
        db.on("GET api/sysPublicSeting/findUpTip", r -> {
            r.me();
            JsonObject tip = db.t("tips").isEmpty() ? obj() : db.t("tips").get(0);
            return ok("成功", obj("personType", s(tip, "personType"), "companyType", s(tip, "companyType")));
        });
        db.on("POST api/sysPublicType/findList", r -> {
            r.me();
            return ok("成功", arr(db.t("prices")));
        });
        db.on("POST api/alipay/getOrder", r -> {
            JsonObject o = payOrder(db, r, "wechat");
            // The appId, partnerId and sign are fixed placeholders, so the WeChat Pay SDK cannot
            // start a real payment from this reply, unlike the backend's signed order.
            return ok("下单成功", obj("appId", "wx_standin", "partnerId", "standin", "prepayId", "wx" + s(o, "orderNo"),
                    "package1", "Sign=WXPay", "nonceStr", db.newToken().replace("-", ""),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "standin-unsigned"));
        });
        db.on("POST api/alipay/getTrayOrder", r -> {
            JsonObject o = payOrder(db, r, "alipay");
            // The app_id and sign are fixed placeholders, so the Alipay SDK cannot start a real
            // payment from this string, unlike the backend's signed order.
            return ok("下单成功", "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + s(o, "orderNo")
                    + "&total_amount=" + s(o, "totalFee") + "&subject=upgrade&sign=standin-unsigned");
        });

        // feedback, about
        db.on("POST api/sysIdealUpload/add", r -> {
            JsonObject u = r.me();
            db.insert("feedback", obj("userId", s(u, "id"), "note", r.need("note", "请填写反馈内容"),
                    "phone", r.p("phone"), "email", r.p("email"), "createTime", now()));
            return ok("感谢您的反馈");
        });
        db.on("POST api/sysLink/findById", r -> {
            r.me();
            JsonObject l = db.t("links").isEmpty() ? obj() : db.t("links").get(0);
            return ok("成功", obj("context", s(l, "context"), "linkInfo", s(l, "linkInfo"), "linkAddr", s(l, "linkAddr")));
        });
    }

    static JsonObject byPhone(StandInServer db, String phone) {
        return db.first("users", o -> phone.equals(s(o, "phone")));
    }

    private static void checkCode(StandInServer db, String phone, String code) {
        String sent = db.codes.get(phone);
        if (sent == null) throw err(400, "请先获取验证码");
        if (!sent.equals(code == null ? null : code.trim())) throw err(400, "验证码错误");
    }

    private static File upload(Req r) {
        File f = r.files.get("file");
        if (f == null) throw err(400, "请选择要上传的文件");
        return f;
    }

    private static JsonObject payOrder(StandInServer db, Req r, String channel) {
        JsonObject u = r.me();
        double fee;
        try { fee = Double.parseDouble(r.need("totalFee", "缺少金额")); } catch (NumberFormatException e) { throw err(400, "金额格式不正确"); }
        if (fee <= 0) throw err(400, "金额不正确");
        return db.insert("payOrders", obj("userId", s(u, "id"), "channel", channel, "typeId", r.p("id"), "totalFee", fee,
                "orderNo", String.valueOf(System.currentTimeMillis()) + db.random.nextInt(1000), "status", "unpaid", "createTime", now()));
    }

    /** LoginDetailResult of a user. */
    static JsonObject detail(StandInServer db, JsonObject u) {
        JsonObject d = obj("id", s(u, "id"), "phone", s(u, "phone"), "username", s(u, "username"), "nickName", s(u, "nickName"),
                "icon", s(u, "icon"), "gender", i(u, "gender"), "age", i(u, "age"), "companyName", s(u, "companyName"),
                "dustyName", s(u, "dustyName"), "isVip", i(u, "isVip"));
        for (String f : FLAGS) d.addProperty(f, i(u, f));
        return put(d, "companyList", ContactsApi.companies(db, s(u, "id"), null));
    }
}
