/*
 * Holds the controllers table name and its column names. Unlike most tables here, it has no
 * uniqueid or date columns.
 */
package com.veldevan.db;

public interface IControllersDbTable {
    String TABLENAME = "app_controllers";
    String ID = "id";
    String CONTROLLER = "android_controller";
    String TITLEKEY = "title_key";
    String ICOKEY = "icon_key";
    String ORDERING = "ordering";
    String ACTIVE = "active";
}
