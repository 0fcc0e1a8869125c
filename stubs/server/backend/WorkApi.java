// Stand-in for the app's backend server: tasks and their operation records, customers, orders, calendar memos.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.StandInServer.*;

/**
 * Task status: 0 draft, 1 in progress, 2 awaiting review, 3 closed
 * (result 1 approved / 2 refused), 5 cancelled. Records: tasks (listId "" = single task), taskLists, taskRecords
 * (one per recipient, with a snapshot of the names), customers, orders, memos (date "yyyy-MM-dd 00:00:00").
 * Task end times are stored zero-padded ("2024-3-9 18:0:00" becomes "2024-03-09 18:00:00").
 */
class WorkApi {
    static final List<String> CUSTOMER = Arrays.asList("name", "duty", "phone", "email", "qq", "wechat", "companyName", "area", "address",
            "zipCode", "tel", "companyWeb", "industry", "note", "type", "level", "status", "share", "organizationId");
    static final List<String> ORDER = Arrays.asList("orderNum", "orderDetails", "saleDepartment", "saleman", "salemanTel", "consignee",
            "consigneeTel", "logisticsInformation", "shippingWarehouse", "remark", "outTime", "status", "companyId");

    static void routes(StandInServer db) {
        // ---- tasks ----
        db.on("POST api/vTmTask/findList", r -> {
            JsonObject me = r.me();
            String a = s(me, "id"), company = r.need("companyId", "请先选择公司"), st = r.p("status"), key = r.p("taskName");
            ContactsApi.memberOf(db, me, company);
            boolean all = empty(st) || "99".equals(st);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : db.where("tasks", o -> company.equals(s(o, "companyId")) && empty(s(o, "listId"))
                    && (a.equals(s(o, "creator")) || a.equals(s(o, "performer"))) && (all || st.equals(s(o, "status")))
                    && (empty(key) || s(o, "taskName").contains(key.trim()))))
                rows.add(obj("id", s(t, "id"), "taskName", s(t, "taskName"), "status", s(t, "status"), "priority", s(t, "priority"),
                        "endTime", s(t, "endTime"), "isList", 0, "count", 1, "nickName", userName(db, s(t, "performer")),
                        "creator", s(t, "creator"), "performer", s(t, "performer")));
            for (JsonObject l : db.where("taskLists", o -> company.equals(s(o, "companyId")) && (empty(key) || s(o, "taskTeamName").contains(key.trim())))) {
                List<JsonObject> items = db.where("tasks", o -> s(l, "id").equals(s(o, "listId")));
                boolean mine = a.equals(s(l, "creator")) || items.stream().anyMatch(o -> a.equals(s(o, "performer")));
                if (!mine || !(all || st.equals(s(l, "status")) || items.stream().anyMatch(o -> st.equals(s(o, "status"))))) continue;
                String performer = items.stream().anyMatch(o -> a.equals(s(o, "performer"))) ? a : items.isEmpty() ? "" : s(items.get(0), "performer");
                rows.add(obj("id", s(l, "id"), "taskName", s(l, "taskTeamName"), "status", s(l, "status"), "priority", "", "endTime", "",
                        "isList", 1, "count", items.size(), "nickName", userName(db, performer), "creator", s(l, "creator"), "performer", performer));
            }
            rows.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(s(o, "id"))).reversed());
            return ok("成功", page(rows, r));
        });
        db.on("POST api/tmTask/add", r -> {
            JsonObject me = r.me();
            JsonObject t = obj("creator", s(me, "id"), "listId", "", "createTime", now());
            fill(db, me, t, r.json, true);
            t.addProperty("status", newStatus(r.p("status")));
            db.insert("tasks", t);
            record(db, t, me);
            return ok("0".equals(s(t, "status")) ? "已保存" : "任务已创建");
        });
        db.on("POST api/tmTask/addList", r -> {
            JsonObject me = r.me();
            String status = newStatus(r.p("status"));
            JsonObject l = obj("taskTeamName", r.need("taskTeamName", "请输入任务清单名称"), "creator", s(me, "id"), "status", status, "createTime", now());
            JsonObject head = obj("companyId", r.p("companyId"), "organizationId", r.p("organizationId"));
            fill(db, me, l, head, false);
            JsonElement items = r.json.get("tmDetails");
            if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) throw err(400, "请添加任务");
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject t = obj("creator", s(me, "id"), "status", status, "createTime", now());
                JsonObject in = e.getAsJsonObject().deepCopy();
                in.add("companyId", head.get("companyId"));
                in.add("organizationId", head.get("organizationId"));
                fill(db, me, t, in, true);
                tasks.add(t);
            }
            db.insert("taskLists", l);
            for (JsonObject t : tasks) {
                t.addProperty("listId", s(l, "id"));
                db.insert("tasks", t);
                record(db, t, me);
            }
            return ok("任务清单已创建");
        });
        db.on("POST api/tmTask/update", r -> {
            JsonObject me = r.me();
            JsonObject t = db.need("tasks", r.need("id", "缺少任务id"), "任务不存在");
            if (!s(me, "id").equals(s(t, "creator"))) throw err(403, "只有创建者可以编辑任务");
            if (!Arrays.asList("0", "5").contains(s(t, "status"))) throw err(400, "当前状态不能编辑");
            JsonObject in = r.json.deepCopy();
            in.addProperty("companyId", s(t, "companyId"));
            if (!in.has("taskName")) in.addProperty("taskName", s(t, "taskName"));
            fill(db, me, t, in, true);
            t.addProperty("status", newStatus(r.p("status")));
            record(db, t, me);
            return ok("0".equals(s(t, "status")) ? "已保存" : "任务已提交");
        });
        db.on("POST api/tmTask/updatePro", r -> {
            JsonObject me = r.me();
            JsonObject t = db.need("tasks", r.need("id", "缺少任务id"), "任务不存在");
            String a = s(me, "id"), from = s(t, "status"), to = r.need("status", "缺少状态");
            boolean creator = a.equals(s(t, "creator")), performer = a.equals(s(t, "performer"));
            String msg;
            if (to.equals("5")) {
                if (!creator) throw err(403, "只有创建者可以撤销任务");
                if (!Arrays.asList("0", "1", "2").contains(from)) throw err(400, "当前状态不能撤销");
                msg = "任务已撤销";
            } else if (to.equals("2")) {
                if (!performer) throw err(403, "只有执行者可以提交审核");
                if (!from.equals("1")) throw err(400, "任务不在进行中");
                msg = "已提交审核";
            } else if (to.equals("3")) {
                if (!creator) throw err(403, "只有创建者可以审核任务");
                if (!from.equals("2")) throw err(400, "任务不在待审核状态");
                String type = r.need("type", "缺少审核结果");
                if (!type.equals("1") && !type.equals("2")) throw err(400, "审核结果不正确");
                t.addProperty("result", type);
                msg = type.equals("1") ? "审核通过" : "已拒绝";
            } else throw err(400, "不支持的状态：" + to);
            t.addProperty("status", to);
            record(db, t, me);
            return ok(msg);
        });
        db.on("POST api/tmTask/{}", r -> {
            JsonObject me = r.me();
            JsonObject t = db.need("tasks", r.pathId, "任务不存在");
            if (!s(me, "id").equals(s(t, "creator"))) throw err(403, "只有创建者可以删除任务");
            if (!Arrays.asList("0", "5").contains(s(t, "status"))) throw err(400, "只能删除未提交或已撤销的任务");
            db.t("tasks").remove(t);
            String list = s(t, "listId");
            if (!empty(list) && db.first("tasks", o -> list.equals(s(o, "listId"))) == null) db.t("taskLists").remove(db.byId("taskLists", list));
            return ok("删除成功");
        });
        db.on("POST api/tmTask/findByIdOrIdentity", r -> {
            JsonObject me = r.me();
            String id = r.need("id", "缺少任务id");
            List<JsonObject> tasks;
            JsonObject list = null;
            if ("1".equals(r.p("type"))) {
                list = db.need("taskLists", id, "任务清单不存在");
                tasks = db.where("tasks", o -> id.equals(s(o, "listId")));
                if (tasks.isEmpty()) throw err(404, "任务清单为空");
            } else tasks = new ArrayList<>(Arrays.asList(db.need("tasks", id, "任务不存在")));
            ContactsApi.memberOf(db, me, s(tasks.get(0), "companyId"));
            JsonArray rows = new JsonArray();
            for (JsonObject t : tasks) {
                JsonObject l = list != null ? list : db.byId("taskLists", s(t, "listId"));
                rows.add(obj("id", s(t, "id"), "taskName", s(t, "taskName"), "taskTeamName", s(l, "taskTeamName"), "status", s(t, "status"),
                        "priority", s(t, "priority"), "performer", s(t, "performer"), "performerName", userName(db, s(t, "performer")),
                        "organizationId", s(t, "organizationId"), "organizationName", s(db.byId("orgs", s(t, "organizationId")), "organizationName"),
                        "endTime", s(t, "endTime"), "note", s(t, "note"), "creator", s(t, "creator"), "creatorName", userName(db, s(t, "creator")),
                        "result", s(t, "result")));
            }
            return ok("成功", rows);
        });
        db.on("POST api/tmTaskOperationRecord/findTaskRecode", r -> {
            JsonObject me = r.me();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : db.where("taskRecords", o -> s(me, "id").equals(s(o, "toUser"))))
                rows.add(0, obj("id", s(x, "id"), "taskId", s(x, "taskId"), "recordTime", s(x, "recordTime"), "endTime", s(x, "endTime"),
                        "create", s(x, "create"), "performer", s(x, "performer"), "taskName", s(x, "taskName"), "status", s(x, "status")));
            return ok("成功", page(rows, r));
        });

        // ---- customers ----
        db.on("POST api/cliClient/findList", r -> {
            JsonObject me = r.me();
            JsonObject org = ContactsApi.memberOrg(db, r, "organizationId");
            String st = r.p("status"), key = r.p("name");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : db.where("customers", o -> s(org, "id").equals(s(o, "organizationId")) && visible(db, me, o)
                    && (empty(st) || "0".equals(st) || st.equals(s(o, "status")))
                    && (empty(key) || (s(o, "name") + "\n" + s(o, "companyName")).contains(key.trim())))) rows.add(0, customer(c));
            return ok("成功", page(rows, r));
        });
        db.on("POST api/cliClient/add", r -> {
            JsonObject me = r.me();
            ContactsApi.memberOrg(db, r, "organizationId");
            r.need("name", "请填写客户姓名");
            r.need("phone", "请填写客户电话");
            JsonObject c = obj("creator", s(me, "id"), "createTime", now());
            for (String k : CUSTOMER) c.addProperty(k, r.p(k) == null ? "" : r.p(k).trim());
            db.insert("customers", c);
            return ok("添加成功", "");
        });
        db.on("POST api/cliClient/update", r -> {
            JsonObject me = r.me();
            JsonObject c = db.need("customers", r.need("id", "缺少客户id"), "客户不存在");
            if (!visible(db, me, c)) throw err(403, "无权编辑该客户");
            if (r.p("name") != null && empty(r.p("name")) || r.p("phone") != null && empty(r.p("phone"))) throw err(400, "客户姓名和电话不能为空");
            for (String k : CUSTOMER) if (r.p(k) != null && !k.equals("organizationId")) c.addProperty(k, r.p(k).trim());
            return ok("修改成功", "");
        });
        db.on("POST api/cliClient/delete", r -> {
            JsonObject c = db.need("customers", r.need("id", "缺少客户id"), "客户不存在");
            if (!s(r.me(), "id").equals(s(c, "creator"))) throw err(403, "只有创建者可以删除客户");
            db.t("customers").remove(c);
            return ok("删除成功");
        });

        // ---- orders ----
        db.on("POST api/ordOrder/findList", r -> {
            JsonObject me = r.me();
            String company = r.need("companyId", "请先选择公司"), st = r.p("status"), num = r.p("orderNum");
            ContactsApi.memberOf(db, me, company);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : db.where("orders", o -> company.equals(s(o, "companyId")) && (empty(st) || "0".equals(st) || st.equals(s(o, "status")))
                    && (empty(num) || s(o, "orderNum").contains(num.trim())))) rows.add(0, order(o));
            return ok("成功", page(rows, r));
        });
        db.on("POST api/ordOrder/findById", r -> {
            JsonObject o = db.need("orders", r.need("id", "缺少订单id"), "订单不存在");
            ContactsApi.memberOf(db, r.me(), s(o, "companyId"));
            return ok("成功", order(o));
        });
        db.on("POST api/ordOrder/add", r -> {
            JsonObject c = db.need("orgs", r.need("companyId", "缺少公司id"), "公司不存在");
            if (!"0".equals(s(c, "pid"))) throw err(400, "公司不存在");
            r.need("orderDetails", "请填写订单内容");
            JsonObject o = new JsonObject();
            for (String k : ORDER) o.addProperty(k, r.p(k) == null ? "" : r.p(k).trim());
            if (empty(s(o, "orderNum"))) o.addProperty("orderNum", "DD" + System.currentTimeMillis());
            if (empty(s(o, "status"))) o.addProperty("status", "1");
            if (!Arrays.asList("1", "2").contains(s(o, "status"))) throw err(400, "订单状态不正确");
            return ok("添加成功", s(db.insert("orders", o), "id"));
        });

        // ---- calendar memos ----
        db.on("GET api/sysCalendarReminder/findAllByDate", r -> {
            JsonObject me = r.me();
            String month = r.need("date", "缺少日期");
            if (!month.matches("\\d{4}-\\d{2}")) throw err(400, "日期格式不正确");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : db.where("memos", o -> s(me, "id").equals(s(o, "userId")) && s(o, "date").startsWith(month))) {
                String[] ymd = s(m, "date").substring(0, 10).split("-");
                rows.add(obj("id", s(m, "id"), "date", ymd[0] + "." + Integer.parseInt(ymd[1]) + "." + Integer.parseInt(ymd[2])));
            }
            return ok("成功", arr(rows));
        });
        db.on("POST api/sysCalendarReminder/findSimpleByDate", r -> {
            JsonObject me = r.me();
            String day = day(r);
            JsonObject m = db.first("memos", o -> s(me, "id").equals(s(o, "userId")) && s(o, "date").startsWith(day));
            return put(ok("成功"), "result", obj("id", s(m, "id"), "context", s(m, "context"), "date", day + " 00:00:00"));
        });
        db.on("POST api/sysCalendarReminder/add", r -> {
            JsonObject me = r.me();
            String day = day(r), text = r.need("context", "请输入备忘内容");
            JsonObject m = db.first("memos", o -> s(me, "id").equals(s(o, "userId")) && s(o, "date").startsWith(day));
            if (m == null) db.insert("memos", obj("userId", s(me, "id"), "date", day + " 00:00:00", "context", text));
            else m.addProperty("context", text);
            return ok("保存成功");
        });
    }

    private static String userName(StandInServer db, String id) {
        JsonObject u = db.byId("users", id);
        return u == null ? "" : ContactsApi.name(u);
    }

    private static String newStatus(String v) {
        if (!"0".equals(v) && !"1".equals(v)) throw err(400, "任务状态不正确");
        return v;
    }

    /** Copies task fields from `in` into `t` after checking company, department and performer. */
    private static void fill(StandInServer db, JsonObject me, JsonObject t, JsonObject in, boolean task) {
        String company = s(in, "companyId");
        if (empty(company)) throw err(400, "请先选择公司");
        ContactsApi.memberOf(db, me, company);
        String dept = s(in, "organizationId");
        if (!empty(dept) && !company.equals(ContactsApi.root(db, db.need("orgs", dept, "部门不存在")))) throw err(400, "部门不属于该公司");
        t.addProperty("companyId", company);
        t.addProperty("organizationId", dept);
        if (!task) return;
        if (empty(s(in, "taskName"))) throw err(400, "请输入任务名称");
        String performer = s(in, "performer");
        if (!empty(performer) && db.first("userOrgs", o -> performer.equals(s(o, "userId")) && company.equals(s(o, "companyId"))) == null)
            throw err(400, "执行者不是公司成员");
        for (String k : Arrays.asList("taskName", "priority", "performer", "note", "endTime"))
            if (in.has(k) || !t.has(k)) t.addProperty(k, k.equals("priority") && empty(s(in, k)) ? "2" : s(in, k).trim());
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:\\s+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?").matcher(s(t, "endTime"));
        if (m.matches()) t.addProperty("endTime", String.format("%s-%02d-%02d %02d:%02d:%02d", m.group(1), intOr(m.group(2), 0),
                intOr(m.group(3), 0), intOr(m.group(4), 0), intOr(m.group(5), 0), intOr(m.group(6), 0)));
    }

    /** Logs the task's current status for its creator and performer (the operator only when alone). */
    private static void record(StandInServer db, JsonObject t, JsonObject operator) {
        Set<String> to = new LinkedHashSet<>(Arrays.asList(s(t, "creator"), s(t, "performer")));
        to.remove("");
        if (to.size() > 1) to.remove(s(operator, "id"));
        for (String u : to)
            db.insert("taskRecords", obj("taskId", s(t, "id"), "toUser", u, "operator", s(operator, "id"), "status", s(t, "status"),
                    "recordTime", now(), "endTime", s(t, "endTime"), "taskName", s(t, "taskName"),
                    "create", userName(db, s(t, "creator")), "performer", userName(db, s(t, "performer"))));
    }

    private static boolean visible(StandInServer db, JsonObject me, JsonObject c) {
        String a = s(me, "id"), share = s(c, "share");
        return a.equals(s(c, "creator")) || a.equals(share)
                || !empty(share) && db.first("userOrgs", o -> a.equals(s(o, "userId")) && (share.equals(s(o, "companyId")) || share.equals(s(o, "organizationId")))) != null;
    }

    private static JsonObject customer(JsonObject c) {
        JsonObject o = obj("id", s(c, "id"), "createTime", s(c, "createTime"));
        for (String k : CUSTOMER) o.addProperty(k, s(c, k));
        return o;
    }

    private static JsonObject order(JsonObject src) {
        JsonObject o = obj("id", s(src, "id"));
        for (String k : ORDER) o.addProperty(k, s(src, k));
        return o;
    }

    /** The "yyyy-MM-dd" part of the request's date. */
    private static String day(Req r) {
        String d = r.need("date", "缺少日期");
        if (!d.matches("\\d{4}-\\d{2}-\\d{2}.*")) throw err(400, "日期格式不正确");
        return d.substring(0, 10);
    }
}
