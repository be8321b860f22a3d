/*
 * Returns a new ApiImpl for the given context and app id on every createApi call.
 */
package unnamed;

import android.content.Context;

public class ApiFactory {

	private static ApiFactory instance = null;

	private ApiFactory() {
	}

	public static ApiHandler createApi(Context context, String appId) {
		if (instance == null) {
			instance = new ApiFactory();
		}
		return new ApiImpl(context, appId);
	}
}
