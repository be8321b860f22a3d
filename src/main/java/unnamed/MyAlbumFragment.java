/*
 * Inflates a ListView, fills it from a BoxListAdapter built for the activity, and opens the URL of
 * a tapped row with an ACTION_VIEW intent, so the system picks which app handles it.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solsaro.app.parent.R;

/**
 * Found page 3 (found_box): the box items of the BoxListAdapter list; a tap opens the row's page.
 */
public class MyAlbumFragment extends Fragment implements AdapterView.OnItemClickListener {

	private BoxListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_found_list, container, false);
		adapter = new BoxListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header rows, so the tapped position indexes the adapter directly.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.getUrl(position))));
	}
}
