/*
 * Holds the related staff table name and columns. They use the same keys
 * IRelatedStaffJsonContainer reads, plus id.
 */
package com.veldevan.db;

public interface IRelatedStaffDbTable {
    String TABLENAME = "app_relatedstaff";
    String ID = "id";
    String ITEMID = "itemid";
    String STAFFID = "staffid";
    String ORDERING = "ordering";
}
