package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

/** The web service's stand-in with the account host:secret, refusing the first question added. */
public class RefusingServer extends QandAiServer {

	boolean refused;

	public static HttpServer start() throws IOException {
		RefusingServer handler = new RefusingServer();
		handler.passwords.put("host", "secret");
		handler.userIds.put("host", "1");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	@Override
	JsonObject answer(String route, Map<String, String> form) {
		if (route.equals("addQuestion") && !refused) {
			refused = true;
			return failed("error", "Question refused");
		}
		return super.answer(route, form);
	}
}
