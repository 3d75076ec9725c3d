/*
 * Holds the video table name and its column names. GALLERYID is the constant for the column whose
 * text is gid, not galleryid, so code must use the constant.
 */
package com.veldevan.db;

public interface IVideoDbTable {
    String TABLENAME = "app_videosgallery";
    String ID = "id";
    String UNIQUEID = "uniqueid";
    String GALLERYID = "gid";
    String IMAGE = "image";
    String NAME = "name";
    String TEXT = "text";
    String VIDEOURL = "videourl";
    String INSERTDATE = "insertdate";
    String LASTUPDATE = "lastupdate";
    String ORDERING = "ordering";

}
