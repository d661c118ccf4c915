/*
 * Stand-in API server, home page: select/home, built from the seed's swiper, info headlines, live
 * lessons, course types and courses (a section per type), with the days left to the exam.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

class Home {

    Home(ApiServer s) {
        s.route("select/home", req -> {
            JsonObject data = new JsonObject();
            LocalDate exam = LocalDate.parse(s.seed.get("exam_date").getAsString());
            data.addProperty("endtime", Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), exam)));
            data.add("swiper", s.copy("swiper"));
            data.add("info", s.copy("info"));
            JsonArray live = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("live")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                JsonObject course = s.courses.course(l.get("id").getAsInt());
                l.addProperty("picture", course.get("picture").getAsString());
                l.addProperty("buy_num", s.courses.buyNum(course));
                live.add(l);
            }
            JsonObject liveX = new JsonObject();
            liveX.add("live", live);
            data.add("live", liveX);
            JsonArray types = new JsonArray();
            JsonArray sections = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("types")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject type = new JsonObject();
                type.add("id", t.get("id"));
                type.add("name", t.get("name"));
                type.add("icon", t.get("icon"));
                types.add(type);
                JsonArray courses = new JsonArray();
                for (JsonObject c : s.courses.ofType(t.get("id").getAsInt())) {
                    courses.add(s.courses.row(c));
                }
                if (courses.size() > 0) {
                    JsonObject section = new JsonObject();
                    section.add("title", t.get("name"));
                    section.add("courses", courses);
                    sections.add(section);
                }
            }
            data.add("type", types);
            data.add("courses", sections);
            return data;
        });
    }
}
