/*
 * Holds the locations table name and its column names. Apart from id, they match the scalar JSON
 * keys of LocationJsonContainer. The gallerypreviews list in that container has no column here.
 */
package com.veldevan.db;

public interface ILocationsDbTable {
    String TABLENAME = "app_locations";
    String ID = "id";
    String UNIQUEID = "uniqueid";
    String NAME = "name";
    String TEXT = "text";
    String IMAGE = "image";
    String ADDRESS = "address";
    String CITY = "city";
    String ZIP = "zip";
    String LAT = "lat";
    String LNG = "lng";
    String PHONE1 = "phone1";
    String PHONE2 = "phone2";
    String PHONE3 = "phone3";
    String EMAIL1 = "email1";
    String EMAIL2 = "email2";
    String WEBSITE = "website";
    String INSERTDATE = "insertdate";
    String LASTUPDATE = "lastupdate";
    /**
     * Both of these columns come in as strings from LocationJsonContainer, not as booleans.
     */
    String HAS_INTERNAL_LINKS = "has_internal_links";
    String DEFAULT_LOCATION = "default_location";
}
