/*
 * Stand-in API server, gold tasks and the profile: data/getGoldStatus, data/addGold,
 * data/userDetail and data/editUser. Tasks: 1 daily check-in by sharing and 4 sharing (each once a
 * day, reported through addGold), 2 completing the profile (done by editUser), 3 choosing a course
 * (done once the user has signed up for one). The balance is the seed's starting balance plus the
 * seed's reward of every task done.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class Gold {
    /** user id -> day -> the share tasks (1, 4) done that day */
    private final Map<Integer, Map<LocalDate, Set<Integer>>> shares = new HashMap<>();
    /** user id -> real name as edited during this run (which also does task 2) */
    private final Map<Integer, String> names = new HashMap<>();

    Gold(ApiServer s) {
        JsonObject seed = s.seed.getAsJsonObject("gold");
        JsonObject rewards = seed.getAsJsonObject("tasks");
        s.route("data/getGoldStatus", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            Map<String, Boolean> status = new LinkedHashMap<>();
            int gold = 0;
            if (req.user != null) {
                int uid = req.userId();
                JsonObject start = seed.getAsJsonObject("balance");
                gold = start.has(uid + "") ? start.get(uid + "").getAsInt() : 0;
                for (Set<Integer> day : shares.getOrDefault(uid, new HashMap<>()).values()) {
                    for (int task : day) {
                        gold += rewards.get(task + "").getAsInt();
                    }
                }
                if (names.containsKey(uid)) {
                    gold += rewards.get("2").getAsInt();
                }
                if (choseCourse(s, uid)) {
                    gold += rewards.get("3").getAsInt();
                }
            }
            Set<Integer> today = today(req.userId());
            status.put("1", today.contains(1));
            status.put("2", names.containsKey(req.userId()));
            status.put("3", req.user != null && choseCourse(s, req.userId()));
            status.put("4", today.contains(4));
            data.put("gold", gold + "");
            data.put("status", status);
            return data;
        });
        s.route("data/addGold", req -> {
            int uid = req.needUser().get("id").getAsInt();
            String behavior = req.param("behavior");
            if (!"1".equals(behavior) && !"4".equals(behavior)) {
                throw new ApiServer.ApiError(1, "该任务不能这样完成");
            }
            int task = Integer.parseInt(behavior);
            if (today(uid).contains(task)) {
                throw new ApiServer.ApiError(1, "今天已完成");
            }
            shares.computeIfAbsent(uid, k -> new HashMap<>())
                    .computeIfAbsent(LocalDate.now(), k -> new HashSet<>()).add(task);
            return null;
        });
        s.route("data/userDetail", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            JsonObject u = req.user;
            data.put("learn_duration", u == null ? "0" : u.get("study_time").getAsString());
            data.put("realname", u == null ? "" : names.getOrDefault(req.userId(), u.get("realname").getAsString()));
            data.put("avatar", u == null ? "" : u.get("avatar").getAsString());
            return data;
        });
        s.route("data/editUser", req -> {
            int uid = req.needUser().get("id").getAsInt();
            String name = req.param("realname");
            if (name == null || name.trim().isEmpty()) {
                throw new ApiServer.ApiError(1, "请输入真实姓名");
            }
            names.put(uid, name.trim());
            return null;
        });
    }

    private Set<Integer> today(int uid) {
        return shares.getOrDefault(uid, new HashMap<>()).getOrDefault(LocalDate.now(), new HashSet<>());
    }

    private static boolean choseCourse(ApiServer s, int uid) {
        for (com.google.gson.JsonElement e : s.seed.getAsJsonArray("courses")) {
            if (s.courses.isBuy(e.getAsJsonObject(), uid)) {
                return true;
            }
        }
        return false;
    }
}
