/*
 * Holds the biography table name and its column names as constants, including two separate phone
 * columns.
 */
package com.veldevan.db;

public interface IBiographyDbTable {
    String TABLENAME = "app_biography";
    String ID = "id";
    String UNIQUEID = "uniqueid";
    String TEXT = "text";
    String IMAGE = "image";
    String URL = "url";
    String EMAIL = "email";
    String PHONE1 = "phone1";
    String PHONE2 = "phone2";
    String INSERTDATE = "insertdate";
    String LASTUPDATE = "lastupdate";
}
