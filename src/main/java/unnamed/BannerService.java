/*
 * Fetches banner entries with a plain HTTP GET on a new thread for each call, without using the
 * inherited request helper. loadBanners hands its arguments to a BannerLoader. The loader's run
 * method builds a query string from the pairs that filterPairs keeps, reads a JSON array when the
 * status is 200, and turns each element into a Banner with Gson. The callback is called from that
 * worker thread after each attempt, even when there is no network or the request fails. Only a
 * successful status-200 parse fills the result.
 */
package unnamed;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZHttpRequest;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Banner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class BannerService extends ZBaseService {
	
	public static void loadBanners(Context context, ICallBack<List<Banner>> callback, NameValuePair...pairs) {
		// Each call starts its own thread, and nothing limits how many can run at once.
		new Thread(new BannerLoader(context, callback, pairs)).start();
	}
	

    static class BannerLoader implements Runnable {
        private ICallBack<List<Banner>> callback;
        private Context context;
        private NameValuePair[] pairs;

        public BannerLoader(Context context, ICallBack<List<Banner>> callback, NameValuePair...pairs) {
            this.context = context;
            this.callback = callback;
            this.pairs = pairs;
        }

        @Override
        public void run() {
            ZResult<List<Banner>> result = new ZResult<List<Banner>>();
            // With no network the request is skipped, and the callback gets the untouched, newly
            // built result.
            if (IntentUtils.isNetworkAvailable(context, false)) {

                List<NameValuePair> params = filterPairs(pairs);
                // If every pair is filtered out, the URL ends in a bare "?". For example, the
                // pairs ("a","1") and ("b",null) give "?a=1".
                StringBuilder builder = new StringBuilder(ZHttpRequest.serverUrl + BANNER_NAME);
                builder.append("?");
                builder.append(URLEncodedUtils.format(params, HTTP.UTF_8));

                final HttpUriRequest request = new HttpGet(builder.toString());
                AndroidHttpClient client = AndroidHttpClient.newInstance("Android");

                try {
                    HttpResponse response = client.execute(request);
                    int status = response.getStatusLine().getStatusCode();
                    switch (status) {
                        case HttpStatus.SC_OK:
                            HttpEntity entity = response.getEntity();
                            String content = EntityUtils.toString(entity);
                            JSONArray json = new JSONArray(content);
                            List<Banner> banners = new ArrayList<Banner>();
                            Gson gson = new Gson();
                            // The token is for a single Banner, because each array element is
                            // parsed on its own.
                            Type type = new TypeToken<Banner>(){}.getType();
                            for (int i=0;i<json.length();i++){
                            	banners.add(gson.fromJson(json.get(i).toString(), type));
                                
                            }
                            // These are set only after the whole loop finishes, so a parse failure
                            // midway leaves the result unset rather than holding a partial list.
                            result.resultCode = 0;
                            result.t = banners;
                            break;
                        // Any other status leaves the result as it was built, with no code or list
                        // set.
                        default:
                            break;
                    }

                } catch(Exception e) {
                    e.printStackTrace();
                }

                // This runs after the catch as well, so the client is closed whether execute and
                // parsing succeeded or threw an Exception.
                client.close();
            }

            callback.onRequestDone(result);
        }

    }

    /**
     * Keeps the given pairs in their order and drops those whose value is null; an empty array
     * gives an empty list.
     */
    public static List<NameValuePair> filterPairs(NameValuePair...pairs){
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        for (int i = 0; i < pairs.length; i++) {
            NameValuePair pair = pairs[i];
            if (pair.getValue() == null){
            	continue;
            }
            result.add(pair);
        }
        return result;
    }
	
}
