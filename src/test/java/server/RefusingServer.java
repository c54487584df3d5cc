/*
 * Answers only the first addQuestion on each instance with a failed reply carrying "error"; every
 * other call, including later additions, goes to QandAiServer unchanged.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

/** The web service's stand-in, refusing the first question added. */
public class RefusingServer extends QandAiServer {

	boolean refused;

	@Override
	JsonObject answer(String route, Map<String, String> form) {
		if (route.equals("addQuestion") && !refused) {
			refused = true;
			return failed("error", "Question refused");
		}
		return super.answer(route, form);
	}
}
