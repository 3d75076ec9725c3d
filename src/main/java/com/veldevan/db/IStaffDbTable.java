/*
 * Holds the staff table name and its column names as constants. These include an ORDERING column
 * alongside the contact columns EMAIL, PHONE and WEBSITE.
 */
package com.veldevan.db;

public interface IStaffDbTable {
    String TABLENAME = "app_staff";
    String ID = "id";
    String UNIQUEID = "uniqueid";
    String NAME = "name";
    String TEXT = "text";
    String IMAGE = "image";
    String EMAIL = "email";
    String PHONE = "phone";
    String RULES = "rules";
    String WEBSITE = "website";
    String ORDERING = "ordering";
    String INSERTDATE = "insertdate";
    String LASTUPDATE = "lastupdate";
}
