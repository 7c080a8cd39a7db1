package com.lorsatec.groupmanager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as a device would: its contacts store holds a few
 * contacts and groups of one "com.google" account, the contact permissions are granted, and the
 * manifest's launcher activity is launched. Prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		String account = "sample.user@mail.example";
		ContentResolver resolver = Device.setUp(account);
		long friends = Device.addGroup(resolver, "Friends", account, null);
		long family = Device.addGroup(resolver, "Family", account, null);
		long myContacts = Device.addGroup(resolver, "My Contacts", account, "Contacts");
		Device.addContact(resolver, "Ada Lovelace", account, friends, myContacts);
		Device.addContact(resolver, "Alan Turing", account, friends, myContacts);
		Device.addContact(resolver, "Grace Hopper", account, family, myContacts);

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println(activity.getTitle());
		ListView list = activity.findViewById(android.R.id.list);
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			System.out.println("  " + GroupManagerTest.row(list, position).replace("|", "  "));
		}
	}
}
