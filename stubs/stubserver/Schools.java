/*
 * Stand-in API server, schools (院校资讯): select/university lists the seed's schools;
 * select/universityDetail?id= gives one school with its score lines, the latest year first.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Schools {

    Schools(ApiServer s) {
        s.route("select/university", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("schools")) {
                JsonObject school = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "name", "creation_time", "logo"}) {
                    row.add(key, school.get(key));
                }
                list.add(row);
            }
            return list;
        });
        s.route("select/universityDetail", req -> {
            String id = req.param("id");
            for (JsonElement e : s.seed.getAsJsonArray("schools")) {
                JsonObject school = e.getAsJsonObject();
                if (school.get("id").getAsString().equals(id)) {
                    JsonObject data = new JsonObject();
                    data.add("logo", school.get("logo"));
                    data.add("name", school.get("name"));
                    data.add("natrue_text", school.get("natrue_text"));
                    List<JsonObject> lines = new ArrayList<>();
                    for (JsonElement l : school.getAsJsonArray("scoreline_history")) {
                        lines.add(l.getAsJsonObject());
                    }
                    lines.sort(Comparator.comparingInt((JsonObject l) -> l.get("year").getAsInt()).reversed());
                    JsonArray history = new JsonArray();
                    lines.forEach(history::add);
                    data.add("scoreline_history", history);
                    return data;
                }
            }
            throw new ApiServer.ApiError(1, "没有这所院校");
        });
    }
}
