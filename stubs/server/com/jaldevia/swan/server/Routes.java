// Stands in for the app's backend: the route table of generic store operations (collections named by entity, so
// different paths see the same data) and the list, page, count and state-change endpoints of messages, contacts,
// colleagues, companies, opportunities, friends, comments and approvals.
package com.jaldevia.swan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Handlers registered here read and change JSON documents in the server's shared store. The
 * personal collections are filtered by the asking user's userId and the others by their
 * organizationId. Generic list, get, upsert, merge and delete routes come from crud, and
 * per-organisation dictionary reads come from byOrg. Writes to paths without a route are kept in
 * "_misc" by fallback and answered back on later reads.
 */
final class Routes {
    private Routes() {
    }

    /** Collections whose documents belong to one user (field userId); the others belong to an organisation. */
    private static final Pattern PERSONAL = Pattern.compile(
            "userContacts|userCompanys|userOpportunitys|individualTasks|actions|friendPermissions|workPlans|workReports"
                    + "|feedBacks|addRelationMessages|messages|candidateUsers|contactShareRecords|userProfiles");

    static void routes(SwanServer s) {
        // ---- messages and counters ----
        s.on("GET", "/api/messages/v150", r -> page(s.store.find("messages", toMe(r)), r, 0));
        s.on("GET", "/api/notifications", r -> Store.array(latest(s.store.find("messages", toMe(r)))));
        s.on("GET", "/api/messages", r -> Store.array(latest(s.store.find("messages", toMe(r)))));
        s.on("GET", "/api/messages/v2/{}/organization", r -> page(s.store.find("messages",
                m -> "ORGANIZATION".equals(Store.str(m, "toType")) && Store.num(m, "toId") == r.id(0)), r, 0));
        s.on("GET", "/api/message/setTrue/{}", r -> mark(s.store.get("messages", r.id(0)), "read", true));
        s.on("GET", "/api/message-counts/get-message", r -> number(s.store.find("messages", unread(r)).size()));
        s.on("GET", "/api/message-counts/get-message/v150", r -> number(s.store.find("messages", unread(r)).size()));
        s.on("GET", "/api/message-count/reset-notice/v150", r -> {
            for (JsonObject m : s.store.find("messages", toMe(r))) m.addProperty("read", true);
            return number(0);
        });
        s.on("POST", "/api/notifications/{}/reply", r -> {
            JsonObject m = s.store.get("messages", r.id(0));
            if (m == null) return SwanServer.error(400, "消息不存在");
            Store.merge(m, r.obj(), r.user);
            m.addProperty("resolved", true);
            m.addProperty("read", true);
            return m;
        });
        s.on("GET", "/api/message-count/minus-users/by-organization", r -> new JsonObject());
        s.on("GET", "/api/message-counts/get-add-friend", r -> number(s.store.find("addRelationMessages",
                m -> Store.num(m, "toId") == r.uid() && !Store.has(m, "reply")).size()));
        s.on("GET", "/api/message-counts/get-business", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("invitation_num", s.store.find("clips", c -> Store.num(c, "ownerId") == r.uid()
                    && "DRAFT".equals(Store.str(c, "status"))).size());
            o.addProperty("charge_num", s.store.find("clips", c -> Store.num(c, "responseId") == r.uid()
                    && Store.num(c, "chargeStatus") == 1).size());
            return o;
        });
        s.on("GET", "/api/add-relation-messages", r -> {
            List<JsonObject> mine = s.store.find("addRelationMessages", m -> Store.num(m, "toId") == r.uid());
            // an organisation's invitation carries its category: 1 from the user's main organisation, 2 from another
            for (JsonObject m : mine) if ("JOIN_INVITE_FROM_ORG".equals(Store.str(m, "type")) && !Store.has(m, "category"))
                m.addProperty("category", Store.num(m.getAsJsonObject("appOrganizationDTO"), "id") == Store.num(r.user, "organizationId") ? 1 : 2);
            return sorted(mine);
        });
        s.on("POST", "/api/add-relation-messages", r -> {
            JsonObject m = r.obj();
            m.addProperty("fromId", r.uid());
            m.addProperty("fromName", r.name());
            m.addProperty("fromPhoto", Store.str(r.user, "photoUrl"));
            if (!Store.has(m, "toId") && Store.has(m, "mobile")) m.addProperty("toId", Store.num(Auth.userByMobile(s, Store.str(m, "mobile")), "id"));
            if (!Store.has(m, "toId") && Store.has(m, "parameter")) {
                // a friend request names the friend's mobile in its parameter: {"friendMobile":"..."}
                JsonObject to = Auth.userByMobile(s, Store.str(new com.google.gson.JsonParser().parse(Store.str(m, "parameter")).getAsJsonObject(), "friendMobile"));
                if (to == null) return SwanServer.error(400, "该用户尚未注册");
                if (Store.num(to, "id") == r.uid()) return SwanServer.error(400, "不能添加自己为好友");
                m.addProperty("toId", Store.num(to, "id"));
                m.addProperty("title", r.name());
                m.addProperty("fromType", "USER");
                m.addProperty("status", "0");
            }
            return s.store.insert("addRelationMessages", m, r.user);
        });
        s.on("PUT", "/api/add-relation-message/{}/reply", r -> {
            JsonObject m = s.store.get("addRelationMessages", r.id(0));
            if (m == null) return SwanServer.error(400, "消息不存在");
            String reply = String.valueOf(Store.str(r.obj(), "reply"));
            m.addProperty("reply", reply);
            m.addProperty("status", reply.equals("ok") ? 1 : 2);
            JsonObject o = new JsonObject();
            if (reply.equals("ok") && "ORGANIZATION".equals(Store.str(m, "fromType"))) {
                JsonObject org = s.store.get("organizations", Store.num(m.getAsJsonObject("appOrganizationDTO"), "id"));
                if (org != null && !Store.listHas(org, "memberIds", r.uid())) {
                    if (!(org.get("memberIds") instanceof JsonArray)) org.add("memberIds", new JsonArray());
                    org.getAsJsonArray("memberIds").add(r.uid());
                }
            } else if (reply.equals("ok")) {
                JsonObject from = s.store.get("users", Store.num(m, "fromId"));
                JsonObject mine = friendContact(s, r.user, from);
                friendContact(s, from, r.user);
                o.addProperty("userContactId", Store.num(mine, "id"));
            }
            return o;
        });

        // ---- personal contacts and friends ----
        s.on("GET", "/api/user_contacts2", r -> sorted(s.store.find("userContacts", mineP(r))));
        s.on("GET", "/api/user_contact_mobile", r -> sorted(s.store.find("userContacts", mineP(r))));
        s.on("POST", "/api/v2/userContacts/filter", r -> sorted(s.store.find("userContacts",
                c -> mineP(r).test(c) && Store.mentions(c, Store.str(r.obj(), "search")) && matches(c, r.obj()))));
        s.on("POST", "/api/user_contacts/v236", r -> letters(s.store.find("userContacts",
                c -> mineP(r).test(c) && Store.mentions(c, Store.str(r.obj(), "search"))), r.obj(), "userContactlist"));
        s.on("POST", "/api/user_contacts/v245", r -> both(create(s, r, "userContacts", r.obj())));
        s.on("POST", "/api/user_contacts", r -> both(save(s, r, "userContacts", r.obj())));
        s.on("PUT", "/api/user_contacts", r -> both(save(s, r, "userContacts", r.obj())));
        s.on("GET", "/api/userContacts/get-friend", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement c : sorted(s.store.find("userContacts", c -> mineP(r).test(c) && Store.num(c, "friendId") != 0))) {
                JsonObject o = Store.copy(c.getAsJsonObject());
                o.addProperty("name", contactName(o));
                a.add(o);
            }
            return a;
        });
        s.on("POST", "/api/userContacts/saveMobileContactList", r -> {
            JsonArray ok = new JsonArray();
            JsonArray fail = new JsonArray();
            JsonElement in = r.json();
            JsonArray list = in.isJsonArray() ? in.getAsJsonArray() : r.obj().has("list") ? r.obj().getAsJsonArray("list") : new JsonArray();
            for (JsonElement e : list) {
                if (!e.isJsonObject()) continue;
                JsonObject item = e.getAsJsonObject();
                String name = contactName(item);
                if (name == null || name.isEmpty()) fail.add(String.valueOf(name));
                // the customer import (ImportOrgContactActivity) sends phone contacts without baseInfo: they become
                // customers of my organisation, as the customer form saves one; the personal imports send baseInfo
                else if (!item.has("baseInfo")) ok.add(contactName(orgContact(s, r, customer(item))));
                else ok.add(contactName(create(s, r, "userContacts", item)));
            }
            JsonObject o = new JsonObject();
            o.add("successList", ok);
            o.add("failList", fail);
            return o;
        });
        s.on("GET", "/api/userContacts/getAllTagsWithUserContacts", r -> {
            Map<String, JsonArray> byTag = new TreeMap<>();
            for (JsonObject c : s.store.find("userContacts", mineP(r))) {
                JsonElement t = c.get("tag");
                if (t == null || t.isJsonNull()) continue;
                for (JsonElement tag : t.isJsonArray() ? t.getAsJsonArray() : single(t)) {
                    byTag.computeIfAbsent(tag.isJsonObject() ? Store.str(tag.getAsJsonObject(), "name") : tag.getAsString(), k -> new JsonArray()).add(c);
                }
            }
            JsonArray a = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byTag.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("tagName", e.getKey());
                JsonArray members = new JsonArray();
                for (JsonElement c : e.getValue()) {
                    JsonObject m = new JsonObject();
                    m.addProperty("id", Store.num(c.getAsJsonObject(), "id"));
                    m.addProperty("name", contactName(c.getAsJsonObject()));
                    m.addProperty("userCompanyName", Store.str(c.getAsJsonObject(), "userCompanyName"));
                    members.add(m);
                }
                o.add("userContacts", members);
                a.add(o);
            }
            return a;
        });
        // {tagName, userContacts:[{id}]}: the tag (in the contacts' comma-separated "tag") is on exactly these contacts
        s.on("PUT", "/api/userContacts/setTagsForUserContacts", r -> {
            String name = Store.str(r.obj(), "tagName");
            for (JsonObject c : s.store.find("userContacts", mineP(r))) {
                List<String> tags = new ArrayList<>();
                JsonElement t = c.get("tag");
                if (t != null && !t.isJsonNull()) for (JsonElement x : single(t)) if (!name.equals(x.getAsString())) tags.add(x.getAsString());
                if (Store.listHas(r.obj(), "userContacts", Store.num(c, "id"))) tags.add(name);
                c.addProperty("tag", String.join(",", tags));
            }
            return Auth.status("10001", "保存成功");
        });
        s.on("GET", "/api/friendPermissionWhoGiveMeViewPermission", r -> grantedToMe(s, r, true));
        s.on("GET", "/api/friendPermissionsWhoAuthorizeMe", r -> grantedToMe(s, r, false));

        // ---- organisation contacts, colleagues ----
        s.on("POST", "/api/org_contacts/v235/create", r -> both(orgContact(s, r, r.obj())));
        s.on("POST", "/api/org_contacts/change_from_user_contact/by_list", r -> {
            // {list:[personal contact ids]}: each of my personal contacts becomes a customer of my organisation
            JsonArray out = new JsonArray();
            for (JsonElement id : r.obj().getAsJsonArray("list")) {
                JsonObject c = s.store.get("userContacts", id.getAsLong());
                if (c == null || Store.num(c, "userId") != r.uid()) continue;
                JsonObject o = new JsonObject();
                if (c.has("baseInfo")) o.add("baseInfo", c.get("baseInfo").deepCopy());
                o.addProperty("companyName", Store.str(c, "userCompanyName"));
                o.addProperty("orgCompanyName", Store.str(c, "userCompanyName"));
                o.addProperty("organizationId", Store.num(r.user, "organizationId"));
                out.add(orgContact(s, r, o));
            }
            return out;
        });
        s.on("POST", "/api/org_contacts", r -> orgContact(s, r, r.obj()));
        s.on("PUT", "/api/org_contacts", r -> orgContact(s, r, r.obj()));
        s.on("POST", "/api/orgContacts/findByEO/b2b/v236", r -> letters(flatList(s, s.store.find("orgContacts", c -> inOrg(r, c)
                && !Store.num1(c, "isEmployee") && (team(r) || Store.listHas(c, "eolist", r.uid()))
                && Store.mentions(c, Store.str(r.obj(), "search")))), r.obj(), "orgContactlist"));
        s.on("POST", "/api/orgContacts/updateTag", r -> {
            // the contacts' tags become the chosen ones, as the organisation's tag sets hold them
            JsonArray chosen = new JsonArray();
            for (JsonObject set : s.store.find("tagSets", t -> inOrg(r, t))) {
                if (!set.has("tagList") || !set.get("tagList").isJsonArray()) continue;
                for (JsonElement tag : set.getAsJsonArray("tagList")) {
                    if (tag.isJsonObject() && Store.listHas(r.obj(), "tags", Store.num(tag.getAsJsonObject(), "id"))) chosen.add(tag);
                }
            }
            for (JsonElement id : r.obj().getAsJsonArray("orgContacts")) {
                JsonObject c = s.store.get("orgContacts", id.getAsLong());
                if (c != null) c.add("tags", chosen.deepCopy());
            }
            return Auth.status("10001", "保存成功");
        });
        // the customer contacts the user follows ({id, name}), as the opportunity contact picker lists them
        s.on("GET", "/api/orgContacts/findByUser/{}", r -> names(s.store.find("orgContacts", c -> !Store.num1(c, "isEmployee")
                && Store.listHas(c, "eolist", r.id(0)))));
        s.on("GET", "/api/orgContacts/findByEO/{}", r -> sorted(s.store.find("orgContacts", c -> Store.listHas(c, "eolist", r.id(0)))));
        s.on("GET", "/api/orgContacts/find-by-eo/for-select/{}", r -> names(s.store.find("orgContacts", c -> Store.listHas(c, "eolist", r.id(0)))));
        s.on("POST", "/api/org_contacts/v230/filter-eo-contact", r -> {
            JsonObject o = new JsonObject();
            o.add("list", names(s.store.find("orgContacts", c -> inOrg(r, c) && Store.listHas(c, "eolist", r.uid())
                    && Store.mentions(c, Store.str(r.obj(), "search")) && orgFilter(c, r.obj()))));
            return o;
        });
        s.on("GET", "/api/org_contacts/b2c/findAllByEOAndType/V200", r -> sorted(s.store.find("orgContacts",
                c -> Store.listHas(c, "eolist", r.ql("userId", r.uid())) && (r.ql("type", 0) == 0 || Store.num(c, "type") == r.ql("type", 0)))));
        s.on("GET", "/api/orgCompanys/{}/orgContacts", r -> sorted(s.store.find("orgContacts", c -> Store.num(c, "orgCompanyId") == r.id(0))));
        s.on("GET", "/api/orgCompanys/{}/orgContacts-list-pc", r -> {
            JsonArray a = flat(s, s.store.find("orgContacts", c -> Store.num(c, "orgCompanyId") == r.id(0)));
            // the rows read one phone (mobile): the contact's first mobile number
            for (JsonElement e : a) if (!e.getAsJsonObject().has("mobile")) e.getAsJsonObject().addProperty("mobile", firstMobile(e.getAsJsonObject()));
            return a;
        });
        SwanServer.Handler employees = r -> flat(s, s.store.find("orgContacts", c -> inOrg(r, c) && Store.num1(c, "isEmployee")));
        s.on("GET", "/api/org_contacts/employee", employees);
        s.on("GET", "/api/org_contacts/employee/active", r -> permitted(s, r, false));
        s.on("GET", "/api/org_contacts/employee-clip", r -> permitted(s, r, true));
        s.on("GET", "/api/departments/my-list", employees);
        // the organisations (campuses) user %d belongs to, as {id, name}
        s.on("GET", "/api/propertyRepairs/get-join-campus-list/{}", r -> sorted(s.store.find("organizations", o -> {
            JsonObject u = s.store.get("users", r.id(0));
            return u != null && Store.num(u, "organizationId") == Store.num(o, "id");
        })));
        s.on("GET", "/api/org_contacts/employee/tree-select", r -> tree(s, Auth.employee(s, r.uid())));
        s.on("GET", "/api/org_contacts/employee/{}", r -> {
            JsonObject u = s.store.get("users", r.id(0)); // the colleagues of user %d's organisation
            long org = u != null ? Store.num(u, "organizationId") : r.org();
            return flat(s, s.store.find("orgContacts", c -> Store.num1(c, "isEmployee") && Store.num(c, "organizationId") == org));
        });
        s.on("POST", "/api/org_contacts/employee/v236", r -> letters(flatList(s, s.store.find("orgContacts", c -> inOrg(r, c)
                && Store.num1(c, "isEmployee") && Store.mentions(c, Store.str(r.obj(), "search")))), r.obj(), "employeelist"));
        s.on("GET", "/api/orgContacts/get-all-lower-for-select/{}", r -> {
            // everyone below the user, at any depth, one entry each
            JsonArray a = new JsonArray();
            JsonObject emp = Auth.employee(s, r.id(0));
            List<JsonObject> todo = new ArrayList<>();
            if (emp != null) todo.add(emp);
            while (!todo.isEmpty()) {
                long id = Store.num(todo.remove(0), "id");
                for (JsonObject c : s.store.find("orgContacts", c -> id != 0 && Store.num(c, "superiorId") == id)) {
                    a.add(tree(s, c));
                    todo.add(c);
                }
            }
            return a;
        });

        // ---- companies and opportunities ----
        s.on("POST", "/api/org-company/save-company/v2", r -> {
            JsonObject b = r.obj();
            String name = companyName(b);
            if (name != null && s.store.first("orgCompanys", c -> inOrg(r, c) && Store.num(c, "id") != Store.num(b, "id")
                    && name.equals(companyName(c))) != null) return SwanServer.error(400, "该企业已存在");
            boolean isNew = !Store.has(b, "id");
            JsonObject c = company(s, r, b);
            // the new company's contacts become its contacts (orgContacts of the company)
            if (isNew && b.get("contacts") instanceof JsonArray) {
                for (JsonElement e : b.getAsJsonArray("contacts")) {
                    JsonObject contact = e.getAsJsonObject().deepCopy();
                    contact.addProperty("orgCompanyId", Store.num(c, "id"));
                    contact.addProperty("orgCompanyName", companyName(c));
                    orgContact(s, r, contact);
                }
            }
            // a new investment customer saved with its intent carries its first opportunity (leadName, scope,
            // requirementDescription): it is made as create-invest-opp makes one, and the company is followed (status 3)
            if (isNew && Store.has(b, "leadName") && Store.has(b, "requirementDescription")) {
                JsonObject o = new JsonObject();
                o.addProperty("orgCompanyId", Store.num(c, "id"));
                o.addProperty("name", Store.str(b, "leadName"));
                o.add("scope", b.get("scope"));
                o.addProperty("description", Store.str(b, "requirementDescription"));
                o.addProperty("ownerId", r.uid());
                o.addProperty("status", 1);
                create(s, r, "investOpps", o);
                c.addProperty("status", 3);
            }
            return both(c);
        });
        s.on("POST", "/api/orgCompanys", r -> company(s, r, r.obj()));
        s.on("PUT", "/api/orgCompanys", r -> company(s, r, r.obj()));
        s.on("POST", "/api/orgCompanys/v236/get-company", r -> {
            JsonObject q = r.obj();
            long user = Store.num(q, "userId") != 0 ? Store.num(q, "userId") : r.uid();
            boolean all = Store.num1(q, "team") || Store.num1(q, "open");
            // status 7 is the public pool: the organisation's companies that nobody follows
            boolean pool = Store.num(q, "status") == 7;
            List<JsonObject> l = s.store.find("orgCompanys", c -> inOrg(r, c) && (pool ? !(c.get("eoList") instanceof JsonArray)
                    || c.getAsJsonArray("eoList").size() == 0 : all || Store.listHas(c, "eoList", user))
                    && Store.mentions(c, Store.str(q, "search")) && (pool || Store.num(q, "status") == 1 || eq(c, q, "status")) && eq(c, q, "businessOriginId")
                    && (Store.num(q, "tagId") == 0 || Store.listHas(c, "tagList", Store.num(q, "tagId"))));
            l.sort(Store.newestFirst());
            // updateCompanyId (sent after a create or a search) keeps that company in view: first, whatever the filters
            JsonObject kept = s.store.get("orgCompanys", Store.num(q, "updateCompanyId"));
            if (kept != null && inOrg(r, kept)) {
                l.remove(kept);
                l.add(0, kept);
            }
            JsonObject p = Store.page(l, q);
            JsonArray rows = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("list")) rows.add(companyRow(s, e.getAsJsonObject()));
            p.add("list", rows);
            return p;
        });
        s.on("POST", "/api/e-owners", r -> {
            // {orgCompany:{id}, user:{id}}: the user becomes one of the company's followers
            JsonObject c = s.store.get("orgCompanys", Store.num(r.obj().getAsJsonObject("orgCompany"), "id"));
            long user = Store.num(r.obj().getAsJsonObject("user"), "id");
            if (c == null) return SwanServer.error(400, "企业不存在");
            if (!(c.get("eoList") instanceof JsonArray)) c.add("eoList", new JsonArray());
            if (!Store.listHas(c, "eoList", user)) {
                JsonObject eo = new JsonObject();
                eo.addProperty("userId", user);
                eo.addProperty("orgContactName", Store.str(s.store.get("users", user), "firstName"));
                eo.addProperty("userName", Store.str(eo, "orgContactName"));
                c.getAsJsonArray("eoList").add(eo);
            }
            return new JsonObject();
        });
        s.on("GET", "/api/orgCompanys/findByEO/{}", r -> {
            JsonArray a = new JsonArray(); // the companies the user follows, each with its name on top as the rows read it
            for (JsonElement e : sorted(s.store.find("orgCompanys", c -> Store.listHas(c, "eoList", r.id(0))))) {
                JsonObject c = Store.copy(e.getAsJsonObject());
                c.addProperty("name", companyName(c));
                a.add(c);
            }
            return a;
        });
        s.on("GET", "/api/org-companys/get-eo-number/{}", r -> number(s.store.find("orgCompanys", c -> Store.listHas(c, "eoList", r.id(0))).size()));
        s.on("GET", "/api/orgCompanys/v200/for-personal-select/{}", r -> names(s.store.find("orgCompanys", c -> Store.listHas(c, "eoList", r.id(0)))));
        s.on("POST", "/api/orgCompanys/v236/for-personal-select/page", r -> names(Store.slice(s.store.find("orgCompanys",
                c -> inOrg(r, c) && Store.mentions(c, Store.str(r.obj(), "search"))), Store.num(r.obj(), "page"), Store.num(r.obj(), "size"), 0)));
        s.on("GET", "/api/orgCompanys/{}/changeSetType", r -> {
            JsonObject c = s.store.get("orgCompanys", r.id(0));
            if (c != null) {
                c.addProperty("setId", r.ql("setId", 0));
                c.addProperty("type", r.ql("type", 0));
            }
            return new JsonObject();
        });
        // an investment opportunity of the company whose id the body carries; the company is then followed (status 3)
        s.on("POST", "/api/orgCompanys/v233/create-invest-opp", r -> {
            JsonObject b = r.obj();
            JsonObject c = s.store.get("orgCompanys", Store.num(b, "id"));
            if (c == null) return SwanServer.error(400, "企业不存在");
            b.addProperty("orgCompanyId", Store.num(b, "id"));
            b.addProperty("ownerId", r.uid());
            b.addProperty("status", 1);
            c.addProperty("status", 3);
            return create(s, r, "investOpps", b);
        });
        s.on("POST", "/api/opps/save-simple-opp", r -> {
            JsonObject o = save(s, r, "opps", r.obj());
            if (!Store.has(o, "ownerId")) o.addProperty("ownerId", r.uid());
            if (!Store.has(o, "ownerName")) o.addProperty("ownerName", r.name());
            // a new opportunity gets its number and starts as a lead at its creation time
            if (!Store.has(o, "code")) o.addProperty("code", String.format("%06d", Store.num(o, "id")));
            if (!Store.has(o, "leadTime")) o.addProperty("leadTime", Store.str(o, "createdDate"));
            // the amount is the sum of the products' totals
            double amount = 0;
            if (o.get("oppProductNewList") instanceof JsonArray) {
                for (JsonElement p : o.getAsJsonArray("oppProductNewList")) {
                    if (p.isJsonObject() && Store.has(p.getAsJsonObject(), "total")) amount += p.getAsJsonObject().get("total").getAsDouble();
                }
            }
            o.addProperty("amount", amount);
            return o;
        });
        s.on("GET", "/api/opps/get-sample-opp/{}", r -> {
            // haveEO: the asking user owns the opportunity (the editors open their fields for the owner)
            JsonObject o = Store.copy(found(s.store.get("opps", r.id(0))));
            if (!o.has("haveEO")) o.addProperty("haveEO", Store.num(o, "ownerId") == r.uid());
            return o;
        });
        s.on("POST", "/api/opps/v2-3-11/get-opp", r -> {
            JsonObject q = r.obj();
            long user = Store.num(q, "userId") != 0 ? Store.num(q, "userId") : r.uid();
            List<JsonObject> l = s.store.find("opps", o -> inOrg(r, o) && (Store.num1(q, "team") || Store.num(o, "ownerId") == user)
                    && Store.mentions(o, Store.str(q, "search")) && (Store.num(q, "status") == -10 || eq(o, q, "status")) && (!Store.has(o, "setId") || eq(o, q, "setId")));
            l.sort(Store.newestFirst());
            JsonObject p = Store.page(l, q);
            p.add("list", staged(s, p.getAsJsonArray("list")));
            return p;
        });
        s.on("GET", "/api/opps/v2-3-11/{}/give-up", r -> {
            // given up: the lost stage (status 8) from now on
            JsonObject o = s.store.get("opps", r.id(0));
            if (o == null) return new JsonObject();
            o.addProperty("status", 8);
            o.addProperty("loseTime", Store.now());
            return o;
        });
        s.on("GET", "/api/opps/get-eo-number/{}", r -> number(s.store.find("opps", myOpp(r)).size()));
        s.on("GET", "/api/opps/get-eo-clip-select/{}", r -> sorted(s.store.find("opps", myOpp(r))));
        s.on("GET", "/api/opps/findMyTeam/{}", r -> sorted(s.store.find("opps", myOpp(r))));
        s.on("GET", "/api/opps/for-organization-select", r -> names(s.store.find("opps", o -> inOrg(r, o))));
        s.on("GET", "/api/opps/for-personal-select", r -> names(s.store.find("opps", o -> Store.num(o, "ownerId") == r.uid())));
        s.on("GET", "/api/opps/for_clip_result_select/{}", r -> {
            JsonObject opp = s.store.get("opps", r.id(0));
            return names(s.store.find("orgContacts", c -> opp != null && Store.num(c, "orgCompanyId") == Store.num(opp, "orgCustomerId")));
        });

        // ---- comments ----
        s.on("POST", "/api/comments", r -> {
            JsonObject b = r.obj();
            return comment(s, r, b, Store.num(b, "activityId"), String.valueOf(Store.str(b, "activityType")));
        });
        s.on("GET", "/api/comments/by-event/{}", r -> comments(s, r.id(0), "event"));
        s.on("GET", "/api/comments/by-individualEvent/{}", r -> comments(s, r.id(0), "individualEvent"));
        s.on("GET", "/api/comments2", r -> comments(s, r.ql("_id", 0), String.valueOf(r.q("_activityType"))));
        s.on("GET", "/api/comments/report-get/{}", r -> seenBy(comments(s, r.id(0), "report" + r.ql("type", 0)), r.uid()));
        s.on("POST", "/api/comments/report-save", r -> {
            JsonObject b = r.obj();
            // the chat's type as report-get asks for it: posted, or named by the activity type (company 2, opportunity 3)
            String type = "report" + (Store.has(b, "type") ? Store.num(b, "type")
                    : "ORGCOMPANY".equals(Store.str(b, "activityType")) ? 2 : "OPP".equals(Store.str(b, "activityType")) ? 3 : 0);
            comment(s, r, b, Store.num(b, "activityId") != 0 ? Store.num(b, "activityId") : Store.num(b, "reportId"), type);
            return seenBy(comments(s, Store.num(b, "activityId") != 0 ? Store.num(b, "activityId") : Store.num(b, "reportId"), type), r.uid());
        });

        // ---- sharing contacts, linking a personal contact to an org contact, work plans, events ----
        s.on("GET", "/api/contact-share-records/byUserIdAndSourceContactId", r -> contributed(s, r, r.ql("sourceContactId", 0), null));
        s.on("GET", "/api/contact-share-records/{}/bySourceUserId", r -> {
            // the user's shares, one group per share action: {date, shareToUserName, list}
            Map<String, JsonObject> groups = new TreeMap<>(java.util.Collections.reverseOrder());
            for (JsonObject d : s.store.find("contactShareRecords", d -> Store.num(d, "sourceUserId") == r.id(0))) {
                JsonObject g = groups.computeIfAbsent(Store.str(d, "sourceDate") + "/" + Store.num(d, "userId"), k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("date", Store.str(d, "sourceDate"));
                    o.addProperty("shareToUserName", Store.str(s.store.get("users", Store.num(d, "userId")), "firstName"));
                    o.add("list", new JsonArray());
                    return o;
                });
                g.getAsJsonArray("list").add(d);
            }
            return Store.array(new ArrayList<>(groups.values()));
        });
        s.on("POST", "/api/contact-share-records", r -> {
            // {shareContactIdList, userContactList (phone contacts), shareToUserId}: each contact is copied to the friend's contacts unless he has one of
            // that name already (status 1 done, 2 failed); one record per contact
            long to = Store.num(r.obj(), "shareToUserId");
            String now = Store.now();
            JsonArray out = new JsonArray();
            List<JsonObject> shared = new ArrayList<>();
            for (JsonElement id : r.obj().getAsJsonArray("shareContactIdList")) {
                JsonObject c = s.store.get("userContacts", id.getAsLong());
                if (c != null && Store.num(c, "userId") == r.uid()) shared.add(c);
            }
            if (r.obj().has("userContactList")) { // phone contacts come whole
                for (JsonElement e : r.obj().getAsJsonArray("userContactList")) shared.add(e.getAsJsonObject());
            }
            for (JsonObject c : shared) {
                String name = contactName(c);
                JsonObject rec = new JsonObject();
                rec.addProperty("userId", to);
                rec.addProperty("sourceUserId", r.uid());
                rec.addProperty("sourceContactId", Store.num(c, "id"));
                rec.addProperty("contactName", name);
                rec.addProperty("contactMobile", firstMobile(c));
                rec.addProperty("sourceDate", now);
                boolean known = s.store.first("userContacts", x -> Store.num(x, "userId") == to && name != null && name.equals(contactName(x))) != null;
                if (!known) {
                    JsonObject copy = Store.copy(c);
                    copy.remove("friendId");
                    copy.addProperty("userId", to);
                    rec.addProperty("contactId", Store.num(s.store.insert("userContacts", copy, r.user), "id"));
                }
                rec.addProperty("status", known ? 2 : 1);
                out.add(s.store.insert("contactShareRecords", rec, r.user));
            }
            return out;
        });
        s.on("GET", "/api/contact-share-records/by-messageId/{}", r -> sorted(s.store.find("contactShareRecords",
                d -> Store.num(d, "messageId") == r.id(0))));
        s.on("POST", "/api/contact-share-records/filter-contact/{}", r -> contributed(s, r, r.id(0), Store.str(r.obj(), "search")));
        s.on("POST", "/api/user_contacts/{}/link_up", r -> {
            String name = contactName(s.store.get("userContacts", r.id(0)));
            return sorted(s.store.find("orgContacts", c -> inOrg(r, c) && name != null && name.equals(contactName(c))));
        });
        s.on("POST", "/api/user_contacts/{}/link_up_confirm", r -> {
            JsonObject c = s.store.get("userContacts", r.id(0));
            if (c == null) return SwanServer.error(400, "联系人不存在");
            c.addProperty("linkedOrgContactId", Long.parseLong(r.form().getOrDefault("orgContactId", "0")));
            return "true";
        });
        s.on("POST", "/api/user_contacts/{}/break_link", r -> {
            JsonObject c = s.store.get("userContacts", r.id(0));
            if (c != null) c.remove("linkedOrgContactId");
            return new JsonObject();
        });
        s.on("POST", "/api/users/juhe/company", r -> {
            String word = r.obj().entrySet().isEmpty() ? "" : r.obj().entrySet().iterator().next().getValue().getAsString();
            JsonArray a = new JsonArray();
            for (JsonElement n : names(s.store.find("orgCompanys", c -> Store.mentions(c, word)))) a.add(n.getAsJsonObject().get("name"));
            return a;
        });
        s.on("POST", "/api/work-plans/report", r -> save(s, r, "workReports", r.obj()));
        s.on("GET", "/api/work-plans/{}/get-my-plan", r -> sorted(s.store.find("workPlans", mineOfType(r))));
        s.on("GET", "/api/work-plans/{}/get-my-report", r -> sorted(s.store.find("workReports", mineOfType(r))));
        s.on("GET", "/api/work-plans/{}/get-my-time-plan", r -> found(first(sorted(s.store.find("workPlans", mineOfType(r))))));
        s.on("GET", "/api/work-plans/{}/get-my-time-report", r -> found(first(sorted(s.store.find("workReports", mineOfType(r))))));
        s.on("GET", "/api/work-plans/{}/get-my-team-plan", r -> team(s, r, "workPlans"));
        s.on("GET", "/api/work-plans/{}/get-my-team-report", r -> team(s, r, "workReports"));
        s.on("GET", "/api/invitations", r -> sorted(s.store.find("candidateUsers", d -> Store.num(d, "userId") == r.uid())));
        s.on("PUT", "/api/invitations/{}/(confirm|cancel|read|CourseConfirm)", r -> {
            JsonObject d = s.store.get("candidateUsers", r.id(0));
            if (d == null) return SwanServer.error(400, "邀请不存在");
            String act = r.var(1);
            if (act.equals("read")) d.addProperty("hasUpdate", false);
            else d.addProperty("enrollStatus", act.equals("cancel") ? "CANCEL" : "CONFIRM");
            d.addProperty("read", true);
            return d;
        });
        s.on("GET", "/api/(events|individualEvents|smallEvents|sessions)/{}/candidateUsers", r -> sorted(s.store.find("candidateUsers",
                d -> Store.num(d, "activityId") == r.id(1))));
        s.on("GET", "/api/events/{}/sessions", r -> sorted(s.store.find("sessions", d -> Store.num(d, "eventId") == r.id(0))));
        s.on("GET", "/api/individualEvents/by-message/{}", r -> byMessage(s, r, "candidateUsers"));
        s.on("GET", "/api/events/by-message/{}", r -> byMessage(s, r, "candidateUsers"));

        // ---- approvals (single-step workflow over stored definitions and models) ----
        Approvals.routes(s);

        // ---- generic store operations ----
        crud(s, "/api/user_contacts", "userContacts");
        crud(s, "/api/org_contacts", "orgContacts");
        crud(s, "/api/orgCompanys", "orgCompanys");
        crud(s, "/api/opps", "opps");
        crud(s, "/api/userCompanys", "userCompanys");
        crud(s, "/api/userOpportunitys", "userOpportunitys");
        crud(s, "/api/individualTasks", "individualTasks");
        crud(s, "/api/actions", "actions");
        crud(s, "/api/friendPermissions", "friendPermissions");
        crud(s, "/api/employee-permissions", "employeePermissions");
        crud(s, "/api/messages", "messages");
        crud(s, "/api/comments", "comments");
        crud(s, "/api/events", "events");
        crud(s, "/api/individualEvents", "individualEvents");
        crud(s, "/api/smallEvents", "events");
        // an invitee the app adds stays pending until it answers
        s.on("POST", "/api/candidateUsers", r -> {
            if (r.json().isJsonObject() && !Store.has(r.obj(), "enrollStatus")) r.obj().addProperty("enrollStatus", "PENDING");
            return r.json().isJsonArray() ? bulk(s, r, "candidateUsers") : save(s, r, "candidateUsers", r.obj());
        });
        crud(s, "/api/candidateUsers", "candidateUsers");
        crud(s, "/api/add-relation-messages", "addRelationMessages");
        // a repair: reported (1), assigned (2), completed (3), cancelled (4); urging only stamps remindTime
        s.on("POST", "/api/propertyRepairs", r -> {
            JsonObject d = create(s, r, "propertyRepairs", r.obj());
            d.addProperty("status", 1);
            d.addProperty("time", Store.now());
            d.addProperty("remindTime", Store.now());
            return d;
        });
        s.on("POST", "/api/propertyRepairs/handle", r -> {
            JsonObject b = r.obj(), d = s.store.get("propertyRepairs", Store.num(b, "id"));
            if (d == null) return SwanServer.error(400, "记录不存在");
            JsonObject me = Auth.employee(s, r.uid());
            String name = me != null ? Store.str(me, "name") : Store.str(r.user, "firstName"), mobile = Store.str(r.user, "mobile");
            String[] step = {null, "approve", "close", "fail", "remind"};
            int type = (int) Store.num(b, "type");
            if (type < 1 || type > 4) return SwanServer.error(400, "参数错误");
            if (type < 4) {
                d.addProperty("status", type == 3 ? 4 : type + 1);
                d.addProperty(step[type] + "Name", name);
                d.addProperty(step[type] + "Mobile", mobile);
                if (type == 3 && Store.has(b, "reason")) d.addProperty("failReason", Store.str(b, "reason"));
            }
            d.addProperty(step[type] + "Time", Store.now());
            return d;
        });
        crud(s, "/api/propertyRepairs", "propertyRepairs");
        crud(s, "/api/feed-backs", "feedBacks");
        crud(s, "/api/experience-records", "experienceRecords");
        crud(s, "/api/work-plans", "workPlans");
        crud(s, "/api/contact-share-records", "contactShareRecords");
        // an opportunity's stage vote: one ballot per chosen colleague; the opportunity then votes on that template
        s.on("POST", "/api/opp-votes", r -> {
            JsonObject b = r.obj();
            JsonObject opp = s.store.get("opps", Store.num(b, "oppId"));
            if (opp == null || !(b.get("orgContactIdList") instanceof JsonArray)) return SwanServer.error(400, "参数错误");
            JsonArray out = new JsonArray();
            for (JsonElement id : b.getAsJsonArray("orgContactIdList")) {
                JsonObject v = new JsonObject();
                v.addProperty("oppId", Store.num(b, "oppId"));
                v.addProperty("creatorId", Store.num(b, "creatorId"));
                v.addProperty("stageEventTemplateId", Store.num(b, "stageEventTemplateId"));
                v.addProperty("orgContactId", id.getAsLong());
                JsonObject saved = s.store.insert("oppVotes", v, r.user);
                saved.addProperty("createdTime", Store.str(saved, "createdDate"));
                out.add(saved);
            }
            opp.addProperty("voteTemplateId", Store.num(b, "stageEventTemplateId"));
            return out;
        });
        s.on("GET", "/api/opp-votes/by-opp-id-and-template-id", r -> {
            List<JsonObject> l = s.store.find("oppVotes", v -> Store.num(v, "oppId") == r.ql("oppId", 0)
                    && Store.num(v, "stageEventTemplateId") == r.ql("templateId", 0));
            l.sort((a, b) -> Long.compare(Store.num(a, "id"), Store.num(b, "id")));
            return Store.array(l);
        });
        s.on("POST", "/api/opp-votes/vote", r -> {
            // a ballot is cast once, by its voter
            JsonObject v = s.store.get("oppVotes", Store.num(r.obj(), "id"));
            JsonObject me = Auth.employee(s, r.uid());
            if (v == null || me == null || Store.num(v, "orgContactId") != Store.num(me, "id")) return SwanServer.error(400, "投票不存在");
            if (Store.has(v, "result")) return SwanServer.error(400, "已经投过票了");
            v.add("result", r.obj().get("result"));
            if (Store.has(r.obj(), "remark")) v.add("remark", r.obj().get("remark"));
            return v;
        });
        crud(s, "/api/opp-votes", "oppVotes");
        s.on("GET", "/api/required-file-lists/{}/by=oppId", r -> sorted(s.store.find("requiredFileLists", f -> Store.num(f, "oppId") == r.id(0))));
        crud(s, "/api/required-file-lists", "requiredFileLists");
        crud(s, "/api/opp-contracts", "oppContracts");
        crud(s, "/api/invest-pays", "investPays");
        // paged queries: {list, size, total}; the repair lists carry the page under "data"
        s.on("POST", "/api/invest-pays/v400", r -> records(s, r, "investPays"));
        s.on("POST", "/api/opp-contracts/invest/v400", r -> records(s, r, "oppContracts"));
        s.on("POST", "/api/propertyRepairs/get-(manage|my)-list", r -> {
            JsonObject p = Store.page(s.store.find("propertyRepairs", d -> inOrg(r, d)
                    && (r.vars[0].equals("manage") || Store.num(d, "userId") == r.uid())
                    && (!Store.has(r.obj(), "status") || String.valueOf(Store.str(r.obj(), "status")).equals(Store.str(d, "status")))), r.obj());
            p.add("data", p.remove("list"));
            return p;
        });
        crud(s, "/api/organizations", "organizations");
        crud(s, "/api/charge-types", "chargeTypes");
        crud(s, "/api/general-approve-records", "generalApproveRecords");
        crud(s, "/api/categories", "categories");
        // dictionaries an organisation keeps (imported): /api/<path>/{orgId}/<suffix>?type=
        byOrg(s, "/api/tag-sets/{}/organization", "tagSets");
        byOrg(s, "/api/pre-field-defines/{}/by-organization", "preFieldDefines");
        byOrg(s, "/api/opp-types/{}/by-organizationId", "oppTypes");
        byOrg(s, "/api/custom-fields/{}/by-organization-id-and-type", "customFields");
        byOrg(s, "/api/company-industries/{}/by-organization", "companyIndustries");
        byOrg(s, "/api/company-industries/{}/by-organization/for-contact", "companyIndustries");
        byOrg(s, "/api/opp-event-type/client-get/{}", "oppEventTypes");
        byOrg(s, "/api/business-origins/{}/for-create-company-opp", "businessOrigins");
        byOrg(s, "/api/opp-partner-types/{}/by-organization", "oppPartnerTypes");
        byOrg(s, "/api/stage-event-templates/{}/by-organization-id", "stageEventTemplates");
        s.on("GET", "/api/stage-event-templates/check-opp/{}", r -> {
            JsonObject seeded = s.store.first("oppChecks", d -> Store.num(d, "oppId") == r.id(0));
            if (seeded != null) return seeded;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"completeList", "errorList", "todoList"}) o.add(k, new JsonArray());
            return o;
        });
        byOrg(s, "/api/campus-resource-types/sort-by-organization/{}/by-user", "campusResourceTypes");
        // the organisations of user %d, each with its resource types and its partitions (分会) with theirs
        s.on("GET", "/api/campus-resource-types/sort-by-organization/{}/by-user-resource", r -> {
            JsonObject u = s.store.get("users", r.id(0));
            JsonArray a = new JsonArray();
            for (JsonObject o : s.store.find("organizations", o -> u != null && Store.num(u, "organizationId") == Store.num(o, "id"))) {
                JsonObject org = Store.copy(o);
                long id = Store.num(o, "id");
                org.add("campusResourceTypeList", Store.array(s.store.find("campusResourceTypes",
                        t -> Store.num(t, "organizationId") == id && Store.num(t, "partitionId") == 0)));
                JsonArray parts = new JsonArray();
                for (JsonObject p : s.store.find("campusPartitions", p -> Store.num(p, "organizationId") == id)) {
                    JsonObject part = Store.copy(p);
                    part.add("campusResourceTypeList", Store.array(s.store.find("campusResourceTypes",
                            t -> Store.num(t, "partitionId") == Store.num(p, "id"))));
                    parts.add(part);
                }
                org.add("partitionList", parts);
                a.add(org);
            }
            return a;
        });
        s.on("GET", "/api/business-origin-contents/{}/by-business-origin", r -> sorted(s.store.find("businessOriginContents",
                c -> Store.num(c, "businessOriginId") == r.id(0))));
        s.on("GET", "/api/organization-predefines/{}/by-organization", r -> found(s.store.first("organizationPredefines",
                c -> Store.num(c, "organizationId") == r.id(0))));
        s.on("GET", "/api/organization-personal-contents/share-page/{}/by-user", r -> sorted(s.store.find("sharePages",
                p -> Store.num(p, "organizationId") == r.id(0))));
        s.on("GET", "/api/app-android-version", r -> {
            // The latest published version; with none published, one that asks for no update.
            JsonArray all = s.store.all("appVersions");
            if (all.size() > 0) return all.get(all.size() - 1);
            JsonObject none = new JsonObject();
            none.addProperty("versionCode", 0);
            none.addProperty("needToCheck", 0);
            return none;
        });
        s.on("GET", "/api/organization-personal-contents/start-page/{}/by-user", r -> {
            JsonObject u = s.store.get("users", r.id(0));
            JsonObject c = s.store.first("startPages", p -> Store.num(p, "organizationId") == Store.num(u, "organizationId"));
            return c != null ? c : new JsonObject();
        });
        s.on("GET", "/api/organizations/currentUserJoined", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement o : sorted(s.store.find("organizations", o -> Store.num(o, "id") == r.org()
                    || Store.listHas(o, "memberIds", r.uid())))) {
                JsonObject c = Store.copy(o.getAsJsonObject());
                c.addProperty("main", Store.num(c, "id") == r.org());
                a.add(c);
            }
            return a;
        });
        s.on("GET", "/api/message/quitOrganization/{}", r -> {
            JsonObject o = s.store.get("organizations", r.id(0));
            if (o != null && o.get("memberIds") instanceof JsonArray) {
                JsonArray ids = o.getAsJsonArray("memberIds");
                for (int i = ids.size() - 1; i >= 0; i--) if (ids.get(i).isJsonPrimitive() && ids.get(i).getAsLong() == r.uid()) ids.remove(i);
            }
            return new JsonObject();
        });
        s.on("GET", "/api/myorgs", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : s.store.find("organizations", o -> Store.num(o, "id") == r.org() || Store.listHas(o, "memberIds", r.uid()))) {
                JsonObject m = new JsonObject();
                m.addProperty("id", Store.num(o, "id"));
                m.add("organization", o);
                m.addProperty("type", Store.num(o, "type"));
                a.add(m);
            }
            return a;
        });
        s.on("GET", "/api/organization/searchname", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement o : sorted(s.store.find("organizations", o -> Store.mentions(o.get("name"), r.q("name"))))) {
                JsonObject c = Store.copy(o.getAsJsonObject());
                c.addProperty("joined", Store.num(c, "id") == r.org() || Store.listHas(c, "memberIds", r.uid()));
                a.add(c);
            }
            return a;
        });
        s.on("GET", "/api/product-news/get-product-category-tree-app/{}", r -> found(s.store.first("productCategories",
                c -> inOrg(r, c) && (!Store.has(c, "businessSetId") || Store.num(c, "businessSetId") == r.id(0)))));
        s.on("GET", "/api/user-profiles/my", r -> found(s.store.first("userProfiles", p -> Store.num(p, "userId") == r.uid())));
        s.on("PUT", "/api/user-profiles", r -> {
            JsonObject p = s.store.first("userProfiles", x -> Store.num(x, "userId") == r.uid());
            JsonObject b = r.obj();
            if (p == null) create(s, r, "userProfiles", b);
            else Store.merge(p, b, r.user);
            return Auth.status("10001", "保存成功");
        });
        s.on("GET", "/api/user-profiles/{}", r -> found(s.store.first("userProfiles", p -> Store.num(p, "userId") == r.id(0))));
    }

    // ---- generic operations -----------------------------------------------------------------------------------

    /** list / create / upsert / get / merge / delete of one collection under one base path. */
    static void crud(SwanServer s, String base, String c) {
        s.on("GET", base, r -> sorted(s.store.find(c, mine(r, c))));
        s.on("GET", base + "/(all|list)", r -> sorted(s.store.find(c, mine(r, c))));
        s.on("POST", base, r -> r.json().isJsonArray() ? bulk(s, r, c) : save(s, r, c, r.obj()));
        s.on("PUT", base, r -> save(s, r, c, r.obj()));
        s.on("GET", base + "/(\\d+)", r -> found(s.store.get(c, r.id(0))));
        s.on("PUT", base + "/(\\d+)", r -> {
            JsonObject d = s.store.get(c, r.id(0));
            return d == null ? SwanServer.error(400, "记录不存在") : Store.merge(d, r.obj(), r.user);
        });
        s.on("DELETE", base + "/(\\d+)", r -> {
            s.store.delete(c, r.id(0));
            return new JsonObject();
        });
    }

    /** GET path/{orgId}... listing the organisation's documents (some callers pass their user id: then the user's
     *  organisation's), filtered by the query's type when given. */
    private static void byOrg(SwanServer s, String path, String c) {
        s.on("GET", path, r -> sorted(s.store.find(c, d -> (!Store.has(d, "organizationId") || Store.num(d, "organizationId") == r.id(0)
                || Store.num(d, "organizationId") == r.org())
                && (r.q("type") == null || !Store.has(d, "type") || String.valueOf(Store.str(d, "type")).equals(r.q("type"))))));
    }

    static JsonObject create(SwanServer s, SwanServer.Req r, String c, JsonObject doc) {
        doc.remove("id");
        if (PERSONAL.matcher(c).matches()) {
            if (!Store.has(doc, "userId")) doc.addProperty("userId", r.uid());
        } else if (!Store.has(doc, "organizationId") && r.org() != 0) {
            doc.addProperty("organizationId", r.org());
        }
        JsonObject d = s.store.insert(c, doc, r.user);
        if (c.equals("userContacts")) {
            d.addProperty("contactId", Store.num(d, "id"));
            if (!Store.has(d, "status")) contactStatus(s, d);
        }
        return d;
    }

    /** A personal contact's status, on the card and in its baseInfo: 0 a friend, 1 a user of the app, 2 neither. */
    private static void contactStatus(SwanServer s, JsonObject d) {
        int status = 2;
        JsonObject base = d.has("baseInfo") && d.get("baseInfo").isJsonObject() ? d.getAsJsonObject("baseInfo") : null;
        JsonElement mobiles = base == null ? null : base.get("mobileNumberList");
        if (mobiles != null && mobiles.isJsonArray()) {
            for (JsonElement m : mobiles.getAsJsonArray()) {
                if (m.isJsonObject() && Auth.userByMobile(s, Store.str(m.getAsJsonObject(), "value")) != null) status = 1;
            }
        }
        if (Store.num(d, "friendId") != 0) status = 0;
        d.addProperty("status", status);
        if (base != null) base.addProperty("status", status);
    }

    /** Update by the posted id when it names a stored document, otherwise create. */
    static JsonObject save(SwanServer s, SwanServer.Req r, String c, JsonObject doc) {
        if (!Store.has(doc, "id") && Store.has(doc, "contactId")) doc.add("id", doc.get("contactId"));
        JsonObject d = Store.has(doc, "id") ? s.store.get(c, Store.num(doc, "id")) : null;
        return d != null ? Store.merge(d, doc, r.user) : create(s, r, c, doc);
    }

    private static JsonArray bulk(SwanServer s, SwanServer.Req r, String c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.json().getAsJsonArray()) if (e.isJsonObject()) out.add(save(s, r, c, e.getAsJsonObject()));
        return out;
    }

    private static Predicate<JsonObject> mine(SwanServer.Req r, String c) {
        return PERSONAL.matcher(c).matches() ? d -> Store.num(d, "userId") == r.uid() || Store.num(d, "toId") == r.uid()
                : d -> inOrg(r, d);
    }

    private static Predicate<JsonObject> mineP(SwanServer.Req r) {
        return d -> Store.num(d, "userId") == r.uid();
    }

    /** A page of contracts or payments (QueryBean): those awaiting my approval (approve) or those of the users in idList,
     *  with the status (0 = any) and a word of the name. */
    private static JsonObject records(SwanServer s, SwanServer.Req r, String c) {
        JsonObject q = r.obj();
        JsonObject me = Auth.employee(s, r.uid());
        String myEmp = me == null ? "" : String.valueOf(Store.num(me, "id"));
        boolean approve = Store.num1(q, "approve");
        boolean byUser = q.has("idList") && q.get("idList").isJsonArray() && q.getAsJsonArray("idList").size() > 0;
        String word = Store.str(q, "searchName");
        List<JsonObject> l = s.store.find(c, d -> inOrg(r, d)
                && (approve ? !s.store.find("processTasks", t -> !Store.num1(t, "finished") && myEmp.equals(Store.str(t, "assignee"))
                        && String.valueOf(Store.str(t, "instanceId")).equals(Store.str(d, "processInstanceId"))).isEmpty()
                        : !byUser || Store.listHas(q, "idList", Store.num(d, "userId")))
                && (Store.num(q, "status") == 0 || Store.num(d, "status") == Store.num(q, "status"))
                && (word == null || word.isEmpty() || Store.mentions(d, word)));
        l.sort(Store.newestFirst());
        return Store.page(l, q);
    }

    static boolean inOrg(SwanServer.Req r, JsonObject d) {
        return !Store.has(d, "organizationId") || Store.num(d, "organizationId") == r.org();
    }

    private static boolean team(SwanServer.Req r) {
        return Store.num1(r.obj(), "team");
    }

    private static boolean eq(JsonObject d, JsonObject q, String k) {
        return Store.num(q, k) == 0 || Store.num(d, k) == Store.num(q, k);
    }

    private static Predicate<JsonObject> myOpp(SwanServer.Req r) {
        long company = r.ql("companyId", 0);
        return o -> Store.num(o, "ownerId") == r.id(0) && (company == 0 || Store.num(o, "orgCustomerId") == company);
    }

    private static Predicate<JsonObject> toMe(SwanServer.Req r) {
        return m -> Store.num(m, "toId") == r.uid() && !"ORGANIZATION".equals(Store.str(m, "toType"));
    }

    private static Predicate<JsonObject> unread(SwanServer.Req r) {
        return m -> toMe(r).test(m) && Store.num(m, "read") == 0;
    }

    private static Predicate<JsonObject> mineOfType(SwanServer.Req r) {
        return d -> Store.num(d, "userId") == r.id(0) && (r.q("type") == null || Store.num(d, "type") == r.ql("type", 0));
    }

    private static JsonObject first(JsonArray a) {
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    /** The plans/reports of the user's subordinates, grouped by date ({date, plans}). */
    private static JsonArray team(SwanServer s, SwanServer.Req r, String c) {
        JsonObject me = Auth.employee(s, r.id(0));
        long myId = me == null ? -1 : Store.num(me, "id");
        Map<String, JsonArray> byDate = new TreeMap<>(java.util.Collections.reverseOrder());
        for (JsonObject d : s.store.find(c, d -> (r.q("type") == null || Store.num(d, "type") == r.ql("type", 0)))) {
            JsonObject emp = Auth.employee(s, Store.num(d, "userId"));
            if (emp == null || Store.num(emp, "superiorId") != myId) continue;
            JsonObject m = Store.copy(d); // a member's row: who wrote it and which plan/report it is
            m.addProperty("contactId", Store.num(emp, "id"));
            m.addProperty("contactName", Store.str(emp, "name"));
            m.addProperty("reportId", Store.num(d, "id"));
            byDate.computeIfAbsent(String.valueOf(Store.str(d, "date")), k -> new JsonArray()).add(m);
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDate.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("date", e.getKey());
            o.add("plans", e.getValue());
            a.add(o);
        }
        return a;
    }

    /** The document a message points at (its linkId). */
    private static JsonObject byMessage(SwanServer s, SwanServer.Req r, String c) {
        JsonObject m = s.store.get("messages", r.id(0));
        return found(m == null ? null : s.store.get(c, Store.num(m, "linkId")));
    }

    static JsonObject found(JsonObject d) {
        return d == null ? new JsonObject() : d;
    }

    static JsonArray sorted(List<JsonObject> l) {
        l.sort(Store.newestFirst());
        return Store.array(l);
    }

    private static JsonArray page(List<JsonObject> l, SwanServer.Req r, int base) {
        return Store.array(Store.slice(latest(l), r.ql("page", base), r.ql("size", 0), base));
    }

    /** Newest first: by creation time (imported messages carry their own), then by id. */
    private static List<JsonObject> latest(List<JsonObject> l) {
        l.sort(java.util.Comparator.comparing((JsonObject m) -> {
            java.time.Instant t = Store.instant(Store.str(m, "createdDate"));
            return t == null ? java.time.Instant.EPOCH : t;
        }).reversed().thenComparing(Store.newestFirst()));
        return l;
    }

    private static JsonObject mark(JsonObject d, String k, Object v) {
        if (d == null) return new JsonObject();
        if (v instanceof Boolean) d.addProperty(k, (Boolean) v);
        else d.addProperty(k, String.valueOf(v));
        return d;
    }

    static JsonObject number(long n) {
        JsonObject o = new JsonObject();
        o.addProperty("number", n);
        return o;
    }

    /** The document itself plus the {status, msg, body} envelope, for paths read both ways. */
    static JsonObject both(JsonObject doc) {
        JsonObject o = Store.copy(doc);
        JsonObject st = Auth.status("10001", "保存成功");
        for (Map.Entry<String, JsonElement> e : st.entrySet()) o.add(e.getKey(), e.getValue());
        o.add("body", doc);
        return o;
    }

    private static List<JsonElement> single(JsonElement e) {
        List<JsonElement> l = new ArrayList<>();
        for (String t : e.getAsString().split(",")) if (!t.trim().isEmpty()) l.add(new com.google.gson.JsonPrimitive(t.trim()));
        return l;
    }

    // ---- messages, comments, contacts ---------------------------------------------------------------------------

    /** Stores a message to a user that points (linkId) at the clip, opp, ... it is about. */
    static JsonObject message(SwanServer s, long to, SwanServer.Req r, int type2, String title, String content, long linkId) {
        JsonObject m = new JsonObject();
        m.addProperty("toId", to);
        m.addProperty("toType", "USER");
        m.addProperty("fromId", r.uid());
        m.addProperty("fromType", "USER");
        m.addProperty("userName", r.name());
        m.addProperty("photo", Store.str(r.user, "photoUrl"));
        m.addProperty("type", type2 == 42 ? "APPROVE" : "CLIP");
        m.addProperty("type2", type2);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("linkId", linkId);
        m.addProperty("read", false);
        JsonObject saved = s.store.insert("messages", m, r.user);
        saved.addProperty("messageId", Store.num(saved, "id"));
        return saved;
    }

    static JsonArray comments(SwanServer s, long activityId, String type) {
        List<JsonObject> l = s.store.find("comments", c -> Store.num(c, "activityId") == activityId && type.equals(Store.str(c, "activityType")));
        l.sort((a, b) -> Long.compare(Store.num(a, "id"), Store.num(b, "id")));
        return Store.array(l);
    }

    /** The comments as the reader's chat shows them (itemType), as the clip comments are sent. */
    private static JsonArray seenBy(JsonArray l, long reader) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(Clips.asSeenBy(e.getAsJsonObject(), reader));
        return a;
    }

    static JsonObject comment(SwanServer s, SwanServer.Req r, JsonObject b, long activityId, String type) {
        b.remove("id");
        b.addProperty("activityId", activityId);
        b.addProperty("activityType", type);
        b.addProperty("userId", r.uid());
        b.addProperty("userFirstName", r.name());
        b.addProperty("photoUrl", Store.str(r.user, "photoUrl"));
        return s.store.insert("comments", b, r.user);
    }

    /** The share records the person on my contact card (its friendId) sent me; a card of no friend: those of that source contact. */
    private static JsonElement contributed(SwanServer s, SwanServer.Req r, long cardId, String search) {
        JsonObject card = s.store.get("userContacts", cardId);
        long from = card == null ? 0 : Store.num(card, "friendId");
        return sorted(s.store.find("contactShareRecords", d -> Store.num(d, "userId") == r.uid() && Store.mentions(d, search)
                && (from != 0 ? Store.num(d, "sourceUserId") == from : Store.num(d, "sourceContactId") == cardId)));
    }

    /** The personal-contact filter: the contact mentions every text set (address parts too); gender 男/女 is baseInfo.gender 1/0. */
    private static boolean matches(JsonObject c, JsonObject filter) {
        for (Map.Entry<String, JsonElement> e : filter.entrySet()) {
            JsonElement v = e.getValue();
            if (e.getKey().equals("search") || v.isJsonNull()) continue;
            if (e.getKey().equals("gender")) {
                JsonElement b = c.get("baseInfo");
                boolean known = b != null && b.isJsonObject() && Store.has(b.getAsJsonObject(), "gender");
                if (!known || Store.num(b.getAsJsonObject(), "gender") != ("男".equals(v.getAsString()) ? 1 : 0)) return false;
            } else if (v.isJsonObject() ? !matches(c, v.getAsJsonObject())
                    : v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && !Store.mentions(c, v.getAsString())) {
                return false;
            }
        }
        return true;
    }

    /** The org-contact filter: one of the genders listed (baseInfo.gender), one of the tags listed, the address parts set. */
    private static boolean orgFilter(JsonObject c, JsonObject q) {
        JsonObject base = c.has("baseInfo") && c.get("baseInfo").isJsonObject() ? c.getAsJsonObject("baseInfo") : c;
        JsonArray genders = q.has("genderList") ? q.getAsJsonArray("genderList") : new JsonArray();
        if (genders.size() > 0 && !(Store.has(base, "gender") && genders.contains(new com.google.gson.JsonPrimitive(Store.num(base, "gender"))))) return false;
        boolean tagged = !q.has("tagList") || q.getAsJsonArray("tagList").size() == 0;
        if (!tagged) for (JsonElement t : q.getAsJsonArray("tagList")) tagged |= Store.listHas(c, "tags", t.getAsLong());
        if (!tagged) return false;
        for (String k : new String[]{"province", "city", "district", "street"}) if (!Store.mentions(c, Store.str(q, k))) return false;
        return true;
    }

    static String contactName(JsonObject c) {
        if (c == null) return null;
        if (Store.has(c, "name")) return Store.str(c, "name");
        JsonElement b = c.get("baseInfo");
        return b != null && b.isJsonObject() ? Store.str(b.getAsJsonObject(), "name") : Store.str(c, "orgContactName");
    }

    /** The contact's first mobile number (baseInfo.mobileNumberList or baseInfo.mobile), or null. */
    private static String firstMobile(JsonObject c) {
        JsonElement b = c.get("baseInfo");
        if (b == null || !b.isJsonObject()) return null;
        JsonElement l = b.getAsJsonObject().get("mobileNumberList");
        if (l != null && l.isJsonArray() && l.getAsJsonArray().size() > 0) return Store.str(l.getAsJsonArray().get(0).getAsJsonObject(), "value");
        return Store.str(b.getAsJsonObject(), "mobile");
    }

    private static JsonObject orgContact(SwanServer s, SwanServer.Req r, JsonObject b) {
        boolean isNew = !Store.has(b, "id") || s.store.get("orgContacts", Store.num(b, "id")) == null;
        JsonObject c = save(s, r, "orgContacts", b);
        if (isNew && !Store.has(c, "eolist")) {
            JsonArray eo = new JsonArray();
            JsonObject me = new JsonObject();
            me.addProperty("userId", r.uid());
            me.addProperty("orgContactName", r.name());
            eo.add(me);
            c.add("eolist", eo);
        }
        return c;
    }

    /** A customer as the customer form sends one, from an imported phone contact (name, orgCompanyName, number lists). */
    private static JsonObject customer(JsonObject item) {
        JsonObject base = new JsonObject();
        base.addProperty("name", contactName(item));
        for (String k : new String[]{"mobileNumberList", "fixedNumberList", "emailList"}) if (item.has(k)) base.add(k, item.get(k));
        JsonObject o = new JsonObject();
        o.add("baseInfo", base);
        if (Store.has(item, "orgCompanyName")) o.add("orgCompanyName", item.get("orgCompanyName"));
        return o;
    }

    private static JsonObject company(SwanServer s, SwanServer.Req r, JsonObject b) {
        boolean isNew = !Store.has(b, "id") || s.store.get("orgCompanys", Store.num(b, "id")) == null;
        JsonObject c = save(s, r, "orgCompanys", b);
        if (isNew && !Store.has(c, "eoList")) {
            JsonArray eo = new JsonArray();
            JsonObject me = new JsonObject();
            me.addProperty("userId", r.uid());
            me.addProperty("orgContactName", r.name());
            me.addProperty("userName", r.name());
            eo.add(me);
            c.add("eoList", eo);
        }
        return c;
    }

    private static String companyName(JsonObject c) {
        if (Store.has(c, "name")) return Store.str(c, "name");
        JsonElement b = c.get("companyBaseInfo");
        return b != null && b.isJsonObject() ? Store.str(b.getAsJsonObject(), "name") : null;
    }

    /** A company list row: id, name, logo, address, type and the owners' user ids. */
    private static JsonObject companyRow(SwanServer s, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.num(c, "id"));
        JsonObject base = c.has("companyBaseInfo") && c.get("companyBaseInfo").isJsonObject() ? c.getAsJsonObject("companyBaseInfo") : c;
        o.addProperty("name", companyName(c));
        o.addProperty("logo", Store.str(c, "logo"));
        o.addProperty("address", Store.has(c, "address") ? Store.str(c, "address") : Store.str(base, "address"));
        o.addProperty("type", Store.num(c, "type"));
        JsonArray eo = new JsonArray();
        if (c.has("eoList") && c.get("eoList").isJsonArray()) {
            for (JsonElement e : c.getAsJsonArray("eoList")) eo.add(e.isJsonObject() ? Store.num(e.getAsJsonObject(), "userId") : e.getAsLong());
        }
        o.add("eoList", eo);
        long id = Store.num(c, "id");
        o.addProperty("followNumber", s.store.find("clips", x -> Store.num(x, "relatedCompanyId") == id).size());
        // the company's opportunities, listed under its row
        o.add("oppList", staged(s, sorted(s.store.find("opps", x -> Store.num(x, "orgCustomerId") == id))));
        // investment opportunities: all of them, those followed (status 1) and those in service (status 2)
        List<JsonObject> invest = s.store.find("investOpps", x -> Store.num(x, "orgCompanyId") == id);
        o.addProperty("allNumber", invest.size());
        o.addProperty("allFollowNumber", invest.stream().filter(x -> Store.num(x, "status") == 1).count());
        o.addProperty("allServiceNumber", invest.stream().filter(x -> Store.num(x, "status") == 2).count());
        return o;
    }

    /** The stages by status (0 … 7; 8 and above are lost): the stage define's value and the stage's own name. */
    private static final String[][] STAGES = {{"opp", "机会"}, {"lead", "线索"}, {"intention", "意向"}, {"forecast", "快赢啦"},
            {"won", "赢得"}, {"close", "交付结束"}, {"end", "使用结束"}, {"preClose", "快输了"}, {"lose", "丢失"}};

    /** Opportunities with their stage's name (statusName): the organisation's stage define (pre-field define type 5)
     *  for the stage and the opportunity's type, else the stage's own name. */
    private static JsonArray staged(SwanServer s, JsonArray opps) {
        JsonArray a = new JsonArray();
        for (JsonElement e : opps) {
            JsonObject o = Store.copy(e.getAsJsonObject());
            String[] stage = STAGES[(int) Math.max(0, Math.min(8, Store.num(o, "status")))];
            JsonObject define = s.store.first("preFieldDefines", d -> Store.num(d, "type") == 5 && stage[0].equals(Store.str(d, "value"))
                    && Store.num(d, "oppTypeId") == Store.num(o, "oppTypeId") && (!Store.has(d, "organizationId")
                    || Store.num(d, "organizationId") == Store.num(o, "organizationId")));
            o.addProperty("statusName", define != null ? Store.str(define, "name") : stage[1]);
            a.add(o);
        }
        return a;
    }

    /** {id, name} picks of the documents. */
    private static JsonArray names(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject d : l) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.num(d, "id"));
            o.addProperty("name", contactName(d) != null ? contactName(d) : companyName(d));
            a.add(o);
        }
        return a;
    }

    /** Contacts with the fields of baseInfo/employeeInfo on top, and the department's name, as list rows read them. */
    private static List<JsonObject> flatList(SwanServer s, List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : l) {
            JsonObject o = Store.copy(c);
            for (String sub : new String[]{"baseInfo", "employeeInfo"}) {
                if (!c.has(sub) || !c.get(sub).isJsonObject()) continue;
                for (Map.Entry<String, JsonElement> e : c.getAsJsonObject(sub).entrySet()) {
                    if (!o.has(e.getKey()) && !e.getValue().isJsonObject()) o.add(e.getKey(), e.getValue());
                }
            }
            JsonObject dep = Store.has(c, "departmentId") ? s.store.get("departments", Store.num(c, "departmentId")) : null;
            if (dep != null) o.addProperty("department", Store.str(dep, "name"));
            if (!o.has("mobileList") && o.has("mobileNumberList")) o.add("mobileList", o.get("mobileNumberList")); // list rows name it so
            if (!o.has("companyName") && o.has("orgCompanyName")) o.add("companyName", o.get("orgCompanyName")); // and the company so
            out.add(o);
        }
        return out;
    }

    private static JsonArray flat(SwanServer s, List<JsonObject> l) {
        return Store.array(flatList(s, l));
    }

    /** A page of contacts grouped by first letter ({letter, <listKey>:[...]}), counted per contact; size is the page size asked. */
    private static JsonObject letters(List<JsonObject> l, JsonObject q, String listKey) {
        l.sort((a, b) -> letterOf(a).concat(String.valueOf(contactName(a))).compareTo(letterOf(b).concat(String.valueOf(contactName(b)))));
        List<JsonObject> p = Store.slice(l, Store.num(q, "page"), Store.num(q, "size"), 0);
        Map<String, JsonArray> groups = new TreeMap<>();
        for (JsonObject c : p) groups.computeIfAbsent(letterOf(c), k -> new JsonArray()).add(c);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("letter", e.getKey());
            g.add(listKey, e.getValue());
            list.add(g);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("size", Store.num(q, "size") > 0 ? Store.num(q, "size") : p.size());
        o.addProperty("total", l.size());
        return o;
    }

    /** The stored pinyin/firstChar's first letter, or the name's (a Chinese character's by its pinyin), else "#". */
    private static String letterOf(JsonObject c) {
        String p = Store.has(c, "firstChar") ? Store.str(c, "firstChar") : Store.has(c, "pinyin") ? Store.str(c, "pinyin") : contactName(c);
        char ch = p == null || p.isEmpty() ? '#' : Character.toUpperCase(p.charAt(0));
        String[] pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch);
        if (pinyin != null && pinyin.length > 0) ch = Character.toUpperCase(pinyin[0].charAt(0));
        return ch >= 'A' && ch <= 'Z' ? String.valueOf(ch) : "#";
    }

    /** The employee and, below him, those whose superiorId points at him (EmployeeSelectTreeBean). */
    private static JsonObject tree(SwanServer s, JsonObject emp) {
        JsonObject o = new JsonObject();
        if (emp == null) return o;
        o.addProperty("id", Store.num(emp, "id"));
        o.addProperty("userId", Store.num(emp, "userId"));
        o.addProperty("name", contactName(emp));
        o.addProperty("authorizeFlag", true);
        JsonArray subs = new JsonArray();
        long id = Store.num(emp, "id");
        for (JsonObject c : s.store.find("orgContacts", c -> Store.num(c, "superiorId") == id && id != 0)) subs.add(tree(s, c));
        o.add("subEmployee", subs);
        return o;
    }

    /** My user-contact card of another user (created once), as a friend request's acceptance makes. */
    private static JsonObject friendContact(SwanServer s, JsonObject owner, JsonObject friend) {
        if (owner == null || friend == null) return new JsonObject();
        JsonObject c = s.store.first("userContacts", x -> Store.num(x, "userId") == Store.num(owner, "id") && Store.num(x, "friendId") == Store.num(friend, "id"));
        if (c != null) return c;
        JsonObject d = new JsonObject();
        d.addProperty("userId", Store.num(owner, "id"));
        d.addProperty("friendId", Store.num(friend, "id"));
        JsonObject base = new JsonObject();
        base.addProperty("name", Store.str(friend, "firstName"));
        base.addProperty("mobile", Store.str(friend, "mobile"));
        base.addProperty("photoUrl", Store.str(friend, "photoUrl"));
        d.add("baseInfo", base);
        d = s.store.insert("userContacts", d, owner);
        // the new friend is listed among the owner's friend permissions, not yet authorized
        JsonObject p = new JsonObject();
        p.addProperty("userId", Store.num(owner, "id"));
        p.addProperty("userContactId", Store.num(d, "id"));
        p.addProperty("userContactrName", Store.str(friend, "firstName"));
        p.addProperty("viewPermission", false);
        p.addProperty("editPermission", false);
        s.store.insert("friendPermissions", p, owner);
        return d;
    }

    /**
     * My colleagues (employees of my organisation but me) with the permission I gave each (employeePermissions aid=me,
     * bid=them); or, for calendars, those who gave me clip view permission, with its edit flag.
     */
    private static JsonArray permitted(SwanServer s, SwanServer.Req r, boolean toMe) {
        JsonArray a = new JsonArray();
        for (JsonObject c : flatList(s, s.store.find("orgContacts", c -> inOrg(r, c) && Store.num1(c, "isEmployee") && Store.num(c, "userId") != r.uid()))) {
            long them = Store.num(c, "userId");
            JsonObject p = null;
            for (JsonObject x : s.store.find("employeePermissions", x -> toMe ? Store.num(x, "aid") == them && Store.num(x, "bid") == r.uid()
                    : Store.num(x, "aid") == r.uid() && Store.num(x, "bid") == them)) p = x;
            if (toMe && !Store.num1(p, "clipView")) continue;
            if (p != null) {
                for (String k : new String[]{"business", "clipView", "clipEdit", "startDate", "endDate"}) if (p.has(k)) c.add(k, p.get(k));
                c.addProperty("permissionId", Store.num(p, "id"));
                c.addProperty("editPermission", Store.num1(p, "clipEdit"));
            }
            a.add(c);
        }
        return a;
    }

    /** Friend permissions granted to me (the granter's user-contact card of me has friendId = me), each with my card of
     *  the granter (userContactId), as the colleague rows carry my org contact of the colleague. */
    private static JsonArray grantedToMe(SwanServer s, SwanServer.Req r, boolean viewOnly) {
        JsonArray a = new JsonArray();
        for (JsonObject p : s.store.find("friendPermissions", p -> !viewOnly || Store.num1(p, "viewPermission"))) {
            JsonObject card = s.store.get("userContacts", Store.num(p, "userContactId"));
            if (card == null || Store.num(card, "friendId") != r.uid()) continue;
            JsonObject granter = s.store.get("users", Store.num(p, "userId"));
            JsonObject o = Store.copy(p);
            // the row names the granter: as my card of the granter names them, else by their own name
            JsonObject mine = s.store.first("userContacts", c -> Store.num(c, "userId") == r.uid() && Store.num(c, "friendId") == Store.num(p, "userId"));
            o.addProperty("userContactrName", mine != null ? contactName(mine) : Store.str(granter, "firstName"));
            if (mine != null) o.addProperty("userContactId", Store.num(mine, "id"));
            o.addProperty("userRealName", Store.str(granter, "firstName"));
            o.addProperty("userTiming", Store.str(granter, "login"));
            o.addProperty("userPhoto", Store.str(granter, "photoUrl"));
            a.add(o);
        }
        return a;
    }

    // ---- anything else --------------------------------------------------------------------------------------

    /**
     * Paths without a route: writes are kept under the path in "_misc" and answered with the stored document;
     * reads answer what was last written there, else [] for list-like paths and {} for the rest.
     */
    static Object fallback(SwanServer s, SwanServer.Req r) {
        String key = r.path;
        JsonObject kept = s.store.first("_misc", d -> key.equals(Store.str(d, "path")));
        if (!r.method.equals("GET")) {
            if (r.method.equals("DELETE")) {
                if (kept != null) s.store.delete("_misc", Store.num(kept, "id"));
                return new JsonObject();
            }
            JsonObject d = new JsonObject();
            d.addProperty("path", key);
            d.add("value", r.json());
            if (kept != null) s.store.delete("_misc", Store.num(kept, "id"));
            s.store.insert("_misc", d, r.user);
            return r.json().isJsonNull() ? new JsonObject() : r.json();
        }
        if (kept != null && !kept.get("value").isJsonNull()) return kept.get("value");
        return LISTS.matcher(key).find() ? new JsonArray() : new JsonObject();
    }

    /** Read paths whose callers parse an array (from the endpoint table). */
    private static final Pattern LISTS = Pattern.compile("(s|list|List|candidateUsers|sessions|select|tree|invitations"
            + "|referenceToCurrentUser/\\d+|by-user|by=oppId|employee/\\d+|/by-[a-zA-Z]+(/\\d+)?|/get-my-[a-z-]+)$|/activity/");
}
