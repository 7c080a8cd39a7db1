/*
 * Robolectric tests of the main screen covering three things: the group rows built from the
 * contacts store, the first-run preamble, and the answer to the contact-permission request. Each
 * test prepares the store and accounts through Device, then builds GroupManager through its full
 * setup lifecycle and inspects what it shows or starts. The row helper is also used by the other
 * test classes.
 */
package com.lorsatec.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatec.groupmanager.core.Constants;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {

	/**
	 * Inflates the row at the position without a recycled view and joins its three texts with "|".
	 * For example, a group titled Friends with two members in ANN's account gives "Friends|" +
	 * account + "|2".
	 */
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

		// The first-run flag is not cleared here, so the preamble may be started too; it does not
		// affect the list checked below.
		GroupManager activity = Robolectric.buildActivity(GroupManager.class).setup().get();

		ListView list = activity.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// The count column is the number of members: two contacts were added to Friends, and none
		// to Work.
		assertEquals("Friends|ann@mail.example|2", row(list, 0));
		assertEquals("Work|ann@mail.example|0", row(list, 1));
	}

	@Test
	public void firstRunShowsThePreambleOnceAndItsButtonClosesIt() {
		Device.setUp("ann@mail.example");
		GroupManager activity = Robolectric.buildActivity(GroupManager.class).setup().get();

		// Takes the recorded start, so a second call would return the next one or null.
		ShadowActivity.IntentForResult preamble = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PreambleView.class.getName(), preamble.intent.getComponent().getClassName());
		assertEquals(Constants.ACTIVITY_PREAMBLE, preamble.requestCode);
		// Builds the preamble from the very intent that was started, as the system would.
		PreambleView preambleView = Robolectric.buildActivity(PreambleView.class, preamble.intent).setup().get();
		preambleView.findViewById(R.id.preamble_button).performClick();
		assertTrue(preambleView.isFinishing());

		// A second launch in the same test is expected to start nothing for result, because the
		// first launch already cleared the first-run flag.
		GroupManager again = Robolectric.buildActivity(GroupManager.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivityForResult());
	}

	@Test
	public void deniedPermissionsWarnAndCloseWhileGrantedOnesLaunchTheAppAgain() {
		// The flag is cleared so that the preamble does not come first; Device.setUp is skipped,
		// so no permission is granted and the screen has to ask.
		Preferences.setFirstTime(RuntimeEnvironment.getApplication(), false);
		GroupManager denied = Robolectric.buildActivity(GroupManager.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);

		// Calls the result callback directly to stand for the user's answer, with one result for
		// each of the three entries.
		denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertEquals(denied.getString(R.string.no_contact_permissions_warning), ShadowToast.getTextOfLatestToast());
		assertTrue(denied.isFinishing());

		GroupManager granted = Robolectric.buildActivity(GroupManager.class).setup().get();
		// Reuses the request code from the first activity's request, since this second activity is
		// never asked to request again.
		granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		// A full grant is expected to relaunch GroupManager rather than close the screen.
		Intent relaunch = shadowOf(granted).getNextStartedActivity();
		assertEquals(GroupManager.class.getName(), relaunch.getComponent().getClassName());
		assertTrue(!granted.isFinishing());
	}
}
