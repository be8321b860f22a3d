/*
 * Contract for app registration, sending BaseMessage requests, routing received intents to an
 * ApiListener, and support and version checks.
 */
package unnamed;

import android.content.Intent;

public interface ApiHandler {

	public boolean registerApp(String appKey);

	public boolean sendRequest(BaseMessage req);

	public boolean handleIntent(Intent intent, ApiListener listener);

	public boolean isSupported();

	public int getApiVersion();

}
