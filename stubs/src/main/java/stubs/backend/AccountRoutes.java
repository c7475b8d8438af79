/*
 * Stand-in for the game's backend service: the account routes of BackendServer. Users live in
 * memory: one user per (login type, third-party token), made at its first sign-in. Login types are
 * the SDK's numbers: 0 Guest, 1 Google, 2 Facebook, 3 Apple, 4 Twitter.
 *   POST /api/v1/user/login      body {"type","token","secret"} -> a new MAC token (kid, mac_key, ...)
 *   GET  /api/v1/user/profile    -> {"id","name","loginType","boundAccounts":[names]}
 *   GET  /api/v1/user/bind/list  -> [{"loginName":name}] of the bound platforms
 *   POST /api/v1/user/bind       body {"type","token","secret"} -> {"status":bool}
 *   POST /api/v1/user/unbind     ?type=n -> {"status":bool}; unbinding Guest deletes the account
 *   GET  /api/v1/user/tds/session -> {"sessionToken":..}
 * All but login need a valid MAC Authorization header, else HTTP 401 {"code":401,"msg":..}.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class AccountRoutes {
    private static final String[] TYPE_NAMES = {"Guest", "Google", "Facebook", "Apple", "Twitter"};

    private interface AccountRoute {
        BackendServer.Reply handle(BackendServer.Request request, User user);
    }

    private static final class User {
        final String id;
        int loginType;
        /** login type -> third-party token */
        final Map<Integer, String> bound = new TreeMap<>();

        User(String id) {
            this.id = id;
        }
    }

    /** "type:token" -> user */
    private final Map<String, User> byAuth = new HashMap<>();
    private final Map<String, User> byId = new HashMap<>();
    private final BackendServer backend;
    private int lastId = 100000;

    private AccountRoutes(BackendServer backend) {
        this.backend = backend;
    }

    static void register(BackendServer backend) {
        AccountRoutes routes = new AccountRoutes(backend);
        backend.route("/api/v1/user/login", routes::login);
        routes.userRoute("/api/v1/user/profile", (request, user) -> {
            JsonObject profile = new JsonObject();
            profile.addProperty("id", user.id);
            profile.addProperty("name", "Player " + user.id);
            profile.addProperty("loginType", user.loginType);
            profile.add("boundAccounts", BackendServer.GSON.toJsonTree(routes.boundNames(user)));
            return BackendServer.ok(profile);
        });
        routes.userRoute("/api/v1/user/bind/list", (request, user) -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (String name : routes.boundNames(user)) {
                Map<String, String> item = new HashMap<>();
                item.put("loginName", name);
                list.add(item);
            }
            return BackendServer.ok(list);
        });
        routes.userRoute("/api/v1/user/bind", routes::bind);
        routes.userRoute("/api/v1/user/unbind", routes::unbind);
        routes.userRoute("/api/v1/user/tds/session", (request, user) -> {
            Map<String, String> session = new HashMap<>();
            session.put("sessionToken", "tds-session-" + user.id + "-" + UUID.randomUUID());
            return BackendServer.ok(session);
        });
    }

    /** Routes the requests of a signed-in user, one at a time. */
    private void userRoute(String path, AccountRoute route) {
        backend.userRoute(path, (request, userId) -> {
            synchronized (this) {
                return route.handle(request, byId.get(userId));
            }
        });
    }

    private synchronized BackendServer.Reply login(BackendServer.Request request) {
        JsonObject body = request.json();
        String key = authKey(body);
        if (key == null) {
            return BackendServer.error(400, 400, "unknown login type or empty token");
        }
        User user = byAuth.get(key);
        if (user == null) {
            user = new User(String.valueOf(++lastId));
            user.bound.put(body.get("type").getAsInt(), body.get("token").getAsString());
            byAuth.put(key, user);
            byId.put(user.id, user);
        }
        user.loginType = body.get("type").getAsInt();
        return BackendServer.ok(backend.issueToken(user.id));
    }

    /** Fails (status false) when the platform account belongs to another user or the user has
     *  another account of that platform bound. */
    private BackendServer.Reply bind(BackendServer.Request request, User user) {
        JsonObject body = request.json();
        String key = authKey(body);
        if (key == null) {
            return BackendServer.error(400, 400, "unknown login type or empty token");
        }
        int type = body.get("type").getAsInt();
        User owner = byAuth.get(key);
        boolean done = owner == user
                || owner == null && !user.bound.containsKey(type);
        if (owner == null && done) {
            user.bound.put(type, body.get("token").getAsString());
            byAuth.put(key, user);
        }
        return status(done);
    }

    private BackendServer.Reply unbind(BackendServer.Request request, User user) {
        int type;
        try {
            type = Integer.parseInt(request.query.get("type"));
        } catch (NumberFormatException e) {
            return BackendServer.error(400, 400, "bad login type");
        }
        String token = user.bound.get(type);
        if (token == null) {
            return status(false);
        }
        if (type == 0) {
            for (Map.Entry<Integer, String> entry : user.bound.entrySet()) {
                byAuth.remove(entry.getKey() + ":" + entry.getValue());
            }
            byId.remove(user.id);
            backend.revokeTokens(user.id);
        } else {
            user.bound.remove(type);
            byAuth.remove(type + ":" + token);
        }
        return status(true);
    }

    private List<String> boundNames(User user) {
        List<String> names = new ArrayList<>();
        for (int type : user.bound.keySet()) {
            names.add(TYPE_NAMES[type]);
        }
        return names;
    }

    /** "type:token", or null for an unknown type or an empty token. */
    private static String authKey(JsonObject body) {
        int type = body.has("type") ? body.get("type").getAsInt() : -1;
        String token = body.has("token") && !body.get("token").isJsonNull() ? body.get("token").getAsString() : "";
        return type < 0 || type >= TYPE_NAMES.length || token.isEmpty() ? null : type + ":" + token;
    }

    private static BackendServer.Reply status(boolean status) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        return BackendServer.ok(data);
    }
}
