// Stand-in for the WeChat SDK's base response (the project's BaseResponse): errCode (0 done,
// -2 cancelled, -4 denied), errStr and the transaction of the request answered.
package unnamed;

import android.os.Bundle;

public abstract class BaseResponse {

	public int errCode;
	public String errStr;
	public String transaction;

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("wx.errCode");
		errStr = bundle.getString("wx.errStr");
		transaction = bundle.getString("wx.transaction");
	}
}
