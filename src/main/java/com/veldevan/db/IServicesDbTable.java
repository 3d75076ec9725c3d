/*
 * Holds the services table name and its column names. ServiceJsonContainer also reads a url key,
 * which has no column here.
 */
package com.veldevan.db;

public interface IServicesDbTable {
    String TABLENAME = "app_services";
    String ID = "id";
    String UNIQUEID = "uniqueid";
    String TITLE = "title";
    String TEXT = "text";
    String ORDERING = "ordering";
    String IMAGE = "image";
    String INSERTDATE = "insertdate";
    String LASTUPDATE = "lastupdate";
}
