// Stands in for the app's backend: clips (schedule items) with participants' copies, day/week/month ranges, anchor
// lists, search, drafts, state changes, comments and expense charges, all on the stored clip documents.
package com.jaldevia.swan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class Clips {
    private Clips() {
    }

    static void routes(SwanServer s) {
        SwanServer.Handler save = r -> envelope(save(s, r, r.obj(), r.user));
        s.on("POST", "/api/clips", save);
        s.on("PUT", "/api/clips", save);
        s.on("POST", "/api/clips/v1-6/save", save);
        s.on("POST", "/api/clips/save-sign-info", r -> save(s, r, r.obj(), r.user));
        SwanServer.Handler book = r -> {
            JsonObject owner = userByKey(s, r.var(0));
            if (owner == null) return SwanServer.error(400, "用户不存在");
            JsonObject clip = r.obj();
            if (!Store.has(clip, "id")) {
                clip.addProperty("bookerId", r.uid());
                clip.addProperty("bookerName", Store.str(r.user, "login"));
                clip.addProperty("bookerFirstName", r.name());
                clip.addProperty("read", false);
                if (!Store.has(clip, "status")) clip.addProperty("status", "BOOK");
            }
            return envelope(save(s, r, clip, owner));
        };
        s.on("POST", "/api/users/{s}/clips", book);
        s.on("PUT", "/api/users/{s}/clips", book);
        s.on("GET", "/api/users/{s}/clips", r -> {
            JsonObject owner = userByKey(s, r.var(0));
            return list(s, c -> owner != null && Store.num(c, "ownerId") == Store.num(owner, "id") && visible(c, 0));
        });
        s.on("GET", "/api/clips", r -> list(s, c -> mine(r, c) && !"DRAFT".equals(Store.str(c, "status"))));
        s.on("GET", "/api/clips/byDay", r -> range(s, r, r.uid(), 1));
        s.on("GET", "/api/clips/byWeek", r -> range(s, r, r.uid(), 7));
        s.on("GET", "/api/clips/byMonth", r -> range(s, r, r.uid(), 0));
        s.on("GET", "/api/clips/byDay/{}", r -> range(s, r, r.id(0), 1));
        s.on("GET", "/api/clips/byWeek/{}", r -> range(s, r, r.id(0), 7));
        s.on("GET", "/api/clips/byMonth/{}", r -> range(s, r, r.id(0), 0));
        s.on("GET", "/api/clips/get-today-list", r -> range(s, r, r.uid(), 1));
        s.on("GET", "/api/clips/{}/byLevel", r -> list(s, c -> mine(r, c) && visible(c, 0) && Store.num(c, "level") == r.id(0)));
        s.on("GET", "/api/clips/get-all-list-first", r -> anchored(s, r, r.uid(), 0));
        s.on("GET", "/api/clips/get-all-list-second", r -> anchored(s, r, r.uid(), (int) r.ql("type", 2)));
        s.on("GET", "/api/clips/get-all-list-first/by-user/{}", r -> anchored(s, r, r.id(0), 0));
        s.on("GET", "/api/clips/get-all-list-second/by-user/{}", r -> anchored(s, r, r.id(0), (int) r.ql("type", 2)));
        s.on("GET", "/api/clips/search-info", r -> {
            List<JsonObject> l = s.store.find("clips", c -> mine(r, c) && visible(c, r.ql("isHide", 0)) && Store.mentions(c, r.q("info")));
            l.sort(bySort().reversed());
            return Store.array(Store.slice(l, r.ql("page", 1), r.ql("size", 30), 1));
        });
        // clips I created (send-by-me) or was invited to (received-by-me), closed ones (close=1) or the others, newest first
        SwanServer.Handler byMe = r -> {
            boolean received = r.path.endsWith("received-by-me");
            boolean closed = r.ql("close", 0) == 1;
            List<JsonObject> l = s.store.find("clips", c -> mine(r, c) && (Store.num(c, "launchClipId") != 0) == received
                    && visible(c, 0) && "CLOSED".equals(Store.str(c, "status")) == closed);
            l.sort(bySort().reversed());
            return Store.array(Store.slice(l, r.ql("page", 1), r.ql("size", 20), 1));
        };
        s.on("GET", "/api/clips/send-by-me", byMe);
        s.on("GET", "/api/clips/received-by-me", byMe);
        s.on("GET", "/api/clips/count-draft/{}", r -> {
            List<JsonObject> l = s.store.find("clips", c -> Store.num(c, "ownerId") == r.id(0) && "DRAFT".equals(Store.str(c, "status")));
            JsonObject o = new JsonObject();
            o.addProperty("number", l.size());
            o.addProperty("text", l.isEmpty() ? "" : Store.str(l.get(l.size() - 1), "sortColumn"));
            return o;
        });
        s.on("GET", "/api/clips/by-message/{}", r -> {
            JsonObject m = s.store.get("messages", r.id(0));
            JsonObject c = m == null ? null : s.store.get("clips", Store.num(m, "linkId"));
            return c == null ? SwanServer.error(400, "该日程已不存在") : c;
        });
        s.on("GET", "/api/clips/{}", r -> {
            JsonObject c = s.store.get("clips", r.id(0));
            return c == null ? SwanServer.error(400, "该日程已不存在") : c;
        });
        s.on("DELETE", "/api/clips/{}", r -> {
            for (JsonObject c : withCopies(s, r.id(0))) s.store.delete("clips", Store.num(c, "id"));
            return new JsonObject();
        });
        s.on("DELETE", "/api/clips/{}/delete-repeat", r -> {
            for (JsonObject c : scope(s, r)) s.store.delete("clips", Store.num(c, "id"));
            return new JsonObject();
        });
        s.on("GET", "/api/clips/{}/confirm", r -> answer(s, r, "CONFIRM", "accept"));
        s.on("GET", "/api/clips/{}/cancel", r -> answer(s, r, "REJECT", "reject"));
        s.on("GET", "/api/clips/{}/cancel-clip", r -> {
            JsonObject c = s.store.get("clips", r.id(0));
            if (c == null) return SwanServer.error(400, "该日程已不存在");
            for (JsonObject x : scope(s, r)) x.addProperty("status", "CANCEL");
            return c;
        });
        // a collaborator's entry (candidateUserDTOList id): his own copy of the clip, and a reminder sent to him
        s.on("GET", "/api/clips/{}/by-candidate-user-id", r -> {
            List<JsonObject> l = s.store.find("clips", c -> Store.num(c, "linkCandidateUserId") == r.id(0));
            return l.isEmpty() ? SwanServer.error(400, "该日程已不存在") : l.get(0);
        });
        s.on("GET", "/api/clips/{}/remind-by-candidate-user-id", r -> {
            for (JsonObject c : s.store.find("clips", c -> Store.num(c, "ownerId") == r.uid() && c.has("candidateUserDTOList"))) {
                for (JsonElement e : c.getAsJsonArray("candidateUserDTOList")) {
                    JsonObject cand = e.getAsJsonObject();
                    if (Store.num(cand, "id") != r.id(0)) continue;
                    if (!"PENDING".equals(Store.str(cand, "enrollStatus"))) return SwanServer.error(400, "对方已反馈");
                    cand.addProperty("remindTimes", Store.num(cand, "remindTimes") + 1);
                    List<JsonObject> copy = s.store.find("clips", x -> Store.num(x, "linkCandidateUserId") == r.id(0));
                    if (Store.num(cand, "userId") != 0) Routes.message(s, Store.num(cand, "userId"), r, 0, "日程提醒",
                            r.name() + "提醒您反馈：" + Store.str(c, "name"), copy.isEmpty() ? 0 : Store.num(copy.get(0), "id"));
                    return cand;
                }
            }
            return SwanServer.error(400, "协同人员不存在");
        });
        s.on("GET", "/api/clips/{}/close", r -> close(s, r, true));
        s.on("GET", "/api/clips/{}/undo-close", r -> close(s, r, false));
        s.on("GET", "/api/clips/read-clip/{}", r -> set(s, r.id(0), "read", true));
        s.on("GET", "/api/clips/{}/reset-comment-number", r -> set(s, r.id(0), "commentNumber", 0));
        s.on("GET", "/api/clips/{}/reset-clip-comment-number", r -> set(s, r.id(0), "clipCommentNumber", 0));
        s.on("GET", "/api/clips/{}/reset-candidate-user-number", r -> set(s, r.id(0), "candidateUserNumber", 0));
        s.on("GET", "/api/message-counts/get-book-clip", r -> Routes.number(
                s.store.find("clips", c -> mine(r, c) && Store.has(c, "bookerId") && Store.num(c, "read") == 0).size()));
        s.on("GET", "/api/clip-messages", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : s.store.find("clips", c -> mine(r, c) && Store.has(c, "bookerId"))) {
                JsonObject m = new JsonObject();
                m.addProperty("bookerName", Store.str(c, "bookerFirstName"));
                m.addProperty("content", Store.str(c, "name"));
                m.addProperty("time", Store.str(c, "createdDate"));
                m.addProperty("clipId", Store.num(c, "id"));
                m.addProperty("read", Store.num(c, "read") != 0);
                a.add(m);
            }
            return a;
        });

        // comments on a clip hang on the launcher's clip, so every participant sees one thread
        s.on("GET", "/api/clips/{}/clip-comments", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : Routes.comments(s, root(s, r.id(0)), "clip")) a.add(asSeenBy(e.getAsJsonObject(), r.uid()));
            return a;
        });
        s.on("POST", "/api/clips/{}/save-comments", r -> {
            long root = root(s, r.id(0));
            JsonObject c = Routes.comment(s, r, r.obj(), root, "clip");
            for (JsonObject x : copiesAndLauncher(s, root)) {
                if (Store.num(x, "ownerId") != r.uid()) x.addProperty("clipCommentNumber", Store.num(x, "clipCommentNumber") + 1);
            }
            return asSeenBy(c, r.uid());
        });
        s.on("POST", "/api/clips/comments/{}", r -> {
            s.store.delete("comments", r.id(0));
            return new JsonObject();
        });

        // charges: the clip's expense list, reviewed by the submitter's superior (or the clip's launcher)
        s.on("GET", "/api/clips/my-send-charge", r -> charges(s, r, c -> Store.num(c, "submitId") == r.uid()));
        s.on("GET", "/api/clips/my-receive-charge", r -> charges(s, r, c -> Store.num(c, "responseId") == r.uid()));
        s.on("GET", "/api/clips/my-send-charge-length", r -> Routes.number(s.store.find("clips",
                c -> Store.num(c, "submitId") == r.uid() && Store.num(c, "chargeStatus") == 1).size()));
        s.on("GET", "/api/clips/my-receive-charge-length", r -> Routes.number(s.store.find("clips",
                c -> Store.num(c, "responseId") == r.uid() && Store.num(c, "chargeStatus") == 1).size()));
        s.on("POST", "/api/clips/charge", r -> {
            JsonObject b = r.obj();
            JsonObject c = s.store.get("clips", Store.num(b, "clipId"));
            if (c == null) return SwanServer.error(400, "该日程已不存在");
            JsonArray list = b.has("chargeList") && b.get("chargeList").isJsonArray() ? b.getAsJsonArray("chargeList") : new JsonArray();
            double sum = 0;
            StringBuilder names = new StringBuilder();
            for (JsonElement e : list) {
                JsonObject ch = e.getAsJsonObject();
                ch.addProperty("clipId", Store.num(c, "id"));
                sum += ch.has("amount") && !ch.get("amount").isJsonNull() ? ch.get("amount").getAsDouble() : 0;
                String n = Store.str(ch, "typeName");
                if (n != null && names.indexOf(n) < 0) names.append(names.length() > 0 ? "," : "").append(n);
            }
            c.add("chargeDTOList", list);
            c.addProperty("chargeAmount", sum);
            c.addProperty("chargeTypeNames", names.toString());
            c.addProperty("chargeStatus", 1);
            c.addProperty("submitId", r.uid());
            c.addProperty("submitName", r.name());
            c.addProperty("submitPhoto", Store.str(r.user, "photoUrl"));
            c.addProperty("submitTime", Store.now());
            long reviewer = reviewer(s, r, c);
            c.addProperty("responseId", reviewer);
            JsonObject ru = s.store.get("users", reviewer);
            c.addProperty("responseName", Store.str(ru, "firstName"));
            c.addProperty("responsePhoto", Store.str(ru, "photoUrl"));
            c.remove("responseTime");
            c.remove("chargeComment");
            if (reviewer != 0) Routes.message(s, reviewer, r, 9, "费用审查", r.name() + "提交了费用：" + Store.str(c, "name"), Store.num(c, "id"));
            return envelope(c);
        });
        s.on("POST", "/api/clips/handle-charge", r -> {
            JsonObject b = r.obj();
            JsonObject c = s.store.get("clips", Store.num(b, "clipId"));
            if (c == null) return SwanServer.error(400, "该日程已不存在");
            c.addProperty("chargeStatus", Store.num(b, "isConfirm") == 1 ? 2 : 3);
            c.addProperty("chargeComment", Store.str(b, "comment"));
            c.addProperty("responseId", r.uid());
            c.addProperty("responseName", r.name());
            c.addProperty("responsePhoto", Store.str(r.user, "photoUrl"));
            c.addProperty("responseTime", Store.now());
            if (Store.num(c, "submitId") != 0) {
                Routes.message(s, Store.num(c, "submitId"), r, 9, "费用审查", r.name() + "审查了费用：" + Store.str(c, "name"), Store.num(c, "id"));
            }
            return c;
        });
    }

    // ---- saving -------------------------------------------------------------------------------------------------

    static JsonObject envelope(JsonObject body) {
        JsonObject o = Auth.status("10001", "保存成功");
        o.add("body", body);
        return o;
    }

    /**
     * Creates or updates a clip owned by owner; participants that are app users get their own copy. A new clip with a
     * repeat rule is the first occurrence of its series: the others are saved on their days (see series).
     */
    static JsonObject save(SwanServer s, SwanServer.Req r, JsonObject in, JsonObject owner) {
        JsonObject c = Store.has(in, "id") ? s.store.get("clips", Store.num(in, "id")) : null;
        JsonObject series = null;
        boolean fresh = c == null;
        if (c == null) {
            in.remove("id");
            if (in.get("clipRepeatRule") instanceof JsonObject && !Store.has(in, "repeatIndex")) series = in.deepCopy();
            c = s.store.insert("clips", in, r.user);
            if (series != null) {
                c.addProperty("repeatIndex", 1);
                c.addProperty("repeatClipId", Store.num(c, "id"));
            }
            c.addProperty("ownerId", Store.num(owner, "id"));
            c.addProperty("launcherName", Store.str(owner, "firstName"));
            if (Store.num(owner, "organizationId") != 0) c.addProperty("organizationId", Store.num(owner, "organizationId"));
            if (!Store.has(c, "status")) c.addProperty("status", "CONFIRM");
            if (!Store.has(c, "linkedActivityType")) c.addProperty("linkedActivityType", "CLIP"); // a plain clip links itself
        } else {
            // the app posts the whole clip: one without a repeat rule is (or becomes, edited alone) no series
            if (!in.has("clipRepeatRule")) c.remove("clipRepeatRule");
            Store.merge(c, in, r.user);
        }
        String sort = Store.has(c, "startTime") ? Store.str(c, "startTime") : Store.has(c, "startDate") ? Store.str(c, "startDate") : Store.str(c, "createdDate");
        c.addProperty("sortColumn", sort);
        if (!Store.has(c, "launchClipId")) participants(s, r, c);
        // a new clip's origin, unless the app sent one: the maker's alone NORMAL, with participants INVITED, made on another's calendar BOOKED
        if (fresh && !Store.has(c, "origin")) c.addProperty("origin", Store.num(owner, "id") != r.uid() ? "BOOKED"
                : Store.num(c, "candidateUserNumber") == 0 ? "NORMAL" : "INVITED");
        if (series != null) series(s, r, c, series, owner);
        return c;
    }

    /**
     * The occurrences 2 … repeatTime of a new series, each the posted clip moved to its day (DATE daily, DAY weekly,
     * MONTH, YEAR, WEEKDAY the next weekday, WEEKEND the next Saturday or Sunday), with its repeatIndex and the first
     * occurrence's id (repeatClipId).
     */
    private static void series(SwanServer s, SwanServer.Req r, JsonObject first, JsonObject posted, JsonObject owner) {
        JsonObject rule = posted.getAsJsonObject("clipRepeatRule");
        Instant start = first(first, "startTime", "startDate", null);
        if (start == null) return;
        LocalDate d0 = start.atZone(Store.ZONE).toLocalDate(), d = d0;
        for (int k = 2; k <= Store.num(rule, "repeatTime"); k++) {
            switch (String.valueOf(Store.str(rule, "type"))) {
                case "DATE": d = d.plusDays(1); break;
                case "DAY": d = d.plusWeeks(1); break;
                case "MONTH": d = d0.plusMonths(k - 1); break;
                case "YEAR": d = d0.plusYears(k - 1); break;
                case "WEEKDAY": do d = d.plusDays(1); while (d.getDayOfWeek().getValue() > 5); break;
                case "WEEKEND": do d = d.plusDays(1); while (d.getDayOfWeek().getValue() < 6); break;
                default: return;
            }
            JsonObject o = posted.deepCopy();
            long days = java.time.temporal.ChronoUnit.DAYS.between(d0, d);
            for (String f : new String[]{"startTime", "endTime", "startDate", "endDate"}) {
                if (Store.has(o, f)) o.addProperty(f, shifted(Store.str(o, f), days));
            }
            o.addProperty("repeatIndex", k);
            o.addProperty("repeatClipId", Store.num(first, "id"));
            save(s, r, o, owner);
        }
    }

    /** A date-time (at its time of day here) or a date, so many days later; in the form it came. */
    private static String shifted(String v, long days) {
        try {
            java.time.OffsetDateTime t = java.time.OffsetDateTime.parse(v);
            return Store.ISO.format(t.atZoneSameInstant(Store.ZONE).plusDays(days).toOffsetDateTime().withOffsetSameInstant(t.getOffset()));
        } catch (RuntimeException e) {
            try {
                return LocalDate.parse(v.substring(0, 10)).plusDays(days) + v.substring(10);
            } catch (RuntimeException e2) {
                return v;
            }
        }
    }

    private static void participants(SwanServer s, SwanServer.Req r, JsonObject c) {
        JsonArray old = c.has("candidateUserDTOList") && c.get("candidateUserDTOList").isJsonArray() ? c.getAsJsonArray("candidateUserDTOList") : new JsonArray();
        JsonArray out = new JsonArray();
        for (String[] kind : new String[][]{{"orgContactIdList", "orgContacts", "ORG_CONTACT"}, {"userContactIdList", "userContacts", "USER_CONTACT"}}) {
            JsonElement ids = c.get(kind[0]);
            if (ids == null || !ids.isJsonArray()) continue;
            for (JsonElement e : ids.getAsJsonArray()) {
                long cid = e.getAsLong();
                JsonObject cand = null;
                for (JsonElement o : old) {
                    if (Store.num(o.getAsJsonObject(), "candidateId") == cid && kind[2].equals(Store.str(o.getAsJsonObject(), "candidateType"))) cand = o.getAsJsonObject();
                }
                if (cand == null) {
                    JsonObject contact = s.store.get(kind[1], cid);
                    cand = new JsonObject();
                    cand.addProperty("id", s.store.nextId("candidateUsers") + out.size());
                    cand.addProperty("candidateId", cid);
                    cand.addProperty("candidateType", kind[2]);
                    cand.addProperty("candidateName", Routes.contactName(contact));
                    cand.addProperty("employee", kind[1].equals("orgContacts"));
                    long uid = contact == null ? 0 : kind[1].equals("orgContacts") ? Store.num(contact, "userId") : Store.num(contact, "friendId");
                    if (uid != 0) cand.addProperty("userId", uid);
                    cand.addProperty("pending", true);
                    cand.addProperty("enrollStatus", "PENDING");
                    cand.addProperty("accept", false);
                    cand.addProperty("reject", false);
                    cand.addProperty("closed", false);
                    cand.addProperty("remindTimes", 0);
                    if (uid != 0 && uid != Store.num(c, "ownerId")) {
                        JsonObject copy = c.deepCopy();
                        for (String k : new String[]{"candidateUserDTOList", "orgContactIdList", "userContactIdList", "chargeDTOList"}) copy.remove(k);
                        copy.addProperty("ownerId", uid);
                        copy.addProperty("launchClipId", Store.num(c, "id"));
                        copy.addProperty("linkCandidateUserId", Store.num(cand, "id"));
                        copy.addProperty("status", "DRAFT");
                        copy.addProperty("origin", "INVITED");
                        copy.addProperty("participate", true); // the invitee takes part, also where the maker doesn't
                        copy.remove("id");
                        s.store.insert("clips", copy, r.user);
                        Routes.message(s, uid, r, 0, "日程邀请", r.name() + "邀请您参加：" + Store.str(c, "name"), Store.num(copy, "id"));
                    }
                }
                out.add(cand);
            }
        }
        c.add("candidateUserDTOList", out);
        c.addProperty("candidateUserNumber", out.size());
        for (JsonElement e : out) {
            JsonObject cand = e.getAsJsonObject();
            if (s.store.get("candidateUsers", Store.num(cand, "id")) == null) {
                JsonObject stored = cand.deepCopy();
                stored.addProperty("activityId", Store.num(c, "id"));
                stored.addProperty("activityType", "clip");
                s.store.all("candidateUsers").add(stored);
            }
        }
        // copies follow the launcher's time, place and name
        for (JsonObject copy : copies(s, Store.num(c, "id"))) {
            for (String k : new String[]{"name", "startTime", "endTime", "startDate", "endDate", "sortColumn", "address", "remark", "level"}) {
                if (c.has(k)) copy.add(k, c.get(k));
            }
        }
    }

    // ---- reading ------------------------------------------------------------------------------------------------

    private static boolean mine(SwanServer.Req r, JsonObject c) {
        return Store.num(c, "ownerId") == r.uid();
    }

    /** Shown in lists: not cancelled or rejected ones; closed ones too unless isHide is 1 (DRAFT = invitation not yet answered). */
    private static boolean visible(JsonObject c, long isHide) {
        String st = String.valueOf(Store.str(c, "status"));
        if (st.equals("CANCEL") || st.equals("REJECT")) return false;
        return isHide != 1 || !st.equals("CLOSED");
    }

    private static JsonArray list(SwanServer s, Predicate<JsonObject> p) {
        List<JsonObject> l = s.store.find("clips", p);
        l.sort(bySort());
        return Store.array(l);
    }

    private static Comparator<JsonObject> bySort() {
        return Comparator.comparing((JsonObject c) -> {
            Instant i = Store.instant(Store.str(c, "sortColumn"));
            return i == null ? Instant.EPOCH : i;
        }).thenComparingLong(c -> Store.num(c, "id"));
    }

    /** On the owner's calendar: a clip he takes part in, not one he made on another's calendar (participate false). */
    private static boolean takesPart(JsonObject c) {
        return !Store.has(c, "participate") || Store.num1(c, "participate");
    }

    /** The clips user takes part in overlapping a local day (days=1), week (7) or month (0) from year/month/day. */
    private static JsonArray range(SwanServer s, SwanServer.Req r, long user, int days) {
        LocalDate from = LocalDate.of((int) r.ql("year", 1970), (int) r.ql("month", 1), (int) r.ql("day", 1));
        LocalDate to = days == 0 ? from.plusMonths(1) : from.plusDays(days);
        Instant a = Store.dayStart(from.getYear(), from.getMonthValue(), from.getDayOfMonth());
        Instant b = Store.dayStart(to.getYear(), to.getMonthValue(), to.getDayOfMonth());
        long level = r.ql("level", 0);
        long isHide = r.ql("isHide", 0);
        return list(s, c -> {
            if (Store.num(c, "ownerId") != user || !takesPart(c) || !visible(c, isHide)) return false;
            if (level != 0 && Store.num(c, "level") != level) return false;
            Instant start = first(c, "startTime", "startDate", "sortColumn");
            Instant end = first(c, "endTime", "endDate", null);
            if (start == null) return false;
            if (end == null || end.isBefore(start)) end = start;
            return start.isBefore(b) && (end.isAfter(a) || !start.isBefore(a));
        });
    }

    private static Instant first(JsonObject c, String k1, String k2, String k3) {
        Instant i = Store.instant(Store.str(c, k1));
        if (i == null) i = Store.instant(Store.str(c, k2));
        if (i == null && k3 != null) i = Store.instant(Store.str(c, k3));
        return i;
    }

    /** The clips user takes part in around an anchor time: type 0 = 10 before and 15 at/after, 1 = 15 before, 2 = 15 after. */
    private static JsonArray anchored(SwanServer s, SwanServer.Req r, long user, int type) {
        long isHide = r.ql("isHide", 0);
        List<JsonObject> l = s.store.find("clips", c -> Store.num(c, "ownerId") == user && takesPart(c) && visible(c, isHide));
        l.sort(bySort());
        Instant t = Store.instant(r.q("time"));
        if (t == null) t = Instant.now();
        int at = 0;
        while (at < l.size() && Store.instant(Store.str(l.get(at), "sortColumn")) != null
                && Store.instant(Store.str(l.get(at), "sortColumn")).isBefore(t)) at++;
        int after = at;
        if (type != 0) {
            while (after < l.size() && !Store.instant(Store.str(l.get(after), "sortColumn")).isAfter(t)) after++;
        }
        if (type == 1) return Store.array(l.subList(Math.max(0, at - 15), at));
        if (type == 2) return Store.array(l.subList(after, Math.min(l.size(), after + 15)));
        return Store.array(l.subList(Math.max(0, at - 10), Math.min(l.size(), at + 15)));
    }

    private static JsonArray charges(SwanServer s, SwanServer.Req r, Predicate<JsonObject> who) {
        long status = r.ql("charge-status", 0);
        long type = r.ql("charge-type", 0);
        List<JsonObject> l = s.store.find("clips", c -> who.test(c) && Store.num(c, "chargeStatus") > 0
                && (status == 0 || Store.num(c, "chargeStatus") == status)
                && (type == 0 || c.has("chargeDTOList") && hasType(c.getAsJsonArray("chargeDTOList"), type)));
        l.sort(Store.newestFirst());
        return Store.array(Store.slice(l, r.ql("page", 1), r.ql("size", 20), 1));
    }

    private static boolean hasType(JsonArray list, long type) {
        for (JsonElement e : list) if (Store.num(e.getAsJsonObject(), "typeId") == type) return true;
        return false;
    }

    // ---- state changes ------------------------------------------------------------------------------------------

    /** The participant accepts or rejects: his copy's status and the launcher's candidate entry change. */
    private static Object answer(SwanServer s, SwanServer.Req r, String status, String flag) {
        JsonObject c = s.store.get("clips", r.id(0));
        if (c == null) return SwanServer.error(400, "该日程已不存在");
        c.addProperty("status", status);
        candidate(s, c, cand -> {
            cand.addProperty("pending", false);
            cand.addProperty("accept", flag.equals("accept"));
            cand.addProperty("reject", flag.equals("reject"));
            cand.addProperty("enrollStatus", status);
        });
        return c;
    }

    private static Object close(SwanServer s, SwanServer.Req r, boolean closed) {
        JsonObject c = s.store.get("clips", r.id(0));
        if (c == null) return SwanServer.error(400, "该日程已不存在");
        c.addProperty("status", closed ? "CLOSED" : "CONFIRM");
        if (closed) {
            c.addProperty("closeTime", Store.now());
            c.addProperty("closeUserName", r.name());
        } else {
            c.remove("closeTime");
            c.remove("closeUserName");
        }
        candidate(s, c, cand -> {
            cand.addProperty("closed", closed);
            cand.addProperty("enrollStatus", closed ? "CLOSED" : "CONFIRM");
        });
        return c;
    }

    /** Runs the change on the launcher's candidate entry that stands for this participant's copy. */
    private static void candidate(SwanServer s, JsonObject copy, java.util.function.Consumer<JsonObject> change) {
        JsonObject launcher = s.store.get("clips", Store.num(copy, "launchClipId"));
        if (launcher == null || !launcher.has("candidateUserDTOList")) return;
        for (JsonElement e : launcher.getAsJsonArray("candidateUserDTOList")) {
            if (Store.num(e.getAsJsonObject(), "id") == Store.num(copy, "linkCandidateUserId")) change.accept(e.getAsJsonObject());
        }
    }

    /** A comment as the reader's chat shows it: itemType 0/1 own/other text, 2/3 own/other picture. */
    static JsonObject asSeenBy(JsonObject comment, long reader) {
        JsonObject c = comment.deepCopy();
        c.addProperty("itemType", (Store.has(c, "pictureUrl") ? 2 : 0) + (Store.num(c, "userId") == reader ? 0 : 1));
        return c;
    }

    private static JsonObject set(SwanServer s, long id, String field, Object v) {
        JsonObject c = s.store.get("clips", id);
        if (c != null) {
            if (v instanceof Boolean) c.addProperty(field, (Boolean) v);
            else c.addProperty(field, (Number) v);
        }
        return new JsonObject();
    }

    /** The clip with the copies of its participants. */
    private static List<JsonObject> withCopies(SwanServer s, long id) {
        List<JsonObject> l = copies(s, id);
        JsonObject c = s.store.get("clips", id);
        if (c != null) l.add(0, c);
        return l;
    }

    /** The clip of the path, or (type ALL) its whole series, or (AFTER) the series from it on; with their copies. */
    private static List<JsonObject> scope(SwanServer s, SwanServer.Req r) {
        JsonObject c = s.store.get("clips", r.id(0));
        String type = String.valueOf(r.q("type"));
        long series = Store.num(c, "repeatClipId");
        if (series == 0 || Store.num(c, "launchClipId") != 0 || !type.equals("ALL") && !type.equals("AFTER")) return withCopies(s, r.id(0));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : s.store.find("clips", x -> Store.num(x, "repeatClipId") == series && Store.num(x, "launchClipId") == 0
                && (type.equals("ALL") || Store.num(x, "repeatIndex") >= Store.num(c, "repeatIndex")))) l.addAll(withCopies(s, Store.num(o, "id")));
        return l;
    }

    static List<JsonObject> copies(SwanServer s, long launcher) {
        return s.store.find("clips", x -> Store.num(x, "launchClipId") == launcher && launcher != 0);
    }

    private static List<JsonObject> copiesAndLauncher(SwanServer s, long root) {
        List<JsonObject> l = copies(s, root);
        JsonObject c = s.store.get("clips", root);
        if (c != null) l.add(c);
        return l;
    }

    private static long root(SwanServer s, long id) {
        JsonObject c = s.store.get("clips", id);
        return c != null && Store.num(c, "launchClipId") != 0 ? Store.num(c, "launchClipId") : id;
    }

    private static long reviewer(SwanServer s, SwanServer.Req r, JsonObject clip) {
        JsonObject emp = Auth.employee(s, r.uid());
        JsonObject boss = emp == null ? null : s.store.get("orgContacts", Store.num(emp, "superiorId"));
        if (boss != null && Store.num(boss, "userId") != 0) return Store.num(boss, "userId");
        JsonObject launcher = s.store.get("clips", Store.num(clip, "launchClipId"));
        return launcher != null ? Store.num(launcher, "ownerId") : 0;
    }

    /** A user by id, login or mobile, as the /api/users/{x}/clips paths name him. */
    static JsonObject userByKey(SwanServer s, String key) {
        JsonObject u = key.matches("\\d{1,10}") ? s.store.get("users", Long.parseLong(key)) : null;
        return u != null ? u : Auth.userByMobile(s, key);
    }
}
