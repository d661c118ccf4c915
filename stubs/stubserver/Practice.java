/*
 * Stand-in API server, practice (刷题): the English list (from the answers the English module
 * stores), maths and logic knowledge points and their questions, past
 * papers, the writing list and the correction service, with the answers users store through
 * question/insertAnswer. Routes shared with the English drills (getQuestions, insertAnswer,
 * intelligent, learningAssessment, realItems) answer here for maths/logic/writing and hand every
 * other request on to the route registered before this one.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Practice {
    private final ApiServer s;
    /** user id -> question id -> stored answer {"istrue","checkedid"} or {"content"} */
    final Map<Integer, Map<Integer, JsonObject>> answers = new HashMap<>();

    Practice(ApiServer s) {
        this.s = s;
        s.route("question/pointList", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("practice_points")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("subject").getAsString().equals(req.param("subject"))) {
                    continue;
                }
                int num = 0, count = 0, correct = 0;
                for (JsonObject q : questions(q -> q.get("point").getAsInt() == p.get("id").getAsInt())) {
                    num++;
                    JsonObject a = answer(req.userId(), q);
                    if (a != null) {
                        count++;
                        correct += a.get("istrue").getAsInt();
                    }
                }
                JsonObject row = new JsonObject();
                row.add("id", p.get("id"));
                row.add("title", p.get("title"));
                row.addProperty("num", num);
                row.addProperty("count", count);
                row.addProperty("correct", correct);
                list.add(row);
            }
            return list;
        });
        // Estimated score: the subject's full marks times the user's accuracy.
        s.route("question/estimate", req -> {
            int full = "2".equals(req.param("subject")) ? 75 : "3".equals(req.param("subject")) ? 60 : 100;
            int count = 0, correct = 0;
            if ("1".equals(req.param("subject"))) {
                for (English.Answer a : s.english.answers(req.userId())) {
                    if (a.content == null) {
                        count++;
                        correct += a.right ? 1 : 0;
                    }
                }
            }
            for (JsonObject q : questions(q -> q.get("subject").getAsString().equals(req.param("subject")))) {
                JsonObject a = answer(req.userId(), q);
                if (a != null) {
                    count++;
                    correct += a.get("istrue").getAsInt();
                }
            }
            return count == 0 ? "0" : String.valueOf(full * correct / count);
        });
        // The English list: each set with its question count and, once the user answered any of
        // it, the share answered right ("rate", percent) and the set's title.
        s.route("question/subjectYears", req -> {
            Map<String, English.Answer> mine = new HashMap<>();
            for (English.Answer a : s.english.answers(req.userId())) {
                mine.put(a.qid, a);
            }
            JsonObject data = new JsonObject();
            for (String g : new String[]{"wanxing", "yuedu", "fanyi", "xiaozuowen", "dazuowen"}) {
                JsonArray list = new JsonArray();
                for (JsonElement e : s.seed.getAsJsonObject("english").getAsJsonArray(g)) {
                    JsonObject set = e.getAsJsonObject();
                    List<String> qids = new ArrayList<>();
                    if (set.has("options")) {
                        for (JsonElement o : set.getAsJsonArray("options")) {
                            qids.add(o.getAsJsonObject().get("qid").getAsString());
                        }
                    } else {
                        qids.add(set.get("id").getAsString());
                    }
                    int answered = 0, right = 0;
                    for (String q : qids) {
                        English.Answer a = mine.get(q);
                        answered += a == null ? 0 : 1;
                        right += a != null && a.right ? 1 : 0;
                    }
                    JsonObject row = new JsonObject();
                    row.add("id", set.get("id"));
                    row.add("title", set.get("title"));
                    row.addProperty("options_count", String.valueOf(qids.size()));
                    if (answered > 0) {
                        JsonObject answer = new JsonObject();
                        answer.addProperty("rate", String.format("%.2f", right * 100.0 / qids.size()));
                        answer.add("title", set.get("title"));
                        row.add("answer", answer);
                    } else {
                        row.add("answer", JsonNull.INSTANCE);
                    }
                    list.add(row);
                }
                data.add(g, list);
            }
            return data;
        });
        s.route("question/realYears", req -> {
            JsonArray list = new JsonArray();
            if ("1".equals(req.param("subject"))) {
                for (JsonElement e : s.seed.getAsJsonObject("english").getAsJsonArray("papers")) {
                    JsonObject row = new JsonObject();
                    row.add("title", e);
                    list.add(row);
                }
            }
            for (JsonElement e : s.seed.getAsJsonArray("practice_papers")) {
                if (e.getAsJsonObject().get("subject").getAsString().equals(req.param("subject"))) {
                    JsonObject row = new JsonObject();
                    row.add("title", e.getAsJsonObject().get("title"));
                    list.add(row);
                }
            }
            return list;
        });
        s.route("question/writeList", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("practice_writing")) {
                JsonObject group = new JsonObject();
                group.add("title", e.getAsJsonObject().get("title"));
                JsonArray qs = new JsonArray();
                for (JsonElement qe : e.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject q = new JsonObject();
                    q.add("id", qe.getAsJsonObject().get("id"));
                    q.add("title", qe.getAsJsonObject().get("title"));
                    q.add("answer", writingAnswer(req.userId(), qe.getAsJsonObject()));
                    qs.add(q);
                }
                group.add("questions", qs);
                list.add(group);
            }
            return list;
        });
        s.route("select/correct", req -> {
            JsonObject c = s.seed.getAsJsonObject("practice_correct");
            JsonObject course = s.courses.course(c.get("course_id").getAsInt());
            JsonObject data = new JsonObject();
            data.add("id", course.get("id"));
            data.addProperty("price", course.get("price").getAsString());
            data.add("picture", course.get("picture"));
            data.add("weixin", course.get("weixin"));
            data.addProperty("is_buy", s.courses.isBuy(course, req.userId()) ? 1 : 0);
            data.add("content", c.get("content").deepCopy());
            return data;
        });
        share("question/getQuestions", req -> drill(req) || writing(req.param("id")) != null, req -> {
            if (drill(req)) {
                String point = req.param("id");
                return drillList(req, q -> q.get("point").getAsString().equals(point));
            }
            JsonObject w = writing(req.param("id"));
            JsonObject data = new JsonObject();
            data.add("id", w.get("id"));
            data.add("topic", w.get("topic"));
            data.add("topic_images", w.get("topic_images"));
            data.add("analyze", w.get("analyze"));
            data.add("answer", writingAnswer(req.userId(), w));
            return data;
        });
        // 智能练习: the subject's questions the user has not answered right yet, the unanswered first.
        share("question/intelligent", this::drill, req -> {
            List<JsonObject> list = questions(q -> q.get("subject").getAsString().equals(req.param("subject")));
            List<JsonObject> pick = new ArrayList<>();
            for (int round = 0; round < 2; round++) {
                for (JsonObject q : list) {
                    JsonObject a = answer(req.userId(), q);
                    if (round == 0 ? a == null : a != null && a.get("istrue").getAsInt() == 0) {
                        pick.add(q);
                    }
                }
            }
            if (pick.isEmpty()) {
                pick = list;
            }
            return rows(pick.subList(0, Math.min(5, pick.size())));
        });
        // 学习评估: the first question of each knowledge point of the subject.
        share("question/learningAssessment", this::drill, req -> {
            List<JsonObject> pick = new ArrayList<>();
            List<Integer> seen = new ArrayList<>();
            for (JsonObject q : questions(q -> q.get("subject").getAsString().equals(req.param("subject")))) {
                if (!seen.contains(q.get("point").getAsInt())) {
                    seen.add(q.get("point").getAsInt());
                    pick.add(q);
                }
            }
            return rows(pick);
        });
        share("question/realItems", this::drill, req -> drillList(req, q -> q.get("paper").getAsString().equals(req.param("title"))));
        share("question/insertAnswer", req -> {
            for (int id : answeredIds(req)) {
                if (question(id) == null && writing(String.valueOf(id)) == null) {
                    return false;
                }
            }
            return true;
        }, req -> {
            Map<Integer, JsonObject> mine = answers.computeIfAbsent(req.needUser().get("id").getAsInt(), k -> new HashMap<>());
            JsonObject body = JsonParser.parseString(req.body).getAsJsonObject();
            if (body.has("answerList")) {
                for (JsonElement e : body.getAsJsonArray("answerList")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject q = question(item.get("q_id").getAsInt());
                    int checked = item.get("checkedid").getAsInt();
                    JsonObject a = new JsonObject();
                    a.addProperty("checkedid", checked);
                    a.add("istrue", q.getAsJsonArray("options").get(checked).getAsJsonObject().get("istrue"));
                    mine.put(q.get("id").getAsInt(), a);
                }
            } else {
                String content = req.param("content");
                if (content == null || content.trim().isEmpty()) {
                    throw new ApiServer.ApiError(1, "答案不能为空");
                }
                JsonObject a = new JsonObject();
                a.addProperty("content", content);
                mine.put(Integer.parseInt(req.param("q_id")), a);
            }
            return null;
        });
    }

    /** Registers a route that answers the requests isMine accepts and hands the others to the route before it. */
    private void share(String path, Predicate<ApiServer.Req> isMine, ApiServer.Route mine) {
        ApiServer.Route other = s.routeOf(path);
        s.route(path, req -> other == null || isMine.test(req) ? mine.handle(req) : other.handle(req));
    }

    private boolean drill(ApiServer.Req req) {
        return "2".equals(req.param("subject")) || "3".equals(req.param("subject"));
    }

    private List<Integer> answeredIds(ApiServer.Req req) {
        List<Integer> ids = new ArrayList<>();
        JsonObject body = JsonParser.parseString(req.body).getAsJsonObject();
        if (body.has("answerList")) {
            for (JsonElement e : body.getAsJsonArray("answerList")) {
                ids.add(e.getAsJsonObject().get("q_id").getAsInt());
            }
        } else {
            ids.add(body.has("q_id") ? body.get("q_id").getAsInt() : -1);
        }
        return ids;
    }

    private List<JsonObject> questions(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("practice_questions")) {
            if (filter.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    JsonObject question(int id) {
        List<JsonObject> l = questions(q -> q.get("id").getAsInt() == id);
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject writing(String id) {
        for (JsonElement g : s.seed.getAsJsonArray("practice_writing")) {
            for (JsonElement q : g.getAsJsonObject().getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return q.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user's stored answer to this question, or null. */
    JsonObject answer(int userId, JsonObject q) {
        Map<Integer, JsonObject> mine = answers.get(userId);
        return mine == null ? null : mine.get(q.get("id").getAsInt());
    }

    private JsonElement writingAnswer(int userId, JsonObject q) {
        JsonObject a = answer(userId, q);
        if (a == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject out = new JsonObject();
        out.add("content", a.get("content"));
        return out;
    }

    private JsonArray drillList(ApiServer.Req req, Predicate<JsonObject> filter) {
        return rows(questions(q -> q.get("subject").getAsString().equals(req.param("subject")) && filter.test(q)));
    }

    /** Questions in the maths/logic list shape: id, content, analyze, options {content, istrue}. */
    private JsonArray rows(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject q : list) {
            JsonObject row = new JsonObject();
            row.add("id", q.get("id"));
            row.add("content", q.get("content"));
            row.add("analyze", q.get("analyze"));
            row.add("options", q.get("options").deepCopy());
            out.add(row);
        }
        return out;
    }
}
