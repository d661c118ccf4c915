/*
 * Stand-in API server, the me tab (我的): the caller's signed-up courses, the customer-service
 * contact from the seed, and the wrong-answer book and assessment figures computed from the
 * answers users stored.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
    }
}
