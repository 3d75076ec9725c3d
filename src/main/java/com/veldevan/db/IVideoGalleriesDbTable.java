/*
 * Holds the video galleries table name and column names. Some constants differ from their column
 * text: COUNT names videoscount and LASTUPTDATE names lastupdate.
 */
package com.veldevan.db;

public interface IVideoGalleriesDbTable {
    String TABLENAME = "app_videogalleries";
    String ID = "id";
    String UNIQUEID = "uniqueid";
    String NAME = "name";
    String COVER = "cover";
    String COUNT = "videoscount";
    String INSERTDATE = "insertdate";
    String LASTUPTDATE = "lastupdate";
    String ORDERING = "ordering";
    String DATA = "data";


}
