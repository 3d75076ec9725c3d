/*
 * Holds the settings table name and its columns, which hold a key, a type, a value and content.
 */
package com.veldevan.db;

public interface ISettingsDbTable {
    String TABLENAME = "app_settings";
    String ID = "id";
    String KEY = "key";
    String TYPE = "type";
    String VALUE = "value";
    String CONTENT = "content";
}
