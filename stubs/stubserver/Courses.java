/*
 * Stand-in API server, courses: the seed's courses and who has signed up for them.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Courses {
    private final ApiServer s;
    /** course id -> ids of the users who signed up during this run */
    private final Map<Integer, Set<Integer>> signups = new HashMap<>();

    Courses(ApiServer s) {
        this.s = s;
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
