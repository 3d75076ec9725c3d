/*
 * Holds the related images table name and its columns. GID names the gid column, the same key that
 * GalleryPreviewJsonContainer reads.
 */
package com.veldevan.db;

public interface  IRelatedImagesDbTable {
    String TABLENAME = "app_relatedimages";
    String ID = "id";
    String UNIQUEID = "uniqueid";
    String GID = "gid";
    String IMAGE = "image";
    String CONTENT = "content";
}
