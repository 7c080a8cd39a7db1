/*
 * Robolectric tests of the member screens. They cover adding contacts from the group's account,
 * removing checked members after confirmation, select all, the name filter, opening a contact, and
 * Up navigation. Each test starts from the store filled in fillTheStore and reaches GroupView by
 * tapping a row of the main screen, as a user would. storedMembers reads the Friends membership
 * through GroupAccessorImpl, so the tests can check what was saved apart from what GroupView
 * shows.
 */
package com.lorsatec.groupmanager;

import static com.lorsatec.groupmanager.GroupsTest.ANN;
import static com.lorsatec.groupmanager.GroupsTest.BEN;
import static com.lorsatec.groupmanager.GroupsTest.answer;
import static com.lorsatec.groupmanager.GroupsTest.press;
import static com.lorsatec.groupmanager.GroupsTest.startFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatec.groupmanager.access.GroupAccessorImpl;
import com.lorsatec.groupmanager.core.Contact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {

	/**
	 * Kept between the setup and the tests: the resolver, the id of the Friends group, and bob's
	 * raw contact id, which the contact-view test expects in the opened URI.
	 */
	private ContentResolver resolver;
	private long friends;
	private long bob;

	@Before
	public void fillTheStore() {
		// Bob belongs to Friends and to the starred group, Cy only to Friends, and Dee to no
		// group, all in ANN's account; Eve is in BEN's account, so the account filter can be seen.
		resolver = Device.setUp(ANN, BEN);
		friends = Device.addGroup(resolver, "Friends", ANN, null);
		long starred = Device.addGroup(resolver, "Starred in Android", ANN, null);
		bob = Device.addContact(resolver, "Bob Brown", ANN, friends, starred);
		Device.addContact(resolver, "Cy Cole", ANN, friends);
		Device.addContact(resolver, "Dee Dunn", ANN);
		Device.addContact(resolver, "Eve Ellis", BEN);
	}

	/** Opens the group at the position of the main screen's list, as a user taps it. */
	static ActivityController<GroupView> openGroup(int position) {
		// The main list puts Friends at position 0 and the starred group at position 1.
		GroupManager activity = GroupsTest.startApp().get();
		shadowOf(activity.getListView()).performItemClick(position);
		return Robolectric.buildActivity(GroupView.class, shadowOf(activity).getNextStartedActivity()).setup();
	}

	static View row(GroupView groupView, int position) {
		ListView list = groupView.getListView();
		return list.getAdapter().getView(position, null, list);
	}

	static List<String> members(GroupView groupView) {
		List<String> members = new ArrayList<String>();
		for (int position = 0; position < groupView.getListView().getAdapter().getCount(); position++) {
			members.add(((TextView) row(groupView, position).findViewById(R.id.contact_name)).getText().toString());
		}
		return members;
	}

	/**
	 * Reads the Friends group's members straight from the store through the accessor, bypassing
	 * every screen.
	 */
	private List<String> storedMembers() {
		List<String> members = new ArrayList<String>();
		for (Contact contact : GroupAccessorImpl.getInstance()
				.getContactsForGroupId(String.valueOf(friends), resolver, false)) {
			members.add(contact.getName());
		}
		return members;
	}

	@Test
	public void addMembersFromTheGroupsAccount() {
		ActivityController<GroupView> controller = openGroup(0);
		GroupView groupView = controller.get();

		press(groupView, R.id.add_contacts_to_group_fab);
		AddContactsView addContacts = startFor(AddContactsView.class, groupView);
		ListView list = addContacts.getListView();
		// Contacts of the group's own account only, whether or not they are already members, so
		// Eve (BEN's account) is absent.
		assertEquals(List.of("Bob Brown", "Cy Cole", "Dee Dunn"), List.of(list.getAdapter().getItem(0),
				list.getAdapter().getItem(1), list.getAdapter().getItem(2)));
		assertEquals(3, list.getAdapter().getCount());
		press(addContacts, R.id.addgroup_go_button);
		assertEquals(addContacts.getString(R.string.no_contacts_to_add),
				ShadowToast.getTextOfLatestToast());
		assertFalse(addContacts.isFinishing());

		// Checks only Dee (position 2); Bob and Cy were already members, so the group ends up with
		// three.
		shadowOf(list).performItemClick(2);
		press(addContacts, R.id.addgroup_go_button);
		assertTrue(addContacts.isFinishing());
		assertEquals(List.of("Bob Brown", "Cy Cole", "Dee Dunn"), storedMembers());
		// GroupView shows the new member after a pause and resume.
		controller.pause().resume();
		assertEquals(List.of("Bob Brown", "Cy Cole", "Dee Dunn"), members(groupView));
	}

	@Test
	public void removeTheCheckedMembersAfterYes() {
		GroupView groupView = openGroup(0).get();
		// With nothing checked, pressing remove is expected to give a toast and no dialog.
		press(groupView, R.id.remove_contacts_from_group_fab);
		assertEquals(groupView.getString(R.string.no_contacts_to_remove),
				ShadowToast.getTextOfLatestToast());

		row(groupView, 0).findViewById(R.id.contact_checkbox).performClick();
		press(groupView, R.id.remove_contacts_from_group_fab);
		// Declining keeps both members.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of("Bob Brown", "Cy Cole"), storedMembers());
		// Bob's check survives the declined dialog, so pressing again asks about him once more.
		press(groupView, R.id.remove_contacts_from_group_fab);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("Cy Cole"), storedMembers());
		// After removal the shown list updates without a pause and resume.
		assertEquals(List.of("Cy Cole"), members(groupView));

		// The starred group is at position 1; removing a checked member from it is refused with a
		// toast.
		GroupView starred = openGroup(1).get();
		row(starred, 0).findViewById(R.id.contact_checkbox).performClick();
		press(starred, R.id.remove_contacts_from_group_fab);
		assertEquals(starred.getString(R.string.groupview_cannot_del_starred),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectAllChecksEveryShownMemberAndTheNextPressUnchecksThem() {
		GroupView groupView = openGroup(0).get();
		ImageView selectAll = (ImageView) groupView.findViewById(R.id.select_all_fab);

		press(groupView, R.id.select_all_fab);
		// Friends has exactly two members, so positions 0 and 1 cover every row.
		for (int position = 0; position < 2; position++) {
			assertTrue(((CheckBox) row(groupView, position).findViewById(R.id.contact_checkbox)).isChecked());
		}
		// Once everything is checked, the icon shows the unchecked box, because the next press
		// unchecks them all; after that press it shows the checked box again.
		assertEquals(android.R.drawable.checkbox_off_background, shadowOf(selectAll.getDrawable()).getCreatedFromResId());

		press(groupView, R.id.select_all_fab);
		for (int position = 0; position < 2; position++) {
			assertFalse(((CheckBox) row(groupView, position).findViewById(R.id.contact_checkbox)).isChecked());
		}
		assertEquals(android.R.drawable.checkbox_on_background, shadowOf(selectAll.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void filterShowsTheMatchingMembersAndItsBoxIsShownAndHidden() {
		GroupView groupView = openGroup(0).get();
		EditText filter = (EditText) groupView.findViewById(R.id.groupview_filter_edit_text);
		// The filter box starts hidden.
		assertEquals(View.GONE, filter.getVisibility());

		press(groupView, R.id.groupview_filter_toggle);
		assertEquals(View.VISIBLE, filter.getVisibility());
		// "cOL" matches "Cy Cole" regardless of case, and "Bob Brown" does not contain it.
		filter.setText("cOL");
		assertEquals(List.of("Cy Cole"), members(groupView));
		filter.setText("");
		assertEquals(List.of("Bob Brown", "Cy Cole"), members(groupView));

		// A newly opened GroupView is expected to show the filter box still visible from the
		// previous instance; onSearchRequested then hides it.
		GroupView again = openGroup(0).get();
		EditText filterAgain = (EditText) again.findViewById(R.id.groupview_filter_edit_text);
		assertEquals(View.VISIBLE, filterAgain.getVisibility());
		again.onSearchRequested();
		assertEquals(View.GONE, filterAgain.getVisibility());
	}

	@Test
	public void tappingAMembersNameOrInfoViewsTheContact() {
		GroupView groupView = openGroup(0).get();
		// The name and the info view are each expected to open the same chooser for the same
		// contact.
		for (int viewId : new int[] { R.id.contact_name, R.id.contact_info }) {
			row(groupView, 0).findViewById(viewId).performClick();

			Intent chooser = shadowOf(groupView).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// The expected data is the Contacts content URI with bob's raw contact id appended.
			assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, bob), view.getData());
		}
	}

	/** The host does not carry out navigateUpTo, so this checks that Up is shown, handled and aimed at the list. */
	@Test
	public void upReturnsToTheGroupList() {
		GroupView groupView = openGroup(0).get();
		assertTrue((groupView.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		// clickMenuItem returns true only when the activity handled the item.
		assertTrue(shadowOf(groupView).clickMenuItem(android.R.id.home));
		assertEquals(GroupManager.class.getName(), groupView.getParentActivityIntent().getComponent().getClassName());
	}
}
