/*
 * Holds an account name and type, turning nulls into empty strings so the typed equals can compare
 * both fields directly.
 */
package com.lorsatec.groupmanager.core;

public class ContactAccount {

	private static final String TAG = "ContactAccount";

	private String accountName = "";
	private String accountType = "";

	public String getAccountName() { return accountName; }
	public String getAccountType() { return accountType; }

	public ContactAccount(String pAccountName, String pAccountType) {
		accountName = pAccountName;
		if (accountName == null) {accountName = "";}

		if (pAccountType == null) {accountType = "";}
		else {accountType = pAccountType;}
	}


	@Override
	public String toString() {
		String stringToReturn = accountName +"/"+accountType;
		return stringToReturn;
	}


	/**
	 * An overload rather than an override of Object.equals, so collections that call
	 * equals(Object) still compare these objects by identity.
	 */
	public boolean equals(ContactAccount groupToCompare) {
		boolean isEquals = false;
		if (
				accountName.equals(groupToCompare.getAccountName()) &&
				accountType.equals(groupToCompare.getAccountType())
		) {
			isEquals = true;
		}

		return isEquals;
	}
}
