package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.User;
import com.ag.ui.tab1.Activity1First;
import com.telterio.kg.MainActivity;

import org.junit.Test;


import server.StandInServer;

/** Job 14: the contacts screen lists the synced friends and the kid's classes. */
public class ChatContactsTest extends ChatTestCase {

	private int position(ExpandableListAdapter adapter, String nick) {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			Object item = adapter.getGroup(i);
			if (item instanceof User && nick.equals(((User) item).nickName)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void contactsShowFriendsAndClasses() throws Exception {
		MainActivity main = openMain();
		waitRunning(() -> {
			Cursor c = rows("friend", "friendId=?", "" + StandInServer.PARENT2_ID);
			boolean found = c.getCount() == 1;
			c.close();
			return found;
		});
		main.findViewById(R.id.contacts).performClick();
		Activity1First contacts = next(main, Activity1First.class);
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.expandable_contact);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertTrue(position(adapter, "Amy's dad") >= 0);
		assertEquals(StandInServer.CLASS_ID, ((Group) adapter.getChild(0, 0)).id);
	}
}
