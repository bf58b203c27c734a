// Stands in for the app's backend: general approval records and a single-step workflow over the process
// definitions and models an organisation keeps (imported as "processDefinitions" and "processModels").
package com.jaldevia.swan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class Approvals {
    private Approvals() {
    }

    static void routes(SwanServer s) {
        bookingRoutes(s);
        s.on("GET", "/api/activiti-service/definition/get-by-category/{}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement d : Routes.sorted(s.store.find("processDefinitions",
                    d -> (!Store.has(d, "organizationId") || Store.num(d, "organizationId") == r.id(0))
                            && (r.q("key") == null || r.q("key").isEmpty() || r.q("key").equals(Store.str(d, "key"))
                            || r.q("key").equals(Store.str(d, "modelKey")))))) {
                JsonObject v = new JsonObject();
                v.add("map", d);
                out.add(v);
            }
            return out;
        });
        s.on("GET", "/api/activiti-service/model/properties/{s}", r -> {
            JsonObject m = model(s, r.var(0));
            return m != null && m.has("properties") ? m.get("properties") : Routes.found(m);
        });
        s.on("POST", "/api/general-approve-records", r -> {
            JsonObject b = r.obj();
            JsonObject rec = Routes.save(s, r, "generalApproveRecords", b);
            if (!Store.has(rec, "userId")) rec.addProperty("userId", r.uid());
            if (!Store.has(rec, "userName")) rec.addProperty("userName", r.name());
            if (!Store.has(rec, "status")) rec.addProperty("status", 1);
            if (!Store.has(rec, "number")) rec.addProperty("number", String.format("SP%06d", Store.num(rec, "id")));
            return rec;
        });
        s.on("POST", "/api/general-approve-records/get-list", r -> list(s, r, r.obj()));
        s.on("POST", "/api/general-approve-records/get-all-approved", r -> {
            JsonObject q = r.obj();
            q.addProperty("approved", true);
            return list(s, r, q);
        });
        s.on("GET", "/api/general-approve-records/remind/{}", r -> {
            JsonObject rec = s.store.get("generalApproveRecords", r.id(0));
            for (JsonObject t : openTasks(s, rec)) {
                JsonObject emp = s.store.get("orgContacts", parse(Store.str(t, "assignee")));
                if (emp != null && Store.num(emp, "userId") != 0) {
                    Routes.message(s, Store.num(emp, "userId"), r, 42, "审批", r.name() + "催办了审批", r.id(0));
                }
            }
            return new JsonObject();
        });
        s.on("GET", "/api/general-approve_records/withdraw/{}", r -> {
            JsonObject rec = s.store.get("generalApproveRecords", r.id(0));
            if (rec == null || Store.num(rec, "userId") != r.uid()) return SwanServer.error(400, "审批不存在");
            for (JsonObject t : openTasks(s, rec)) s.store.delete("processTasks", Store.num(t, "id"));
            JsonObject inst = s.store.get("processInstances", parse(Store.str(rec, "instanceId")));
            if (inst != null) inst.addProperty("ended", true);
            rec.addProperty("status", 1);
            rec.remove("instanceId");
            rec.remove("approveName");
            return rec;
        });
        s.on("POST", "/api/activiti-service/process-definition/start-by-id/{s}", r -> {
            JsonObject var = r.obj();
            JsonObject vars = var.has("map") && var.get("map").isJsonObject() ? var.getAsJsonObject("map") : new JsonObject();
            JsonObject def = s.store.first("processDefinitions", d -> r.var(0).equals(Store.str(d, "id")));
            JsonObject inst = new JsonObject();
            inst.addProperty("definitionId", r.var(0));
            inst.addProperty("startUserId", r.uid());
            inst.add("variables", vars);
            inst.add("activityList", new JsonArray());
            for (String k : new String[]{"generalApproveRecordId", "oppId", "contractId", "investPayId"}) {
                if (var.has(k)) inst.add(k, var.get(k));
            }
            s.store.insert("processInstances", inst, r.user);
            String instanceId = String.valueOf(Store.num(inst, "id"));
            JsonObject owner = s.store.get("orgContacts", Store.num(vars, "approve_owner_id"));
            String assignee = Store.has(def, "assignee") ? Store.str(def, "assignee")
                    : owner != null ? superior(s, Store.num(owner, "userId")) : superior(s, r.uid());
            JsonObject rec = s.store.get("generalApproveRecords", Store.num(var, "generalApproveRecordId"));
            if (rec != null) {
                rec.addProperty("instanceId", instanceId);
                rec.addProperty("definitionId", r.var(0));
                if (def != null) rec.addProperty("definitionName", Store.str(def, "name"));
                rec.addProperty("status", 2);
            }
            task(s, r, inst, def != null && Store.has(def, "taskName") ? Store.str(def, "taskName") : "审批", assignee);
            var.addProperty("instanceId", instanceId);
            return var;
        });
        s.on("GET", "/api/activiti-service/task/by-instance/{s}", r -> Routes.sorted(s.store.find("processTasks",
                t -> r.var(0).equals(Store.str(t, "instanceId")) && !Store.num1(t, "finished"))));
        s.on("GET", "/api/activiti-service/form/by-task-id/{s}", r -> {
            JsonObject t = s.store.get("processTasks", parse(r.var(0)));
            JsonObject inst = t == null ? null : s.store.get("processInstances", parse(Store.str(t, "instanceId")));
            JsonObject m = inst == null ? null : modelOfDefinition(s, Store.str(inst, "definitionId"));
            JsonObject props = m != null && m.has("properties") ? m.getAsJsonObject("properties") : new JsonObject();
            JsonObject map = new JsonObject();
            JsonArray fields = new JsonArray();
            if (props.has("taskForm")) {
                for (JsonElement e : props.getAsJsonArray("taskForm")) {
                    JsonObject f = e.getAsJsonObject().deepCopy(); // a task's form property names its type as {name}
                    if (f.has("type") && f.get("type").isJsonPrimitive()) {
                        JsonObject type = new JsonObject();
                        type.add("name", f.get("type"));
                        f.add("type", type);
                    }
                    fields.add(f);
                }
            }
            map.add("formProperties", fields);
            JsonObject o = new JsonObject();
            o.add("map", map);
            return o;
        });
        s.on("POST", "/api/activiti-service/task/go-next/{s}", r -> {
            JsonObject t = s.store.get("processTasks", parse(r.var(0)));
            if (t == null || Store.num1(t, "finished")) return SwanServer.error(400, "任务不存在或已处理");
            JsonObject b = r.obj();
            JsonObject vars = b.has("map") && b.get("map").isJsonObject() ? b.getAsJsonObject("map") : new JsonObject();
            JsonObject inst = s.store.get("processInstances", parse(Store.str(t, "instanceId")));
            t.addProperty("finished", true);
            String now = Store.now(); // the step ends when its answers are given
            t.addProperty("endTime", now);
            JsonArray history = inst.getAsJsonArray("variableList2");
            if (history == null) inst.add("variableList2", history = new JsonArray());
            String result = null;
            for (Map.Entry<String, JsonElement> e : vars.entrySet()) {
                JsonObject v = new JsonObject();
                v.addProperty("name", e.getKey());
                v.addProperty("value", e.getValue().isJsonNull() ? null : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                v.addProperty("time", now);
                history.add(v);
                if (e.getKey().endsWith("_result")) result = e.getValue().getAsString();
                inst.getAsJsonObject("variables").add(e.getKey(), e.getValue());
            }
            activity(inst, t);
            // Y: on to the chosen next approver, back to the approver who returned it, or done; N: refused;
            // B: back to the step before; S/A: back to the initiator, then to this approver (S) or the first one (A).
            long next = Store.num(vars, "next_approve_user_id");
            JsonArray acts = inst.getAsJsonArray("activityList");
            JsonObject starter = Auth.employee(s, Store.num(inst, "startUserId"));
            String initiator = starter == null ? null : String.valueOf(Store.num(starter, "id"));
            int status = 2;
            if ("Y".equals(result) || result == null) {
                if (next != 0) {
                    task(s, r, inst, Store.str(t, "name"), String.valueOf(next));
                } else if (Store.has(inst, "returnTo")) {
                    String back = Store.str(inst, "returnTo");
                    inst.remove("returnTo");
                    task(s, r, inst, stepName(acts, back), back);
                } else {
                    status = 3;
                }
            } else if ("B".equals(result)) {
                String prev = initiator;
                for (JsonElement e : acts) {
                    String who = Store.str(e.getAsJsonObject(), "assignee");
                    if (who != null && !who.equals(Store.str(t, "assignee")) && !who.equals(initiator)) prev = who;
                }
                task(s, r, inst, prev != null && prev.equals(initiator) ? "发起人修改" : stepName(acts, prev), prev);
            } else if ("S".equals(result) || "A".equals(result)) {
                inst.addProperty("returnTo", "S".equals(result) ? Store.str(t, "assignee")
                        : Store.str(acts.get(0).getAsJsonObject(), "assignee"));
                task(s, r, inst, "发起人修改", initiator);
            } else {
                status = 4;
            }
            if (status != 2) inst.addProperty("ended", true);
            JsonObject rec = s.store.get("generalApproveRecords", Store.num(inst, "generalApproveRecordId"));
            if (rec != null) {
                rec.addProperty("status", status);
                if (status != 2) rec.remove("approveName");
                if (b.has("fileList")) rec.add("fileList", b.get("fileList"));
            }
            return new JsonObject();
        });
        s.on("GET", "/api/activiti-service/historic/get-by-instance/{s}", r -> {
            JsonObject inst = s.store.get("processInstances", parse(r.var(0)));
            JsonObject o = new JsonObject();
            JsonArray acts = new JsonArray();
            if (inst != null) {
                for (JsonElement e : inst.getAsJsonArray("activityList")) acts.add(e);
                for (JsonObject t : s.store.find("processTasks", t -> r.var(0).equals(Store.str(t, "instanceId")) && !Store.num1(t, "finished"))) {
                    acts.add(activityOf(t));
                }
            }
            o.add("activityList", acts);
            o.add("variableList2", inst != null && inst.has("variableList2") ? inst.get("variableList2") : new JsonArray());
            return o;
        });
    }

    /** Resource (conference) bookings and campus contracts: each names the users who approve it. */
    static void bookingRoutes(SwanServer s) {
        s.on("GET", "/api/conference-books/{}/by-user-approve", r -> Routes.sorted(s.store.find("conferenceBooks",
                b -> r.ql("type", 1) == 1 ? Store.num(b, "status") == 1 && Store.listHas(b, "approverIds", r.id(0))
                        : Store.num(b, "status") != 1 && Store.num(b, "approveId") == r.id(0))));
        s.on("GET", "/api/conference-books/{}/confirm", r -> {
            JsonObject b = s.store.get("conferenceBooks", r.id(0));
            if (b == null || Store.num(b, "status") != 1) return SwanServer.error(400, "该预约已处理");
            b.addProperty("status", r.ql("type", 1) == 1 ? 2 : 3);
            b.addProperty("approveId", r.ql("approveId", r.uid()));
            b.addProperty("approveName", r.q("approveName"));
            b.addProperty("opinion", r.q("opinion"));
            return b;
        });
        s.on("GET", "/api/campus-contracts/{}/by-user-approve", r -> Routes.sorted(s.store.find("campusContracts",
                c -> Store.num(c, "approveId") == r.id(0) && Store.num(c, "status") == r.ql("type", 1))));
        for (String verb : new String[]{"confirm", "reject"}) {
            s.on("GET", "/api/campus-contracts/{}/" + verb, r -> {
                JsonObject c = s.store.get("campusContracts", r.id(0));
                if (c == null || Store.num(c, "status") != 1 || Store.num(c, "approveId") != r.uid()) {
                    return SwanServer.error(400, "该合同已处理");
                }
                c.addProperty("status", verb.equals("confirm") ? 2 : 3);
                return c;
            });
        }
    }

    private static JsonObject list(SwanServer s, SwanServer.Req r, JsonObject q) {
        JsonObject me = Auth.employee(s, r.uid());
        long myEmp = me == null ? -1 : Store.num(me, "id");
        boolean approve = Store.num1(q, "approve");
        boolean copy = Store.num1(q, "copy");
        boolean done = Store.num1(q, "approved");
        List<JsonObject> l = s.store.find("generalApproveRecords", rec -> {
            if (Store.num(q, "status") != 0 && Store.num(rec, "status") != Store.num(q, "status")) return false;
            if (Store.has(q, "definitionId") && !String.valueOf(Store.str(q, "definitionId")).equals(Store.str(rec, "definitionId"))) return false;
            if (copy) return Store.num(rec, "copyToId") == r.uid() || Store.num(rec, "copyToId2") == r.uid();
            if (approve || done) {
                String inst = Store.str(rec, "instanceId");
                return inst != null && !s.store.find("processTasks", t -> inst.equals(Store.str(t, "instanceId"))
                        && Store.num1(t, "finished") == done && String.valueOf(myEmp).equals(Store.str(t, "assignee"))).isEmpty();
            }
            return Store.num(rec, "userId") == r.uid();
        });
        l.sort(Store.newestFirst());
        JsonObject p = Store.page(l, q);
        p.remove("size");
        return p;
    }

    /** The name of the latest step the assignee had (a step sent back keeps its name). */
    private static String stepName(JsonArray acts, String assignee) {
        String name = "审批";
        for (JsonElement e : acts) {
            if (String.valueOf(assignee).equals(Store.str(e.getAsJsonObject(), "assignee"))) name = Store.str(e.getAsJsonObject(), "activityName");
        }
        return name;
    }

    private static List<JsonObject> openTasks(SwanServer s, JsonObject rec) {
        String inst = Store.str(rec, "instanceId");
        return s.store.find("processTasks", t -> inst != null && inst.equals(Store.str(t, "instanceId")) && !Store.num1(t, "finished"));
    }

    private static void task(SwanServer s, SwanServer.Req r, JsonObject inst, String name, String assignee) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("assignee", assignee);
        t.addProperty("instanceId", String.valueOf(Store.num(inst, "id")));
        t.addProperty("startTime", Store.now());
        s.store.insert("processTasks", t, r.user);
        JsonObject emp = s.store.get("orgContacts", parse(assignee));
        JsonObject rec = s.store.get("generalApproveRecords", Store.num(inst, "generalApproveRecordId"));
        if (rec != null && emp != null) rec.addProperty("approveName", Routes.contactName(emp));
        if (emp != null && Store.num(emp, "userId") != 0) {
            Routes.message(s, Store.num(emp, "userId"), r, 42, "审批", r.name() + "提交了审批", Store.num(inst, "generalApproveRecordId"));
        }
    }

    private static void activity(JsonObject inst, JsonObject t) {
        JsonObject a = activityOf(t);
        inst.getAsJsonArray("activityList").add(a);
    }

    private static JsonObject activityOf(JsonObject t) {
        JsonObject a = new JsonObject();
        a.addProperty("activityName", Store.str(t, "name"));
        a.addProperty("activityType", "userTask");
        a.addProperty("assignee", Store.str(t, "assignee"));
        a.addProperty("startTime", Store.str(t, "startTime"));
        a.addProperty("endTime", Store.str(t, "endTime"));
        return a;
    }

    private static JsonObject model(SwanServer s, String key) {
        return s.store.first("processModels", m -> key.equals(Store.str(m, "key")) || key.equals(Store.str(m, "id")));
    }

    private static JsonObject modelOfDefinition(SwanServer s, String definitionId) {
        JsonObject d = s.store.first("processDefinitions", x -> String.valueOf(definitionId).equals(Store.str(x, "id")));
        JsonObject m = model(s, String.valueOf(definitionId));
        return m != null || d == null ? m : model(s, String.valueOf(Store.str(d, "modelKey")));
    }

    /** The employee id (as the workflow names assignees) of the user's superior, or null. */
    private static String superior(SwanServer s, long userId) {
        JsonObject emp = Auth.employee(s, userId);
        return emp != null && Store.num(emp, "superiorId") != 0 ? String.valueOf(Store.num(emp, "superiorId")) : null;
    }

    private static long parse(String id) {
        try {
            return id == null ? 0 : Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
