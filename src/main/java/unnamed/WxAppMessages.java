/*
 * A type 4 BaseMessage carrying a WXMediaMessage; it converts through the message Builder and is
 * valid only when the message exists and passes its own checkArgs.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class WxAppMessages {
	public static class WxAppMessageRequest extends BaseMessage {

		public WXMediaMessage message;

		public WxAppMessageRequest() {
		}

		public WxAppMessageRequest(Bundle bundle) {
			fromBundle(bundle);
		}

		@Override
		public int getType() {
			return 4;
		}

		@Override
		public void toBundle(Bundle bundle) {
			// Base fields are written after the message keys, so they win on any shared key before
			// everything is copied into bundle.
			Bundle bundle1 = WXMediaMessage.Builder.toBundle(message);
			super.toBundle(bundle1);
			bundle.putAll(bundle1);
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			message = WXMediaMessage.Builder.fromBundle(bundle);
		}

		@Override
		final boolean checkArgs() {
			if (message == null) {
				return false;
			}
			return message.checkArgs();
		}
	}
}
