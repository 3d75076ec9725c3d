/*
 * Holds the activities planning table name and its column names as string constants. Interface
 * fields are implicitly public, static and final, so any class can read them without an instance.
 */
package com.veldevan.db;

public interface IActivitiesPlanningDbTable {
    String TABLENAME = "app_activities_planning";
    String ID = "id";
    /**
     * This column is separate from ID. ActivityJsonContainer carries a uniqueid key but no id key.
     */
    String UNIQUEID = "uniqueid";
    String ITEMID = "itemid";
    String NAME = "name";
    String TEXT = "text";
    String IMAGE = "image";
    String WEEKDAY = "weekday";
    String HOUR = "hour";
    String HOURSTOP = "hour_stop";
    String SMS = "sms";
    String PHONE = "phone";
    String EMAIL = "email";
    String LOCATIONID = "location_id";
    String STATUS = "status";
    String AREA = "area";
    String INSERTDATE = "insertdate";
    String LASTUPDATE = "lastupdate";
}
