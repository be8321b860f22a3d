/*
 * Builds an API handler from ApiFactory, registers the app id, and hands it the launching Intent
 * with this activity as listener. When a response arrives, it maps the error code to a message
 * string, shows that as a long toast and closes.
 */
package com.solsaro.app.parent.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.solsaro.app.parent.R;

import unnamed.ApiFactory;
import unnamed.ApiHandler;
import unnamed.ApiListener;
import unnamed.BaseMessage;
import unnamed.BaseResponse;

public class WXEntryActivity extends Activity implements ApiListener {

    private ApiHandler wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = ApiFactory.createApi(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onRequest(BaseMessage baseMessage) {

    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        int result = 0;

        // For example, errCode -2 selects errcode_cancel. Any code other than 0, -2 or -4, such as
        // -1, falls to errcode_unknown.
        switch (baseResponse.errCode) {
            case 0:
                result = R.string.errcode_success;
                break;
            case -2:
                result = R.string.errcode_cancel;
                break;
            case -4:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // Finishing after every response means the activity never stays on screen once the toast
        // is shown.
        finish();
    }
}
