package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

/**
 * Gson wrappers; each call creates a new Gson instance.
 */
public class JsonUtils {
	/**
	 * Returns null for malformed JSON; Gson also returns null for null or empty input.
	 */
	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		try {
			Gson gson = new Gson();
			return gson.fromJson(json, typeToken.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same result as fromJson; the cast back to T is unchecked, so a wrong type shows up only
	 * where the result is used.
	 */
	public static <T> T parseJson(String json, TypeToken<T> token) {
		Object bean = null;
		try {
			Gson gson = new Gson();
			bean = gson.fromJson(json, token.getType());
		} catch (JsonSyntaxException je) {
			je.printStackTrace();
		}
		return (T) bean;
	}

	public static <T> String toJsonForRequest(T request) {
		String result = null;
		Gson gson = new Gson();
		result = gson.toJson(request);
		// Logs the full request body.
		ClassLogger.logStart(JsonUtils.class, "generateRequestStr request = " + result);
		return result;
	}
	
	public static <T> String toJson(T request) {
		String result = null;
		Gson gson = new Gson();
		result = gson.toJson(request);
		return result;
	}
}
