/*
 * Holds the events table name and its column names as constants. Apart from id, they match the
 * JSON keys of EventJsonContainer one for one.
 */
package com.veldevan.db;

public interface IEventsDbTable {
    String TABLENAME = "app_events";
    String ID = "id";
    String UNIQUEID = "uniqueid";
    String TITLE = "title";
    String SUBTITLE = "subtitle";
    String TEXT = "text";
    String IMAGE = "image";
    String URL = "url";
    String CATEGORY = "category";
    String DATE = "date";
    String HOUR = "hour";
    /**
     * Start and stop are each split into a date column and an hour column: DATE with HOUR, and
     * DATESTOP with HOURSTOP.
     */
    String DATESTOP = "date_stop";
    String HOURSTOP = "hour_stop";
    String LOCATION = "location";
    String LAT = "lat";
    String LNG = "lng";
    String LOCATIONNAME = "location_name";
    String CITY = "city";
    String EMAIL = "email";
    String INSERTDATE = "insertdate";
    String LASTUPDATE = "lastupdate";
}
