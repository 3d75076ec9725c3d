/*
 * Holds the favorites table name and its columns, which pair a type with a uniqueid.
 */
package com.veldevan.db;

public interface IFavoritesDbTable {
    String TABLENAME = "app_favorites";
    String ID = "id";
    String TYPE = "type";
    String UNIQUEID = "uniqueid";
}
