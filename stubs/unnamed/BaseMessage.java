// Stand-in for the WeChat SDK's base request (the project's BaseMessage): type and transaction,
// written to and read from a Bundle.
package unnamed;

import android.os.Bundle;

public abstract class BaseMessage {

	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt("wx.type", getType());
		bundle.putString("wx.transaction", transaction);
	}

	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString("wx.transaction");
	}

	abstract boolean checkArgs();
}
