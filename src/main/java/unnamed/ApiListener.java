/*
 * Callbacks for incoming responses and requests, handed to ApiHandler.handleIntent.
 */
package unnamed;

public interface ApiListener {

	public void onResponse(BaseResponse resp);

	public void onRequest(BaseMessage req);

}
