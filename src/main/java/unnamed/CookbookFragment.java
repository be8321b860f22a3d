/*
 * Shows a recipe list in a ListView. initViews binds a RecipeAdapter to the list, then loadData
 * shows a loading dialog and asks ServiceApi for week content. The callback passes the result to
 * handleResult, which dismisses the dialog and drops the result once the fragment has no activity.
 * On success it parses the content string into Recipe objects for the adapter. Codes 2 and 3 show
 * a timeout toast, code 4 shows a no-network toast, and any other code is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Recipe;
import com.ag.server.kg.model.WeekContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsaro.app.parent.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing the recipe list, filled from one week-content request of type 1L and parsed
 * from its JSON text.
 */
public class CookbookFragment extends BaseFragment {
    /**
     * 食谱列表
     */
    private ListView listView;

    private RecipeAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_new_friends;
    }

    @Override
    public void initViews(View v) {

        setTitle(R.string.z_item_cookbook);

        this.listView = (ListView) v.findViewById(R.id.item_listview);

        adapter = new RecipeAdapter(getActivity());
        listView.setAdapter(adapter);

        // Runs after the adapter is bound, so a result arriving in handleResult always has an
        // adapter to fill.
        loadData();
    }

    private void loadData() {
        LoadingDialogHelper.showLoadingMessage(getActivity(), R.string.z_loading_wait);
        ServiceApi.getWeekContent(getActivity(), 1L, new ZBaseService.ICallBack<WeekContent>() {
            @Override
            public void onRequestDone(ZResult<WeekContent> result) {
                handleResult(result, 1);
            }
        });
    }

    @Override
    public void onContentClick(View v) {

    }

    private <T> void handleResult(ZResult<T> result, int requestIndex) {
        LoadingDialogHelper.dismissLoading();
        // The request callback can arrive after the fragment has been detached; returning here
        // keeps the toast and adapter calls from running with a null activity.
        if (getActivity() == null) {
            return;
        }
        switch (result.resultCode) {
            case 0: {
                if (requestIndex == 1) {
                    WeekContent weekContent = (WeekContent) result.t;
                    if (weekContent != null) {
                        if (weekContent.content != null) {
                            // Gson throws on malformed content; the catch only logs the exception,
                            // and setRecipes is skipped.
                            try {
                                adapter.setRecipes(parseRecipes(weekContent.content));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            break;
            case 2:
            case 3: {
                ToastUtil.showTimeoutError(getActivity());
            }
            break;
            case 4: {
                ToastUtil.showNoNetError(getActivity());
            }
            break;
        }
    }

    /**
     * 解析食谱
     */
    public ArrayList<Recipe> parseRecipes(String content) {
        int start = 0;
        int end = content.length();

        // Removes one leading and one trailing double quote. For example, the 4-character content
        // "[]" wrapped in quotes gives start 1 and end 3, so Gson parses the bare [].
        if (content.startsWith("\"")) {
            start = 1;
        }
        if (content.endsWith("\"")) {
            end = content.length() - 1;
        }

        // Content made of a single quote character gives start 1 and end 0, so substring throws,
        // and the catch in handleResult absorbs it. An empty string passes through unchanged, and
        // Gson returns null for it.
        content = content.substring(start, end);

        Gson gson = new Gson();
        Type collectionType = new TypeToken<List<Recipe>>() {
        }.getType();
        return (ArrayList<Recipe>) gson.fromJson(content, collectionType);
    }
}
