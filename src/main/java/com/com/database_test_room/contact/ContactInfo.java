/*
 * Holds one contact row: display name, e-mail, photo URI, contact id and the friendship status
 * that the adapter reads and changes.
 */
package com.com.database_test_room.contact;

import android.net.Uri;

public class ContactInfo {
    public String Name;
    public String Email;
    public Uri Tumble;
    public long Contact_id;
    public  enum  ContactStatus{IS_FRIEND,IS_MEMBER_NOT_FRIEND,NOT_MEMBER,INPROGRESS};
    /**
     * The constructor overwrites this default; null means the row is unchecked.
     */
    public ContactStatus status=ContactStatus.NOT_MEMBER;

    public ContactInfo(long contact_id,String name, String email, Uri tumble,ContactStatus mstatus) {
        Name = name;
        Email = email;
        Tumble = tumble;
        Contact_id = contact_id;
        status=mstatus;
    }

}
