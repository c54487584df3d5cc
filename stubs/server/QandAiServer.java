/*
 * Stand-in for the QandAi web service, which can't be had here. It is written from the app's
 * callers (the tasks in activeutill) and keeps its users' games and questions in memory.
 * Every call is a form-encoded POST to any path with the route in the query, r=aPi/NAME; every
 * answer is a JSON object whose "message" is "successful", or else "failed" with an "error"
 * ("details" for getQuestions).
 *
 *   server.QandAiServer PORT NAME:PASSWORD [NAME:PASSWORD ...]
 */

package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class QandAiServer implements HttpHandler {

	static final String[] GAME_FIELDS = { "allow_names", "created_at", "created_by", "finish_msg",
			"game_id", "pause_msg", "points_limit", "question_points", "start_msg", "status",
			"time_limit", "title", "win_msg" };

	final Map<String, String> passwords = new HashMap<String, String>();
	final Map<String, String> userIds = new HashMap<String, String>();
	/** token + " " + secret_key of each login, to its user id */
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, JsonObject> games = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> questions = new LinkedHashMap<String, JsonObject>();
	int nextId = 1;

	public static void main(String[] args) throws IOException {
		String[] accounts = new String[args.length - 1];
		System.arraycopy(args, 1, accounts, 0, accounts.length);
		start(Integer.parseInt(args[0]), accounts);
		System.out.println("QandAi server on port " + args[0]);
	}

	/** Starts the server on 127.0.0.1 (port 0: any free port) with accounts "name:password". */
	public static HttpServer start(int port, String... accounts) throws IOException {
		return start(new QandAiServer(), port, accounts);
	}

	/** The same, with this handler answering. */
	public static HttpServer start(QandAiServer handler, int port, String... accounts) throws IOException {
		for (String account : accounts) {
			String[] pair = account.split(":", 2);
			handler.passwords.put(pair[0], pair[1]);
			handler.userIds.put(pair[0], String.valueOf(handler.userIds.size() + 1));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		String route = query.substring(query.indexOf("r=aPi/") + 6).split("&")[0];
		JsonObject answer;
		synchronized (this) {
			answer = answer(route, form);
		}
		byte[] bytes = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	JsonObject answer(String route, Map<String, String> form) {
		if (route.equals("login")) {
			String user = form.get("username");
			if (user == null || !passwords.containsKey(user) || !passwords.get(user).equals(form.get("password"))) {
				return failed("error", "Invalid username or password");
			}
			JsonObject answer = successful();
			answer.addProperty("token", UUID.randomUUID().toString());
			answer.addProperty("user_id", userIds.get(user));
			answer.addProperty("secret_key", UUID.randomUUID().toString());
			sessions.put(answer.get("token").getAsString() + " " + answer.get("secret_key").getAsString(), userIds.get(user));
			return answer;
		}
		String session = form.get("token") + " " + form.get("secret_key");
		String userId = sessions.get(session);
		String errorKey = route.equals("getQuestions") ? "details" : "error";
		if (userId == null) {
			return failed(errorKey, "Invalid token or secret key");
		}
		JsonObject answer = successful();
		if (route.equals("logout")) {
			sessions.remove(session);
		} else if (route.equals("getGames")) {
			JsonArray list = new JsonArray();
			for (JsonObject game : games.values()) {
				if (ownGame(text(game, "game_id"), userId) != null) {
					list.add(game);
				}
			}
			answer.add("games", list);
		} else if (route.equals("addGame") || route.equals("editGame")) {
			JsonObject game = new JsonObject();
			for (String field : GAME_FIELDS) {
				game.addProperty(field, form.get(field));
			}
			game.addProperty("created_by", userId);
			if (route.equals("addGame")) {
				// a new game goes first, as the app lists it
				game.addProperty("game_id", String.valueOf(nextId++));
				Map<String, JsonObject> older = new LinkedHashMap<String, JsonObject>(games);
				games.clear();
				games.put(text(game, "game_id"), game);
				games.putAll(older);
			} else if (ownGame(form.get("game_id"), userId) != null) {
				games.put(form.get("game_id"), game);
			} else {
				return failed(errorKey, "No such game");
			}
			answer.add("game", game);
		} else if (route.equals("deleteGame")) {
			if (ownGame(form.get("game_id"), userId) == null) {
				return failed(errorKey, "No such game");
			}
			games.remove(form.get("game_id"));
			for (JsonObject question : questionsOf(form.get("game_id"))) {
				questions.remove(text(question, "question_id"));
			}
		} else if (route.equals("getQuestions")) {
			if (ownGame(form.get("game_id"), userId) == null) {
				return failed(errorKey, "No such game");
			}
			JsonArray list = new JsonArray();
			for (JsonObject question : questionsOf(form.get("game_id"))) {
				list.add(question);
			}
			answer.add("questions", list);
		} else if (route.equals("addQuestion") || route.equals("editQuestion")) {
			JsonObject question;
			try {
				question = new Gson().fromJson(form.get("json"), JsonObject.class);
			} catch (RuntimeException e) {
				return failed(errorKey, "Malformed question");
			}
			if (question == null || ownGame(text(question, "game_id"), userId) == null) {
				return failed(errorKey, "No such game");
			}
			if (route.equals("addQuestion")) {
				question.addProperty("question_id", String.valueOf(nextId++));
				question.addProperty("created_by", userId);
			} else if (!questions.containsKey(text(question, "question_id"))
					|| ownGame(text(questions.get(text(question, "question_id")), "game_id"), userId) == null) {
				return failed(errorKey, "No such question");
			}
			JsonArray options = question.has("Options") ? question.getAsJsonArray("Options") : new JsonArray();
			for (JsonElement option : options) {
				option.getAsJsonObject().addProperty("question_id", text(question, "question_id"));
				option.getAsJsonObject().addProperty("option_id", String.valueOf(nextId++));
			}
			question.add("Options", options);
			questions.put(text(question, "question_id"), question);
			answer.add("question", question);
		} else if (route.equals("deleteQuestion")) {
			JsonObject question = questions.get(form.get("question_id"));
			if (question == null || ownGame(text(question, "game_id"), userId) == null) {
				return failed(errorKey, "No such question");
			}
			questions.remove(form.get("question_id"));
		} else {
			return failed(errorKey, "Unknown route " + route);
		}
		return answer;
	}

	/** The game of that id if it belongs to the user, else null. */
	JsonObject ownGame(String gameId, String userId) {
		JsonObject game = gameId == null ? null : games.get(gameId);
		return game != null && game.get("created_by").getAsString().equals(userId) ? game : null;
	}

	List<JsonObject> questionsOf(String gameId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject question : questions.values()) {
			if (gameId.equals(text(question, "game_id"))) {
				list.add(question);
			}
		}
		return list;
	}

	static String text(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}

	static JsonObject successful() {
		JsonObject answer = new JsonObject();
		answer.addProperty("message", "successful");
		return answer;
	}

	static JsonObject failed(String key, String text) {
		JsonObject answer = new JsonObject();
		answer.addProperty("message", "failed");
		answer.addProperty(key, text);
		return answer;
	}
}
