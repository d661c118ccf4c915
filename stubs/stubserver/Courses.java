/*
 * Stand-in API server, courses: the seed's courses, who has signed up for them and their comments.
 * Endpoints: select/getCourseByType (a type's courses in sections), select/courseDetail (a course
 * with its chapters; is_buy from the caller's sign-ups), data/courseReser (free sign-up), and
 * select/comment (GET the comments, newest first; POST adds one by the caller).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Courses {
    private final ApiServer s;
    /** course id -> ids of the users who signed up during this run */
    private final Map<Integer, Set<Integer>> signups = new HashMap<>();

    /** course id -> its comments of this run, newest first */
    private final Map<Integer, List<JsonObject>> comments = new HashMap<>();

    Courses(ApiServer s) {
        this.s = s;
        s.route("select/getCourseByType", req -> byType(req.param("typeid")));
        s.route("select/courseDetail", req -> detail(need(req.param("id")), req.user));
        s.route("data/courseReser", req -> {
            JsonObject user = req.needUser();
            JsonObject c = need(req.param("course_id"));
            if (c.get("price").getAsDouble() != 0) {
                throw new ApiServer.ApiError(1, "付费课程请购买");
            }
            signups(c.get("id").getAsInt()).add(user.get("id").getAsInt());
            return null;
        });
        s.route("GET select/comment", req -> comments(need(req.param("course_id")).get("id").getAsInt()));
        s.route("POST select/comment", req -> {
            JsonObject user = req.needUser();
            JsonObject c = need(req.param("course_id"));
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) {
                throw new ApiServer.ApiError(1, "评论内容不能为空");
            }
            JsonObject comment = new JsonObject();
            String name = user.get("realname").getAsString();
            String phone = user.get("phone").getAsString();
            comment.addProperty("realname", name.isEmpty() ? phone.substring(0, 3) + "****" + phone.substring(7) : name);
            comment.addProperty("content", content.trim());
            comment.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            comment.addProperty("is_live", req.param("is_live"));
            comments(c.get("id").getAsInt()).add(0, comment);
            return null;
        });
    }

    List<JsonObject> comments(int courseId) {
        return comments.computeIfAbsent(courseId, k -> new ArrayList<>());
    }

    /** The course with this id, or an ApiError. */
    private JsonObject need(String id) throws ApiServer.ApiError {
        JsonObject c = null;
        try {
            c = course(Integer.parseInt(id));
        } catch (NumberFormatException | NullPointerException e) {
            // no such course
        }
        if (c == null) {
            throw new ApiServer.ApiError(1, "课程不存在");
        }
        return c;
    }

    /** A course type: its name, banner, ad, and its courses in sections (each course's section). */
    private JsonObject byType(String typeid) throws ApiServer.ApiError {
        for (JsonElement e : s.seed.getAsJsonArray("types")) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("id").getAsString().equals(typeid)) {
                continue;
            }
            Map<String, JsonArray> sections = new java.util.LinkedHashMap<>();
            for (JsonObject c : ofType(t.get("id").getAsInt())) {
                JsonObject r = row(c);
                r.add("by_num", r.remove("buy_num"));
                r.addProperty("price", c.get("price").getAsBigDecimal());
                sections.computeIfAbsent(c.get("section").getAsString(), k -> new JsonArray()).add(r);
            }
            JsonArray children = new JsonArray();
            for (Map.Entry<String, JsonArray> section : sections.entrySet()) {
                JsonObject child = new JsonObject();
                child.addProperty("name", section.getKey());
                child.add("courses", section.getValue());
                children.add(child);
            }
            JsonObject info = new JsonObject();
            info.add("name", t.get("name"));
            info.add("banner", t.get("banner"));
            info.add("ad", t.get("ad"));
            info.add("children", children);
            JsonObject data = new JsonObject();
            data.add("course_info", info);
            return data;
        }
        throw new ApiServer.ApiError(1, "分类不存在");
    }

    /** A course's details for the caller (null: a new user); a live lesson's room user is the caller. */
    private JsonObject detail(JsonObject c, JsonObject user) {
        JsonObject d = c.deepCopy();
        d.remove("typeid");
        d.remove("section");
        d.addProperty("buy_num", buyNum(c));
        d.addProperty("is_buy", user != null && isBuy(c, user.get("id").getAsInt()));
        for (JsonElement chapter : d.getAsJsonArray("chapter")) {
            for (JsonElement lesson : chapter.getAsJsonObject().getAsJsonArray("children")) {
                JsonObject l = lesson.getAsJsonObject();
                l.add("course_id", c.get("id"));
                if (l.has("sign_params") && user != null) {
                    JsonObject params = l.getAsJsonObject("sign_params").getAsJsonObject("params");
                    String name = user.get("realname").getAsString();
                    params.addProperty("user_number", String.valueOf(10000 + user.get("id").getAsInt()));
                    params.addProperty("user_name", name.isEmpty() ? user.get("phone").getAsString() : name);
                    params.add("user_avatar", user.get("avatar"));
                }
            }
        }
        return d;
    }

    Set<Integer> signups(int courseId) {
        return signups.computeIfAbsent(courseId, k -> new HashSet<>());
    }

    JsonObject course(int id) {
        for (JsonElement e : s.seed.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    List<JsonObject> ofType(int typeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("typeid").getAsInt() == typeId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** Buyers: the seed's earlier buyers plus this run's sign-ups. */
    int buyNum(JsonObject course) {
        return course.get("buy_num").getAsInt() + signups(course.get("id").getAsInt()).size();
    }

    boolean isBuy(JsonObject course, int userId) {
        return signups(course.get("id").getAsInt()).contains(userId);
    }

    /** A course as a list row: id, picture, title, buy_num, price. */
    JsonObject row(JsonObject c) {
        JsonObject r = new JsonObject();
        r.add("id", c.get("id"));
        r.add("picture", c.get("picture"));
        r.add("title", c.get("title"));
        r.addProperty("buy_num", buyNum(c));
        r.addProperty("price", c.get("price").getAsDouble());
        return r;
    }
}
