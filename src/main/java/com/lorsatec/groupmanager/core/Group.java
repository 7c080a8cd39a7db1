/*
 * Describes one contacts group with its name, id, owning account, system-group flag and member
 * count, all fixed at construction.
 */
package com.lorsatec.groupmanager.core;

public class Group {

	private static final String TAG = "Group";
	private String groupName = "";
	private String groupId = "";
	private String accountName = "";
	private String accountType = "";
	private boolean isSystemGroup = false;
	private int members = 0;

	public String getGroupName() {
		return groupName;
	}
	public String getId() {
		return groupId;
	}
	public String getAccountName() {
		return accountName;
	}
	public String getAccountType() {
		return accountType;
	}
	public boolean isSystemGroup() {
		return isSystemGroup;
	}
	public int getMembers() {
		return members;
	}


	/*
	 * Null group name, account name and account type are stored as empty strings.
	 */
	public Group(String pGroupName, String pGroupId, String pAccountName, String pAccountType, boolean pIsSystemGroup, int pMembers) {
		// The id is stored as given, unlike the three strings below, so it can be null.
		groupId = pGroupId;
		isSystemGroup = pIsSystemGroup;
		members = pMembers;

		if (pGroupName == null) {groupName = "";}
		else {groupName = pGroupName;}

		if (pAccountName == null) {accountName = "";}
		else {accountName = pAccountName;}

		if (pAccountType == null) {accountType = "";}
		else {accountType = pAccountType;}
	}

	@Override
	public String toString() {
		String stringToReturn = groupName +"/"+groupId +"/"+ accountName +"/"+
								members +"/"+ "isSystemGroup="+isSystemGroup;
		return stringToReturn;
	}

	/**
	 * Compares name, id, account name and the system flag but not account type or member count, so
	 * the same group read again with a different count still matches. Being an overload, it is not
	 * called by collections that use equals(Object).
	 */
	public boolean equals(Group groupToCompare) {
		boolean isEquals = false;
		if (
				groupName.equals(groupToCompare.getGroupName()) &&
				groupId.equals(groupToCompare.getId()) &&
				accountName.equals(groupToCompare.getAccountName()) &&
				isSystemGroup == groupToCompare.isSystemGroup()
		) {
			isEquals = true;
		}

		return isEquals;
	}
}
