/*
 * WxMessageResponse reads only the base response fields. WxSendMessageRequest, of type 2, writes
 * the base fields, then the WXMediaMessage's bundle, then scene as an int under its own key, and
 * fromBundle reads all three back from one bundle.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class WxMessages {
	public static class WxMessageResponse extends BaseResponse {
		public WxMessageResponse() {
		}

		public WxMessageResponse(Bundle bundle) {
			fromBundle(bundle);
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
		}
	}

	public static class WxSendMessageRequest extends BaseMessage {

		public WXMediaMessage message;

		public int scene;

		@Override
		public int getType() {
			return 2;
		}

		@Override
		public void toBundle(Bundle bundle) {
			// Base fields go in first, so a message key with the same name overwrites them.
			super.toBundle(bundle);
			bundle.putAll(WXMediaMessage.Builder.toBundle(message));
			bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			message = WXMediaMessage.Builder.fromBundle(bundle);
			scene = bundle.getInt("_wxapi_sendmessagetowx_req_scene");
		}

		@Override
		final boolean checkArgs() {
			// Only a missing message is logged; otherwise the result comes from the message's own
			// checkArgs.
			if (message == null) {
				WxLogger.log("MicroMsg.SDK.SendMessageToWX.Req",
						"checkArgs fail ,message is null");
				return false;
			}
			return message.checkArgs();
		}
	}
}
