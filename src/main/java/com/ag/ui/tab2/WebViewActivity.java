/*
 * Shows the web page of a Banner or Topic passed in the Intent, with back, refresh and home
 * buttons and a menu that shares the current page to WeChat. The launch helpers store the model
 * under "Banner" or "Topic", and onCreate reads one of them back, trying Banner first. updateTitle
 * and loadPage then use whichever model is set and has a non-empty title or URL. UrlLoadClient
 * keeps link clicks inside this WebView and re-shows the progress bar, and ProgressChromeClient
 * hides the bar once loading reaches 100. The share menu position picks the target chat (scene 0)
 * or timeline (scene 1) for shareToWeChat.
 */
package com.ag.ui.tab2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ag.server.kg.model.Banner;
import com.ag.server.kg.model.Topic;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.solsaro.app.parent.R;

import unnamed.ApiFactory;
import unnamed.ApiHandler;
import unnamed.BaseActivity;
import unnamed.DeviceUtils;
import unnamed.IntentUtils;
import unnamed.PopupMenu;
import unnamed.ToastUtil;
import unnamed.WxMessages;

/*
 * 使用：
 *   WebViewActivity.launchWithBanner(context, banner);
 *   WebViewActivity.launchWithTopic(context, topic);
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener, PopupMenu.ItemClickListener {

	/**
	 * At most one of banner and topic is set; if both extras are present only Banner is read.
	 */
	private Banner banner;
	private Topic topic;
	private TextView titleView;
	private LinearLayout leftLayout;
	protected Button shareButton;
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Created and registered again on each share, replacing any earlier instance.
	 */
	private ApiHandler wxApi;
	
	@Override
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_web);
		
		if (getIntent().hasExtra("Banner")) {
			banner = (Banner) getIntent().getSerializableExtra("Banner");
		} else if (getIntent().hasExtra("Topic")) {
			topic = (Topic) getIntent().getSerializableExtra("Topic");
		}
		
		titleView = (TextView) findViewById(R.id.title);
		leftLayout = (LinearLayout) findViewById(R.id.image_left);
		shareButton = (Button) findViewById(R.id.btn_right);

		leftLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		// Needs titleView and the model from the extras, so it must stay after both are set.
		updateTitle();

		progressBar = (ProgressBar) findViewById(R.id.pb);
		webView = (WebView) findViewById(R.id.web_content);
		webView.setWebViewClient(new UrlLoadClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);

		// removeJavascriptInterface exists only from API level 11, which is why the call is
		// guarded and NewApi is suppressed.
		if (DeviceUtils.isHoneycombOrLater()) {
			// 3.0以上设备，防止注入远程js接口导致安全问题
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}

		findViewById(R.id.btn_webvie_back).setOnClickListener(this);
		findViewById(R.id.btn_webvie_refresh).setOnClickListener(this);
		findViewById(R.id.btn_webvie_home).setOnClickListener(this);

		loadPage();
	}
	
	/**
	 * Loads the model's original URL, so the home button returns there from any page. If neither
	 * model has a URL, nothing is loaded.
	 */
	private void loadPage() {
		if (banner!= null && !TextUtils.isEmpty(banner.getUrl())) {
			webView.loadUrl(banner.getUrl());
		} else if (topic != null && !TextUtils.isEmpty(topic.getUrl())) {
			webView.loadUrl(topic.getUrl());
		}
	}

	/**
	 * If neither model has a non-empty title, the layout's own title text stays.
	 */
	private void updateTitle() {
		if (banner!= null && !TextUtils.isEmpty(banner.getTitle())) {
			titleView.setText(banner.getTitle());
		} else if (topic != null && !TextUtils.isEmpty(topic.getTitle())) {
			titleView.setText(topic.getTitle());
		}
	}
	
	class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// The bar is hidden only at exactly 100; partial values just move it.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Returning true after calling loadUrl itself keeps followed links in this WebView. It also
	 * makes the bar visible again after ProgressChromeClient hid it at 100.
	 */
	class UrlLoadClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A maximum of 100 matches the 0 to 100 range that onProgressChanged reports.
			progressBar.setMax(100);
			progressBar.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity lifecycle to the WebView so page activity is paused and resumed
		// with the screen.
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_webvie_back) {
			// With no history left, back closes the activity instead.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else if (v.getId() == R.id.btn_webvie_refresh) {
			webView.reload();
		} else if (v.getId() == R.id.btn_webvie_home) {
			loadPage();
		} else if (v.getId() == R.id.image_left) {
			finish();
		} else if (v.getId() == R.id.btn_right) {
			// The order of the two string and icon arrays sets the positions that onMenuItemClick maps
			// to share targets.
			PopupMenu shareMenu = new PopupMenu(this,
					new int[] { R.string.share_wechat,
								R.string.share_wechat_timeline }, 
					new int[] { R.drawable.ic_share_wechat,
								R.drawable.ic_share_pengyouquan });
			shareMenu.setOnItemClickListener(this);
			shareMenu.show(v);
		}
	}

	/**
	 * The extra key must match the "Banner" key that onCreate checks.
	 */
	public static void launchWithBanner(Context context, Banner banner) {
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("Banner", banner);
		IntentUtils.prepareIntent(i);
		context.startActivity(i);
	}
	
	public static void launchWithTopic(Context context, Topic topic) {
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("Topic", topic);
		IntentUtils.prepareIntent(i);
		context.startActivity(i);
	}

	/**
	 * Position 0 shares to a chat and position 1 to the timeline; other positions are ignored.
	 */
	@Override
	public void onMenuItemClick(int position) {
		switch (position) {
		case 0:
			shareToWeChat(true);
			break;

		case 1:
			shareToWeChat(false);
			break;

		default:
			break;
		}
	}
	
	private void shareToWeChat(boolean bFriend) {
		wxApi = ApiFactory.createApi(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// A missing client or an API version below the threshold shows a toast and sends nothing.
		if (!wxApi.isSupported()) {
			ToastUtil.showToastRes(this, R.string.z_toast_wechat_not_install);
			return ;
		}
		
		if (wxApi.getApiVersion() < 553779201) {
			ToastUtil.showToastRes(this, R.string.z_toast_wechat_version_low);
			return ;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		// Uses the URL the WebView is showing now, which after link clicks can differ from the
		// model's URL.
		webpage.webpageUrl = webView.getUrl();
		
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getString(R.string.share_title);
		msg.description = getString(R.string.share_web_description);
		
		WxMessages.WxSendMessageRequest req = new WxMessages.WxSendMessageRequest();
		// The timestamp suffix makes each request's transaction unique, for example
		// "webpage1400000000000".
		req.transaction = appendTimestamp("webpage");
		req.message = msg;
		// 0: 发送给好友, 1: 发送到朋友圈
		req.scene = bFriend ? 0 : 1;
		
		wxApi.sendRequest(req);
	}

	/**
	 * A null id gives just the millisecond time as text.
	 */
	private String appendTimestamp(String id) {
		return id == null ? String.valueOf(System.currentTimeMillis()) :
			new StringBuilder(id).append(System.currentTimeMillis()).toString();
	}
}
