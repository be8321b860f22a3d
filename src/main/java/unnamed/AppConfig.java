/*
 * Keeps the client type and resolves the content-provider authority. The client type is written
 * both to the static ServiceConstants.mode and to the private "configs" preferences file, so the
 * in-memory value and the stored one change together. The authority comes from the application's
 * manifest meta-data.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppConfig {
	/**
	 * Sets the in-memory mode first, then persists it with commit(), which writes synchronously
	 * before returning.
	 */
	public static void saveClientType(int clientType, Context cxt) {
		ServiceConstants.mode = clientType;

		SharedPreferences p = cxt
				.getSharedPreferences("configs", Context.MODE_PRIVATE);
		p.edit().putInt("client_type", clientType)
				.commit();
	}

	public static int getClientType(Context cxt) {
		SharedPreferences p = cxt
				.getSharedPreferences("configs", Context.MODE_PRIVATE);
		// Returns 1 when nothing has been saved yet.
		return p.getInt("client_type",
				1);
	}

	public static int getOppositeClientType(Context cxt) {
		// Only a stored 1 maps to 0; every other value, such as 0 or 5, maps to 1.
		return getClientType(cxt) == 1 ? 0
				: 1;
	}

	public static String getProviderAuthority(Context cxt) {
		String authority = "com.telterio.db.contentprovider.parents";
		try {
			ApplicationInfo info = cxt.getPackageManager()
					.getApplicationInfo(cxt.getPackageName(),
							PackageManager.GET_META_DATA);
			// The hard-coded authority survives only when the package lookup throws
			// NameNotFoundException; otherwise the "provider_authorities" meta-data value replaces
			// it.
			authority = info.metaData.getString("provider_authorities");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return authority;
	}
}
