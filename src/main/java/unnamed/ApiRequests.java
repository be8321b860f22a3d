/*
 * BaseRequest is a BaseMessage of type 3 that adds no fields: its bundle methods only defer to
 * BaseMessage and checkArgs always passes.
 */
package unnamed;

import android.os.Bundle;

public final class ApiRequests {

	public static class BaseRequest extends BaseMessage {

		public BaseRequest() {
		}

		public BaseRequest(Bundle bundle) {
			fromBundle(bundle);
		}

		@Override
		public int getType() {
			return 3;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
		}

		@Override
		final boolean checkArgs() {
			return true;
		}

	}
}
