/*
 * Holds the products table name and its column names. Apart from id, they match the scalar JSON
 * keys of ProductJsonContainer, and gallerypreviews has no column here.
 */
package com.veldevan.db;

public interface IProductsDbTable {
    String TABLENAME = "app_products";
    String ID = "id";
    String UNIQUEID = "uniqueid";
    String TITLE = "title";
    String SUBTITLE = "subtitle";
    String TEXT = "text";
    String IMAGE = "image";
    String URL = "url";
    String PRICE = "price";
    String CATEGORY = "category";
    String DATE = "date";
    String INSERTDATE = "insertdate";
    String LASTUPDATE = "lastupdate";
}
