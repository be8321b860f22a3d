/*
 * Shows the course list in a ListView and picks its title from the school type: type 1 uses the
 * curriculum title, and any other type uses the course title. loadData shows a loading dialog and
 * requests week content. The callback hands the result to handleResult, which dismisses the dialog
 * and ignores results that arrive once the fragment has no activity. On success it parses the
 * content string into Course objects for the adapter. Timeout codes 2 and 3 and no-network code 4
 * show toasts, and other codes are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Course;
import com.ag.server.kg.model.WeekContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsaro.app.parent.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing the course list; same flow as the recipe list but requests week content of type
 * 0L.
 */
public class CurriculumFragment extends BaseFragment {
    /**
     * 课程列表
     */
    private ListView listView;

    private CourseAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_new_friends;
    }

    @Override
    public void initViews(View v) {

        // The school type is read from SessionCache each time the views are built, so the title
        // follows the current session.
        int schoolType = SessionCache.getCurrentSchoolType(getActivity());
        if (schoolType == 1) {
            setTitle(R.string.z_item_curriculum);
        } else {
            setTitle(R.string.z_item_course);
        }

        this.listView = (ListView) v.findViewById(R.id.item_listview);

        adapter = new CourseAdapter(getActivity());
        listView.setAdapter(adapter);

        // Called after the adapter is set, so a successful result always has an adapter to fill.
        loadData();
    }

    private void loadData() {
        LoadingDialogHelper.showLoadingMessage(getActivity(), R.string.z_loading_wait);
        ServiceApi.getWeekContent(getActivity(), 0L, new ZBaseService.ICallBack<WeekContent>() {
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
        // Without this check, a callback that arrives after detach would pass a null activity to
        // ToastUtil.
        if (getActivity() == null) {
            return;
        }
        switch (result.resultCode) {
            case 0: {
                if (requestIndex == 1) {
                    WeekContent weekContent = (WeekContent) result.t;
                    if (weekContent != null) {
                        if (weekContent.content != null) {
                            // Malformed JSON makes Gson throw; the exception is only logged, so
                            // setCourses is not called for that response.
                            try {
                                // The course list goes through the adapter's setCourses method.
                                adapter.setCourses(parseCourses(weekContent.content));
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
     * 解析课程
     */
    public ArrayList<Course> parseCourses(String content) {
        int start = 0;
        int end = content.length();

        // Strips one surrounding double quote from each end. For example, the 6-character quoted
        // "[{}]" gets start 1 and end 5, so substring yields [{}] for Gson.
        if (content.startsWith("\"")) {
            start = 1;
        }
        if (content.endsWith("\"")) {
            end = content.length() - 1;
        }

        // Content that is a single quote character gives start 1 and end 0, so substring throws,
        // and the caller's catch logs it.
        content = content.substring(start, end);

        Gson gson = new Gson();
        Type collectionType = new TypeToken<List<Course>>() {
        }.getType();
        // Gson returns null for an empty string, so empty content yields a null list.
        return (ArrayList<Course>) gson.fromJson(content, collectionType);
    }
}
