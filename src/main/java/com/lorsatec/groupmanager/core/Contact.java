/*
 * Represents one contact from the system contacts provider, with its display name, two ids and an
 * optional on-screen checkbox bound to it for list views. Equality and hashing use the name and
 * contact id, and sorting uses the name without regard to case, so contact lists can be
 * deduplicated and ordered. Static helpers turn a name to last-name-first, filter a list by a
 * piece of the name and open the system contact viewer.
 */
package com.lorsatec.groupmanager.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.CheckBox;

import com.lorsatec.groupmanager.R;
import com.lorsatec.utils.MyLog;

import java.util.ArrayList;

public class Contact implements Comparable<Contact> {
	private static final String TAG = "Contact";

	private String name = "";
	private String rawContactId = "";
	private String contactId = "";
	private CheckBox checkbox = null;

	public void setCheckbox(CheckBox checkbox) {
		this.checkbox = checkbox;
	}
	public CheckBox getCheckBox() {
		return checkbox;
	}

	public String getName() {
		return name;
	}
	public String getRawContactId() {
		return rawContactId;
	}
	public String getContactId() {
		return contactId;
	}

	public Contact(String pName, String pRawContactId, String pContactId) {
		// A null name becomes empty so compareTo can lowercase it without a check; both ids are
		// kept as given, null included.
		if (pName == null) {name = "";}
		else {name = pName;}
		rawContactId = pRawContactId;
		contactId = pContactId;
	}

	// Returns the name as "last, rest", taking the word after the last space as the last name.
	// A name without spaces is returned unchanged (trimmed).
	public static String getLastNameFirst(String pName) {
		String methodName = "getLastNameFirst()";
		String stringToReturn = pName;
		// Example: "Mary Ann Smith" has its last space at index 8, giving "Smith" and "Mary Ann",
		// returned as "Smith, Mary Ann". A null name throws on trim, is logged and reported with
		// ERROR73, and null is returned.
		try {
			pName = pName.trim();
			// The last name is whatever follows the last space
			int lastSpaceIndex = pName.lastIndexOf(" ");

			if (lastSpaceIndex < 0) {
				return pName;
			}


			String lastNameString = pName.substring(lastSpaceIndex);
			lastNameString = lastNameString.trim();

			String firstNameString = pName.substring(0,lastSpaceIndex).trim();
			stringToReturn = lastNameString+", "+firstNameString;

		}catch(Exception e) {
			MyLog.writeErrorLog(TAG, methodName + " caught ", e);
			MyLog.reportFlurryErrorEvent(Constants.ERROR73, e.getMessage(), e, TAG);
			stringToReturn = pName;
		}
		return stringToReturn;
	}

	@Override
	public String toString() {
		String stringToReturn = name +"/"+rawContactId +"/"+ contactId;
		return stringToReturn;
	}

	public String toStringForView() {
		String stringToReturn = name +"/"+rawContactId;
		if (checkbox != null) {
			stringToReturn += "/" + checkbox.isChecked();
		} else {
			stringToReturn += "/null";
		}
		return stringToReturn;
	}

	@Override
	public boolean equals(Object contactToCompare) {
		boolean isEquals;
		if (contactToCompare instanceof Contact) {
			isEquals = this.equals((Contact) contactToCompare);
		} else {
			isEquals = super.equals(contactToCompare);
		}
		return isEquals;
	}

    public boolean equals(Contact contactToCompare) {
        boolean isEquals = false;
        // All three strings on both sides must be non-null, yet only the name and contact id are
        // compared, so two contacts that differ only in raw contact id count as equal.
        if ((this.name != null && contactToCompare.getName() != null) &&
                this.rawContactId != null && contactToCompare.rawContactId != null &&
                this.contactId != null && contactToCompare.contactId != null
                ) {
            if ((this.name.equals(contactToCompare.getName())) && this.contactId.equals(contactToCompare.contactId)) {
                isEquals = true;
            }
        } else {
            isEquals = false;
        }
        return isEquals;
    }

	@Override
	public int hashCode() {
		// Adds up the same two fields that equals compares, so equal contacts share a hash.
		int result = 31;
		result = result	+ ((name == null) ? 0 : name.hashCode());
		if (contactId != null) {result = result	+ contactId.hashCode();}
		return result;
	}
	@Override
	public int compareTo(Contact contactToCompare) {
		int compareResult = 0;
		// A null argument, or one with a null name, compares as 0, that is, equal in sort order.
		if (contactToCompare != null && contactToCompare.name != null) {
			// Don't forget that name could be blank
			String thisName = this.name.toLowerCase();
			String compareName = contactToCompare.name.toLowerCase();
			compareResult = thisName.compareTo(compareName);
		}
		return compareResult;
	}

	public static ArrayList<Contact> filterContacts(ArrayList<Contact> pContacts, String pMatchString) {
		String methodName = "filterContacts()";
		ArrayList<Contact> filteredContacts = null;
		MyLog.writeLog(TAG, methodName + " entered is with[" + pMatchString + "]");

		// Without a filter the list is returned unchanged
		if (pContacts != null && pMatchString != null && pMatchString.length() > 0) {
			pMatchString = pMatchString.toUpperCase();
			filteredContacts = new ArrayList<>();
			for (final Contact currentContact : pContacts) {
				if (currentContact.getName() != null) {
					String currentName = currentContact.getName().toUpperCase();
					if (currentName.startsWith(pMatchString) || currentName.contains(pMatchString)) {
						filteredContacts.add(currentContact);
					}
				}
			}
		} else {
			filteredContacts = pContacts;
		}
		return filteredContacts;
	}

	public static void viewContact(String id, Context pContext)
	{
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		uri = Uri.withAppendedPath(uri, id);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		// The id is added as a path segment of the contacts content URI; the new-task flag lets
		// the chooser start from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pContext.startActivity(Intent.createChooser(intent, pContext.getString(R.string.view_contact)));

	}

}
