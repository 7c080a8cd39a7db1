/*
 * Drives the main screen's options menu under Robolectric and checks what each item opens. The
 * settings screen has checkboxes that hide system groups and put last names first; the help screen
 * shows its text; the share and feedback screens each hand a plain-text mail intent to a chooser.
 * Each test seeds the contacts store through Device, starts the app with the GroupsTest helper
 * startApp, and follows each new screen with startFor. The remaining tests cover the crash handler
 * that the app installs when it starts, the starred-contact query of GroupAccessorImpl, and its
 * getmessy cleanup.
 */
package com.lorsatec.groupmanager;

import static com.lorsatec.groupmanager.GroupsTest.ANN;
import static com.lorsatec.groupmanager.GroupsTest.rows;
import static com.lorsatec.groupmanager.GroupsTest.startApp;
import static com.lorsatec.groupmanager.GroupsTest.startFor;
import static com.lorsatec.groupmanager.GroupsTest.storedGroups;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.widget.TextView;

import com.lorsatec.groupmanager.access.GroupAccessorImpl;
import com.lorsatec.groupmanager.core.Contact;
import com.lorsatec.utils.CustomExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/** Chooses the item in the main screen's menu and returns the chooser that its screen starts. */
	private static Intent chooserFrom(GroupManager activity, int menuItemId, Class<? extends Activity> screen) {
		shadowOf(activity).clickMenuItem(menuItemId);
		Activity started = startFor(screen, activity);
		// The share and feedback screens finish themselves once they have started the chooser, so
		// a screen still running means it never handed off.
		assertTrue(started.isFinishing());
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees
		// only intents not yet taken.
		Intent chooser = shadowOf(started).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, and callers check that inner
		// intent rather than the chooser.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * Clicks a checkbox preference by its order, used as its row position in the preference list,
	 * so it toggles the preference only while rows appear in that order.
	 */
	private static void tapSetting(Preferences preferences, String key) {
		CheckBoxPreference preference = (CheckBoxPreference) preferences.findPreference(key);
		// Runs pending main-thread work, such as binding the preferences to the list view, so the
		// list has rows to click.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(preferences.getListView()).performItemClick(preference.getOrder());
	}

	@Test
	public void settingsHideSystemGroupsAndShowLastNamesFirst() {
		// The Friends group holds Bob. My Contacts gets the system id "Contacts", which makes it
		// the system group that the setting can hide.
		ContentResolver resolver = Device.setUp(ANN);
		long friends = Device.addGroup(resolver, "Friends", ANN, null);
		Device.addGroup(resolver, "My Contacts", ANN, "Contacts");
		Device.addContact(resolver, "Bob Brown", ANN, friends);
		ActivityController<GroupManager> controller = startApp();
		GroupManager activity = controller.get();
		// Both groups are listed at first because the systemGroups checkbox starts checked, as the
		// next lines confirm.
		assertEquals(2, activity.getListView().getAdapter().getCount());

		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		Preferences preferences = startFor(Preferences.class, activity);
		assertTrue(((CheckBoxPreference) preferences.findPreference("systemGroups")).isChecked());
		// The first tap unchecks systemGroups and the second checks lastNameFirst; each click
		// flips the current state.
		tapSetting(preferences, "systemGroups");
		tapSetting(preferences, "lastNameFirst");
		// Pausing and resuming makes the main screen read the changed settings again; without it
		// the list would still show both groups.
		controller.pause().resume();
		// Only Friends remains, and its last field is 1 for its single member.
		assertEquals(List.of("Friends|" + ANN + "|1"), rows(activity.getListView()));

		// Opens row 0, now Friends, whose member list shows "Bob Brown" as "Brown, Bob".
		GroupView groupView = MembersTest.openGroup(0).get();
		assertEquals(List.of("Brown, Bob"), MembersTest.members(groupView));
	}

	@Test
	public void helpShowsTheHelpTextAndUpClosesIt() {
		Device.setUp(ANN);
		GroupManager activity = startApp().get();

		shadowOf(activity).clickMenuItem(R.id.menu_help);
		HelpView help = startFor(HelpView.class, activity);
		assertEquals(help.getString(R.string.help_text), ((TextView) help.findViewById(R.id.help_text)).getText().toString());
		// Pressing Up (android.R.id.home) finishes the help screen rather than starting another
		// one.
		shadowOf(help).clickMenuItem(android.R.id.home);
		assertTrue(help.isFinishing());
	}

	@Test
	public void shareAndFeedbackStartAMailChooser() {
		Device.setUp(ANN);
		GroupManager activity = startApp().get();

		Intent share = chooserFrom(activity, R.id.menu_share, ShareAppView.class);
		assertEquals("text/plain", share.getType());
		assertEquals(activity.getString(R.string.emailSubject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text puts the store search link for the app's package on its own line, between
		// the emailStart and emailEnd strings.
		assertEquals(activity.getString(R.string.emailStart)
				+ "\n http://market.android.com/search?q=pname:com.lorsatec.groupmanager\n"
				+ activity.getString(R.string.emailEnd), share.getStringExtra(Intent.EXTRA_TEXT));

		Intent feedback = chooserFrom(activity, R.id.menu_feedback, FeedbackView.class);
		assertEquals("text/plain", feedback.getType());
		assertArrayEquals(new String[] { activity.getString(R.string.feedback_address) },
				feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String subject = feedback.getStringExtra(Intent.EXTRA_SUBJECT);
		// The OS value between "[[OS=" and "],[Model=" depends on the host, so only the prefix and
		// suffix are compared.
		assertTrue(subject, subject.startsWith(activity.getString(R.string.feedbackSubject) + " [[OS="));
		assertTrue(subject, subject.endsWith("],[Model=" + android.os.Build.MODEL + "],[Version=1.0]]"));
	}

	@Test
	public void crashHandlerLogsAndHandsOnToTheHandlerBeforeIt() {
		// The default handler is JVM-wide, so it is saved here and restored in finally to keep it
		// from leaking into other tests.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// A recording handler is installed before the app starts, so the handler the app installs
		// finds it as the one before it.
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
		try {
			Device.setUp(ANN);
			startApp();
			Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
			assertTrue(installed instanceof CustomExceptionHandler);

			RuntimeException crash = new RuntimeException("crash");
			// The handler is called directly instead of by throwing, so the test thread keeps
			// running.
			installed.uncaughtException(Thread.currentThread(), crash);
			assertEquals(List.of(crash), handedOn);
			// The throwable is attached to the second entry logged under this tag, not the first.
			assertSame(crash, ShadowLog.getLogsForTag("CustomExceptionHandler").get(1).throwable);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void starredContactsOfAnAccountAreListedOnceInNameOrder() {
		ContentResolver resolver = Device.setUp(ANN);
		// Bob gets a phone row and an email row besides his name, so a query joined over data rows
		// could return him three times.
		long bob = Device.addContact(resolver, "Bob Brown", ANN);
		Device.addData(resolver, bob, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555 0101");
		Device.addData(resolver, bob, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "bob@mail.example");
		long ada = Device.addContact(resolver, "ada Ames", ANN);
		Device.addContact(resolver, "Cy Cole", ANN);
		// Eve is in another account and Cy is never starred, so neither may appear.
		long eve = Device.addContact(resolver, "Eve Ellis", "eve@mail.example");
		ContentValues starred = new ContentValues();
		starred.put(RawContacts.STARRED, 1);
		for (long rawContactId : new long[] { bob, ada, eve }) {
			resolver.update(RawContacts.CONTENT_URI, starred, RawContacts._ID + "=?",
					new String[] { String.valueOf(rawContactId) });
		}

		List<String> names = new ArrayList<String>();
		for (Contact contact : GroupAccessorImpl.getInstance().getStarredForAndroid(ANN, Device.GOOGLE, resolver, false)) {
			names.add(contact.getName());
		}
		// "ada" sorts before "Bob" only when case is ignored, because 'B' comes before 'a' in
		// plain character order.
		assertEquals(List.of("ada Ames", "Bob Brown"), names);
	}

	@Test
	public void getmessyDeletesGroup60OfItsAccount() throws Exception {
		ContentResolver resolver = Device.setUp(ANN);
		for (long id : new long[] { 60, 61 }) {
			ContentValues group = new ContentValues();
			// An explicit _ID puts the groups at exactly 60 and 61; both share one account, so
			// only the id tells them apart.
			group.put(Groups._ID, id);
			group.put(Groups.TITLE, "Group " + id);
			group.put(Groups.ACCOUNT_NAME, "someone@mail.example");
			group.put(Groups.ACCOUNT_TYPE, "com.facebook.auth.login");
			resolver.insert(Groups.CONTENT_URI, group);
		}

		new GroupAccessorImpl().getmessy(resolver);

		// Only group 61 remains, each row read as title/account.
		assertEquals(List.of("Group 61/someone@mail.example"), storedGroups(resolver));
	}
}
