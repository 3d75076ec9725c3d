/*
 * Holds the library table name and its column names. The column set is the same as INewsDbTable's,
 * and only the table name differs.
 */
package com.veldevan.db;

public interface ILibraryDbTable {
    String TABLENAME = "app_library";
    String ID = "id";
    String UNIQUEID = "uniqueid";
    String TITLE = "title";
    String SUBTITLE = "subtitle";
    String TEXT = "text";
    String IMAGE = "image";
    String URL = "url";
    String CATEGORY = "category";
    String DATE = "date";
    String LOCATION = "location";
    String LAT = "lat";
    String LNG = "lng";
    String INSERTDATE = "insertdate";
    String LASTUPDATE = "lastupdate";
}
