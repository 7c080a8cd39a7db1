/*
 * Holds an account name and type as a value compared by both fields. The Object equals override
 * forwards any Account argument to the typed overload, so both paths agree, and hashCode sums the
 * same two fields.
 */
package com.lorsatec.groupmanager.core;

public class Account {
	private String mAccountName;
	private String mAccountType;

	public Account(String pAccountName, String pAccountType) {
		mAccountName = pAccountName;
		mAccountType = pAccountType;
	}

	public String getAccountName() {
		return mAccountName;
	}

	public String getAccountType() {
		return mAccountType;
	}

	public String toString() {
		String stringToReturn = mAccountName + "/" + mAccountType;
		return stringToReturn;
	}

	@Override
	public boolean equals(Object otherAccount) {
		boolean isEquals;
		if (otherAccount instanceof Account) {
			isEquals = equals((Account) otherAccount);
		} else {
			isEquals = super.equals(otherAccount);
		}
		return isEquals;
	}

	/**
	 * Two accounts match only when all four strings are non-null and both pairs are equal, so an
	 * account with a null field equals no account, not even itself.
	 */
	public boolean equals(Account accountToCompare) {
		boolean isEquals = false;
		if (mAccountName != null && accountToCompare.getAccountName() != null
				&& mAccountType != null && accountToCompare.getAccountType() != null) {
			if ((mAccountName.equals(accountToCompare.getAccountName()))
					&& mAccountType.equals(accountToCompare.getAccountType())) {
				isEquals = true;
			}
		} else {
			isEquals = false;
		}

		return isEquals;
	}

	@Override
	public int hashCode() {
		// With both fields null the hash is just 31.
		int result = 31;
		result = result + ((mAccountName == null) ? 0 : mAccountName.hashCode());
		result = result + ((mAccountType == null) ? 0 : mAccountType.hashCode());

		return result;
	}
}
