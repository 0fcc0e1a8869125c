// Stand-in for the app's backend server: friends and blacklist, organisations and members, group chats, message history.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.StandInServer.*;

/**
 * Records: friends (one per direction: userId→friendId, desc, friend, block),
 * requests (fromId→toId, type 0 pending / 1 accepted / 2 refused), orgs (pid "0" = company), userOrgs (userId,
 * companyId, organizationId "" = no department), groups + groupMembers, messages.
 */
class ContactsApi {
    static void routes(StandInServer db) {
        // ---- friends & blacklist ----
        db.on("POST api/sysUser/findFriendsInfo", r -> {
            JsonObject me = r.me();
            String phone = r.need("phone", "请输入手机号");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : db.where("users", u -> phone.equals(s(u, "phone")))) rows.add(friendDetail(db, me, u));
            return ok(rows.isEmpty() ? "未找到该用户" : "成功", arr(rows));
        });
        db.on("POST api/sysUser/seachFriends", r -> {
            JsonObject me = r.me();
            String key = r.p("name") == null ? "" : r.p("name").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : friends(db, s(me, "id"))) {
                String desc = s(rel(db, s(me, "id"), s(u, "id")), "desc");
                if ((s(u, "nickName") + "\n" + s(u, "phone") + "\n" + desc).contains(key)) rows.add(friendDetail(db, me, u));
            }
            return ok("成功", arr(rows));
        });
        db.on("GET api/sysUser/findUserFriendInfo", r -> {
            JsonObject me = r.me();
            JsonObject u = UsersApi.byPhone(db, r.need("phone", "缺少手机号"));
            if (u == null) throw err(404, "用户不存在");
            return ok("成功", friendDetail(db, me, u));
        });
        db.on("POST api/sysFriends/add", r -> {
            JsonObject me = r.me();
            JsonObject u = UsersApi.byPhone(db, r.need("phone", "请输入手机号"));
            if (u == null) throw err(404, "用户不存在");
            String a = s(me, "id"), b = s(u, "id");
            if (a.equals(b)) throw err(400, "不能添加自己为好友");
            if (isFriend(db, a, b)) throw err(400, "你们已经是好友了");
            if (i(rel(db, b, a), "block") == 1) throw err(400, "对方拒绝添加你为好友");
            if (i(rel(db, a, b), "block") == 1) throw err(400, "请先将对方移出黑名单");
            if (i(u, "groupIsValide") == 0) {
                db.insert("requests", obj("fromId", a, "toId", b, "type", 1, "createTime", now()));
                befriend(db, a, b);
                return ok("已添加为好友", "");
            }
            JsonObject q = db.first("requests", o -> a.equals(s(o, "fromId")) && b.equals(s(o, "toId")) && i(o, "type") == 0);
            if (q == null) db.insert("requests", obj("fromId", a, "toId", b, "type", 0, "createTime", now()));
            else q.addProperty("createTime", now());
            return ok("好友申请已发送", "");
        });
        db.on("GET api/sysFriends/findFriValideList", r -> {
            JsonObject me = r.me();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : db.where("requests", o -> s(me, "id").equals(s(o, "toId")))) {
                JsonObject u = db.byId("users", s(q, "fromId"));
                if (u != null) rows.add(0, obj("id", s(q, "id"), "name", name(u), "icon", s(u, "icon"), "phone", s(u, "phone"),
                        "deparmentName", s(u, "companyName"), "type", i(q, "type")));
            }
            return ok("成功", page(rows, r));
        });
        db.on("POST api/sysFriends/friendsPassValide", r -> {
            JsonObject me = r.me();
            JsonObject q = db.need("requests", r.p("id"), "好友申请不存在");
            if (!s(me, "id").equals(s(q, "toId"))) throw err(403, "无权处理该申请");
            if (i(q, "type") != 0) throw err(400, "该申请已处理");
            String status = r.need("status", "缺少处理结果");
            if (!status.equals("1") && !status.equals("2")) throw err(400, "处理结果不正确");
            q.addProperty("type", Integer.parseInt(status));
            if (status.equals("1")) befriend(db, s(q, "fromId"), s(q, "toId"));
            return ok(status.equals("1") ? "已同意" : "已拒绝", "");
        });
        db.on("POST api/sysFriends/deleteRecode", r -> {
            JsonObject me = r.me();
            JsonObject q = db.need("requests", r.p("id"), "记录不存在");
            if (!s(me, "id").equals(s(q, "toId")) && !s(me, "id").equals(s(q, "fromId"))) throw err(403, "无权删除该记录");
            db.t("requests").remove(q);
            return ok("删除成功", "");
        });
        db.on("POST api/sysFriends/{}", r -> {
            String a = s(r.me(), "id"), id = r.pathId;
            JsonObject mine = db.first("friends", o -> id.equals(s(o, "id")) && a.equals(s(o, "userId")));
            JsonObject u = mine != null ? db.byId("users", s(mine, "friendId")) : db.byId("users", id);
            if (u == null) u = UsersApi.byPhone(db, id);
            if (u == null || !isFriend(db, a, s(u, "id"))) throw err(400, "你们还不是好友");
            for (String[] p : new String[][]{{a, s(u, "id")}, {s(u, "id"), a}}) {
                JsonObject x = rel(db, p[0], p[1]);
                if (x == null) continue;
                x.addProperty("friend", 0);
                if (i(x, "block") == 0) db.t("friends").remove(x);
            }
            return ok("删除成功");
        });
        db.on("POST api/sysFriends/updateFriends", r -> {
            JsonObject x = db.need("friends", r.p("id"), "好友记录不存在");
            if (!s(r.me(), "id").equals(s(x, "userId"))) throw err(403, "无权修改");
            x.addProperty("desc", r.p("desc") == null ? "" : r.p("desc").trim());
            return ok("修改成功");
        });
        db.on("POST api/sysFriends/addBlock", r -> {
            String a = s(r.me(), "id");
            List<JsonObject> targets = new ArrayList<>();
            JsonObject x = db.byId("friends", r.p("id"));
            if (x != null && a.equals(s(x, "userId"))) targets.add(x);
            JsonElement names = r.json.get("username");
            List<String> list = new ArrayList<>();
            if (names != null && names.isJsonArray()) names.getAsJsonArray().forEach(e -> list.add(e.getAsString()));
            else if (r.p("username") != null) list.add(r.p("username"));
            if (targets.isEmpty()) for (String n : list) {
                JsonObject u = db.first("users", o -> n.equals(s(o, "username")) || n.equals(s(o, "phone")));
                if (u != null && !a.equals(s(u, "id"))) targets.add(relOrNew(db, a, s(u, "id")));
            }
            if (targets.isEmpty()) throw err(404, "用户不存在");
            targets.forEach(t -> t.addProperty("block", 1));
            return ok("已加入黑名单");
        });
        db.on("POST api/sysFriends/deleteBlock", r -> {
            String a = s(r.me(), "id"), n = r.p("username") == null ? "" : r.p("username");
            JsonObject x = db.first("friends", o -> a.equals(s(o, "userId")) && i(o, "block") == 1 && s(o, "id").equals(r.p("id")));
            if (x == null) x = db.first("friends", o -> {
                JsonObject u = db.byId("users", s(o, "friendId"));
                return a.equals(s(o, "userId")) && i(o, "block") == 1 && u != null
                        && Arrays.asList(s(u, "username"), s(u, "phone"), s(u, "nickName")).contains(n);
            });
            if (x == null) throw err(404, "黑名单中没有该用户");
            x.addProperty("block", 0);
            if (i(x, "friend") == 0) db.t("friends").remove(x);
            return ok("已移出黑名单", "");
        });
        db.on("POST api/sysFriends/findBlockList", r -> {
            String a = s(r.me(), "id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : db.where("friends", o -> a.equals(s(o, "userId")) && i(o, "block") == 1)) {
                JsonObject u = db.byId("users", s(x, "friendId"));
                if (u != null) rows.add(obj("recode", s(x, "id"), "id", s(u, "id"), "username", s(u, "username"),
                        "nickName", s(u, "nickName"), "phone", s(u, "phone"), "icon", s(u, "icon")));
            }
            return ok("成功", page(rows, r));
        });

        // ---- organisations, departments, members ----
        db.on("POST api/sysOrganization/loadPhoneBookFirst", r -> candidates(db, r.me(), Collections.emptySet()));
        db.on("POST api/sysOrganization/loadAddGroupOrg", r -> candidates(db, r.me(), Collections.singleton(s(r.me(), "id"))));
        db.on("POST api/sysOrganization/loadAddGroupOrgFilter", r -> {
            JsonObject me = r.me();
            Set<String> skip = new HashSet<>(Collections.singleton(s(me, "id")));
            for (JsonObject m : db.where("groupMembers", o -> s(o, "groupId").equals(r.p("groupId")))) skip.add(s(m, "userId"));
            return candidates(db, me, skip);
        });
        db.on("GET api/sysOrganization/loadOrgAndUser", r -> {
            JsonObject org = memberOrg(db, r, "pid");
            boolean company = "0".equals(s(org, "pid"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : db.where("orgs", o -> s(o, "pid").equals(s(org, "id")))) rows.add(deptRow(d));
            for (JsonObject uo : db.where("userOrgs", o -> company ? s(o, "companyId").equals(s(org, "id")) && empty(s(o, "organizationId"))
                    : s(o, "organizationId").equals(s(org, "id")))) userRow(db, uo, rows);
            return ok("成功", page(rows, r));
        });
        db.on("GET api/sysOrganization/loadNoHandleUser", r -> {
            JsonObject org = memberOrg(db, r, "pid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject uo : db.where("userOrgs", o -> s(o, "companyId").equals(s(org, "id")) && empty(s(o, "organizationId")))) userRow(db, uo, rows);
            return ok("成功", page(rows, r));
        });
        db.on("POST api/sysOrganization/getGroupNodeAndUser", r -> {
            JsonObject org = memberOrg(db, r, "pid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject uo : db.where("userOrgs", o -> s(o, "companyId").equals(root(db, org)))) userRow(db, uo, rows);
            return ok("成功", arr(rows));
        });
        db.on("POST api/sysOrganization/findByPid", r -> {
            JsonObject org = memberOrg(db, r, "pid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : db.where("orgs", o -> s(o, "pid").equals(s(org, "id"))))
                rows.add(obj("id", s(d, "id"), "organizationName", s(d, "organizationName"), "pid", s(d, "pid")));
            return ok("成功", arr(rows));
        });
        db.on("POST api/sysOrganization/getGroupNode", r -> {
            JsonObject org = db.need("orgs", r.p("pid"), "组织不存在");
            return ok("成功", GSON.toJson(arr(db.where("orgs", o -> s(o, "pid").equals(s(org, "id"))))));
        });
        db.on("POST api/sysOrganization/updateCompany", r -> {
            JsonObject org = db.need("orgs", r.p("id"), "组织不存在");
            org.addProperty("organizationName", r.need("organizationName", "请输入名称"));
            return ok("修改成功", obj("id", s(org, "id"), "organizationName", s(org, "organizationName"), "pid", s(org, "pid")));
        });
        db.on("POST api/sysOrganization/add", r -> {
            JsonObject parent = memberOrg(db, r, "pid");
            String name = r.need("organizationName", "请输入部门名称"), leader = r.p("organizationLeader");
            if (db.first("orgs", o -> s(o, "pid").equals(s(parent, "id")) && name.equals(s(o, "organizationName"))) != null)
                throw err(400, "部门已存在");
            String company = root(db, parent);
            JsonObject luo = empty(leader) ? null : db.first("userOrgs", o -> leader.equals(s(o, "userId")) && company.equals(s(o, "companyId")));
            if (!empty(leader) && luo == null) throw err(400, "负责人不是公司成员");
            JsonObject d = db.insert("orgs", obj("pid", s(parent, "id"), "organizationName", name, "organizationLeader", leader == null ? "" : leader));
            if (luo != null && empty(s(luo, "organizationId"))) luo.addProperty("organizationId", s(d, "id"));
            return ok("添加成功");
        });
        db.on("POST api/sysOrganization/addUserToOrg", r -> {
            JsonObject dept = memberOrg(db, r, "organizationId");
            JsonObject uo = db.need("userOrgs", r.p("id"), "成员记录不存在");
            if (!s(uo, "companyId").equals(root(db, dept))) throw err(400, "该成员不属于此公司");
            uo.addProperty("organizationId", s(dept, "id"));
            return ok("添加成功");
        });
        db.on("POST api/sysOrganization/addUserToCompanys", r -> {
            JsonObject org = memberOrg(db, r, "organizationId");
            String company = root(db, org);
            JsonObject u = db.need("users", r.p("userId"), "用户不存在");
            if (db.first("userOrgs", o -> s(u, "id").equals(s(o, "userId")) && company.equals(s(o, "companyId"))) != null)
                throw err(400, "该用户已是公司成员");
            db.insert("userOrgs", obj("userId", s(u, "id"), "companyId", company, "organizationId", ""));
            return ok("邀请成功");
        });
        db.on("DELETE api/sysUserOrganization/delete", r -> {
            db.need("userOrgs", r.p("id"), "成员记录不存在").addProperty("organizationId", "");
            return ok("已移出部门", "");
        });
        db.on("POST api/sysUserOrganization/{}", r -> {
            JsonObject uo = db.need("userOrgs", r.pathId, "成员记录不存在");
            memberOf(db, r.me(), s(uo, "companyId"));
            uo.addProperty("organizationId", "");
            return ok("已移出部门");
        });
        db.on("GET api/sysOrganization/findGroupsByUser", r -> {
            JsonObject me = r.me();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject uo : db.where("userOrgs", o -> s(me, "id").equals(s(o, "userId")) && !empty(s(o, "organizationId")))) {
                JsonObject d = db.byId("orgs", s(uo, "organizationId"));
                if (d != null) rows.add(obj("id", s(d, "id"), "groupId", "", "department", s(d, "organizationName"),
                        "companyName", s(db.byId("orgs", s(uo, "companyId")), "organizationName")));
            }
            return ok("成功", obj("task", obj("name", "任务通知"), "group", arr(rows)));
        });
        db.on("GET api/sysPermission/getAppAuthority", r -> {
            JsonObject me = r.me();
            JsonObject org = db.byId("orgs", r.p("organizationId"));
            List<JsonObject> rows = new ArrayList<>();
            String company = org == null ? null : root(db, org);
            if (company != null && db.first("userOrgs", o -> s(me, "id").equals(s(o, "userId")) && company.equals(s(o, "companyId"))) != null) {
                JsonObject d = new JsonObject();
                for (String k : ("takeMessage order_manage order_manage_history order_manage_export order_manage_history_set "
                        + "order_manage_history_export order_manage_import client_manage client_manage_findall client_manage_export "
                        + "client_manage_add client_manage_finddel client_manage_findshare client_manage_finddep client_manage_import "
                        + "client_manage_delete task_manage_selectmy task_manage_addsingle task_manage_selectall task_manage_adddouble "
                        + "task_manage_selectdep").split(" ")) d.addProperty(k, 1);
                rows.add(obj("name", s(db.byId("orgs", company), "organizationName"), "details", d));
            }
            return ok("成功", arr(rows));
        });

        // ---- group chats ----
        db.on("POST api/mesTemporarySession/addGroup", r -> {
            JsonObject me = r.me();
            JsonObject g = db.insert("groups", obj("name", r.need("name", "请输入群名称"), "desc", r.p("desc") == null ? "" : r.p("desc"),
                    "lordId", s(me, "id"), "createTime", now()));
            join(db, s(g, "id"), s(me, "id"));
            JsonElement nums = r.json.get("numbers");
            if (nums != null && nums.isJsonArray()) for (JsonElement n : nums.getAsJsonArray()) {
                JsonObject u = UsersApi.byPhone(db, n.getAsString());
                if (u != null) join(db, s(g, "id"), s(u, "id"));
            }
            return ok("创建成功", s(g, "id"));
        });
        db.on("POST api/mesTemporarySession/addUserToGroup", r -> {
            JsonObject g = db.need("groups", r.p("id"), "群聊不存在");
            if (member(db, s(g, "id"), s(r.me(), "id")) == null) throw err(403, "你不在该群聊中");
            JsonElement list = r.json.has("groupUserList") ? r.json.get("groupUserList") : r.json.get("group_user");
            int n = 0;
            if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) {
                JsonObject u = findUser(db, s(e.getAsJsonObject(), "id"), s(e.getAsJsonObject(), "phone"));
                if (u != null && member(db, s(g, "id"), s(u, "id")) == null) { join(db, s(g, "id"), s(u, "id")); n++; }
            }
            if (n == 0) throw err(400, "没有可添加的成员");
            return ok("添加成功");
        });
        db.on("POST api/mesTemporarySession/descGroup", r -> {
            JsonObject me = r.me();
            if (db.byId("orgs", r.p("id")) != null) throw err(400, "部门群不能退出");
            JsonObject g = db.need("groups", r.p("id"), "群聊不存在");
            JsonObject m = member(db, s(g, "id"), s(me, "id"));
            if (m == null) throw err(400, "你不在该群聊中");
            leave(db, g, m);
            return ok("已退出群聊", "");
        });
        db.on("POST api/mesTemporarySession/removeGroupUsers", r -> {
            JsonObject g = db.need("groups", r.p("id"), "群聊不存在");
            int n = 0;
            for (String v : r.all("group_user")) {
                JsonObject u;
                try {
                    JsonObject o = JsonParser.parseString(v).getAsJsonObject();
                    u = findUser(db, s(o, "id"), s(o, "phone"));
                } catch (RuntimeException e) {
                    Matcher id = Pattern.compile("\\bid='?([^,'}\\s]*)").matcher(v), ph = Pattern.compile("phone='?([^,'}\\s]*)").matcher(v);
                    u = findUser(db, id.find() ? id.group(1) : "", ph.find() ? ph.group(1) : "");
                }
                JsonObject m = u == null ? null : member(db, s(g, "id"), s(u, "id"));
                if (m != null) { leave(db, g, m); n++; }
            }
            if (n == 0) throw err(400, "没有可移除的成员");
            return ok("移除成功", "");
        });
        db.on("POST api/mesTemporarySession/removeGroupUsersSimple", r -> {
            JsonObject me = r.me();
            JsonObject g = db.need("groups", r.p("id"), "群聊不存在");
            if (!s(me, "id").equals(s(g, "lordId"))) throw err(403, "只有群主可以移除成员");
            String rec = r.p("recordid") != null ? r.p("recordid") : r.p("recordId");
            JsonObject m = db.first("groupMembers", o -> s(o, "groupId").equals(s(g, "id")) && s(o, "id").equals(rec));
            JsonObject u = UsersApi.byPhone(db, String.valueOf(r.p("phone")));
            if (m == null && u != null) m = member(db, s(g, "id"), s(u, "id"));
            if (m == null) throw err(404, "该成员不在群聊中");
            if (s(m, "userId").equals(s(me, "id"))) throw err(400, "群主不能移除自己");
            leave(db, g, m);
            return ok("移除成功");
        });
        db.on("GET api/sysUser/findUeserSession", r -> {
            JsonObject me = r.me();
            String id = r.need("id", "缺少群聊id");
            List<JsonObject> rows = new ArrayList<>();
            JsonObject g = db.byId("groups", id), org = db.byId("orgs", id);
            if (g != null) {
                if (member(db, id, s(me, "id")) == null) throw err(403, "你不在该群聊中");
                for (JsonObject m : db.where("groupMembers", o -> id.equals(s(o, "groupId")))) {
                    JsonObject u = db.byId("users", s(m, "userId"));
                    if (u != null) rows.add(put(put(friendDetail(db, me, u), "recordId", s(m, "id")), "isLord", s(u, "id").equals(s(g, "lordId")) ? 1 : 0));
                }
            } else if (org != null) {
                memberOf(db, me, root(db, org));
                boolean company = "0".equals(s(org, "pid"));
                for (JsonObject uo : db.where("userOrgs", o -> id.equals(s(o, company ? "companyId" : "organizationId")))) {
                    JsonObject u = db.byId("users", s(uo, "userId"));
                    if (u != null) rows.add(put(put(friendDetail(db, me, u), "recordId", s(uo, "id")), "isLord",
                            s(u, "id").equals(s(org, "organizationLeader")) ? 1 : 0));
                }
            } else throw err(404, "群聊不存在");
            return ok("成功", page(rows, r));
        });
        db.on("POST api/mesTemporarySessionMessage/addSendMsg", r -> {
            JsonObject me = r.meOrNull();
            String to = firstOf(r, "receiver", "groupId", "to", "id");
            if (empty(to)) throw err(400, "缺少接收群");
            String from = firstOf(r, "sendUser", "from");
            db.insert("messages", obj("messageTeam", "2", "receiver", to, "sendUser", empty(from) ? s(me, "phone") : from,
                    "type", empty(r.p("type")) ? "1" : r.p("type"), "context", firstOf(r, "context", "msg", "content"),
                    "initContext", r.p("initContext"), "sendTime", now()));
            return ok("保存成功", "");
        });
        db.on("POST api/mesTemporarySessionMessage/chartGroupMessage", r -> {
            JsonObject me = r.meOrNull();
            String to = firstOf(r, "to", "groupId", "id", "receiver");
            if (me == null || i(me, "isVip") != 1 || !inChat(db, me, to)) return ok("开通VIP会员后可查看聊天记录", "[]");
            return ok("成功", GSON.toJson(page(history(db, o -> "2".equals(s(o, "messageTeam")) && s(o, "receiver").equals(to), r.p("msg")), r)));
        });

        // ---- messages ----
        db.on("POST api/mesSessionInformation/add", r -> {
            JsonObject me = r.me();
            String team = r.need("messageTeam", "缺少会话类型");
            db.insert("messages", obj("messageTeam", team, "receiver", r.need("receiver", "缺少接收人"), "remindUsers", r.p("remindUsers"),
                    "type", empty(r.p("type")) ? "1" : r.p("type"), "context", r.p("context"), "initContext", r.p("initContext"),
                    "sendUser", s(me, "phone"), "sendTime", now()));
            return ok("保存成功");
        });
        db.on("POST api/mesSessionInformation/chartDoubleMessage", r -> {
            JsonObject me = r.me();
            String mine = s(me, "phone"), to = r.need("to", "缺少聊天对象");
            if (!empty(r.p("from")) && !mine.equals(r.p("from"))) throw err(403, "无权查看他人的聊天记录");
            if (i(me, "isVip") != 1) return ok("开通VIP会员后可查看聊天记录", new JsonArray());
            return ok("成功", page(history(db, o -> "1".equals(s(o, "messageTeam"))
                    && (mine.equals(s(o, "sendUser")) && to.equals(s(o, "receiver")) || to.equals(s(o, "sendUser")) && mine.equals(s(o, "receiver"))), r.p("msg")), r));
        });
        db.on("POST api/mesSessionInformation/chartDepartMessage", r -> {
            JsonObject me = r.me();
            String to = r.need("to", "缺少群聊id");
            if (!inChat(db, me, to)) throw err(403, "你不在该群聊中");
            if (i(me, "isVip") != 1) return ok("开通VIP会员后可查看聊天记录", new JsonArray());
            return ok("成功", page(history(db, o -> "2".equals(s(o, "messageTeam")) && to.equals(s(o, "receiver")), r.p("msg")), r));
        });
    }

    // ---- helpers ----

    static String name(JsonObject u) { return empty(s(u, "nickName")) ? s(u, "phone") : s(u, "nickName"); }

    static JsonObject rel(StandInServer db, String a, String b) {
        return db.first("friends", o -> a.equals(s(o, "userId")) && b.equals(s(o, "friendId")));
    }

    static JsonObject relOrNew(StandInServer db, String a, String b) {
        JsonObject x = rel(db, a, b);
        return x != null ? x : db.insert("friends", obj("userId", a, "friendId", b, "desc", "", "friend", 0, "block", 0));
    }

    static boolean isFriend(StandInServer db, String a, String b) { return i(rel(db, a, b), "friend") == 1; }

    static void befriend(StandInServer db, String a, String b) {
        relOrNew(db, a, b).addProperty("friend", 1);
        relOrNew(db, b, a).addProperty("friend", 1);
    }

    /** The user's friends that the user has not blacklisted. */
    static List<JsonObject> friends(StandInServer db, String a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : db.where("friends", o -> a.equals(s(o, "userId")) && i(o, "friend") == 1 && i(o, "block") == 0)) {
            JsonObject u = db.byId("users", s(x, "friendId"));
            if (u != null) out.add(u);
        }
        return out;
    }

    /** FriendDetailResult of `u` as seen by `me`, with u's privacy flags applied. */
    static JsonObject friendDetail(StandInServer db, JsonObject me, JsonObject u) {
        String a = s(me, "id"), b = s(u, "id");
        JsonObject x = rel(db, a, b);
        boolean self = a.equals(b), friend = isFriend(db, a, b);
        boolean profile = self || i(u, friend ? "friIsFindpany" : "nofriIsFindpany") == 1;
        boolean tel = self || (friend ? i(u, "friendIsFindtel") == 1 : i(u, "nofriendIsFindTel") == 0);
        return obj("id", b, "username", s(u, "username"), "phone", s(u, "phone"), "nickName", s(u, "nickName"), "icon", s(u, "icon"),
                "gender", profile ? i(u, "gender") : 0, "age", profile ? i(u, "age") : 0,
                "companyName", profile ? s(u, "companyName") : "", "dustyName", profile ? s(u, "dustyName") : "",
                "desc", s(x, "desc"), "recordId", s(x, "id"), "friendType", i(x, "block") == 1 ? 2 : friend || self ? 0 : 1,
                "friendCanSeeTel", tel ? 0 : 1, "isLord", 0);
    }

    /** NewFriendResult-shaped row of a person. */
    static JsonObject person(JsonObject u, String dept) {
        return obj("id", s(u, "id"), "name", name(u), "icon", s(u, "icon"), "phone", s(u, "phone"), "deparmentName", dept, "type", 1);
    }

    /** CompanyItemResult list of the user's companies, each with its members minus `skip`. */
    static JsonArray companies(StandInServer db, String userId, Set<String> skip) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject mine : db.where("userOrgs", o -> userId.equals(s(o, "userId")))) {
            JsonObject c = db.byId("orgs", s(mine, "companyId"));
            if (c == null) continue;
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject uo : db.where("userOrgs", o -> s(c, "id").equals(s(o, "companyId")))) {
                JsonObject u = db.byId("users", s(uo, "userId"));
                if (u != null && (skip == null || !skip.contains(s(u, "id"))))
                    users.add(person(u, s(db.byId("orgs", s(uo, "organizationId")), "organizationName")));
            }
            out.add(obj("companyId", s(c, "id"), "companyName", s(c, "organizationName"), "users", arr(users)));
        }
        return arr(out);
    }

    /** LoadAddGroupOrgResult: companies (members minus skip), the caller's group chats, friends minus skip. */
    private static JsonObject candidates(StandInServer db, JsonObject me, Set<String> skip) {
        String a = s(me, "id");
        List<JsonObject> groups = new ArrayList<>(), friends = new ArrayList<>();
        for (JsonObject m : db.where("groupMembers", o -> a.equals(s(o, "userId")))) {
            JsonObject g = db.byId("groups", s(m, "groupId"));
            if (g != null) groups.add(obj("id", s(g, "id"), "name", s(g, "name")));
        }
        for (JsonObject u : friends(db, a)) if (!skip.contains(s(u, "id"))) friends.add(person(u, s(u, "companyName")));
        return ok("成功", obj("companys", companies(db, a, skip), "groups", arr(groups), "friends", arr(friends)));
    }

    static String root(StandInServer db, JsonObject org) {
        JsonObject o = org;
        for (int n = 0; n < 50 && o != null && !"0".equals(s(o, "pid")) && !empty(s(o, "pid")); n++) o = db.byId("orgs", s(o, "pid"));
        return o == null ? "" : s(o, "id");
    }

    static void memberOf(StandInServer db, JsonObject me, String companyId) {
        if (db.first("userOrgs", o -> s(me, "id").equals(s(o, "userId")) && companyId.equals(s(o, "companyId"))) == null)
            throw err(403, "你不是该公司的成员");
    }

    /** The organisation named by parameter `key`, after checking the caller belongs to its company. */
    static JsonObject memberOrg(StandInServer db, Req r, String key) {
        JsonObject me = r.me();
        JsonObject org = db.need("orgs", r.need(key, "缺少组织id"), "组织不存在");
        memberOf(db, me, root(db, org));
        return org;
    }

    private static JsonObject deptRow(JsonObject d) {
        return obj("type", 1, "id", s(d, "id"), "name", s(d, "organizationName"), "deparmentName", s(d, "organizationName"),
                "icon", "", "phone", "", "sysId", "", "recode", "");
    }

    private static void userRow(StandInServer db, JsonObject uo, List<JsonObject> rows) {
        JsonObject u = db.byId("users", s(uo, "userId"));
        if (u != null) rows.add(obj("type", 2, "id", s(u, "id"), "name", name(u), "deparmentName",
                s(db.byId("orgs", s(uo, "organizationId")), "organizationName"), "icon", s(u, "icon"), "phone", s(u, "phone"),
                "sysId", s(uo, "id"), "recode", s(uo, "id")));
    }

    private static JsonObject member(StandInServer db, String groupId, String userId) {
        return db.first("groupMembers", o -> groupId.equals(s(o, "groupId")) && userId.equals(s(o, "userId")));
    }

    private static void join(StandInServer db, String groupId, String userId) {
        if (member(db, groupId, userId) == null) db.insert("groupMembers", obj("groupId", groupId, "userId", userId));
    }

    /** Removes a member; a leaving lord hands the group to the next member, an empty group is deleted. */
    private static void leave(StandInServer db, JsonObject g, JsonObject m) {
        db.t("groupMembers").remove(m);
        List<JsonObject> rest = db.where("groupMembers", o -> s(g, "id").equals(s(o, "groupId")));
        if (rest.isEmpty()) db.t("groups").remove(g);
        else if (s(m, "userId").equals(s(g, "lordId"))) g.addProperty("lordId", s(rest.get(0), "userId"));
    }

    private static JsonObject findUser(StandInServer db, String id, String phone) {
        JsonObject u = empty(id) ? null : db.byId("users", id);
        return u != null || empty(phone) ? u : UsersApi.byPhone(db, phone);
    }

    /** Whether the user may read chat `to`: a group chat member, or a member of that department/company. */
    private static boolean inChat(StandInServer db, JsonObject me, String to) {
        if (empty(to)) return false;
        if (db.byId("groups", to) != null) return member(db, to, s(me, "id")) != null;
        JsonObject org = db.byId("orgs", to);
        if (org == null) return false;
        boolean company = "0".equals(s(org, "pid"));
        return db.first("userOrgs", o -> s(me, "id").equals(s(o, "userId")) && to.equals(s(o, company ? "companyId" : "organizationId"))) != null;
    }

    private static String firstOf(Req r, String... keys) {
        for (String k : keys) if (!empty(r.p(k))) return r.p(k);
        return "";
    }

    /** Message rows matching `p` whose text contains `key`, newest first, with the sender's name and icon. */
    private static List<JsonObject> history(StandInServer db, java.util.function.Predicate<JsonObject> p, String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : db.where("messages", p)) {
            if (!empty(key) && !s(m, "context").contains(key.trim())) continue;
            JsonObject u = UsersApi.byPhone(db, s(m, "sendUser"));
            rows.add(0, obj("id", s(m, "id"), "messageTeam", s(m, "messageTeam"), "sendUser", s(m, "sendUser"), "receiver", s(m, "receiver"),
                    "type", s(m, "type"), "context", s(m, "context"), "initContext", s(m, "initContext"), "sendTime", s(m, "sendTime"),
                    "createTime", s(m, "sendTime"), "nickName", u == null ? s(m, "sendUser") : name(u), "icon", s(u, "icon")));
        }
        return rows;
    }
}
