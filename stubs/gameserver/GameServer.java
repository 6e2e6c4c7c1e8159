// Stand-in for the game server that FaceFriendHandler calls (the real one is not part of this project):
// a small JDK HTTP server keeping its users in memory, seeded from a JSON file of
// [{"facebookId", "userName", "maxScore", "headUrl"}]. Run on its own: GameServer <port> <seed.json>.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class GameServer {

    static class User {
        String facebookId;
        String userName;
        long maxScore;
        String headUrl;
    }

    private static final String BASE = "/gamesuser/user/";
    private final Gson gson = new Gson();
    private final List<User> users = new ArrayList<>();
    private final HttpServer server;

    public GameServer(int port, String seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            List<User> seed = gson.fromJson(reader, new TypeToken<List<User>>() {}.getType());
            users.addAll(seed);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        JsonObject body = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        }
        String answer;
        int status = 200;
        synchronized (users) {
            users.sort(Comparator.comparingLong((User u) -> u.maxScore).reversed());
            switch (path) {
                case "register":
                    answer = register(gson.fromJson(body, User.class));
                    break;
                case "list":
                    List<String> ids = Arrays.asList(body.get("faceIdList").getAsString().split(","));
                    List<User> friends = new ArrayList<>();
                    for (User user : users) {
                        if (ids.contains(user.facebookId)) {
                            friends.add(user);
                        }
                    }
                    answer = toJson(friends);
                    break;
                case "worldscore":
                    answer = toJson(users);
                    break;
                case "userrank":
                    int rank = indexOf(body.get("faceIdList").getAsString()) + 1;
                    answer = rank == 0 ? "" : "" + rank;
                    status = rank == 0 ? 404 : 200;
                    break;
                case "listhome":
                    answer = toJson(neighbours(indexOf(body.get("faceIdList").getAsString())));
                    break;
                default:
                    answer = "";
                    status = 404;
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Adds the user, or updates the name and picture of the one with the same facebookId. */
    private String register(User registered) {
        int index = indexOf(registered.facebookId);
        if (index < 0) {
            users.add(registered);
        } else {
            users.get(index).userName = registered.userName;
            users.get(index).headUrl = registered.headUrl;
        }
        return "";
    }

    private int indexOf(String facebookId) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).facebookId.equals(facebookId)) {
                return i;
            }
        }
        return -1;
    }

    /** The user and the two around it in the world ranking, or the first or last three. */
    private List<User> neighbours(int index) {
        if (index < 0) {
            return new ArrayList<>();
        }
        int from = Math.max(0, Math.min(index - 1, users.size() - 3));
        return users.subList(from, Math.min(users.size(), from + 3));
    }

    private String toJson(List<User> list) {
        List<JsonObject> out = new ArrayList<>();
        for (User user : list) {
            JsonObject o = new JsonObject();
            o.addProperty("facebookId", user.facebookId);
            o.addProperty("userName", user.userName);
            o.addProperty("maxScore", "" + user.maxScore);
            o.addProperty("headUrl", user.headUrl);
            o.addProperty("ranking", "" + (users.indexOf(user) + 1));
            out.add(o);
        }
        return gson.toJson(out);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("game server on 127.0.0.1:" + server.getPort());
    }
}
