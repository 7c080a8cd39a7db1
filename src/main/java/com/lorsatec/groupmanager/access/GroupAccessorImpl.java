/*
 * Reads and changes contact groups and their members through the Android contacts provider, using
 * a ContentResolver supplied by the caller. The read methods query the Data or Groups tables and
 * turn each cursor row into a Contact or Group. Contacts are collected in a HashSet so repeats
 * collapse, then sorted. Each read method catches every Throwable, logs and reports it, and
 * returns whatever it has gathered. The write methods build ContentProviderOperation lists and run
 * each list as one applyBatch, or they call insert, delete or update directly; no state is kept
 * between calls apart from the shared instance that getInstance hands out.
 */
package com.lorsatec.groupmanager.access;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.lorsatec.groupmanager.core.Constants;
import com.lorsatec.groupmanager.core.Contact;
import com.lorsatec.groupmanager.core.Group;
import com.lorsatec.utils.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Implements GroupAccessor with no instance fields, so one object can serve every caller;
 * getInstance keeps that object in a static field.
 */
public class GroupAccessorImpl implements GroupAccessor
{
   private static final String TAG="GroupAccessorImpl";
   
   /* (non-Javadoc)
    * @see com.lorsatec.groupmanager.access.GroupAccessor#getContactsForAccount(java.lang.String, java.lang.String, android.content.ContentResolver, boolean)
    */
   @Override
   public ArrayList<Contact> getContactsForAccount(String accountName,
                                                   String accountType, 
                                                   ContentResolver contentResolver,
                                                   boolean isLastNameFirst)
   {
      String methodName ="getContactsForAccount()";
      MyLog.writeLog(TAG, methodName+" entered ");
      // Delegates entirely to the name-row query. The list it gets back is never null; it is empty
      // when nothing matched or the query failed.
      ArrayList<Contact> contacts = getContactsForAccount_GetAllRowsAndStripOnDupes_ByName(accountName, accountType, contentResolver, isLastNameFirst );
      return contacts;
   }

   /**
    * Gets the name rows of all contacts of the selected account and collects them
    * in a HashSet so that each contact is only listed once.
    * @param accountName of the account that we are looking for
    * @param accountType of the account that we are looking for
    * @param contentResolver to use
    * @param isLastNameFirst true to show the last name first
    * @return Contacts found as a sorted ArrayList
    */
   private ArrayList<Contact>getContactsForAccount_GetAllRowsAndStripOnDupes_ByName(String accountName,
                                                                                    String accountType,
                                                                                    ContentResolver contentResolver,
                                                                                    boolean isLastNameFirst)
   {
      String methodName="getContactsForAccount_GetAllRowsAndStripOnDupes_ByName()";
      MyLog.writeLog(TAG, methodName+" entered with "+accountName+","+accountType, Constants.isLogging());
      // The set gathers Contacts so that equal ones, as decided by Contact's equals and hashCode,
      // are kept once; the list is only filled from it after the cursor loop ends.
      ArrayList<Contact> contacts = new ArrayList<Contact>();
      HashSet<Contact> set = new HashSet<Contact>();
      // Declared outside the try so the finally block can close the cursor even when reading fails
      // part way.
      Cursor cur = null;
      try
      {

         String where;
         String selectionArgs[];
         String[] columnscontacts;

         // only the structured name rows that hold data
         where = "account_name=? AND account_type=? AND "
            + "(" + ContactsContract.Data.MIMETYPE + "=? " 
            + ") "
            + "AND ("+ ContactsContract.Data.DATA1 + " NOT NULL "
            + ")";

         // Reads both IDs, the display name and the two primary flags; the flags are never read
         // back and only shape the sort order.
         columnscontacts = new String[]
         { 
               ContactsContract.Data.RAW_CONTACT_ID, 
               ContactsContract.Data.CONTACT_ID, 
               ContactsContract.Contacts.DISPLAY_NAME,
               ContactsContract.Data.IS_SUPER_PRIMARY,
               ContactsContract.Data.IS_PRIMARY
               };

         // Bound in order to the three placeholders: account name, then account type, then the
         // structured name MIME type. A raw contact therefore gives one row per name entry.
         selectionArgs = new String[]
         { 
               accountName, 
               accountType, 
               ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE // vnd.android.cursor.item/name
               }; 

         // Rows arrive by localized display name, with super-primary and primary rows first.
         // Because HashSet.add keeps the element already present, the earliest of two equal
         // Contacts is the one kept.
         String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC ,"
               + ContactsContract.Data.IS_SUPER_PRIMARY + " DESC ,"
               + ContactsContract.Data.IS_PRIMARY + " DESC ";

         MyLog.writeLog(TAG,methodName + " selectionArgs="+getString(selectionArgs),Constants.isLogging());
         Uri contactUri = ContactsContract.Data.CONTENT_URI;
         // If the provider returns a null cursor, moveToFirst throws. The catch below then handles
         // it and the method returns an empty list.
         cur = contentResolver.query(contactUri, columnscontacts, where, selectionArgs, sortOrder);

         // An empty result makes moveToFirst return false, so the loop is skipped and an empty
         // list is returned.
         if(cur.moveToFirst())
         {
            // loop through all of these once
            do 
            {
               // Every column looked up here is in the projection, so getColumnIndex finds each
               // one.
               String dataDisplayName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
               String rawContactID = cur.getString(cur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
               String contactID = cur.getString(cur.getColumnIndex(ContactsContract.Data.CONTACT_ID));
               cur.getString(cur.getColumnIndex(ContactsContract.Data.IS_SUPER_PRIMARY));
               cur.getString(cur.getColumnIndex(ContactsContract.Data.IS_PRIMARY));

               // Only rows without a raw contact ID are skipped. A null display name is passed on
               // here, unlike in getContactsForGroupId.
               if (rawContactID!= null)
               {

                  // The name is reordered before the Contact is built, so the Contact holds the
                  // reordered form for any later comparison.
                  if (isLastNameFirst)
                  {
                     dataDisplayName=Contact.getLastNameFirst(dataDisplayName);
                  }
                  Contact contact = new Contact(dataDisplayName, rawContactID,contactID);
                  set.add(contact);
               }
            }
            while (cur.moveToNext());
         }
         contacts.clear();
         // Copying out of the HashSet loses the provider's order. The list is therefore sorted
         // again by Contact's own ordering, and the SQL sort does not carry through to the result.
         contacts.addAll(set);
         // Sort Contacts
         Collections.sort(contacts);
      }
      catch (Throwable t)
      {
         // Logged and reported, not rethrown. Unless the sort itself failed, contacts is still
         // empty at this point, because it is filled only after the loop.
         MyLog.writeErrorLog(TAG, methodName + " caught ", t);
         MyLog.reportFlurryErrorEvent("ERR66", t.getMessage(),t, TAG);
      }
      finally
      {
         // Runs on both the normal and the failing path, so the cursor is closed either way.
         if (cur != null)
         {
            cur.close();
         }
      }
      // The count is of distinct Contacts, not of cursor rows.
      MyLog.writeLog(TAG, methodName+" returning "+contacts.size()+" contact Ids");
      return contacts;
   }
   
   

   /* (non-Javadoc)
    * @see com.lorsatec.groupmanager.access.GroupAccessor#getContactGroups(boolean, android.content.ContentResolver)
    */
   @Override
   public ArrayList<Group> getContactGroups(boolean wantSystemGroups,
                                            ContentResolver contentResolver)
   {
      String methodName = "getContactGroups()";
      
      // getGroups builds a new list on each call and always returns it. After a caught error, it
      // holds the groups collected before the failure.
      ArrayList<Group> groups = getGroups(wantSystemGroups, contentResolver );

      if (groups == null)
      {
         MyLog.writeLog(TAG, methodName + " set 0 groups");
      }
      else
      {
         MyLog.writeLog(TAG, methodName + " set " + groups.size() + " groups");
      }
      return groups;
   }
   

   /**
    * Keeps a group only when all of these hold: its title and _ID are non-empty; it is not a
    * system group, or system groups were asked for; its DELETED value is not "1"; and, when
    * Constants.areDoingOnlyGoogle() is true, its account type equals GOOGLE_ACCOUNT_TYPE. For
    * example, a system group with wantSystemGroups false is skipped, while a non-system group
    * whose DELETED is null passes.
    */
   private ArrayList<Group> getGroups(boolean wantSystemGroups,
                                      ContentResolver contentResolver)
   {
      String methodName = "getGroups()";
      MyLog.writeLog(TAG, methodName+" entered with wantSystemGroups="+wantSystemGroups);
      ArrayList<Group> groups = new ArrayList<Group>();
      try
      {
         String groupname;
         String group_ID;
         String system_ID;
         String accountName;
         String accountType;
         boolean isSystemGroup;

         String columnsGroups[]; 
         boolean isAddingToList;

         {
            // Seven columns, all read back as strings, including the integer flags. That is why
            // DELETED is compared with the string "1".
            columnsGroups = new String[] {ContactsContract.Groups.TITLE, ContactsContract.Groups.ACCOUNT_NAME,
                  ContactsContract.Groups.SYSTEM_ID, ContactsContract.Groups.GROUP_VISIBLE, ContactsContract.Groups.DELETED,
                  ContactsContract.Groups._ID, ContactsContract.Groups.ACCOUNT_TYPE};
         }

         Uri contactUri = ContactsContract.Groups.CONTENT_URI;
         // get the list of groups
         Cursor cur = contentResolver.query(contactUri, columnsGroups, null, null,
                                            ContactsContract.Groups.TITLE);
         // An empty Groups table skips the loop and returns an empty list.
         if (cur.moveToFirst())
         {
            do
            {
               // Both flags are reset on every row, so one group's decision never carries over to
               // the next.
               isAddingToList = false;
               isSystemGroup = false;
               groupname = cur.getString(cur.getColumnIndex(ContactsContract.Groups.TITLE));
               String deleted = cur.getString(cur.getColumnIndex(ContactsContract.Groups.DELETED));
               String visible = "";
               {
                  accountName = cur.getString(cur.getColumnIndex(ContactsContract.Groups.ACCOUNT_NAME));
                  visible = cur.getString(cur.getColumnIndex(ContactsContract.Groups.GROUP_VISIBLE));
                  system_ID = cur.getString(cur.getColumnIndex(ContactsContract.Groups.SYSTEM_ID));
                  group_ID = cur.getString(cur.getColumnIndex(ContactsContract.Groups._ID));
               }
               {
                  accountType = cur.getString(cur.getColumnIndex(ContactsContract.Groups.ACCOUNT_TYPE));
               }
               // A non-null SYSTEM_ID is what marks a group as a system group.
               if (system_ID != null)
               {
                  isSystemGroup = true;
               }
               else
               {
                  // The text placeholder only feeds the log line; isSystemGroup has already been
                  // set from the real value.
                  system_ID = "null";
               }
               MyLog.writeLog(TAG, methodName+" "+groupname + ", accountName=" + accountName + ", accountType=" + accountType
                  + ", isSystemGroup=" + isSystemGroup + ", group_ID=" + group_ID + ", system_ID=" + system_ID + ", deleted="
                  + deleted + ", visible=" + visible, Constants.isLogging());
               

               if (visible != null)
               {
                  if (visible.equals("0"))
                  {
                  }
                  else
                  {
                     isAddingToList = false;
                  }
               }
               
               // A null DELETED value becomes an empty string, so the equals test below cannot
               // throw and treats the row as not deleted.
               if (deleted == null) deleted = "";

               if (groupname != null && groupname.length() > 0 ) 
               {
                  if (group_ID != null && group_ID.length() > 0 )
                  {
                     // System group and wanted: passes. System group and not wanted: fails.
                     // Non-system group: always passes.
                     if((isSystemGroup && wantSystemGroups) || (isSystemGroup == false) ) // either a wanted system group or a non-system group
                     {
                        if (deleted.equals("1")) // deleted group
                        {
                           isAddingToList=false;
                        }
                        else
                        {
                           // When this is true, groups whose account type is null or differs from
                           // GOOGLE_ACCOUNT_TYPE are left out. When it is false, every group that
                           // reached this point is kept.
                           if (Constants.areDoingOnlyGoogle())
                           {
                              if (accountType!= null && accountType.equals(GOOGLE_ACCOUNT_TYPE)) 
                              {
                                 isAddingToList = true;

                              }
                           }
                           else
                           {
                              isAddingToList = true;
                           }
                        }
                     }
                  }
               }

               if (isAddingToList)
               {
                  // Runs one summary query for each kept group. It appends to the same list it is
                  // given and returns that list.
                  groups = addGroupToList( groups, groupname, group_ID, accountName, accountType, isSystemGroup, contentResolver );
               }
            } while (cur.moveToNext());
         }
         cur.close();
      }
      catch (Throwable e)
      {
         // Logged and reported; groups added before the failure are still returned.
         MyLog.writeLog(TAG, methodName + " caught " + e.getMessage() + ", " + e.toString());
         MyLog.reportFlurryErrorEvent("ERR21", e.getMessage(),e, TAG);
      }
      MyLog.writeLog(TAG, methodName+" returning "+groups.size()+" groups");
      return groups;
   }
   
   /**
    * Looks up one group's member count in the summary view, matching on _ID, title, account name
    * and account type, then appends a Group with that count. The group is appended even when the
    * lookup fails or finds nothing. In that case the count is 0; when several rows match, the last
    * row's count is used.
    */
   private ArrayList<Group> addGroupToList( ArrayList<Group> groups,
                                            String groupname,
                                            String group_ID,
                                            String accountName,
                                            String accountType,
                                            boolean isSystemGroup,
                                            ContentResolver contentResolver)
   {
      String methodName = "addGroupToList()";
      String columnsGroups[];
      int count = 0;
      try
      {
         columnsGroups = new String[] {ContactsContract.Groups.TITLE,
                                       ContactsContract.Groups.SUMMARY_COUNT};
         String where = "" + ContactsContract.Groups._ID + "=?" + " AND " 
                            + ContactsContract.Groups.TITLE + "=?"   + " AND " 
                            + ContactsContract.Groups.ACCOUNT_NAME  + "=? "   + " AND " 
                            + ContactsContract.Groups.ACCOUNT_TYPE  + "=? ";
         
            // Bound in the same order as the four placeholders in the selection.
            String selectionArgs[] = new String[] {group_ID, groupname, accountName, accountType };


         Uri contactUri = ContactsContract.Groups.CONTENT_SUMMARY_URI;
         // the summary table holds the number of members in the group
         Cursor cur = contentResolver.query(contactUri, columnsGroups, where, selectionArgs,
                                            ContactsContract.Groups.TITLE);

         if (cur.moveToFirst())
         {
            do
            {
               cur.getString(cur.getColumnIndex(ContactsContract.Groups.TITLE));
               // Overwritten on every row, so only the last matching row's SUMMARY_COUNT remains.
               count = cur.getInt(cur.getColumnIndex(ContactsContract.Groups.SUMMARY_COUNT));
            }
            while (cur.moveToNext());
         }
         cur.close();
      }
      catch (Throwable t)
      {
         MyLog.writeLog(TAG, methodName+ " caught "+t.getMessage() + ", "+t.toString());
         MyLog.reportFlurryErrorEvent("ERR27", t.getMessage(),t, TAG);
      }
      // Built outside the try, so a failed count lookup still adds the group, with whatever count
      // was read, 0 if none.
      Group group = new Group(groupname, group_ID, accountName, accountType,isSystemGroup, count);
      groups.add(group);
      return groups;
   }
   
   
   /* (non-Javadoc)
    * @see com.lorsatec.groupmanager.access.GroupAccessor#addContactsToGroup(java.lang.String, android.content.ContentResolver, java.util.ArrayList)
    */
   @Override
   public void addContactsToGroup(String groupRowID,
                                  ContentResolver contentResolver,
                                  ArrayList<String> rawContactIds)
   {
      String methodName="addContactsToGroup()";
      MyLog.writeLog(TAG, methodName + " entered");
      // Plain delegation. Nothing is returned, so the caller cannot tell whether the batch
      // succeeded.
      addContactsToGroupUsingRawContactIds( groupRowID, contentResolver, rawContactIds );
   }
   
   /**
    * Inserts one GroupMembership data row per raw contact ID, linking it to groupRowID, and runs
    * all the inserts in a single applyBatch. A null list or null group ID does nothing, and an
    * empty list sends an empty batch. An ID that appears twice in the list gets two insert
    * operations.
    */
   private void addContactsToGroupUsingRawContactIds(String groupRowID, ContentResolver contentResolver, ArrayList<String> rawContactIds)
   {
      String methodName="addContactsToGroupUsingRawContactIds()";
      MyLog.writeLog(TAG, methodName+" entered");
      if((rawContactIds != null) && (groupRowID != null))
      {
         ContentProviderOperation op = null;
         ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
         int numberOfOps = 0;
         try
         {
            // for each contact, add it to the group
            for (String rawContactID : rawContactIds)
            { 
               // The counter is 1 on the first ID, so the yield flag lands on IDs whose 1-based
               // position is a multiple of YIELD_POINT_AMOUNT. For example, with a value of 3 and
               // seven IDs, the third and sixth inserts allow a yield.
               numberOfOps++;
               // every 350th operation allows the provider to yield
               if (numberOfOps % YIELD_POINT_AMOUNT == 0)
               {
                  // Apart from withYieldAllowed, both branches build the same insert: the raw
                  // contact ID, the group membership MIME type and the group row ID.
                  op = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupRowID)
                        .withYieldAllowed(true).build();   
               }
               else
               {
                  op = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupRowID).build();   
               }
                  ops.add(op);
            }
            // One call for the whole list. A failure surfaces as RemoteException or
            // OperationApplicationException and lands in the catch below.
            contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
            // The logged count is the size of the input list, not a figure returned by the
            // provider.
            MyLog.writeLog(TAG, methodName + " added "+ rawContactIds.size() + " contacts to groupRowID="+groupRowID, Constants.isLogging());
        }
         catch (Exception e)
         {
            // Logged, printed and reported, but not rethrown, so the caller gets no signal.
            MyLog.writeErrorLog(TAG," failed to add rawContactIDs="+rawContactIds.toString()+"to groupRowID="+groupRowID, e);
            e.printStackTrace();
            MyLog.reportFlurryErrorEvent("ERR68", e.getMessage(),e, TAG);
         }
      }
   }

   
   
   /* (non-Javadoc)
    * @see com.lorsatec.groupmanager.access.GroupAccessor#removeContactsFromGroup(java.lang.String, android.content.ContentResolver, java.util.ArrayList)
    */
   @Override
   public void removeContactsFromGroup(String groupRowID,
                                       ContentResolver contentResolver,
                                       ArrayList<String> rawContactIds)
   {
      String methodName="removeContactsFromGroup()";
      MyLog.writeLog(TAG, methodName + " entered");
      removeContactsFromGroupUsingRawContacts(  groupRowID, contentResolver, rawContactIds);
   }
   
   /**
    * For each raw contact ID, deletes the data row that has that ID, the group membership MIME
    * type and groupRowID, all in one applyBatch. Membership rows of other groups and rows of other
    * MIME types are untouched. A null list or null group ID does nothing.
    */
   private void removeContactsFromGroupUsingRawContacts(String groupRowID, ContentResolver contentResolver, ArrayList<String> rawContactIds)
   {
      String methodName="removeContactsFromGroupUsingRawContacts()";
      MyLog.writeLog(TAG, methodName+" entered with "+groupRowID);
      if((rawContactIds != null) && (groupRowID != null))
      {
         ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
         ContentProviderOperation op = null;
         int numberOfOps = 0;
         
         try
         {
            for (String rawContactID : rawContactIds)
            {
               // Same yield spacing as the add path: counted from 1, with every
               // YIELD_POINT_AMOUNT-th delete allowing a yield.
               numberOfOps++;
               // delete the group membership data row that links the raw contact to the group
               if (numberOfOps % YIELD_POINT_AMOUNT == 0)
               {
                  op = ContentProviderOperation
                        .newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection( ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID + "=? AND " 
                             + ContactsContract.Data.MIMETYPE + "=? AND " 
                             + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?",
                             new String[] 
                                   { 
                                   String.valueOf(rawContactID), 
                                   String.valueOf(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE),
                                   String.valueOf(groupRowID) 
                                   }).withYieldAllowed(true).build();
               }
               else
               {
                  // For a String argument, String.valueOf turns a null ID into the text "null"
                  // rather than SQL NULL, and binds it as an ordinary string.
                  op = ContentProviderOperation
                        .newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID + "=? AND " 
                              + ContactsContract.Data.MIMETYPE + "=? AND " 
                              + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?", 
                              new String[] 
                                   { 
                                   String.valueOf( rawContactID), 
                                   String.valueOf(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE),
                                   String.valueOf(groupRowID)
                                   }).build();  
               }
               ops.add(op);
            }
            // A delete that matches no row is not an error. IDs that were not members of the group
            // therefore pass without notice.
            contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
            // The logged count is the input list size; the number of rows actually deleted is not
            // read from the batch results.
            MyLog.writeLog(TAG,methodName + " deleted " + rawContactIds.size() + " contacts from groupRowID="+groupRowID);
         }
         catch (Exception e)
         {
            // As with adding, an error ends in a log entry and a report, and the caller gets no
            // signal.
            MyLog.writeErrorLog(TAG," failed to delete rawContactIDs="+rawContactIds+"from groupRowID="+groupRowID,e);
            e.printStackTrace();
            MyLog.reportFlurryErrorEvent("ERR69", e.getMessage(),e, TAG);
         }


      }
   }
   
   
   /* (non-Javadoc)
    * @see com.lorsatec.groupmanager.access.GroupAccessor#deleteGroup(java.lang.String, java.lang.String, java.lang.String, java.lang.String, android.content.ContentResolver)
    */
   @Override
   public void deleteGroup(String groupId,
                           String groupName,
                           String accountName, 
                           String accountType,
                           ContentResolver contentResolver) throws RemoteException, OperationApplicationException
   {
      // Targets only the group row whose _ID, title, account name and account type all equal the
      // given values, so a stale title or a wrong account matches nothing and deletes nothing.
      // Unlike the membership methods, RemoteException and OperationApplicationException from
      // applyBatch reach the caller.
      String methodName="deleteGroup()";
      MyLog.writeLog(TAG, methodName+" entered with "+groupId+","+groupName+","+accountName+","+accountType, Constants.isLogging());
      String where;
      String selectionArgs[];

      // from groups table
      where = "" + ContactsContract.Groups._ID + "=?" + " AND " 
                 + ContactsContract.Groups.TITLE + "=?"   + " AND " 
                 + ContactsContract.Groups.ACCOUNT_NAME  + "=? "   + " AND " 
                 + ContactsContract.Groups.ACCOUNT_TYPE  + "=? ";
      
         // Must follow the placeholder order: ID, title, account name, account type.
         selectionArgs = new String[] {groupId, groupName, accountName, accountType };
         ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
         // Through the plain Groups URI, the contacts provider may only mark the row DELETED=1
         // rather than remove it. Such rows are then left out by getGroups.
         ops.add(ContentProviderOperation.newDelete(ContactsContract.Groups.CONTENT_URI).withSelection(where, selectionArgs).build()); 
         MyLog.writeLog(TAG,methodName + " ops="+ops.toString()+", selectionArgs="+getString(selectionArgs));
         ContentProviderResult result[] = contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
         // Each result's text is logged; for a delete it includes the affected-row count.
         if (result != null)
         {
            for (ContentProviderResult r : result)
            {
               MyLog.writeLog(TAG, methodName + " " + r.toString());
            }
         }
         else
         {
            MyLog.writeLog(TAG, methodName + " result==null");
         }

   }
   
   
   /**
    * Removes one fixed group row, chosen by a literal selection, by trying three ways in turn.
    * First a batch delete on the Groups table, then a delete on that row's item URI with the same
    * selection, and finally an update that sets DELETED to "1". Each step logs what it affected.
    * Nothing is caught, so any exception stops the sequence and reaches the caller.
    */
   public void getmessy(ContentResolver contentResolver) throws RemoteException, OperationApplicationException
   {
        String methodName = "messy()";
        ContentValues values = new ContentValues();

        String where; 
        Uri uri = ContactsContract.Groups.CONTENT_URI;

        int updated;
        Uri u;

        // a fixed group (_id 60) of a fixed account
        where = "account_name=\"someone@mail.example\" AND account_type='com.facebook.auth.login' AND _id=\"60\"";
        
        // first try: delete the group with a batch operation
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Null selection arguments are passed because the selection holds its values inline and
        // has no placeholders.
        ContentProviderOperation op = ContentProviderOperation.newDelete(ContactsContract.Groups.CONTENT_URI).withSelection( where, null).build();
        ops.add( op );
        
        MyLog.writeLog( TAG, methodName + " ops="+ops.toString());
        
        // A count of 0 here does not stop the later steps; all three always run when no exception
        // is thrown.
        ContentProviderResult result[] = contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
        if (result != null)
        {
           for (ContentProviderResult r : result)
           {
              MyLog.writeLog(TAG, methodName + " " + r.toString());
           }
        }
        else
        {
           MyLog.writeLog(TAG, methodName + " result==null");
        }
        
        // second try: delete it through the group's own uri
        u = ContactsContract.Groups.CONTENT_URI;
        // The item URI addresses the row by ID, and the same selection is passed along with it.
        u = Uri.parse("content://com.android.contacts/groups/60");
        int updated1 = contentResolver.delete(u, where, null);
        MyLog.writeLog(TAG, methodName + " updated " + updated1 + " rows");
        
        // third try: mark it as deleted
        values.put(ContactsContract.Groups.DELETED, "1");
        // The update has no selection, so it relies on the item URI alone to pick the row.
        updated=contentResolver.update(u, values, null, null);
        MyLog.writeLog(TAG, methodName + " updated " + updated + " rows");
    }     
   
   
   /* (non-Javadoc)
    * @see com.lorsatec.groupmanager.access.GroupAccessor#addGroup(java.lang.String, java.lang.String, java.lang.String, android.content.ContentResolver)
    */
   @Override
   public void addGroup(String groupName, 
                        String accountName, 
                        String accountType,
                        ContentResolver contentResolver )      
   {
      // Inserts one group row for the given account with the given title, marked visible and
      // DIRTY. The code does not check for an existing group with the same title, and exceptions
      // are not caught.
      String methodName="addGroup()";
      MyLog.writeLog(TAG,methodName + " entered with "+groupName+","+accountName+","+accountType);
      ContentValues values = new ContentValues();
      
      values.put( ContactsContract.Groups.ACCOUNT_NAME, accountName );
      values.put( ContactsContract.Groups.ACCOUNT_TYPE, accountType );
      values.put( ContactsContract.Groups.TITLE, groupName );
      values.put( ContactsContract.Groups.GROUP_VISIBLE, "1" );
      values.put(ContactsContract.Groups.DIRTY, true);
      
      Uri contactUri = ContactsContract.Groups.CONTENT_URI;
      // insert returns the URI of the new row, which is only used in the log line.
      Uri uri = contentResolver.insert(contactUri, values);
      MyLog.writeLog(TAG,methodName + " added "+groupName+". Uri="+uri.toString());
   }
   
   
   
   /* (non-Javadoc)
    * @see com.lorsatec.groupmanager.access.GroupAccessor#getContactsForGroupId(java.lang.String, android.content.ContentResolver, boolean)
    */
   @Override
   public ArrayList<Contact> getContactsForGroupId(String groupId,
                                                   ContentResolver contentResolver,
                                                   boolean isLastNameFirst)
   {
      // Lists the members of one group by reading its group membership data rows, each of which
      // also carries the member's display name and IDs. Rows lacking a raw contact ID or a display
      // name are dropped, equal Contacts collapse in the set, and the rest are sorted.
      String methodName = "getContactsForGroupId()"; 
      MyLog.writeLog(TAG,methodName+" entered with "+groupId);
      ArrayList<Contact> contacts = new ArrayList<Contact>();
      HashSet<Contact> set = new HashSet<Contact>();
      String contactID;
      String rawContactID;
      String displayName;
      Cursor cur = null;
      try
      {
         String where;
         // The membership MIME type is written into the selection as a quoted literal, so groupId
         // is the only bound argument.
         String[] columnsPhones;
         
         where =ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID+"=?"
         + " AND "
         + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE +"'";


        columnsPhones = new String[] {ContactsContract.Data.DISPLAY_NAME,
                                          ContactsContract.Data.CONTACT_ID,
                                          ContactsContract.Data.RAW_CONTACT_ID,
                                          ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID };


         Uri contactUri = ContactsContract.Data.CONTENT_URI;
                
         // String.valueOf turns a null groupId into the text "null", which is bound instead of
         // causing a failure.
         cur = contentResolver.query(contactUri, columnsPhones,
                                            where, new String[] {String.valueOf(groupId)}, ContactsContract.Contacts.DISPLAY_NAME
                                               + " COLLATE LOCALIZED ASC");

         if(cur.moveToFirst())
         {
            do
            {
               displayName = cur.getString(cur.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
               contactID = cur.getString(cur.getColumnIndex(ContactsContract.Data.CONTACT_ID));
               rawContactID = cur.getString(cur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
               
               cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
               // Unlike the account query, a null display name also drops the row, so members
               // without a name are left out.
               if (rawContactID!= null && displayName != null)
               {
                  // Applies the last-name-first reordering and adds to the same set used by this
                  // loop.
                  addContactToSet(set, displayName, rawContactID, contactID, contentResolver, isLastNameFirst);
               }
            } while (cur.moveToNext());
         }
         // The set's order is arbitrary, so the list is sorted by Contact's ordering after
         // copying.
         contacts.clear(); 
         contacts.addAll(set);
         Collections.sort(contacts);
      }
      catch (Throwable t)
      {
         // On error the list stays empty, since it is only filled after the loop; the cursor is
         // still closed by the finally block.
         MyLog.writeLog(TAG,methodName + " caught "+t.getMessage() + ", "+t.toString());
         MyLog.reportFlurryErrorEvent("ERR65", t.getMessage(),t, TAG);
      }
      finally
      {
         if (cur != null)
         {
            cur.close();
         }
      }
      MyLog.writeLog(TAG,methodName + " returning "+contacts.size()+" contact Ids");
      return contacts;
   }
   /**
    * Builds a Contact from the given values, reordering the name first when isLastNameFirst is set
    * and the name is not null. It adds the Contact to the given set and returns that same set.
    */
   private HashSet<Contact> addContactToSet(HashSet<Contact> contacts, 
                                            String displayName, 
                                            String rawContactID, 
                                            String contactID, 
                                            ContentResolver contentResolver,
                                            boolean isLastNameFirst)
   {
      String dataDisplayName = displayName;
      if(isLastNameFirst && (displayName != null))
      {
         dataDisplayName=Contact.getLastNameFirst(displayName);
      }
      Contact contact = new Contact(dataDisplayName,rawContactID, contactID);
      contacts.add(contact);
      
      return contacts;
   }
   
   /**
    * Public and static, so other code can read or replace the shared instance directly.
    */
   public static GroupAccessor sInstance;
   public static GroupAccessor getInstance()
   {
      // The instance is created on the first call and the same one is returned afterwards.
      if (sInstance == null)
      {
         sInstance = new GroupAccessorImpl();
      }
      return sInstance;
   }
   
   /**
    * Sets a new title on the group row whose _ID, current title, account name and account type
    * equal the given values; a null groupId does nothing. If no row matches, the update changes
    * nothing, yet the batch completes and the rename is still logged. Errors are logged and
    * reported, not rethrown.
    */
   @Override
   public void renameGroup(String oldGroupName, 
                           String groupId,
                           String accountName,
                           String accountType,
                           String newGroupName,
                           ContentResolver contentResolver)            
   {
      String methodName = "renameGroup()";
      MyLog.writeLog(TAG,methodName+" entered with "+oldGroupName+", "+groupId+", "+
      accountName+", "+accountType+", "+newGroupName);

      if (groupId != null)
      {
         try
         {
            String selectionArgs[]; 
            String where;
            String groupname;
            
            where = "" + ContactsContract.Groups._ID + "=?" + " AND " 
                + ContactsContract.Groups.TITLE + "=?"   + " AND " 
                + ContactsContract.Groups.ACCOUNT_NAME  + "=? "   + " AND " 
                + ContactsContract.Groups.ACCOUNT_TYPE  + "=? ";
            // The old name is bound as the title, so the update applies only while the group still
            // carries that title.
            selectionArgs = new String[] {groupId, oldGroupName, accountName, accountType };

            groupname = newGroupName;
            
            ContentProviderOperation op;
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
               // A single update whose withValue changes only TITLE; the account and all other
               // columns stay as they were.
               op = ContentProviderOperation.newUpdate(ContactsContract.Groups.CONTENT_URI)
                                         .withSelection(where, selectionArgs)
                                         .withValue(ContactsContract.Groups.TITLE, groupname )
                                         .build();
           
            ops.add(op);

            MyLog.writeLog(TAG,methodName + " ops="+ops.toString()+", selectionArgs="+getString(selectionArgs));
         
         contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
         MyLog.writeLog(TAG,methodName + " renamed "+oldGroupName+" as "+newGroupName);
         }
         catch (Exception e)
         {
            MyLog.writeErrorLog(TAG," failed to rename "+oldGroupName+" as "+newGroupName,e);
            e.printStackTrace();
            MyLog.reportFlurryErrorEvent("ERR70", e.getMessage(),e, TAG);
         }
      }
   }
   
   /**
    * Formats an array for log lines, putting each element in its own brackets inside an outer
    * pair. For example, {"a", null} gives "[[a][null]]", and a null or empty array gives "[]".
    */
   private String getString( String[] stringArray )
   {
      StringBuffer buffer = new StringBuffer("[");
      if (stringArray != null)
      {
         for (String string : stringArray)
         {
            buffer.append("["+string+"]");
         }
      }
      buffer.append("]");
      return buffer.toString();
   }

   /**
    * Returns a sorted ArrayList<Contact> of starred contacts for a contacts list
    * @param accountName of the account that we are looking for
    * @param accountType of the account that we are looking for
    * @param contentResolver to use
    * @param isLastNameFirst true to show the last name first
    * @return Contacts found as an ArrayList
    */
   @Override
   public ArrayList<Contact> getStarredForAndroid(String accountName, String accountType, ContentResolver contentResolver, boolean isLastNameFirst)
   {
      // Lists the starred contacts of one account. A Data row qualifies when STARRED equals "1",
      // the row is an email, phone or structured name entry, and its DATA1 is not null. A contact
      // with a name, two phones and an email yields four rows, which collapse to one Contact when
      // Contact treats them as equal.
      String methodName = "getStarredForAndroid()";
      MyLog.writeLog(TAG,methodName+" entered with "+accountName+","+accountType);
      ArrayList<Contact> contacts = new ArrayList<Contact>();
      String displayName;
      String rawContactID;
      String contactID;      
      HashSet<Contact> set = new HashSet<Contact>();
      Cursor cur = null;
      try
      {
         String where; 
         String[] columnscontacts;
         String[] selectionArgs;

        where = "account_name=?" + " AND " + "account_type=?"
              + " AND " + ContactsContract.Contacts.STARRED + "=?" + " AND (" 
              + ContactsContract.Data.MIMETYPE   + "=?"
              + " OR " 
              + ContactsContract.Data.MIMETYPE   + "=? "
              + " OR " 
              + ContactsContract.Data.MIMETYPE   + "=? "
              + ") "
              + "AND ("+ ContactsContract.Data.DATA1 + " NOT NULL "
              + ")";

        columnscontacts = new String[] { ContactsContract.Data.RAW_CONTACT_ID
              ,ContactsContract.Data.CONTACT_ID
              ,ContactsContract.Data.STARRED
              , ContactsContract.Contacts.DISPLAY_NAME,
              ContactsContract.Data.IS_SUPER_PRIMARY,
              ContactsContract.Data.IS_PRIMARY };

        // Six values, bound in placeholder order: account name, account type, the starred value
        // "1", then the email, phone and structured name MIME types.
        selectionArgs = new String[] { accountName , accountType 
              ,"1" 
              , ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
              , ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
              , ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
        
         Uri contactUri = ContactsContract.Data.CONTENT_URI;
         
         // Same ordering as the account query, so among rows that build equal Contacts the first
         // one added stays in the set.
         String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC ," 
         + ContactsContract.Data.IS_SUPER_PRIMARY + " DESC ,"
         + ContactsContract.Data.IS_PRIMARY + " DESC " ;
         cur = contentResolver.query(contactUri, columnscontacts, where, selectionArgs,
                                            sortOrder);
         
         if(cur.moveToFirst())
         {
            // loop through all of these once
            do {
               displayName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
               rawContactID = cur.getString(cur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
               contactID = cur.getString(cur.getColumnIndex(ContactsContract.Data.CONTACT_ID));
               cur.getString(cur.getColumnIndex(ContactsContract.Contacts.STARRED));

               // Only rows lacking a raw contact ID are skipped. As in the account query, a null
               // display name is still passed on.
               if (rawContactID!= null)
               {
                  if (isLastNameFirst)
                  {
                     displayName=Contact.getLastNameFirst(displayName);
                  }
                  Contact contact = new Contact(displayName, rawContactID, contactID);
                  set.add(contact);
               }
            } while (cur.moveToNext());
         }
         
         // Copied out of the set and re-sorted by Contact's ordering, as in the other queries.
         contacts.clear(); 
         contacts.addAll(set);
         Collections.sort(contacts);
         
      }
      catch (Throwable t)
      {
         // On failure the list stays empty, and the finally block still closes the cursor.
         MyLog.writeLog(TAG,methodName + " caught "+t.getMessage() + ", "+t.toString());
         MyLog.reportFlurryErrorEvent("ERR71", t.getMessage(),t, TAG);
      }
      finally
      {
         if (cur != null)
         {
            cur.close();
         }
      }
      // The count is of distinct Contacts, not of matching data rows.
      MyLog.writeLog(TAG,methodName + " returning "+contacts.size()+" contact Ids");
      
      return contacts;
   }
}
