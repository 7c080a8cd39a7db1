package com.lorsatec.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {

	static String row(ListView list, int position) {
		android.view.View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(R.id.group_name)).getText() + "|"
				+ ((TextView) view.findViewById(R.id.account_name)).getText() + "|"
				+ ((TextView) view.findViewById(R.id.group_count)).getText();
	}

	@Test
	public void mainScreenListsTheGroupsOfTheStore() {
		ContentResolver resolver = Device.setUp("ann@mail.example");
		long friends = Device.addGroup(resolver, "Friends", "ann@mail.example", null);
		Device.addGroup(resolver, "Work", "ann@mail.example", null);
		Device.addContact(resolver, "Bob Brown", "ann@mail.example", friends);
		Device.addContact(resolver, "Cy Cole", "ann@mail.example", friends);

		GroupManager activity = Robolectric.buildActivity(GroupManager.class).setup().get();

		ListView list = activity.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Friends|ann@mail.example|2", row(list, 0));
		assertEquals("Work|ann@mail.example|0", row(list, 1));
	}
}
