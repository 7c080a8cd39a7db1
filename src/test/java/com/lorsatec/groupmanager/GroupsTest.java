/*
 * Robolectric tests of the group operations. They cover which groups are listed, creating a group
 * with one or several accounts, opening a group and its member photos, renaming, deleting, and the
 * refusals for system and starred groups. The static helpers drive the screens the way a user
 * would. startApp skips the preamble, startFor turns the last started intent into a running
 * activity, press and type operate views, answer clicks a dialog button and runs the queued work,
 * and contextItem simulates a context-menu choice. storedGroups reads the store directly, so the
 * assertions check what was saved independently of what the screens show. MembersTest reuses these
 * helpers.
 */
package com.lorsatec.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Groups;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	static final String ANN = "ann@mail.example";
	static final String BEN = "ben@mail.example";

	/**
	 * Clears the first-run flag so the preamble is not started, and returns the controller so that
	 * tests can pause and resume the screen to make it reload.
	 */
	static ActivityController<GroupManager> startApp() {
		Preferences.setFirstTime(RuntimeEnvironment.getApplication(), false);
		return Robolectric.buildActivity(GroupManager.class).setup();
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			rows.add(GroupManagerTest.row(list, position));
		}
		return rows;
	}

	/** Chooses an item of the group list's context menu on the row at the position. */
	static void contextItem(Activity activity, int itemId, final int position) {
		// Only a menu info is provided: its target view is null, and its position and id both
		// equal the row position.
		activity.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		});
	}

	/** The store's groups as title/account, in title order. */
	static List<String> storedGroups(ContentResolver resolver) {
		List<String> groups = new ArrayList<String>();
		// Sorted by title so that the expected lists have a fixed order.
		Cursor cursor = resolver.query(Groups.CONTENT_URI, new String[] { Groups.TITLE, Groups.ACCOUNT_NAME },
				null, null, Groups.TITLE);
		while (cursor.moveToNext()) {
			// Each entry is "title/account", for example "Friends/" + ANN.
			groups.add(cursor.getString(0) + "/" + cursor.getString(1));
		}
		cursor.close();
		return groups;
	}

	static <T extends Activity> T startFor(Class<T> activityClass, Activity from) {
		// Consumes the next started intent and checks its target class before building, so a test
		// stops at the wrong screen instead of acting on it; building from that intent delivers
		// its extras.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	static void type(Activity activity, int editTextId, String text) {
		((EditText) activity.findViewById(editTextId)).setText(text);
	}

	static void press(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
	}

	static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// The click is handled through the main looper; idling runs that work before the caller's
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsTheGoogleGroupsThatAreNotDeleted() {
		ContentResolver resolver = Device.setUp(ANN);
		long friends = Device.addGroup(resolver, "Friends", ANN, null);
		Device.addGroup(resolver, "My Contacts", ANN, "Contacts");
		long gone = Device.addGroup(resolver, "Gone", ANN, null);
		ContentValues deleted = new ContentValues();
		deleted.put(Groups.DELETED, 1);
		// Sets the deleted flag with an update instead of removing the row, so the test can check
		// that the list skips flagged groups.
		resolver.update(ContentUris.withAppendedId(Groups.CONTENT_URI, gone), deleted, null, null);
		ContentValues other = new ContentValues();
		other.put(Groups.TITLE, "Elsewhere");
		other.put(Groups.ACCOUNT_NAME, ANN);
		// An account type other than Device.GOOGLE, so this group must not be listed.
		other.put(Groups.ACCOUNT_TYPE, "com.example");
		resolver.insert(Groups.CONTENT_URI, other);
		Device.addContact(resolver, "Bob Brown", ANN, friends);

		GroupManager activity = startApp().get();

		// Neither Gone (flagged deleted) nor Elsewhere (other account type) is listed, while My
		// Contacts is, even though it has a system id.
		assertEquals(List.of("Friends|" + ANN + "|1", "My Contacts|" + ANN + "|0"), rows(activity.getListView()));
	}

	@Test
	public void addGroupInTheOneAccount() {
		ContentResolver resolver = Device.setUp(ANN);
		ActivityController<GroupManager> controller = startApp();
		GroupManager activity = controller.get();

		press(activity, R.id.create_group_fab);
		AddGroupView addGroup = startFor(AddGroupView.class, activity);
		assertEquals(ANN, ((TextView) addGroup.findViewById(R.id.addgroup_account_name)).getText().toString());
		// An empty name is expected to give a toast and store nothing.
		press(addGroup, R.id.addgroup_go_button);
		assertEquals(addGroup.getString(R.string.addgroup_please_enter_a_group_name), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), storedGroups(resolver));

		type(addGroup, R.id.addgroup_name, "Book club");
		press(addGroup, R.id.addgroup_go_button);
		assertTrue(addGroup.isFinishing());
		assertEquals(List.of("Book club/" + ANN), storedGroups(resolver));
		// Pausing and resuming makes the main screen reload, and the new group then appears.
		controller.pause().resume();
		assertEquals(List.of("Book club|" + ANN + "|0"), rows(activity.getListView()));
	}

	@Test
	public void addGroupWithoutAnAccountShowsTheAlert() {
		// No accounts are added, so creating a group has no account to use.
		Device.setUp();
		GroupManager activity = startApp().get();

		press(activity, R.id.create_group_fab);

		assertEquals(activity.getString(R.string.no_accounts_warning),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Only the alert is shown; no screen is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void severalAccountsStillOfferTheFirstOneWithTheNotice() {
		Device.setUp(ANN, BEN);
		GroupManager activity = startApp().get();

		press(activity, R.id.create_group_fab);

		AddGroupView addGroup = startFor(AddGroupView.class, activity);
		// The notice text, then " \n", then the first account; the second account is not offered.
		assertEquals(addGroup.getString(R.string.only_allowed_one_account_in_free_message) + " \n" + ANN,
				((TextView) addGroup.findViewById(R.id.addgroup_account_name)).getText().toString());
	}

	@Test
	public void addGroupFromSeveralAccountsInTheChosenOne() {
		ContentResolver resolver = Device.setUp(ANN, BEN);
		AddGroupFromMultipleAccountsView activity = Robolectric
				.buildActivity(AddGroupFromMultipleAccountsView.class).setup().get();
		TextView chosen = (TextView) activity.findViewById(R.id.addgroup_chosen_account);
		assertEquals(2, activity.getListView().getAdapter().getCount());
		assertEquals(ANN, chosen.getText().toString());

		press(activity, R.id.addgroup_go_button);
		assertEquals(activity.getString(R.string.addgroup_please_enter_a_group_name), ShadowToast.getTextOfLatestToast());

		// Tapping the second row is expected to switch the chosen account from ANN to BEN.
		shadowOf(activity.getListView()).performItemClick(1);
		assertEquals(BEN, chosen.getText().toString());
		type(activity, R.id.addgroup_name, "Trips");
		press(activity, R.id.addgroup_go_button);
		assertTrue(activity.isFinishing());
		assertEquals(List.of("Trips/" + BEN), storedGroups(resolver));
	}

	@Test
	public void openGroupShowsItsMembersSortedWithTheirPhotos() throws Exception {
		ContentResolver resolver = Device.setUp(ANN);
		long friends = Device.addGroup(resolver, "Friends", ANN, null);
		Device.addContact(resolver, "Zed Young", ANN, friends);
		// Added after "Zed Young" but expected first. Code-point order would put 'Z' (90) before
		// 'b' (98), so this checks that the members are sorted without regard to case.
		long bob = Device.addContact(resolver, "bob Brown", ANN, friends);
		// Photo bytes are stored only for bob, to compare a row with a photo against a row without
		// one.
		Device.addData(resolver, bob, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO,
				Files.readAllBytes(Paths.get("src/main/res/drawable/user.png")));
		GroupManager activity = startApp().get();

		// Item 5 on row 0 is expected to start an intent carrying "Friends" under GROUPNAME_KEY.
		// Reading that intent consumes it, so startFor below receives the one started by the tap.
		contextItem(activity, 5, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("Friends", opened.getStringExtra("GROUPNAME_KEY"));
		shadowOf(activity.getListView()).performItemClick(0);
		GroupView groupView = startFor(GroupView.class, activity);

		ListView list = groupView.getListView();
		assertEquals("Friends", ((TextView) groupView.findViewById(R.id.groupview_group_name)).getText().toString());
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("bob Brown", ((TextView) first.findViewById(R.id.contact_name)).getText().toString());
		assertEquals("Zed Young", ((TextView) second.findViewById(R.id.contact_name)).getText().toString());
		assertTrue(((ImageView) first.findViewById(R.id.contact_image)).getDrawable() instanceof BitmapDrawable);
		// The member without a photo is expected to fall back to the R.drawable.user image.
		assertEquals(R.drawable.user,
				shadowOf(((ImageView) second.findViewById(R.id.contact_image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void renameFromTheContextMenuAndFromTheGroup() {
		ContentResolver resolver = Device.setUp(ANN);
		Device.addGroup(resolver, "Friends", ANN, null);
		ActivityController<GroupManager> controller = startApp();
		GroupManager activity = controller.get();

		contextItem(activity, 7, 0);
		RenameGroupView rename = startFor(RenameGroupView.class, activity);
		press(rename, R.id.addgroup_go_button);
		assertEquals(rename.getString(R.string.renamegroup_please_enter_a_new_group_name), ShadowToast.getTextOfLatestToast());
		// The padded name is expected to be stored trimmed, as "Pals".
		type(rename, R.id.newgroup_name, " Pals ");
		press(rename, R.id.addgroup_go_button);
		assertTrue(rename.isFinishing());
		assertEquals(List.of("Pals/" + ANN), storedGroups(resolver));
		controller.pause().resume();
		assertEquals(List.of("Pals|" + ANN + "|0"), rows(activity.getListView()));

		shadowOf(activity.getListView()).performItemClick(0);
		GroupView groupView = startFor(GroupView.class, activity);
		// The rename menu inside GroupView is expected to start the same rename screen as context
		// item 7.
		shadowOf(groupView).clickMenuItem(R.id.menu_rename_group);
		rename = startFor(RenameGroupView.class, groupView);
		type(rename, R.id.newgroup_name, "Mates");
		press(rename, R.id.addgroup_go_button);
		assertEquals(List.of("Mates/" + ANN), storedGroups(resolver));
	}

	@Test
	public void deleteAsksFirstFromTheContextMenuAndFromTheGroup() {
		ContentResolver resolver = Device.setUp(ANN);
		Device.addGroup(resolver, "Friends", ANN, null);
		Device.addGroup(resolver, "Work", ANN, null);
		GroupManager activity = startApp().get();

		contextItem(activity, 6, 0);
		// Answering No must leave both groups in the store.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of("Friends/" + ANN, "Work/" + ANN), storedGroups(resolver));
		contextItem(activity, 6, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("Work/" + ANN), storedGroups(resolver));
		// After the confirmed delete, the main list shows only Work without a pause and resume.
		assertEquals(List.of("Work|" + ANN + "|0"), rows(activity.getListView()));

		shadowOf(activity.getListView()).performItemClick(0);
		GroupView groupView = startFor(GroupView.class, activity);
		shadowOf(groupView).clickMenuItem(R.id.menu_delete_group);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(), storedGroups(resolver));
		// Deleting from inside the group also closes GroupView.
		assertTrue(groupView.isFinishing());
	}

	@Test
	public void systemAndStarredGroupsAreNeitherRenamedNorDeleted() {
		ContentResolver resolver = Device.setUp(ANN);
		Device.addGroup(resolver, "My Contacts", ANN, "Contacts");
		// This group has no system id, yet the test expects the starred messages for it, so its
		// title alone is enough to mark it.
		Device.addGroup(resolver, "Starred in Android", ANN, null);
		GroupManager activity = startApp().get();
		// Each case is made of a context item id, a row position and the toast expected. Row 0 is
		// My Contacts and row 1 is the starred group.
		String[][] cases = {
			{ "7", "0", activity.getString(R.string.groupmanager_cannot_rename) },
			{ "6", "0", activity.getString(R.string.groupmanager_cannot_delete) },
			{ "7", "1", activity.getString(R.string.groupmanager_cannot_rename_starred) },
			{ "6", "1", activity.getString(R.string.groupmanager_cannot_delete_starred) } };

		for (String[] item : cases) {
			contextItem(activity, Integer.parseInt(item[0]), Integer.parseInt(item[1]));
			assertEquals(item[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the four refused actions may start a screen or open a confirmation dialog.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(activity.getListView()).performItemClick(0);
		GroupView groupView = startFor(GroupView.class, activity);
		shadowOf(groupView).clickMenuItem(R.id.menu_delete_group);
		assertEquals(activity.getString(R.string.groupmanager_cannot_delete), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A refused delete leaves GroupView open.
		assertFalse(groupView.isFinishing());
	}
}
