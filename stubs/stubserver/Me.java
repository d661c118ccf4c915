/*
 * Stand-in API server, the me tab (我的): the caller's signed-up courses, the customer-service
 * contact from the seed, and the wrong-answer book and assessment figures computed from the
 * answers users stored.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Me {

    Me(ApiServer s) {
        // The paging parameters (price, page, page_size) come empty from the app: all rows.
        s.route("data/myCourse", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (s.courses.isBuy(c, req.userId())) {
                    JsonObject row = new JsonObject();
                    row.add("id", c.get("id"));
                    row.add("title", c.get("title"));
                    row.add("price", c.get("price"));
                    row.add("picture", c.get("picture"));
                    row.add("views", c.get("views"));
                    list.add(row);
                }
            }
            return list;
        });
        s.route("select/getService", req -> s.copy("service"));
        // Wrong answers per subject: English from the English module, maths and logic from the
        // practice module; writing is not marked right or wrong.
        s.route("question/errorCount", req -> {
            int english = 0;
            for (English.Answer a : s.english.answers(req.userId())) {
                if (a.content == null && !a.right) {
                    english++;
                }
            }
            JsonArray list = new JsonArray();
            list.add(count(1, english));
            list.add(count(2, wrong(s, req.userId(), 2).size()));
            list.add(count(3, wrong(s, req.userId(), 3).size()));
            list.add(count(4, 0));
            return list;
        });
        s.route("question/errorList", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject q : wrong(s, req.userId(), Integer.parseInt(req.param("subject")))) {
                JsonObject row = new JsonObject();
                row.add("id", q.get("id"));
                row.add("content", q.get("content"));
                row.add("analyze", q.get("analyze"));
                row.add("options", q.get("options").deepCopy());
                row.addProperty("checked", true);
                row.add("checkedid", s.practice.answer(req.userId(), q).get("checkedid"));
                list.add(row);
            }
            return list;
        });
        // The assessment report is the user's: its id once the user has any answer stored.
        s.route("data/isAssess", req -> {
            boolean answered = !s.english.answers(req.userId()).isEmpty()
                    || !s.practice.answers.getOrDefault(req.userId(), Collections.emptyMap()).isEmpty();
            return answered ? String.valueOf(req.userId()) : "";
        });
    }

    private static JsonObject count(int subject, int num) {
        JsonObject o = new JsonObject();
        o.addProperty("subject", subject);
        o.addProperty("num", String.valueOf(num));
        return o;
    }

    /** The user's wrongly answered maths (2) or logic (3) questions, in seed order. */
    private static List<JsonObject> wrong(ApiServer s, int userId, int subject) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("practice_questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject a = s.practice.answer(userId, q);
            if (q.get("subject").getAsInt() == subject && a != null && a.has("istrue") && a.get("istrue").getAsInt() == 0) {
                list.add(q);
            }
        }
        return list;
    }
}
