/*
 * Shows kids from KidGridAdapter in a grid and makes the tapped one the current kid. A grid tap
 * stores the kid in selectedKid and highlights it through setSelectedId. The confirm button passes
 * it to SessionCache.setCurrentKid, which also switches to that kid's first group, and then
 * finishes the activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.ag.server.kg.model.Kid;
import com.solsaro.app.parent.R;

public class SwitchKidFragment extends BaseFragment implements AdapterView.OnItemClickListener
{

    private KidGridAdapter kidAdapter;
    private GridView gridView;
    private Button confirmButton;
    /**
     * This stays null until a grid item is tapped.
     */
    private Kid selectedKid;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_switch_kid;
    }

    @Override
    public void initViews(View root)
    {
        setLeftImage(R.drawable.btn_cancle);
        gridView = (GridView) root.findViewById(R.id.gridview_kid);
        confirmButton = (Button) root.findViewById(R.id.btn_confirm);

        kidAdapter = new KidGridAdapter(getActivity());
        gridView.setAdapter(kidAdapter);
        gridView.setOnItemClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter item is cast directly, so the adapter must return Kid objects.
        selectedKid = (Kid) parent.getItemAtPosition(position);
        if(selectedKid != null)
        {
            kidAdapter.setSelectedId(selectedKid.id);
        }
    }

    @Override
    public void onContentClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_confirm:
                {
                    // With no kid tapped, setCurrentKid returns without changes, yet the activity
                    // still finishes with RESULT_OK.
                    SessionCache.setCurrentKid(getActivity(), selectedKid);

                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

                break;

            default:
                break;
        }
    }

}
