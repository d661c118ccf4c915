/*
 * Stand-in API server, English drills (subject 1): the seed's English questions under "english"
 * (cloze "wanxing", reading "yuedu", translation "fanyi", small and big essays "xiaozuowen" and
 * "dazuowen", past paper titles "papers") and every answer users submit through
 * question/insertAnswer, kept in memory per user. A question set is found by its id whatever
 * subject/anstype say; requests this module does not serve (another subject, an id it does not
 * hold) go on to the route registered before it for the same path.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class English {

    /** One stored answer: the question (blank, reading question or writing item) and what was given. */
    public static class Answer {
        public final String qid;
        /** The picked choice (0-based), when the app sent one. */
        public final Integer choice;
        /** The written answer of a translation or essay. */
        public final String content;
        public final boolean right;
        /** Seconds spent, as the app reported them. */
        public final int time;

        Answer(String qid, Integer choice, String content, boolean right, int time) {
            this.qid = qid;
            this.choice = choice;
            this.content = content;
            this.right = right;
            this.time = time;
        }
    }

    /** Seed group -> the anstype its questions have. */
    private static final String[] GROUPS = {"wanxing", "yuedu", "fanyi", "xiaozuowen", "dazuowen"};
    private static final int[] ANSTYPES = {1, 3, 2, 5, 4};

    private final ApiServer s;
    /** user id -> question id -> the latest answer */
    private final Map<Integer, Map<String, Answer>> answers = new HashMap<>();

    English(ApiServer s) {
        this.s = s;
        serve("question/getQuestions", req -> {
            JsonObject set = set(req.param("id"));
            return set == null ? null : single(set, req.userId());
        });
        serve("question/intelligent", req -> "1".equals(req.param("subject"))
                ? single(first("wanxing"), req.userId()) : null);
        serve("question/learningAssessment", req -> {
            if (!"1".equals(req.param("subject"))) {
                return null;
            }
            JsonArray list = new JsonArray();
            for (String g : GROUPS) {
                list.add(mixed(first(g)));
            }
            return list;
        });
        serve("question/realItems", req -> {
            if (!"1".equals(req.param("subject"))) {
                return null;
            }
            JsonArray list = new JsonArray();
            for (String g : GROUPS) {
                for (JsonElement e : group(g)) {
                    if (e.getAsJsonObject().get("paper").getAsString().equals(req.param("title"))) {
                        list.add(mixed(set(e.getAsJsonObject().get("id").getAsString())));
                    }
                }
            }
            return list;
        });
        s.route("question/insertAnswer", this::insertAnswer);
    }

    /** The answers this user has given, oldest first (one per question, the latest). */
    public List<Answer> answers(int userId) {
        synchronized (s) {
            return new ArrayList<>(answers.getOrDefault(userId, new LinkedHashMap<>()).values());
        }
    }

    /** Registers a route that answers for subject 1 and hands what it returns null for to the earlier route. */
    private void serve(String path, ApiServer.Route mine) {
        ApiServer.Route before = s.routeOf(path);
        s.route(path, req -> {
            Object data = mine.handle(req);
            if (data != null) {
                return data;
            }
            if (before != null) {
                return before.handle(req);
            }
            throw new ApiServer.ApiError(1, "没有这道题");
        });
    }

    /** Both forms the app sends: {"answerList":[{q_id,istrue,qc_time,...}]} and {q_id,qc_time,content}. */
    private Object insertAnswer(ApiServer.Req req) throws ApiServer.ApiError {
        int user = req.needUser().get("id").getAsInt();
        JsonObject body = JsonParser.parseString(req.body).getAsJsonObject();
        JsonArray list = new JsonArray();
        if (body.has("answerList")) {
            list = body.getAsJsonArray("answerList");
        } else {
            list.add(body);
        }
        for (JsonElement e : list) {
            if (!e.getAsJsonObject().has("q_id")) {
                throw new ApiServer.ApiError(1, "缺少题号");
            }
        }
        if (list.size() == 0) {
            throw new ApiServer.ApiError(1, "没有答案");
        }
        Map<String, Answer> mine = answers.computeIfAbsent(user, k -> new LinkedHashMap<>());
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            String qid = a.get("q_id").getAsString();
            mine.remove(qid);
            mine.put(qid, new Answer(qid,
                    a.has("checkedid") ? a.get("checkedid").getAsInt() : null,
                    a.has("content") ? a.get("content").getAsString() : null,
                    a.has("istrue") && a.get("istrue").getAsInt() == 1,
                    a.has("qc_time") ? a.get("qc_time").getAsInt() : 0));
        }
        return null;
    }

    private JsonArray group(String g) {
        return s.seed.getAsJsonObject("english").getAsJsonArray(g);
    }

    private static int anstype(String group) {
        for (int i = 0; i < GROUPS.length; i++) {
            if (GROUPS[i].equals(group)) {
                return ANSTYPES[i];
            }
        }
        return 0;
    }

    /** The seed set with this id, its group in "group", or null. */
    private JsonObject set(String id) {
        for (String g : GROUPS) {
            for (JsonElement e : group(g)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    JsonObject set = e.getAsJsonObject().deepCopy();
                    set.addProperty("group", g);
                    set.addProperty("anstype", anstype(g));
                    return set;
                }
            }
        }
        return null;
    }

    /** The first set of a group (the app asks for practice and assessment without a token). */
    private JsonObject first(String g) {
        return set(group(g).get(0).getAsJsonObject().get("id").getAsString());
    }

    /** A set as getQuestions/intelligent send it; a writing item carries the user's saved answer. */
    private JsonObject single(JsonObject set, int user) {
        set.remove("group");
        if (!set.has("options")) {
            Answer a = answers.getOrDefault(user, new HashMap<>()).get(set.get("id").getAsString());
            JsonObject answer = null;
            if (a != null && a.content != null) {
                answer = new JsonObject();
                answer.addProperty("content", a.content);
            }
            set.add("answer", answer);
        }
        return set;
    }

    /** A set in the mixed paper's shape: every choice list is "children"; writing items get no options. */
    private static JsonObject mixed(JsonObject set) {
        JsonObject m = set.deepCopy();
        JsonArray options = new JsonArray();
        if (set.has("options")) {
            for (JsonElement e : set.getAsJsonArray("options")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                if (o.has("options")) {
                    o.add("children", o.remove("options"));
                }
                options.add(o);
            }
        }
        m.add("options", options);
        m.remove("group");
        return m;
    }
}
