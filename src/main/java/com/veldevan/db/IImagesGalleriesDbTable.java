/*
 * Holds the image galleries table name and its column names. Apart from id, they match the JSON
 * keys of ImageGalleryJsonContainer, although the table text is app_galleries.
 */
package com.veldevan.db;

public interface IImagesGalleriesDbTable {
    String TABLENAME = "app_galleries";
    String ID = "id";
    String UNIQUEID = "uniqueid";
    String NAME = "name";
    String COVER = "cover";
    String IMAGESCOUNT = "imagescount";
    String DATA = "data";
    String INSERTDATE = "insertdate";
    String LASTUPDATE = "lastupdate";
    String ORDERING = "ordering";
}
