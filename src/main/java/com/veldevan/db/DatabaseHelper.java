/*
 * Keeps the app's local SQLite content store behind one shared helper. On first open it builds the
 * database file from asset parts, then serves cursors to screens and writes lists of JSON
 * container objects into the tables. Each content row is keyed by a text uniqueid. Each addX
 * inserts rows as given, each updateX runs a COUNT by uniqueid and then updates or inserts, and
 * each deleteX removes rows and, for some tables, image files stored next to them. Writes go
 * through SQLiteStatement objects that are compiled once in the constructor and shared by every
 * method, so each call rebinds all of its parameters before executing. A failing item is caught
 * and logged inside the loop, and the loop moves on to the next item.
 */
package com.veldevan.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.veldevan.R;
import com.veldevan.json.ActivityJsonContainer;
import com.veldevan.json.DeletedActivityJsonContainer;
import com.veldevan.json.DeletedEventJsonContainer;
import com.veldevan.json.DeletedImageGalleryJsonContainer;
import com.veldevan.json.DeletedLocationJsonContainer;
import com.veldevan.json.DeletedNewsJsonContainer;
import com.veldevan.json.DeletedProductJsonContainer;
import com.veldevan.json.DeletedServiceJsonContainer;
import com.veldevan.json.DeletedStaffJsonContainer;
import com.veldevan.json.DeletedVideoGalleryJsonContainer;
import com.veldevan.json.DeletedVideoInfoJsonContainer;
import com.veldevan.json.EventJsonContainer;
import com.veldevan.json.GalleryPreviewJsonContainer;
import com.veldevan.json.IRelatedStaffJsonContainer;
import com.veldevan.json.ImageGalleryJsonContainer;
import com.veldevan.json.LocationJsonContainer;
import com.veldevan.json.ProductJsonContainer;
import com.veldevan.json.ServiceJsonContainer;
import com.veldevan.json.SingleBiographyJsonContainer;
import com.veldevan.json.SingleNewsJsonContainer;
import com.veldevan.json.SingleStaffJsonContainer;
import com.veldevan.json.VideoGalleryJsonContainer;
import com.veldevan.json.VideoJsonContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The class never creates tables: onCreate is empty and the schema and seed rows arrive through
 * copyDataBase. Both database getters are overridden so that whichever one runs first on a fresh
 * install performs the copy. Instances come only from getInstance, because the constructor is
 * private.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	// Settings
    private static final int DATABASE_VERSION = 1;
	/**
	 * This name is the SQLite file name and also the prefix of the asset parts that copyDataBase
	 * reads, so the first part it opens is "databases/db.db.001".
	 */
	private static final String DATABASE_NAME = "db.db";
	/**
	 * Holds the single instance that getInstance creates lazily and then returns on every later
	 * call.
	 */
	private static DatabaseHelper mInstance = null;
	// Context
	Context mContext;
	// Database
	String mDbName;
	/**
	 * Points to the database file on the device; whether this file exists is the test that decides
	 * whether the overridden getters copy the asset parts in.
	 */
	File mDbFile;
	
	// Compiled statements
	private final SQLiteStatement mSqlControllersCount;
	/**
	 * Both related-image statements are shared by the news, library, activity, product, location
	 * and staff writers. Their rows are keyed by content, which holds the parent item's uniqueid,
	 * so deleting and then inserting replaces an item's whole image list.
	 */
	private final SQLiteStatement mSqlRelatedImagesInsert;
	private final SQLiteStatement mSqlRelatedImagesDelete;
	
	
	/**
	 * These statements hold activity planning rows. The update statement binds uniqueid last, as
	 * parameter 15, after the fourteen SET values.
	 */
	private final SQLiteStatement mSqlActivitiesPlanningCount;
	private final SQLiteStatement mSqlActivitiesPlanningInsert;
	private final SQLiteStatement mSqlActivitiesPlanningUpdate;
	
	/**
	 * Related staff rows are keyed by itemid, not uniqueid. Every planning row that shares an
	 * itemid therefore reads the same staff list through getStaffForActivity.
	 */
	private final SQLiteStatement mSqlRelatedStaffInsert;
	private final SQLiteStatement mSqlRelatedStaffDelete;
	
	
	/**
	 * The biography count has no WHERE clause and counts the whole table. updateBiography uses
	 * that total to choose between update and insert.
	 */
	private final SQLiteStatement mSqlBiographyCount;
	private final SQLiteStatement mSqlBiographyInsert;
	private final SQLiteStatement mSqlBiographyUpdate;
	
	private final SQLiteStatement mSqlNewsCount;
	private final SQLiteStatement mSqlNewsInsert;
	private final SQLiteStatement mSqlNewsUpdate;
	
	private final SQLiteStatement mSqlLibraryCount;
	private final SQLiteStatement mSqlLibraryInsert;
	private final SQLiteStatement mSqlLibraryUpdate;
	
	/**
	 * addFavorites runs the count for a uniqueid and type pair before inserting, so that method
	 * adds a given pair at most once.
	 */
	private final SQLiteStatement mSqlFavoritesCount;
	private final SQLiteStatement mSqlFavoritesInsert;
	private final SQLiteStatement mSqlFavoritesDelete;

	private final SQLiteStatement mSqlServicesCount;
	private final SQLiteStatement mSqlServicesInsert;
	private final SQLiteStatement mSqlServicesUpdate;
	
	/**
	 * The galleries count and the image-gallery insert and update all target app_galleries. The
	 * video gallery statements target app_videogalleries. The video info statements target
	 * app_videosgallery, whose rows point to their gallery through gid.
	 */
	private final SQLiteStatement mSqlGalleriesCount;
	private final SQLiteStatement mSqlImageGalleriesInsert;
	private final SQLiteStatement mSqlImageGalleriesUpdate;
	
	private final SQLiteStatement mSqlVideoGalleriesCount;
	private final SQLiteStatement mSqlVideoGalleriesInsert;
	private final SQLiteStatement mSqlVideoGalleriesUpdate;
	
	private final SQLiteStatement mSqlVideoInfoCount;
	private final SQLiteStatement mSqlVideoInfoInsert;
	private final SQLiteStatement mSqlVideoInfoUpdate;
	
	/**
	 * The event statements bind nineteen columns on insert and eighteen parameters on update, with
	 * uniqueid as the final WHERE value.
	 */
	private final SQLiteStatement mSqlEventsCount;
	private final SQLiteStatement mSqlEventsInsert;
	private final SQLiteStatement mSqlEventsUpdate;
	
	private final SQLiteStatement mSqlLocationsCount;
	private final SQLiteStatement mSqlLocationsInsert;
	private final SQLiteStatement mSqlLocationsUpdate;

	private final SQLiteStatement mSqlStaffCount;
	private final SQLiteStatement mSqlStaffInsert;
	private final SQLiteStatement mSqlStaffUpdate;
	
	private final SQLiteStatement mSqlProductsCount;
	private final SQLiteStatement mSqlProductsInsert;
	private final SQLiteStatement mSqlProductsUpdate;
	
	// Used to "static inject" the Context instance
    public static DatabaseHelper getInstance(Context ctx) {
         
        // Use the application context, which will ensure that you 
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
          // Only the application context is kept, so the helper can outlive any single Activity.
          // The ctx argument is ignored on every call after the first.
          mInstance = new DatabaseHelper(ctx.getApplicationContext());
        }
        return mInstance;
 }
	
	/**
	 * This runs once per process through getInstance. The first getReadableDatabase call below
	 * triggers the asset copy on a fresh install, so every statement is compiled against the
	 * copied schema. SQLiteOpenHelper.getReadableDatabase normally returns the same read-write
	 * database as getWritableDatabase, which is why INSERT, UPDATE and DELETE statements can be
	 * compiled from it. compileStatement throws if a table or column named in the SQL constants is
	 * missing from the copied file.
	 */
	private DatabaseHelper(Context context) {
        // The version is fixed at 1 and onUpgrade is empty, so schema changes reach the device
        // only through the asset file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        mDbName = DatabaseHelper.DATABASE_NAME;
        // getDatabasePath resolves the same location that SQLiteOpenHelper opens for this name, so
        // the existence checks in the overridden getters test the real file.
        mDbFile = context.getDatabasePath(mDbName);
        
        // Each getReadableDatabase call after the first finds the file present and returns the
        // already open database, so the copy runs at most once here.
        mSqlControllersCount = this.getReadableDatabase().compileStatement(SQL_CONTROLLERSCOUNT);
        mSqlRelatedImagesInsert = this.getReadableDatabase().compileStatement(SQL_RELATEDIMAGEINSERT);
        mSqlRelatedImagesDelete = this.getReadableDatabase().compileStatement(SQL_RELATEDIMAGEDELETE);

        mSqlActivitiesPlanningCount = this.getReadableDatabase().compileStatement(SQL_ACTIVITIESPLANNINGCOUNT);
        mSqlActivitiesPlanningInsert = this.getReadableDatabase().compileStatement(SQL_ACTIVITIESPLANNINGINSERT);
        mSqlActivitiesPlanningUpdate = this.getReadableDatabase().compileStatement(SQL_ACTIVITIESPLANNINGUPDATE);
        
        mSqlRelatedStaffInsert = this.getReadableDatabase().compileStatement(SQL_RELATEDSTAFFINSERT);
        mSqlRelatedStaffDelete = this.getReadableDatabase().compileStatement(SQL_RELATEDSTAFFDELETE);
        
        mSqlBiographyCount = this.getReadableDatabase().compileStatement(SQL_BIOGRAPHYCOUNT);
        mSqlBiographyInsert = this.getReadableDatabase().compileStatement(SQL_BIOGRAPHYINSERT);
        mSqlBiographyUpdate = this.getReadableDatabase().compileStatement(SQL_BIOGRAPHYUPDATE);
        
        mSqlNewsCount = this.getReadableDatabase().compileStatement(SQL_NEWSCOUNT);
        mSqlNewsInsert = this.getReadableDatabase().compileStatement(SQL_NEWSINSERT);
        mSqlNewsUpdate = this.getReadableDatabase().compileStatement(SQL_NEWSUPDATE);
        
        mSqlLibraryCount = this.getReadableDatabase().compileStatement(SQL_LIBRARYCOUNT);
        mSqlLibraryInsert = this.getReadableDatabase().compileStatement(SQL_LIBRARYINSERT);
        mSqlLibraryUpdate = this.getReadableDatabase().compileStatement(SQL_LIBRARYUPDATE);
        
        mSqlFavoritesCount = this.getReadableDatabase().compileStatement(SQL_FAVORITESCOUNT);
        mSqlFavoritesInsert = this.getReadableDatabase().compileStatement(SQL_FAVORITESINSERT);
        mSqlFavoritesDelete = this.getReadableDatabase().compileStatement(SQL_FAVORITESDELETE);

        mSqlServicesCount = this.getReadableDatabase().compileStatement(SQL_SERVICESCOUNT);
        mSqlServicesInsert = this.getReadableDatabase().compileStatement(SQL_SERVICESINSERT);
        mSqlServicesUpdate = this.getReadableDatabase().compileStatement(SQL_SERVICESUPDATE);
        
        mSqlGalleriesCount = this.getReadableDatabase().compileStatement(SQL_GALLERIESCOUNT);
        mSqlImageGalleriesInsert = this.getReadableDatabase().compileStatement(SQL_IMAGEGALLERIESINSERT);
        mSqlImageGalleriesUpdate = this.getReadableDatabase().compileStatement(SQL_IMAGEGALLERIESUPDATE);
        
        mSqlVideoGalleriesCount  = this.getReadableDatabase().compileStatement(SQL_VIDEOGALLERIESCOUNT);
        mSqlVideoGalleriesInsert = this.getReadableDatabase().compileStatement(SQL_VIDEOGALLERIESINSERT);
        mSqlVideoGalleriesUpdate = this.getReadableDatabase().compileStatement(SQL_VIDEOGALLERIESUPDATE);
        
        mSqlVideoInfoCount  = this.getReadableDatabase().compileStatement(SQL_VIDEOINFOCOUNT);
        mSqlVideoInfoInsert = this.getReadableDatabase().compileStatement(SQL_VIDEOINFOINSERT);
        mSqlVideoInfoUpdate = this.getReadableDatabase().compileStatement(SQL_VIDEOINFOUPDATE);
        
        mSqlEventsCount = this.getReadableDatabase().compileStatement(SQL_EVENTSCOUNT);
        mSqlEventsInsert = this.getReadableDatabase().compileStatement(SQL_EVENTSINSERT);
        mSqlEventsUpdate = this.getReadableDatabase().compileStatement(SQL_EVENTSUPDATE);
         
        
        mSqlLocationsCount = this.getReadableDatabase().compileStatement(SQL_LOCATIONSCOUNT);
        mSqlLocationsInsert = this.getReadableDatabase().compileStatement(SQL_LOCATIONSINSERT);
        mSqlLocationsUpdate = this.getReadableDatabase().compileStatement(SQL_LOCATIONSUPDATE);
        
        
        
        mSqlStaffCount = this.getReadableDatabase().compileStatement(SQL_STAFFCOUNT);
        mSqlStaffInsert = this.getReadableDatabase().compileStatement(SQL_STAFFINSERT);
        mSqlStaffUpdate = this.getReadableDatabase().compileStatement(SQL_STAFFUPDATE);
        
        mSqlProductsCount = this.getReadableDatabase().compileStatement(SQL_PRODUCTSCOUNT);
        mSqlProductsInsert = this.getReadableDatabase().compileStatement(SQL_PRODUCTSINSERT);
        mSqlProductsUpdate = this.getReadableDatabase().compileStatement(SQL_PRODUCTSUPDATE);
	}

	/**
	 * Closes each compiled statement before super.close() closes the database they were compiled
	 * on. The statements are final and created only in the constructor, so this instance's write
	 * and count methods cannot run again after close.
	 */
	@Override
	public void close(){
		mSqlControllersCount.close();
		mSqlActivitiesPlanningCount.close();
		mSqlActivitiesPlanningInsert.close();
		mSqlActivitiesPlanningUpdate.close();
		mSqlRelatedStaffInsert.close();
		mSqlRelatedStaffDelete.close();
		mSqlBiographyCount.close();
		mSqlBiographyInsert.close();
		mSqlBiographyUpdate.close();
		mSqlNewsCount.close();
		mSqlNewsInsert.close();
		mSqlNewsUpdate.close();
		mSqlLibraryCount.close();
		mSqlLibraryInsert.close();
		mSqlLibraryUpdate.close();
		mSqlRelatedImagesDelete.close();
		mSqlRelatedImagesInsert.close();
		mSqlEventsCount.close();
		mSqlEventsInsert.close();
		mSqlEventsUpdate.close();
		mSqlServicesCount.close();
		mSqlServicesInsert.close();
		mSqlServicesUpdate.close();
		mSqlFavoritesCount.close();
		mSqlFavoritesInsert.close();
		mSqlFavoritesDelete.close();
		mSqlLocationsCount.close();
		mSqlLocationsInsert.close();
		mSqlLocationsUpdate.close();
		mSqlStaffCount.close();
		mSqlStaffInsert.close();
		mSqlStaffUpdate.close();
		mSqlProductsCount.close();
		mSqlProductsInsert.close();
		mSqlProductsUpdate.close();
		mSqlGalleriesCount.close();
		mSqlImageGalleriesInsert.close();
		mSqlImageGalleriesUpdate.close();
		mSqlVideoGalleriesCount.close();
		mSqlVideoGalleriesInsert.close();
		mSqlVideoGalleriesUpdate.close();
		mSqlVideoInfoCount.close();
		mSqlVideoInfoInsert.close();
		mSqlVideoInfoUpdate.close();
		super.close();
	}

	/**
	 * Left empty because the schema comes from the asset parts. SQLiteOpenHelper calls this on the
	 * blank file it creates during the first super getter call, just before copyDataBase
	 * overwrites that file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	/**
	 * When the file is missing, the first super call creates it, so db.getPath() names a real
	 * location, and copyDataBase then writes the asset bytes over it. The final super call returns
	 * the helper's database; if the file already exists, only that call runs. The method is
	 * synchronized on the helper, like getReadableDatabase, so two threads cannot both find the
	 * file missing and copy at the same time.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		if(!mDbFile.exists()) {
			SQLiteDatabase db = super.getWritableDatabase();
			copyDataBase(db.getPath());
		}
		
		return super.getWritableDatabase();
	}
	
	/**
	 * This follows the same first-run path as getWritableDatabase. Every reader and every count
	 * statement goes through it, so in practice the constructor's first call here performs the
	 * copy.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		if(!mDbFile.exists()) {
			SQLiteDatabase db = super.getReadableDatabase();
			copyDataBase(db.getPath());
		}
		
		return super.getReadableDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
	}
	
	/**
	 * Counts the same rows that getControllers returns: active must be the text 'YES' and
	 * android_controller must be set.
	 */
	public static final String SQL_CONTROLLERSCOUNT = "SELECT COUNT(*) FROM app_controllers WHERE active = 'YES' AND android_controller IS NOT NULL";	
	/**
	 * The parameters are, in order, the preview's own uniqueid, its gallery id, the parent item's
	 * uniqueid stored as content, and the image name.
	 */
	public static final String SQL_RELATEDIMAGEINSERT = "INSERT INTO app_relatedimages(uniqueid,gid,content,image) VALUES(?,?,?,?)";
	/**
	 * Deletes every image row of one parent item. This is the first half of the replace step in
	 * the writers.
	 */
	public static final String SQL_RELATEDIMAGEDELETE = "DELETE FROM app_relatedimages WHERE content=?";
	
	public static final String SQL_ACTIVITIESPLANNINGCOUNT = "SELECT COUNT(*) FROM app_activities_planning WHERE uniqueid = ?";
	/**
	 * The statement takes sixteen parameters, and the writers bind them in this column order.
	 * Adding a column means renumbering every bind in both addActivities and updateActivities.
	 */
	public static final String SQL_ACTIVITIESPLANNINGINSERT = "INSERT INTO app_activities_planning(uniqueid,name,weekday,hour,image,text,area,status,insertdate,lastupdate,phone,sms,email,itemid,hour_stop,location_id) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * insertdate is not in the SET list, so an update keeps the row's original insert time.
	 */
	public static final String SQL_ACTIVITIESPLANNINGUPDATE = "UPDATE app_activities_planning SET name = ?, weekday = ? , hour = ? , image = ? , text = ? , area = ? , status = ? , lastupdate = ? , phone = ? , sms = ? , email = ? , itemid = ? , hour_stop = ? , location_id = ? WHERE uniqueid = ?";
	public static final String SQL_RELATEDSTAFFINSERT = "INSERT INTO app_relatedstaff(itemid,staffid,ordering) VALUES(?,?,?)";
	public static final String SQL_RELATEDSTAFFDELETE = "DELETE FROM app_relatedstaff WHERE itemid=?";
	
	public static final String SQL_BIOGRAPHYCOUNT = "SELECT COUNT(*) FROM app_biography";
	public static final String SQL_BIOGRAPHYINSERT = "INSERT INTO app_biography(uniqueid,text,image,url,email,phone1,phone2,insertdate,lastupdate) VALUES(?,?,?,?,?,?,?,?,?)";
	/**
	 * The WHERE clause matches on uniqueid, even though updateBiography chooses this path from a
	 * count over the whole table.
	 */
	public static final String SQL_BIOGRAPHYUPDATE = "UPDATE app_biography SET text = ?, image = ? , url = ? , email = ? , phone1 = ? , phone2 = ? , lastupdate = ? WHERE uniqueid = ?";
	
	public static final String SQL_NEWSCOUNT = "SELECT COUNT(*) FROM app_news WHERE uniqueid = ?";
	public static final String SQL_NEWSINSERT = "INSERT INTO app_news(uniqueid,title,subtitle,category,date,location,lat,lng,text,image,url,insertdate,lastupdate) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * url is parameter 11 and uniqueid is 12, after lastupdate at 10. That differs from the
	 * insert's column order, and updateNews binds in this order.
	 */
	public static final String SQL_NEWSUPDATE = "UPDATE app_news SET title = ? , subtitle = ?, category = ? , date = ? , location = ? , lat = ? , lng = ? , text = ? , image = ? , lastupdate = ? , url = ? WHERE uniqueid = ?";
	
	public static final String SQL_LIBRARYCOUNT = "SELECT COUNT(*) FROM app_library WHERE uniqueid = ?";
	public static final String SQL_LIBRARYINSERT = "INSERT INTO app_library(uniqueid,title,subtitle,category,date,location,lat,lng,text,image,url,insertdate,lastupdate) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * The parameter layout is identical to the news update, so the library writers bind in the
	 * same order as the news writers.
	 */
	public static final String SQL_LIBRARYUPDATE = "UPDATE app_library SET title = ? , subtitle = ?, category = ? , date = ? , location = ? , lat = ? , lng = ? , text = ? , image = ? , lastupdate = ? , url = ? WHERE uniqueid = ?";
	
	public static final String SQL_FAVORITESCOUNT = "SELECT COUNT(*) FROM app_favorites WHERE uniqueid = ? AND type = ?";
	public static final String SQL_FAVORITESINSERT = "INSERT INTO app_favorites(uniqueid,type) VALUES(?,?)";
	/**
	 * Deletes by the table's local id, not by uniqueid.
	 */
	public static final String SQL_FAVORITESDELETE = "DELETE  FROM app_favorites WHERE id = ?";
	
	public static final String SQL_SERVICESCOUNT = "SELECT COUNT(*) FROM app_services WHERE uniqueid = ?";
	public static final String SQL_SERVICESINSERT = "INSERT INTO app_services(uniqueid,title,text,image,insertdate,lastupdate,ordering) VALUES(?,?,?,?,?,?,?)";
	/**
	 * ordering is the fifth SET value, just before the uniqueid in the WHERE clause.
	 */
	public static final String SQL_SERVICESUPDATE = "UPDATE app_services SET title = ? , text = ?, image = ? , lastupdate = ? , ordering = ? WHERE uniqueid = ?";
	
	public static final String SQL_GALLERIESCOUNT = "SELECT COUNT(*) FROM app_galleries WHERE uniqueid = ?";
	public static final String SQL_IMAGEGALLERIESINSERT = "INSERT INTO app_galleries(uniqueid,name,cover,ordering,imagescount,insertdate,lastupdate,data) VALUES(?,?,?,?,?,?,?,?)";
	/**
	 * ordering, imagescount and lastupdate are bound as longs by the image gallery writers; name,
	 * cover, data and uniqueid are bound as text.
	 */
	public static final String SQL_IMAGEGALLERIESUPDATE = "UPDATE app_galleries SET name = ? , cover = ? , ordering = ? , imagescount = ?,  lastupdate = ?,  data = ?   WHERE uniqueid = ?";
	
	public static final String SQL_VIDEOGALLERIESCOUNT = "SELECT COUNT(*) FROM app_videogalleries WHERE uniqueid = ?";
	public static final String SQL_VIDEOGALLERIESINSERT = "INSERT INTO app_videogalleries(uniqueid,name,videoscount,cover,ordering,insertdate,lastupdate,data) VALUES(?,?,?,?,?,?,?,?)";
	/**
	 * The video gallery writers bind every value here as text, unlike the image gallery writers.
	 */
	public static final String SQL_VIDEOGALLERIESUPDATE = "UPDATE app_videogalleries SET name = ? , videoscount = ? , cover = ? , ordering = ? , lastupdate = ? , data = ?  WHERE uniqueid = ?";
	
	public static final String SQL_VIDEOINFOCOUNT = "SELECT COUNT(*) FROM app_videosgallery WHERE uniqueid = ?";
	public static final String SQL_VIDEOINFOINSERT = "INSERT INTO app_videosgallery(uniqueid,name,text,image,videourl,gid,ordering,insertdate,lastupdate) VALUES(?,?,?,?,?,?,?,?,?)";
	/**
	 * gid is a SET value, so an update can move a video to another gallery.
	 */
	public static final String SQL_VIDEOINFOUPDATE = "UPDATE app_videosgallery SET name = ? , text = ? , image = ? , videourl = ? , gid = ? , ordering = ? , lastupdate = ? WHERE uniqueid = ?";
	
	public static final String SQL_EVENTSCOUNT = "SELECT COUNT(*) FROM app_events WHERE uniqueid = ?";
	/**
	 * The statement takes nineteen parameters. The last five (city, date_stop, hour, hour_stop,
	 * location_name) come after lastupdate.
	 */
	public static final String SQL_EVENTSINSERT = "INSERT INTO app_events(uniqueid,title,subtitle,date,category,location,lat,lng,text,image,url,email,insertdate,lastupdate,city,date_stop,hour,hour_stop,location_name) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	public static final String SQL_EVENTSUPDATE = "UPDATE app_events SET title= ?,subtitle= ?,date= ?,category= ?,location= ?,lat= ?,lng= ?,text= ?,image= ?,url= ?,email= ?,lastupdate= ?,city= ?,date_stop= ?,hour= ?,hour_stop= ?,location_name= ? WHERE uniqueid = ?";
	
	public static final String SQL_LOCATIONSCOUNT = "SELECT COUNT(*) FROM app_locations WHERE uniqueid = ?";
	/**
	 * The statement takes nineteen parameters and ends with default_location and
	 * has_internal_links.
	 */
	public static final String SQL_LOCATIONSINSERT = "INSERT INTO app_locations(uniqueid,name,address,city,lat,lng,zip,email1,email2,website,phone1,phone2,phone3,image,text,insertdate,lastupdate,default_location,has_internal_links) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	public static final String SQL_LOCATIONSUPDATE = "UPDATE app_locations SET name= ?,address= ?,city= ?,lat= ?,lng= ?,zip= ?,email1= ?,email2= ?,website= ?,phone1= ?,phone2= ?,phone3= ?,image= ?,text= ?,lastupdate= ?,default_location= ?,has_internal_links= ? WHERE uniqueid = ?";

	
	public static final String SQL_STAFFCOUNT = "SELECT COUNT(*) FROM app_staff WHERE uniqueid = ?";
	public static final String SQL_STAFFINSERT = "INSERT INTO app_staff(uniqueid,name,rules,email,website,phone,image,text,insertdate,lastupdate,ordering) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * ordering is updated with the other fields, so getStaff's sort order follows the latest
	 * write.
	 */
	public static final String SQL_STAFFUPDATE = "UPDATE app_staff SET name= ?,rules= ?,email= ?,website= ?,phone= ?,image= ?,text= ?,lastupdate= ?,ordering= ? WHERE uniqueid = ?";
	
	public static final String SQL_PRODUCTSCOUNT = "SELECT COUNT(*) FROM app_products WHERE uniqueid = ?";
	public static final String SQL_PRODUCTSINSERT = "INSERT INTO app_products(uniqueid,title,subtitle,price,date,category,text,image,url,insertdate,lastupdate) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
	public static final String SQL_PRODUCTSUPDATE = "UPDATE app_products SET title = ? , subtitle = ?, price = ? , date = ? , category = ? , text = ? , image = ? , url = ? , lastupdate = ? WHERE uniqueid = ?";
	
	
	/**
	 * Builds one section per starting hour. SUBSTR(hour,1,2) takes the first two characters, so an
	 * hour of "09:30" gives range "09" and title "09:00". weekday is an int and is appended to the
	 * SQL as digits, while location is bound. Sections come back in ascending text order of those
	 * two characters.
	 */
	public Cursor getActivitiesSections(String location,int weekday){
		String query = "SELECT (SUBSTR(hour,1,2))  as range , (SUBSTR(hour,1,2)||':00')  as title FROM app_activities_planning WHERE location_id=? AND weekday="+weekday+" GROUP BY SUBSTR(hour,1,2) ORDER BY SUBSTR(hour,1,2) Asc";
		return this.getReadableDatabase().rawQuery(query, new String[] { location });
	}
	
	/**
	 * Returns the rows of one section. range must be the two-character value from
	 * getActivitiesSections; for example, "09" matches hours "09:00" and "09:45", which are then
	 * sorted by their full hour text.
	 */
	public Cursor getActivitiesItems(String location,int weekDay,String range){
		String query = "SELECT * FROM app_activities_planning WHERE  location_id=? AND weekday="+weekDay+" AND SUBSTR(hour,1,2)=? ORDER BY hour Asc";
		return this.getReadableDatabase().rawQuery(query, new String[] { location, range });
	}
	/**
	 * Grouping by itemid makes each course appear once per location, with the other columns taken
	 * from one row of its group. id is exposed twice: as _id for cursor adapters and as
	 * activity_id.
	 */
	public Cursor getActivitiesForCourseSelection(String location){
		String query = "SELECT id as _id, id as activity_id,* FROM app_activities_planning WHERE location_id=? GROUP BY itemid ORDER BY name ASC";
		return this.getReadableDatabase().rawQuery(query, new String[] { location });
	}

	/**
	 * The left outer join keeps every related-staff row for the item. When staffid matches no
	 * app_staff.uniqueid, staff_id, name and uniqueid come back null for that row.
	 */
	public Cursor getStaffForActivity(String itemId){
		String query = "SELECT b.id as staff_id,name,uniqueid FROM app_relatedstaff AS a LEFT OUTER JOIN app_staff AS b ON b.uniqueid=a.staffid WHERE a.itemid=? ";
		return this.getReadableDatabase().rawQuery(query, new String[] { itemId });
	}
	
	/**
	 * Returns one row for each weekday on which the item is scheduled, in ascending order. The
	 * other columns come from one row of each weekday group.
	 */
	public Cursor getDaysAvailabilityActivity(String itemId){
		String query = "Select * FROM app_activities_planning WHERE itemid=? GROUP BY weekday ORDER BY weekday Asc ";
		return this.getReadableDatabase().rawQuery(query, new String[] { itemId });
	}
	
	/**
	 * Returns every time slot of an item on one weekday, sorted by start hour and then by stop
	 * hour. weekDay is appended as digits and itemId is bound.
	 */
	public Cursor getHourAvailabilityForActivity(String itemId,int weekDay){
		String query = "Select * FROM app_activities_planning WHERE itemid=? AND weekday="+weekDay+" ORDER BY hour Asc, hour_stop Asc ";
		return this.getReadableDatabase().rawQuery(query, new String[] { itemId });
	}
	
	public Cursor getBiography() {
		// LIMIT 0,1 returns at most the first row, so a single biography is read even if the table
		// holds several.
		String query = "SELECT id as _id,* FROM app_biography  LIMIT 0,1";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getNewsCategory() {
		// Returns one row per distinct category. A NULL category forms its own group.
		String query = "SELECT category FROM app_news GROUP BY category";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getFilteredNews(String CategoryFilter) {
		Cursor c;
		// An empty filter or the localized all-categories string selects every row; any other
		// value filters by exact category. CategoryFilter must not be null, because length() is
		// called on it first. Rows come back ordered by date descending.
		if (CategoryFilter.length() == 0 || CategoryFilter.equals(mContext.getString(R.string.all_categories))){
			c = this.getReadableDatabase().rawQuery("SELECT id as _id,* FROM app_news ORDER BY date DESC", null);
		} else {
			c = this.getReadableDatabase().rawQuery("SELECT id as _id,* FROM app_news WHERE category = ? ORDER BY date DESC", new String[] { CategoryFilter });
		}
		return c;
	}
	
	public Cursor getNewsInfo(long Id) {
		// Id is a long, so the quoted literal contains only digits and possibly a minus sign. The
		// cursor holds the row with that local id, or no row.
		String query = "SELECT id as _id,* FROM app_news WHERE id='"+Id+"'";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getLibraryCategory() {
		// Returns one row per library category, in the same form as getNewsCategory.
		String query = "SELECT category FROM app_library GROUP BY category";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getFilteredLibrary(String CategoryFilter) {
		Cursor c;
		// Uses the same selection rule as getFilteredNews, applied to app_library.
		if (CategoryFilter.length() == 0 || CategoryFilter.equals(mContext.getString(R.string.all_categories))){
			c = this.getReadableDatabase().rawQuery("SELECT id as _id,* FROM app_library ORDER BY date DESC", null);
		} else {
			c = this.getReadableDatabase().rawQuery("SELECT id as _id,* FROM app_library WHERE category = ? ORDER BY date DESC", new String[] { CategoryFilter });
		}
		return c;
	}
	
	public Cursor getLibraryInfo(long Id) {
		// Looks up a library row by its local id, not by uniqueid.
		String query = "SELECT id as _id,* FROM app_library WHERE id='"+Id+"'";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getActivityInfo(long Id) {
		// Looks up a planning row by local id. getBookingDetail runs the same query.
		String query = "SELECT id as _id,* FROM app_activities_planning WHERE id='"+Id+"'";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getServiceInfo(long Id) {
		// Looks up a service by local id, with the _id alias added for adapters.
		String query = "SELECT id as _id,* FROM app_services WHERE id='"+Id+"'";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getVideoInfo(long Id) {
		// Returns a single video row by local id. getVideos(long) reaches the same row without
		// quoting the id.
		String query = "SELECT id as _id,* FROM app_videosgallery WHERE id='"+Id+"'";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getEventDetail(long Id) {
		// Looks up an event by local id. getFilteredEvents and the date queries return the same
		// columns for lists.
		String query = "SELECT id as _id,* FROM app_events WHERE id='"+Id+"'";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getBookingDetail(long Id) {
		// Runs the same query text as getActivityInfo.
		String query = "SELECT id as _id,* FROM app_activities_planning WHERE id='"+Id+"'";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getLocationDetail(long Id) {
		// Looks up a location by local id.
		String query = "SELECT id as _id,* FROM app_locations WHERE id='"+Id+"'";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getStaffDetail(long Id) {
		// Looks up a staff member by local id. The related images for that member are read
		// separately through getRelatedImages with the member's uniqueid.
		String query = "SELECT id as _id,* FROM app_staff WHERE id='"+Id+"'";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getProductsCategory() {
		// Returns one row per product category.
		String query = "SELECT category FROM app_products GROUP BY category";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getFilteredProducts(String CategoryFilter) {
		Cursor c;
		// Uses the same selection rule as getFilteredNews, applied to app_products and ordered by
		// date descending.
		if (CategoryFilter.length() == 0 || CategoryFilter.equals(mContext.getString(R.string.all_categories))){
			c = this.getReadableDatabase().rawQuery("SELECT id as _id,* FROM app_products ORDER BY date DESC", null);
		} else {
			c = this.getReadableDatabase().rawQuery("SELECT id as _id,* FROM app_products WHERE category = ? ORDER BY date DESC", new String[] { CategoryFilter });
		}
		return c;
	}
	
	public Cursor getProductsDetail(long Id) {
		// Looks up a product by local id.
		String query = "SELECT id as _id,* FROM app_products WHERE id='"+Id+"'";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	
	public Cursor getRelatedImages(String uniqueid) {
		// content holds the parent item's uniqueid, as written by the writers' related-image step.
		// An item with no previews gives an empty cursor.
		String query = "SELECT * FROM app_relatedimages WHERE content=?";
		return this.getReadableDatabase().rawQuery(query, new String[] { uniqueid });
	}
	
	public Cursor getSettings(long limit,long size) {
		// LIMIT takes the offset first and the count second, so getSettings(10, 5) returns the
		// 11th through 15th rows in id order. Both values are longs and are appended as digits.
		String query = "SELECT id as _id,* FROM app_settings ORDER BY id ASC LIMIT "+limit+", "+size;
		return this.getReadableDatabase().rawQuery(query, null);
	}	
	public Cursor getSettings() {
		// Returns every settings row, unpaged and in the table's default order.
		String query = "SELECT id as _id,* FROM app_settings";
		return this.getReadableDatabase().rawQuery(query, null);
	}	
	
	public long getNumberOfRows(){
		String query = "SELECT COUNT(*) FROM app_settings";
		// Compiles a one-off statement instead of using a field, and closes it after reading the
		// single COUNT value.
		SQLiteStatement statement = this.getReadableDatabase().compileStatement(query);
		long count = statement.simpleQueryForLong();
		statement.close();
		return count;
	}
	
	
	public Cursor getImageFromSettings(String key){
		// Only rows whose type is the text 'image' match. The cursor has a single content column.
		String query = "SELECT content FROM app_settings WHERE key=? AND type='image'";
		return this.getReadableDatabase().rawQuery(query, new String[] { key });
	}
	
	private long getNewsCount(String uniqueid) {
		// The private count helpers share one shape: bind the uniqueid to the shared statement,
		// run it for a single long, and leave the binding in place for the next caller to
		// overwrite. uniqueid must not be null, because toString() is called on it.
		mSqlNewsCount.bindString(1, uniqueid.toString());
		long count = mSqlNewsCount.simpleQueryForLong();
		
		return count;
	}
	
	private long getLibraryCount(String uniqueid) {
		mSqlLibraryCount.bindString(1, uniqueid.toString());
		long count = mSqlLibraryCount.simpleQueryForLong();
		
		return count;
	}
	
	private long getServicesCount(String uniqueid) {
		mSqlServicesCount.bindString(1, uniqueid.toString());
		long count = mSqlServicesCount.simpleQueryForLong();
		
		return count;
	}
	
	
	public long getControllersCount(){
		// There is nothing to bind; the statement compiled in the constructor runs as is.
		long count = mSqlControllersCount.simpleQueryForLong();
		return count;
	}
	
	public String getLastUpdate(String table) {
		String timestamp = "0";
		// A MAX aggregate without GROUP BY always yields one row, so moveToFirst succeeds. On an
		// empty table the value is NULL and the method returns "0". table is concatenated into the
		// SQL, so it must name an existing table that has a lastupdate column.
		Cursor lastupdate = this.getReadableDatabase().rawQuery("SELECT MAX(lastupdate) AS last FROM " + table, null);
		lastupdate.moveToFirst();	
		// getString returns null for a NULL column, and that is the case this check detects before
		// replacing the "0" default.
		if(lastupdate.getString(lastupdate.getColumnIndex("last")) != null) timestamp = lastupdate.getString(lastupdate.getColumnIndex("last"));
		lastupdate.close();
		return timestamp;
	}

	public String getLastUpdateForLocation(String table,String locationId) {
		String timestamp = "0";
		// Works like getLastUpdate but is restricted to one bound location_id, so the table needs
		// both lastupdate and location_id columns. A location with no rows returns "0".
		Cursor lastupdate = this.getReadableDatabase().rawQuery("SELECT MAX(lastupdate) AS last FROM " + table+" WHERE location_id=?", new String[] { locationId });
		lastupdate.moveToFirst();	
		if(lastupdate.getString(lastupdate.getColumnIndex("last")) != null) timestamp = lastupdate.getString(lastupdate.getColumnIndex("last"));
		lastupdate.close();
		return timestamp;
	}

	
	private long getActivitiesPlanningCount(String uniqueid) {
		// Counts planning rows with the given uniqueid. The result chooses the update or insert
		// path in updateActivities.
		mSqlActivitiesPlanningCount.bindString(1, uniqueid.toString());
		long count = mSqlActivitiesPlanningCount.simpleQueryForLong();
		
		return count;
	}
	
	private long getBiographyCount() {
		// Takes no uniqueid and counts the whole biography table.
		long count = mSqlBiographyCount.simpleQueryForLong();
		
		return count;
	}
	
	
	private long getFavoritesCount(String uniqueid, String type) {
		// Binds two values, uniqueid and then type, in the order of the WHERE clause.
		mSqlFavoritesCount.bindString(1, uniqueid.toString());
		mSqlFavoritesCount.bindString(2, type.toString());
		long count = mSqlFavoritesCount.simpleQueryForLong();
		
		return count;
	}
	
	private long getVideosCount(String uniqueid) {
		// Counts single videos in app_videosgallery, not galleries.
		mSqlVideoInfoCount.bindString(1, uniqueid.toString());
		long count = mSqlVideoInfoCount.simpleQueryForLong();
		
		return count;
	}



	
	private long getEventsCount(String uniqueid) {
		// Counts event rows with the given uniqueid, for updateEvents.
		mSqlEventsCount.bindString(1, uniqueid.toString());
		long count = mSqlEventsCount.simpleQueryForLong();
		
		return count;
	}
	
	private long getLocationsCount(String uniqueid) {
		mSqlLocationsCount.bindString(1, uniqueid.toString());
		long count = mSqlLocationsCount.simpleQueryForLong();
		
		return count;
	}
	
	
	private long getStaffCount(String uniqueid) {
		mSqlStaffCount.bindString(1, uniqueid.toString());
		long count = mSqlStaffCount.simpleQueryForLong();
		
		return count;
	}
	
	private long getProductsCount(String uniqueid) {
		mSqlProductsCount.bindString(1, uniqueid.toString());
		long count = mSqlProductsCount.simpleQueryForLong();
		
		return count;
	}
	
	
	private long getGalleriesCount(String uniqueid) {
		// Counts image galleries by uniqueid. The video gallery count below uses its own table.
		mSqlGalleriesCount.bindString(1, uniqueid.toString());
		long count = mSqlGalleriesCount.simpleQueryForLong();
		
		return count;
	}
	
	private long getVideoGalleriesCount(String uniqueid) {
		mSqlVideoGalleriesCount.bindString(1, uniqueid.toString());
		long count = mSqlVideoGalleriesCount.simpleQueryForLong();
		
		return count;
	}

	
	
	/*********** BEGIN FAVORITES *************/
	
	public boolean addFavorites(String uniqueid,String type){
		// Returns true only when the pair was absent and the insert ran without throwing; an
		// existing pair or any exception returns false. For example, adding ("42", "news") twice
		// returns true and then false.
		boolean result;
		if(getFavoritesCount(uniqueid,type) == 0) {
			try {
				mSqlFavoritesInsert.bindString(1, uniqueid);
				mSqlFavoritesInsert.bindString(2, type);
				
	  			mSqlFavoritesInsert.executeInsert();
	  			result = true;
			} catch (Exception ex) {
				Log.e("MakeItApp", "addFavorites : " + ex.toString());
				result = false;
			}
		} else{
			result = false;
		}
		
		return result;
	}
	
	/*********** END FAVORITES ****************/
	
	


	
	/*********** BEGIN NEWS **************/
	
	public void addNews(List<SingleNewsJsonContainer> news) {
		// Inserts each item without checking for an existing row, then replaces its related
		// images. bindString throws on a null value, so an item with a null field is logged and
		// skipped. If the failure happens after executeInsert, the news row stays and its image
		// list is only partly written.
		for (SingleNewsJsonContainer item : news) {
			try {
				mSqlNewsInsert.bindString(1, item.uniqueid);
				mSqlNewsInsert.bindString(2, item.title);
				mSqlNewsInsert.bindString(3, item.subtitle);
				mSqlNewsInsert.bindString(4, item.category);
				// Whatever type date has, its toString() text is what gets stored and later sorted
				// by ORDER BY date.
				mSqlNewsInsert.bindString(5, item.date.toString());
				mSqlNewsInsert.bindString(6, item.location);
				mSqlNewsInsert.bindString(7, item.lat);
				mSqlNewsInsert.bindString(8, item.lng);
				mSqlNewsInsert.bindString(9, item.text);
				mSqlNewsInsert.bindString(10, item.image);
				mSqlNewsInsert.bindString(11, item.url);
				mSqlNewsInsert.bindString(12, item.insertdate);
				mSqlNewsInsert.bindString(13, item.lastupdate);
				
				mSqlNewsInsert.executeInsert();
				
				// The delete runs before the inserts, so a re-sent item ends up with exactly its
				// current previews instead of duplicates.
				mSqlRelatedImagesDelete.bindString(1, item.uniqueid);
				mSqlRelatedImagesDelete.execute();
				// An empty gallery list leaves the item with no related images. A null list throws
				// inside the try, is logged, and the loop moves on.
				for(GalleryPreviewJsonContainer gc : item.gallery){
					mSqlRelatedImagesInsert.bindString(1, gc.uniqueid);
					mSqlRelatedImagesInsert.bindString(2, gc.gid);
					mSqlRelatedImagesInsert.bindString(3, item.uniqueid);
					mSqlRelatedImagesInsert.bindString(4, gc.image);
					mSqlRelatedImagesInsert.executeInsert();
				}
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "addNews : " + ex.toString());
			}
		}
	}

	/**
	 * Handles each item as an upsert. A count above zero chooses the UPDATE; otherwise the item
	 * gets the same insert as in addNews. The related images are replaced in both cases, so they
	 * always follow the latest copy of the item.
	 */
	public void updateNews(List<SingleNewsJsonContainer> news) {
		for (SingleNewsJsonContainer item : news) {
			try {
				// getNewsCount rebinds mSqlNewsCount on every call, so the previous item's value
				// cannot carry over.
				if (getNewsCount(item.uniqueid) > 0) {
					mSqlNewsUpdate.bindString(1, item.title);
					mSqlNewsUpdate.bindString(2, item.subtitle);
					mSqlNewsUpdate.bindString(3, item.category);
					mSqlNewsUpdate.bindString(4, item.date.toString());
					mSqlNewsUpdate.bindString(5, item.location);
					mSqlNewsUpdate.bindString(6, item.lat);
					mSqlNewsUpdate.bindString(7, item.lng);
					mSqlNewsUpdate.bindString(8, item.text);
					mSqlNewsUpdate.bindString(9, item.image);
					mSqlNewsUpdate.bindString(10, item.lastupdate);
					mSqlNewsUpdate.bindString(11, item.url);
					mSqlNewsUpdate.bindString(12, item.uniqueid);
					
					mSqlNewsUpdate.execute();
				} else {
					mSqlNewsInsert.bindString(1, item.uniqueid);
					mSqlNewsInsert.bindString(2, item.title);
					mSqlNewsInsert.bindString(3, item.subtitle);
					mSqlNewsInsert.bindString(4, item.category);
					mSqlNewsInsert.bindString(5, item.date.toString());
					mSqlNewsInsert.bindString(6, item.location);
					mSqlNewsInsert.bindString(7, item.lat);
					mSqlNewsInsert.bindString(8, item.lng);
					mSqlNewsInsert.bindString(9, item.text);
					mSqlNewsInsert.bindString(10, item.image);
					mSqlNewsInsert.bindString(11, item.url);
					mSqlNewsInsert.bindString(12, item.insertdate);
					mSqlNewsInsert.bindString(13, item.lastupdate);
					
					mSqlNewsInsert.executeInsert();
				}
				
				mSqlRelatedImagesDelete.bindString(1, item.uniqueid);
				mSqlRelatedImagesDelete.execute();
				for(GalleryPreviewJsonContainer gc : item.gallery){
					mSqlRelatedImagesInsert.bindString(1, gc.uniqueid);
					mSqlRelatedImagesInsert.bindString(2, gc.gid);
					mSqlRelatedImagesInsert.bindString(3, item.uniqueid);
					mSqlRelatedImagesInsert.bindString(4, gc.image);
					mSqlRelatedImagesInsert.executeInsert();
				}
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "updateNews : " + ex.toString());
			}
		}
	}

	/**
	 * For each uniqueid, the image name is read first, because the row must still exist to know
	 * which files to remove. The stored image and its "list_" copy are then deleted from the app's
	 * external files directory, and the row is deleted last. A missing row skips the file step,
	 * and File.delete returns false for a missing file without throwing.
	 */
	public void deleteNews(List<DeletedNewsJsonContainer> news) {
		for (DeletedNewsJsonContainer item : news) {
			try {	
				Cursor c = this.getReadableDatabase().rawQuery("SELECT image FROM app_news WHERE uniqueid = ?", new String[] { item.uniqueid });
				
				if (c.moveToFirst()) {	
					new File(mContext.getExternalFilesDir(null), c.getString(0)).delete();
					new File(mContext.getExternalFilesDir(null), "list_" + c.getString(0)).delete();
				}
				
				c.close();

				// Runs through getWritableDatabase with a bound argument instead of a compiled
				// field statement.
				this.getWritableDatabase().execSQL("DELETE FROM app_news WHERE uniqueid = ?", new Object[] { item.uniqueid });
			} catch (Exception ex) {
				Log.e("MakeItApp", "deleteNews : " + ex.toString());
			}
		}
	}
	
	/*********** END NEWS ****************/

	


	
	/*********** BEGIN LIBRARY **************/
	
	public void addLibrary(List<SingleNewsJsonContainer> library) {
		// Follows the same steps as addNews against app_library. Library items use the news
		// container type, so both feeds share one shape.
		for (SingleNewsJsonContainer item : library) {
			try {
				mSqlLibraryInsert.bindString(1, item.uniqueid);
				mSqlLibraryInsert.bindString(2, item.title);
				mSqlLibraryInsert.bindString(3, item.subtitle);
				mSqlLibraryInsert.bindString(4, item.category);
				mSqlLibraryInsert.bindString(5, item.date.toString());
				mSqlLibraryInsert.bindString(6, item.location);
				mSqlLibraryInsert.bindString(7, item.lat);
				mSqlLibraryInsert.bindString(8, item.lng);
				mSqlLibraryInsert.bindString(9, item.text);
				mSqlLibraryInsert.bindString(10, item.image);
				mSqlLibraryInsert.bindString(11, item.url);
				mSqlLibraryInsert.bindString(12, item.insertdate);
				mSqlLibraryInsert.bindString(13, item.lastupdate);
				
				mSqlLibraryInsert.executeInsert();
				
				mSqlRelatedImagesDelete.bindString(1, item.uniqueid);
				mSqlRelatedImagesDelete.execute();
				for(GalleryPreviewJsonContainer gc : item.gallery){
					mSqlRelatedImagesInsert.bindString(1, gc.uniqueid);
					mSqlRelatedImagesInsert.bindString(2, gc.gid);
					mSqlRelatedImagesInsert.bindString(3, item.uniqueid);
					mSqlRelatedImagesInsert.bindString(4, gc.image);
					mSqlRelatedImagesInsert.executeInsert();
				}
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "addLibrary : " + ex.toString());
			}
		}
	}

	/**
	 * Performs the upsert and image replacement of updateNews against app_library, driven by
	 * getLibraryCount.
	 */
	public void updateLibrary(List<SingleNewsJsonContainer> library) {
		for (SingleNewsJsonContainer item : library) {
			try {
				if (getLibraryCount(item.uniqueid) > 0) {
					mSqlLibraryUpdate.bindString(1, item.title);
					mSqlLibraryUpdate.bindString(2, item.subtitle);
					mSqlLibraryUpdate.bindString(3, item.category);
					mSqlLibraryUpdate.bindString(4, item.date.toString());
					mSqlLibraryUpdate.bindString(5, item.location);
					mSqlLibraryUpdate.bindString(6, item.lat);
					mSqlLibraryUpdate.bindString(7, item.lng);
					mSqlLibraryUpdate.bindString(8, item.text);
					mSqlLibraryUpdate.bindString(9, item.image);
					mSqlLibraryUpdate.bindString(10, item.lastupdate);
					mSqlLibraryUpdate.bindString(11, item.url);
					mSqlLibraryUpdate.bindString(12, item.uniqueid);
					
					mSqlLibraryUpdate.execute();
				} else {
					mSqlLibraryInsert.bindString(1, item.uniqueid);
					mSqlLibraryInsert.bindString(2, item.title);
					mSqlLibraryInsert.bindString(3, item.subtitle);
					mSqlLibraryInsert.bindString(4, item.category);
					mSqlLibraryInsert.bindString(5, item.date.toString());
					mSqlLibraryInsert.bindString(6, item.location);
					mSqlLibraryInsert.bindString(7, item.lat);
					mSqlLibraryInsert.bindString(8, item.lng);
					mSqlLibraryInsert.bindString(9, item.text);
					mSqlLibraryInsert.bindString(10, item.image);
					mSqlLibraryInsert.bindString(11, item.url);
					mSqlLibraryInsert.bindString(12, item.insertdate);
					mSqlLibraryInsert.bindString(13, item.lastupdate);
					
					mSqlLibraryInsert.executeInsert();
				}
				
				mSqlRelatedImagesDelete.bindString(1, item.uniqueid);
				mSqlRelatedImagesDelete.execute();
				for(GalleryPreviewJsonContainer gc : item.gallery){
					mSqlRelatedImagesInsert.bindString(1, gc.uniqueid);
					mSqlRelatedImagesInsert.bindString(2, gc.gid);
					mSqlRelatedImagesInsert.bindString(3, item.uniqueid);
					mSqlRelatedImagesInsert.bindString(4, gc.image);
					mSqlRelatedImagesInsert.executeInsert();
				}
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "updateLibrary : " + ex.toString());
			}
		}
	}

	/**
	 * Removes the library image files, then the row, in the same order as deleteNews.
	 */
	public void deleteLibrary(List<DeletedNewsJsonContainer> library) {
		for (DeletedNewsJsonContainer item : library) {
			try {	
				Cursor c = this.getReadableDatabase().rawQuery("SELECT image FROM app_library WHERE uniqueid = ?", new String[] { item.uniqueid });
				
				if (c.moveToFirst()) {	
								
					new File(mContext.getExternalFilesDir(null), c.getString(0)).delete();
					new File(mContext.getExternalFilesDir(null), "list_" + c.getString(0)).delete();
				}
				
				c.close();

				this.getWritableDatabase().execSQL("DELETE FROM app_library WHERE uniqueid = ?", new Object[] { item.uniqueid });
			} catch (Exception ex) {
				Log.e("MakeItApp", "deleteLibrary : " + ex.toString());
			}
		}
	}
	
	/*********** END LIBRARY ****************/
	
	/*********** BEGIN SERVICES **************/
	
	public void addServices(List<ServiceJsonContainer> service) {
		// Services have no related images. Each item is inserted with its ordering bound as text.
		for (ServiceJsonContainer item : service) {
			try {
				mSqlServicesInsert.bindString(1, item.uniqueid);
				mSqlServicesInsert.bindString(2, item.title);
				mSqlServicesInsert.bindString(3, item.text);
				mSqlServicesInsert.bindString(4, item.image);
				mSqlServicesInsert.bindString(5, item.insertdate);
				mSqlServicesInsert.bindString(6, item.lastupdate);
				mSqlServicesInsert.bindString(7, item.ordering);
				
				mSqlServicesInsert.executeInsert();

			} catch (Exception ex) {
				Log.e("MakeItApp", "addServices : " + ex.toString());
			}
		}
	}

	/**
	 * Chooses update or insert by uniqueid count. The update leaves insertdate unchanged.
	 */
	public void updateServices(List<ServiceJsonContainer> service) {
		for (ServiceJsonContainer item : service) {
			try {
				if (getServicesCount(item.uniqueid) > 0) {
					mSqlServicesUpdate.bindString(1, item.title);
					mSqlServicesUpdate.bindString(2, item.text);
					mSqlServicesUpdate.bindString(3, item.image);
					mSqlServicesUpdate.bindString(4, item.lastupdate);
					mSqlServicesUpdate.bindString(5, item.ordering);
					mSqlServicesUpdate.bindString(6, item.uniqueid);
					
					mSqlServicesUpdate.execute();
				} else {
					mSqlServicesInsert.bindString(1, item.uniqueid);
					mSqlServicesInsert.bindString(2, item.title);
					mSqlServicesInsert.bindString(3, item.text);
					mSqlServicesInsert.bindString(4, item.image);
					mSqlServicesInsert.bindString(5, item.insertdate);
					mSqlServicesInsert.bindString(6, item.lastupdate);
					mSqlServicesInsert.bindString(7, item.ordering);
					
					mSqlServicesInsert.executeInsert();
				}
				

			} catch (Exception ex) {
				Log.e("MakeItApp", "updateServices : " + ex.toString());
			}
		}
	}

	/**
	 * Removes only the row; unlike deleteNews, no files are deleted here.
	 */
	public void deleteServices(List<DeletedServiceJsonContainer> service) {
		for (DeletedServiceJsonContainer item : service) {
			try {				
				
				this.getWritableDatabase().execSQL("DELETE FROM app_services WHERE uniqueid = ?", new Object[] { item.uniqueid });
			} catch (Exception ex) {
				Log.e("MakeItApp", "deleteServices : " + ex.toString());
			}
		}
	}
	
	/*********** END SERVICES ****************/
	
	/*********** BEGIN ACTIVITIES **************/
	
	public void addActivities(List<ActivityJsonContainer> activity) {
		// Writes the planning row, then replaces two child lists: staff links keyed by item.itemid
		// and image previews keyed by item.uniqueid. Each staff row is inserted with its own
		// rs.itemid, so it appears under item.itemid only when the two values are equal.
		for (ActivityJsonContainer item : activity) {
			try {
				
				mSqlActivitiesPlanningInsert.bindString(1, item.uniqueid);
				mSqlActivitiesPlanningInsert.bindString(2, item.name);
				mSqlActivitiesPlanningInsert.bindString(3, item.weekday);
				mSqlActivitiesPlanningInsert.bindString(4, item.hour);
				mSqlActivitiesPlanningInsert.bindString(5, item.image);
				mSqlActivitiesPlanningInsert.bindString(6, item.text);
				mSqlActivitiesPlanningInsert.bindString(7, item.area);
				mSqlActivitiesPlanningInsert.bindString(8, item.status);
				mSqlActivitiesPlanningInsert.bindString(9, item.insertdate);
				mSqlActivitiesPlanningInsert.bindString(10, item.lastupdate);
				mSqlActivitiesPlanningInsert.bindString(11, item.phone);
				mSqlActivitiesPlanningInsert.bindString(12, item.sms);
				mSqlActivitiesPlanningInsert.bindString(13, item.email);
				mSqlActivitiesPlanningInsert.bindString(14, item.itemid);
				mSqlActivitiesPlanningInsert.bindString(15, item.hour_stop);
				mSqlActivitiesPlanningInsert.bindString(16, item.location_id);
				
				mSqlActivitiesPlanningInsert.executeInsert();
				
				// Deleting by itemid clears staff links that other planning rows with the same
				// itemid share, so the last item written for an itemid decides that itemid's staff
				// list.
				mSqlRelatedStaffDelete.bindString(1, item.itemid);
				mSqlRelatedStaffDelete.execute();
				for(IRelatedStaffJsonContainer rs : item.staff){
					mSqlRelatedStaffInsert.bindString(1, rs.itemid);
					mSqlRelatedStaffInsert.bindString(2, rs.staffid);
					mSqlRelatedStaffInsert.bindString(3, rs.ordering);
					mSqlRelatedStaffInsert.executeInsert();
				}
				
				mSqlRelatedImagesDelete.bindString(1, item.uniqueid);
				mSqlRelatedImagesDelete.execute();
				for(GalleryPreviewJsonContainer gc : item.gallery){
					mSqlRelatedImagesInsert.bindString(1, gc.uniqueid);
					mSqlRelatedImagesInsert.bindString(2, gc.gid);
					mSqlRelatedImagesInsert.bindString(3, item.uniqueid);
					mSqlRelatedImagesInsert.bindString(4, gc.image);
					mSqlRelatedImagesInsert.executeInsert();
				}
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "addActivities : " + ex.toString());
			}
		}
	}

	/**
	 * Chooses update or insert by uniqueid count, then replaces the staff and image lists exactly
	 * as addActivities does.
	 */
	public void updateActivities(List<ActivityJsonContainer> activity) {
		for (ActivityJsonContainer item : activity) {
			try {
				if (getActivitiesPlanningCount(item.uniqueid) > 0) {
					mSqlActivitiesPlanningUpdate.bindString(1, item.name);
					mSqlActivitiesPlanningUpdate.bindString(2, item.weekday);
					mSqlActivitiesPlanningUpdate.bindString(3, item.hour);
					mSqlActivitiesPlanningUpdate.bindString(4, item.image);
					mSqlActivitiesPlanningUpdate.bindString(5, item.text);
					mSqlActivitiesPlanningUpdate.bindString(6, item.area);
					mSqlActivitiesPlanningUpdate.bindString(7, item.status);
					mSqlActivitiesPlanningUpdate.bindString(8, item.lastupdate);
					mSqlActivitiesPlanningUpdate.bindString(9, item.phone);
					mSqlActivitiesPlanningUpdate.bindString(10, item.sms);
					mSqlActivitiesPlanningUpdate.bindString(11, item.email);
					mSqlActivitiesPlanningUpdate.bindString(12, item.itemid);
					mSqlActivitiesPlanningUpdate.bindString(13, item.hour_stop);
					mSqlActivitiesPlanningUpdate.bindString(14, item.location_id);
					
					// uniqueid is bound last because it is the WHERE parameter that follows the
					// fourteen SET values.
					mSqlActivitiesPlanningUpdate.bindString(15, item.uniqueid);
					
					mSqlActivitiesPlanningUpdate.execute();
				} else {
					mSqlActivitiesPlanningInsert.bindString(1, item.uniqueid);
					mSqlActivitiesPlanningInsert.bindString(2, item.name);
					mSqlActivitiesPlanningInsert.bindString(3, item.weekday);
					mSqlActivitiesPlanningInsert.bindString(4, item.hour);
					mSqlActivitiesPlanningInsert.bindString(5, item.image);
					mSqlActivitiesPlanningInsert.bindString(6, item.text);
					mSqlActivitiesPlanningInsert.bindString(7, item.area);
					mSqlActivitiesPlanningInsert.bindString(8, item.status);
					mSqlActivitiesPlanningInsert.bindString(9, item.insertdate);
					mSqlActivitiesPlanningInsert.bindString(10, item.lastupdate);
					mSqlActivitiesPlanningInsert.bindString(11, item.phone);
					mSqlActivitiesPlanningInsert.bindString(12, item.sms);
					mSqlActivitiesPlanningInsert.bindString(13, item.email);
					mSqlActivitiesPlanningInsert.bindString(14, item.itemid);
					mSqlActivitiesPlanningInsert.bindString(15, item.hour_stop);
					mSqlActivitiesPlanningInsert.bindString(16, item.location_id);
					
					
					mSqlActivitiesPlanningInsert.executeInsert();
				}
				
				mSqlRelatedStaffDelete.bindString(1, item.itemid);
				mSqlRelatedStaffDelete.execute();
				for(IRelatedStaffJsonContainer rs : item.staff){
					mSqlRelatedStaffInsert.bindString(1, rs.itemid);
					mSqlRelatedStaffInsert.bindString(2, rs.staffid);
					mSqlRelatedStaffInsert.bindString(3, rs.ordering);
					mSqlRelatedStaffInsert.executeInsert();
				}
				
				mSqlRelatedImagesDelete.bindString(1, item.uniqueid);
				mSqlRelatedImagesDelete.execute();
				for(GalleryPreviewJsonContainer gc : item.gallery){
					mSqlRelatedImagesInsert.bindString(1, gc.uniqueid);
					mSqlRelatedImagesInsert.bindString(2, gc.gid);
					mSqlRelatedImagesInsert.bindString(3, item.uniqueid);
					mSqlRelatedImagesInsert.bindString(4, gc.image);
					mSqlRelatedImagesInsert.executeInsert();
				}
				
				

			} catch (Exception ex) {
				Log.e("MakeItApp", "updateActivities : " + ex.toString());
			}
		}
	}

	/**
	 * Removes only the planning row. Its related staff and image rows are not touched here.
	 */
	public void deleteActivities(List<DeletedActivityJsonContainer> activity) {
		for (DeletedActivityJsonContainer item : activity) {
			try {				
				
				this.getWritableDatabase().execSQL("DELETE FROM app_activities_planning WHERE uniqueid = ?", new Object[] { item.uniqueid });
			} catch (Exception ex) {
				Log.e("MakeItApp", "deleteActivities : " + ex.toString());
			}
		}
	}
	
	/*********** END ACTIVITIES ****************/
	
	
	/*********** BEGIN BIOGRAPHY **************/
	
	public void addBiography(List<SingleBiographyJsonContainer> biography) {
		// Inserts each biography with no existence check; getBiography later reads only the first
		// row.
		for (SingleBiographyJsonContainer item : biography) {
			try {
				mSqlBiographyInsert.bindString(1, item.uniqueid);
				mSqlBiographyInsert.bindString(2, item.text);
				mSqlBiographyInsert.bindString(3, item.image);
				mSqlBiographyInsert.bindString(4, item.url);
				mSqlBiographyInsert.bindString(5, item.email);
				mSqlBiographyInsert.bindString(6, item.phone1);
				mSqlBiographyInsert.bindString(7, item.phone2);
				mSqlBiographyInsert.bindString(8, item.insertdate);
				mSqlBiographyInsert.bindString(9, item.lastupdate);
				
				mSqlBiographyInsert.executeInsert();
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "addBiography : " + ex.toString());
			}
		}
	}

	/**
	 * getBiographyCount ignores uniqueid, so once any biography row exists, every item takes the
	 * UPDATE path, which changes only a row with the same uniqueid. An item with a new uniqueid
	 * then matches no row and nothing is inserted. With an empty table the first item is inserted,
	 * and later items in the same list take the update path.
	 */
	public void updateBiography(List<SingleBiographyJsonContainer> biography) {
		for (SingleBiographyJsonContainer item : biography) {
			try {
				if (getBiographyCount() > 0) {
					mSqlBiographyUpdate.bindString(1, item.text);
					mSqlBiographyUpdate.bindString(2, item.image);
					mSqlBiographyUpdate.bindString(3, item.url);
					mSqlBiographyUpdate.bindString(4, item.email);
					mSqlBiographyUpdate.bindString(5, item.phone1);
					mSqlBiographyUpdate.bindString(6, item.phone2);
					mSqlBiographyUpdate.bindString(7, item.lastupdate);
					mSqlBiographyUpdate.bindString(8, item.uniqueid);
					
					mSqlBiographyUpdate.execute();
				} else {
					mSqlBiographyInsert.bindString(1, item.uniqueid);
					mSqlBiographyInsert.bindString(2, item.text);
					mSqlBiographyInsert.bindString(3, item.image);
					mSqlBiographyInsert.bindString(4, item.url);
					mSqlBiographyInsert.bindString(5, item.email);
					mSqlBiographyInsert.bindString(6, item.phone1);
					mSqlBiographyInsert.bindString(7, item.phone2);
					mSqlBiographyInsert.bindString(8, item.insertdate);
					mSqlBiographyInsert.bindString(9, item.lastupdate);
					
					mSqlBiographyInsert.executeInsert();
				}
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "updateBiography : " + ex.toString());
			}
		}
	}
	
	/*********** END BIOGRAPHY ****************/
	
	/****************** PRODUCTS *******/
	
	public void addProducts(List<ProductJsonContainer> product){
		// price and the date text are bound as strings like every other column, and images are
		// then replaced as in addNews.
		for (ProductJsonContainer item : product) {
			try {
				mSqlProductsInsert.bindString(1, item.uniqueid);
				mSqlProductsInsert.bindString(2, item.title);
				mSqlProductsInsert.bindString(3, item.subtitle);
				mSqlProductsInsert.bindString(4, item.price);
				mSqlProductsInsert.bindString(5, item.date.toString());
				mSqlProductsInsert.bindString(6, item.category);
				mSqlProductsInsert.bindString(7, item.text);
				mSqlProductsInsert.bindString(8, item.image);
				mSqlProductsInsert.bindString(9, item.url);
				mSqlProductsInsert.bindString(10, item.insertdate);
				mSqlProductsInsert.bindString(11, item.lastupdate);
				
				mSqlProductsInsert.executeInsert();
				
				mSqlRelatedImagesDelete.bindString(1, item.uniqueid);
				mSqlRelatedImagesDelete.execute();
				for(GalleryPreviewJsonContainer gc : item.gallery){
					mSqlRelatedImagesInsert.bindString(1, gc.uniqueid);
					mSqlRelatedImagesInsert.bindString(2, gc.gid);
					mSqlRelatedImagesInsert.bindString(3, item.uniqueid);
					mSqlRelatedImagesInsert.bindString(4, gc.image);
					mSqlRelatedImagesInsert.executeInsert();
				}
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "addProducts : " + ex.toString());
			}
		}
	}

	/**
	 * Performs an upsert by uniqueid count, followed by the related-image replacement on both
	 * paths.
	 */
	public void updateProducts(List<ProductJsonContainer> product) {
		for (ProductJsonContainer item : product) {
			try {
				if (getProductsCount(item.uniqueid) > 0) {
					mSqlProductsUpdate.bindString(1, item.title);
					mSqlProductsUpdate.bindString(2, item.subtitle);
					mSqlProductsUpdate.bindString(3, item.price);
					mSqlProductsUpdate.bindString(4, item.date.toString());
					mSqlProductsUpdate.bindString(5, item.category);
					mSqlProductsUpdate.bindString(6, item.text);
					mSqlProductsUpdate.bindString(7, item.image);
					mSqlProductsUpdate.bindString(8, item.url);
					mSqlProductsUpdate.bindString(9, item.lastupdate);
					
					// uniqueid closes the parameter list as the WHERE value, after lastupdate at
					// position 9.
					mSqlProductsUpdate.bindString(10, item.uniqueid);
					
					mSqlProductsUpdate.execute();
				} else {
					mSqlProductsInsert.bindString(1, item.uniqueid);
					mSqlProductsInsert.bindString(2, item.title);
					mSqlProductsInsert.bindString(3, item.subtitle);
					mSqlProductsInsert.bindString(4, item.price);
					mSqlProductsInsert.bindString(5, item.date.toString());
					mSqlProductsInsert.bindString(6, item.category);
					mSqlProductsInsert.bindString(7, item.text);
					mSqlProductsInsert.bindString(8, item.image);
					mSqlProductsInsert.bindString(9, item.url);
					mSqlProductsInsert.bindString(10, item.insertdate);
					mSqlProductsInsert.bindString(11, item.lastupdate);
					
					mSqlProductsInsert.executeInsert();
				}
				
				mSqlRelatedImagesDelete.bindString(1, item.uniqueid);
				mSqlRelatedImagesDelete.execute();
				for(GalleryPreviewJsonContainer gc : item.gallery){
					mSqlRelatedImagesInsert.bindString(1, gc.uniqueid);
					mSqlRelatedImagesInsert.bindString(2, gc.gid);
					mSqlRelatedImagesInsert.bindString(3, item.uniqueid);
					mSqlRelatedImagesInsert.bindString(4, gc.image);
					mSqlRelatedImagesInsert.executeInsert();
				}
				
				

			} catch (Exception ex) {
				Log.e("MakeItApp", "updateProducts : " + ex.toString());
			}
		}
	}
	
	/**
	 * Deletes the product's image file and its "list_" copy before the row, in the same way as
	 * deleteNews.
	 */
	public void deleteProducts(List<DeletedProductJsonContainer> product) {
		for (DeletedProductJsonContainer item : product) {
			try {	
				Cursor c = this.getReadableDatabase().rawQuery("SELECT image FROM app_products WHERE uniqueid = ?", new String[] { item.uniqueid });
				
				if (c.moveToFirst()) {	
								
					new File(mContext.getExternalFilesDir(null), c.getString(0)).delete();
					new File(mContext.getExternalFilesDir(null), "list_" + c.getString(0)).delete();
				}
				
				c.close();

				this.getWritableDatabase().execSQL("DELETE FROM app_products WHERE uniqueid = ?", new Object[] { item.uniqueid });
			} catch (Exception ex) {
				Log.e("MakeItApp", "deleteProduct : " + ex.toString());
			}
		}
	}
	
	
	////GALLERIES
	
	public Cursor getImageGalleries() {
		// Sorts galleries by the data column in descending order and adds the _id alias that
		// cursor adapters need.
		String query = "SELECT id as _id,* FROM app_galleries ORDER BY data DESC";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getImageGallery(long id) {
		// This query has no _id alias, unlike getImageGalleries, so the cursor exposes id only
		// under its own name.
		String query = "SELECT * FROM app_galleries WHERE id ='" + id +"'";
		return this.getReadableDatabase().rawQuery(query, null);
	}	
	
	/**
	 * ordering, imagescount, insertdate and lastupdate are bound with bindLong. No related-image
	 * step runs for galleries.
	 */
	public void addImageGalleries(List<ImageGalleryJsonContainer> galleries) {
		for (ImageGalleryJsonContainer item : galleries) {
			try {
				mSqlImageGalleriesInsert.bindString(1, item.uniqueid);
				mSqlImageGalleriesInsert.bindString(2, item.name);
				mSqlImageGalleriesInsert.bindString(3, item.cover);
				mSqlImageGalleriesInsert.bindLong(4, item.ordering);
				mSqlImageGalleriesInsert.bindLong(5, item.imagescount);
				mSqlImageGalleriesInsert.bindLong(6, item.insertdate);
				mSqlImageGalleriesInsert.bindLong(7, item.lastupdate);
				mSqlImageGalleriesInsert.bindString(8, item.data);
				
				mSqlImageGalleriesInsert.executeInsert();
			} catch (Exception ex) {
				Log.e("MakeItApp", "addImageGalleries : " + ex.toString());
			}
		}	
	}

	public void deleteFavorite(String id) {
		// The log line prints SQL-like text, but the delete itself binds id as an argument.
		// Because it matches on uniqueid alone, one call removes the favorite under every type.
		Log.v("DELETE FAVORITE","DELETE  FROM app_favorites WHERE uniqueid='"+id+"'");
		this.getWritableDatabase().delete("app_favorites", "uniqueid=?", new String[] { id });
	}
	
	/**
	 * Chooses update or insert by uniqueid count, using the same long bindings as
	 * addImageGalleries.
	 */
	public void updateImageGalleries(List<ImageGalleryJsonContainer> galleries) {
		for (ImageGalleryJsonContainer item : galleries) {
			try {
				if (getGalleriesCount(item.uniqueid) > 0) {
					mSqlImageGalleriesUpdate.bindString(1, item.name);
					mSqlImageGalleriesUpdate.bindString(2, item.cover);
					mSqlImageGalleriesUpdate.bindLong(3, item.ordering);
					mSqlImageGalleriesUpdate.bindLong(4, item.imagescount);
					mSqlImageGalleriesUpdate.bindLong(5, item.lastupdate);
					mSqlImageGalleriesUpdate.bindString(6, item.data);
					mSqlImageGalleriesUpdate.bindString(7, item.uniqueid);
					
					mSqlImageGalleriesUpdate.execute();
				} else {
					mSqlImageGalleriesInsert.bindString(1, item.uniqueid);
					mSqlImageGalleriesInsert.bindString(2, item.name);
					mSqlImageGalleriesInsert.bindString(3, item.cover);
					mSqlImageGalleriesInsert.bindLong(4, item.ordering);
					mSqlImageGalleriesInsert.bindLong(5, item.imagescount);
					mSqlImageGalleriesInsert.bindLong(6, item.insertdate);
					mSqlImageGalleriesInsert.bindLong(7, item.lastupdate);
					mSqlImageGalleriesInsert.bindString(8, item.data);
					
					mSqlImageGalleriesInsert.executeInsert();
				}
				
				
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "updateImageGalleries : " + ex.toString());
			}
		}
	}
	
	
	/**
	 * Only the "list_" copy of the cover file is removed from disk before the row; the cover file
	 * itself is not deleted here.
	 */
	public void deleteImageGalleries(List<DeletedImageGalleryJsonContainer> galleries) {
		for (DeletedImageGalleryJsonContainer item : galleries) {
			try {	
				Cursor c = this.getReadableDatabase().rawQuery("SELECT cover FROM app_galleries WHERE uniqueid = ?", new String[] { item.uniqueid });
				
				if (c.moveToFirst()) {	
								
					
					new File(mContext.getExternalFilesDir(null), "list_" + c.getString(0)).delete();
				}
				
				c.close();

				this.getWritableDatabase().execSQL("DELETE FROM app_galleries WHERE uniqueid = ?", new Object[] { item.uniqueid });
			} catch (Exception ex) {
				Log.e("MakeItApp", "deleteImageGalleries : " + ex.toString());
			}
		}
	}
	
	public Cursor getVideoGalleries() {
		String query = "SELECT id as _id,* FROM app_videogalleries ORDER BY data DESC";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getVideoGallery(long id) {
		// Looks up a video gallery by local id, with the _id alias added.
		String query = "SELECT id as _id,* FROM app_videogalleries WHERE id ='" + id +"'";
		return this.getReadableDatabase().rawQuery(query, null);
	}	
	
	public long getVideoGalleryLastUpdate (String uniqueId) {
		// Reads one gallery's lastupdate as a long. The cursor must contain a row: with no match,
		// moveToFirst leaves it before the first row and getLong(0) throws.
		Cursor c = this.getReadableDatabase().rawQuery("SELECT lastupdate FROM app_videogalleries WHERE uniqueid=?", new String[] { uniqueId });
		c.moveToFirst();
		long result = c.getLong(0);
		c.close();
		
		return result;
	}
	
	public void setVideoGalleryLastUpdate (String uniqueId) {
		// Don't use the mSql string
		long ts = System.currentTimeMillis()/1000;
		// Stores the current time in whole seconds, so 5,250 ms after the epoch becomes 5. ts is a
		// long, so concatenating it adds only digits, while uniqueId is bound.
		this.getWritableDatabase().execSQL("UPDATE app_videogalleries SET lastupdate = " + ts + " WHERE uniqueid=?", new Object[] { uniqueId });
	}
	
	/**
	 * Every column, including videoscount and ordering, is bound as text.
	 */
	public void addVideoGalleries(List<VideoGalleryJsonContainer> galleries) {
		for (VideoGalleryJsonContainer item : galleries) {
			try {
				mSqlVideoGalleriesInsert.bindString(1, item.uniqueid);
				mSqlVideoGalleriesInsert.bindString(2, item.name);
				mSqlVideoGalleriesInsert.bindString(3, item.videoscount);
				mSqlVideoGalleriesInsert.bindString(4, item.cover);
				mSqlVideoGalleriesInsert.bindString(5, item.ordering);
				mSqlVideoGalleriesInsert.bindString(6, item.insertdate);
				mSqlVideoGalleriesInsert.bindString(7, item.lastupdate);
				mSqlVideoGalleriesInsert.bindString(8, item.data);
				
				mSqlVideoGalleriesInsert.executeInsert();
			} catch (Exception ex) {
				Log.e("MakeItApp", "addVideoGalleries : " + ex.toString());
			}
		}	
	}
	
	/**
	 * Chooses update or insert by getVideoGalleriesCount, binding values in the update's SET order
	 * with uniqueid at position 7.
	 */
	public void updateVideoGalleries(List<VideoGalleryJsonContainer> galleries) {
		for (VideoGalleryJsonContainer item : galleries) {
			try {
				if (getVideoGalleriesCount(item.uniqueid) > 0) {
					mSqlVideoGalleriesUpdate.bindString(1, item.name);
					mSqlVideoGalleriesUpdate.bindString(2, item.videoscount);
					mSqlVideoGalleriesUpdate.bindString(3, item.cover);
					mSqlVideoGalleriesUpdate.bindString(4, item.ordering);
					mSqlVideoGalleriesUpdate.bindString(5, item.lastupdate);
					mSqlVideoGalleriesUpdate.bindString(6, item.data);
					
					mSqlVideoGalleriesUpdate.bindString(7, item.uniqueid);
					
					mSqlVideoGalleriesUpdate.execute();
				} else {
					mSqlVideoGalleriesInsert.bindString(1, item.uniqueid);
					mSqlVideoGalleriesInsert.bindString(2, item.name);
					mSqlVideoGalleriesInsert.bindString(3, item.videoscount);
					mSqlVideoGalleriesInsert.bindString(4, item.cover);
					mSqlVideoGalleriesInsert.bindString(5, item.ordering);
					mSqlVideoGalleriesInsert.bindString(6, item.insertdate);
					mSqlVideoGalleriesInsert.bindString(7, item.lastupdate);
					mSqlVideoGalleriesInsert.bindString(8, item.data);
					
					mSqlVideoGalleriesInsert.executeInsert();
				}
				
				
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "updateVideoGalleries : " + ex.toString());
			}
		}
	}	
	
	/**
	 * The cover query only tests whether the gallery row exists. When it does, deleteVideoInfo
	 * first removes the gallery's videos and their thumbnails by gid. The gallery DELETE then runs
	 * whether or not the row was found.
	 */
	public void deleteVideoGalleries(List<DeletedVideoGalleryJsonContainer> galleries) {
		for (DeletedVideoGalleryJsonContainer item : galleries) {
			try {	
				Cursor c = this.getReadableDatabase().rawQuery("SELECT cover FROM app_videogalleries WHERE uniqueid = ?", new String[] { item.uniqueid });
				
				if (c.moveToFirst()) {	
								
					// item.uniqueid is passed as the gid, since videos point at their gallery
					// through its uniqueid.
					deleteVideoInfo(item.uniqueid);
				}
				
				c.close();

				this.getWritableDatabase().execSQL("DELETE FROM app_videogalleries WHERE uniqueid = ?", new Object[] { item.uniqueid });
			} catch (Exception ex) {
				Log.e("MakeItApp", "deleteVideoGalleries : " + ex.toString());
			}
		}
	}
	
	
	//VIDEOS
	
	public Cursor getVideos(String galleryId) {
		// Returns the videos of one gallery, matched on gid, with the newest insertdate first.
		String query = "SELECT id as _id,* FROM app_videosgallery WHERE gid = ? ORDER BY insertdate DESC";
		return this.getReadableDatabase().rawQuery(query, new String[] { galleryId });
	}
	
	public Cursor getVideos(long Id) {
		// This overload looks up a video by local id. Id is a long, so it is appended as plain
		// digits.
		String query = "SELECT id as _id,* FROM app_videosgallery WHERE id = " + Id;
		return this.getReadableDatabase().rawQuery(query, null);
	}	
	
	/**
	 * ordering is the only value bound as a long; everything else is text.
	 */
	public void addVideos(List<VideoJsonContainer> videos) {
		for (VideoJsonContainer item : videos) {
			try {
				mSqlVideoInfoInsert.bindString(1, item.uniqueid);
				mSqlVideoInfoInsert.bindString(2, item.name);
				mSqlVideoInfoInsert.bindString(3, item.text);
				mSqlVideoInfoInsert.bindString(4, item.image);
				mSqlVideoInfoInsert.bindString(5, item.videourl);
				mSqlVideoInfoInsert.bindString(6, item.gid);
				mSqlVideoInfoInsert.bindLong(7, item.ordering);
				mSqlVideoInfoInsert.bindString(8, item.insertdate);
				mSqlVideoInfoInsert.bindString(9, item.lastupdate);
				
				mSqlVideoInfoInsert.executeInsert();
			} catch (Exception ex) {
				Log.e("MakeItApp", "addVideoInfo : " + ex.toString());
			}
		}	
	}
	
	/**
	 * Chooses update or insert by getVideosCount. A video whose gid changes moves to the new
	 * gallery on update.
	 */
	public void updateVideos(List<VideoJsonContainer> videos) {
		for (VideoJsonContainer item : videos) {
			try {
				if (getVideosCount(item.uniqueid) > 0) {
					mSqlVideoInfoUpdate.bindString(1, item.name);
					mSqlVideoInfoUpdate.bindString(2, item.text);
					mSqlVideoInfoUpdate.bindString(3, item.image);
					mSqlVideoInfoUpdate.bindString(4, item.videourl);
					mSqlVideoInfoUpdate.bindString(5, item.gid);
					mSqlVideoInfoUpdate.bindLong(6, item.ordering);
					mSqlVideoInfoUpdate.bindString(7, item.lastupdate);
					
					mSqlVideoInfoUpdate.bindString(8, item.uniqueid);
					
					mSqlVideoInfoUpdate.execute();
				} else {
					mSqlVideoInfoInsert.bindString(1, item.uniqueid);
					mSqlVideoInfoInsert.bindString(2, item.name);
					mSqlVideoInfoInsert.bindString(3, item.text);
					mSqlVideoInfoInsert.bindString(4, item.image);
					mSqlVideoInfoInsert.bindString(5, item.videourl);
					mSqlVideoInfoInsert.bindString(6, item.gid);
					mSqlVideoInfoInsert.bindLong(7, item.ordering);
					mSqlVideoInfoInsert.bindString(8, item.insertdate);
					mSqlVideoInfoInsert.bindString(9, item.lastupdate);
					
					mSqlVideoInfoInsert.executeInsert();
				}
				
				
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "updateVideoGalleries : " + ex.toString());
			}
		}
	}
	
	/**
	 * As in deleteImageGalleries, only the "list_" copy of the image is removed from disk before
	 * the row.
	 */
	public void deleteVideos(List<DeletedVideoInfoJsonContainer> videos) {
		for (DeletedVideoInfoJsonContainer item : videos) {
			try {	
				Cursor c = this.getReadableDatabase().rawQuery("SELECT image FROM app_videosgallery WHERE uniqueid = ?", new String[] { item.uniqueid });
				
				if (c.moveToFirst()) {	
								
					
					new File(mContext.getExternalFilesDir(null), "list_" + c.getString(0)).delete();
				}
				
				c.close();

				this.getWritableDatabase().execSQL("DELETE FROM app_videosgallery WHERE uniqueid = ?", new Object[] { item.uniqueid });
			} catch (Exception ex) {
				Log.e("MakeItApp", "deleteVideoInfo : " + ex.toString());
			}
		}
	}
	
	/**
	 * Removes every video with the given gid. It walks all matching rows to delete each "list_"
	 * image file, then deletes the rows in one statement. With no matches, isAfterLast is already
	 * true after moveToFirst, so the loop body never runs. Exceptions are logged and not rethrown,
	 * so deleteVideoGalleries still goes on to delete the gallery row.
	 */
	public void deleteVideoInfo(String galleryId) {
		try {	
			Cursor c = this.getReadableDatabase().rawQuery("SELECT image FROM app_videosgallery WHERE gid = ?", new String[] { galleryId });
			
			c.moveToFirst();
			while (!c.isAfterLast()) {
				
				new File(mContext.getExternalFilesDir(null), "list_" + c.getString(0)).delete();
				
				c.moveToNext();
			}
			
			
			
			c.close();

			this.getWritableDatabase().execSQL("DELETE FROM app_videosgallery WHERE gid = ?", new Object[] { galleryId });
		} catch (Exception ex) {
			Log.e("MakeItApp", "deleteVideoInfo : " + ex.toString());
		}
	
	}
	
	public Cursor getEventsCategory() {
		// Returns one row per event category, in the same form as the news and product category
		// queries.
		String query = "SELECT category FROM app_events GROUP BY category";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getFilteredEvents(String CategoryFilter) {
		Cursor c;
		// Uses the same all-categories rule as getFilteredNews. CategoryFilter must not be null.
		if (CategoryFilter.length() == 0 || CategoryFilter.equals(mContext.getString(R.string.all_categories))){
			c = this.getReadableDatabase().rawQuery("SELECT id as _id,* FROM app_events ORDER BY date DESC", null);
		} else {
			c = this.getReadableDatabase().rawQuery("SELECT id as _id,* FROM app_events WHERE category = ? ORDER BY date DESC", new String[] { CategoryFilter });
		}
		return c;
	}
	
	
	public Cursor getTodayEvents(String date) {
		// Returns events whose date equals the given value exactly, ordered by hour descending.
		String query = "SELECT id as _id,* FROM app_events WHERE date = ? ORDER BY hour DESC";
		return this.getReadableDatabase().rawQuery(query, new String[] { date });		
	}
	
	public Cursor getPresentEvents(String date,String dateWithRange){
		// Matches events whose start or stop value falls inside the inclusive window from date to
		// dateWithRange. Each bound is passed twice, once for each condition. Results run from the
		// earliest start.
		String query = "SELECT id as _id,* FROM app_events WHERE ((date >= ? AND date <= ? ) OR (date_stop >= ? AND date_stop <= ? )) ORDER BY date Asc ";
		return this.getReadableDatabase().rawQuery(query, new String[] { date, dateWithRange, date, dateWithRange });		
	}

	
	public Cursor getPastEvents(String date) {
		// Past means the stop value is strictly before date. A row with a NULL date_stop never
		// matches, because a comparison with NULL is not true.
		String query = "SELECT id as _id,* FROM app_events WHERE date_stop < ? ORDER BY date DESC";
		return this.getReadableDatabase().rawQuery(query, new String[] { date });		
	}
	
	
	public Cursor getFutureEvents(String date) {
		// Future means the start value is strictly after date; results are ordered soonest first.
		String query = "SELECT id as _id,* FROM app_events WHERE date > ? ORDER BY date ASC";
		return this.getReadableDatabase().rawQuery(query, new String[] { date });		
	}
	
	public Cursor getServices() {
		// Sorts by ordering ascending, the value the service writers store as text.
		String query = "SELECT id as _id,* FROM app_services ORDER BY ordering ASC";
		return this.getReadableDatabase().rawQuery(query, null);		
	}
	
	public Cursor getFavorites(String type) {
		Cursor c;
		// Any type not matched below is treated as an activity
		if (type.equals("events")){
			// Each branch joins app_favorites to one content table on uniqueid alone and returns
			// that table's id as _id, so an adapter's row id is the content row, not the favorite
			// row. The column sets differ by type: for example, "location" returns name, address
			// and city, while "product" returns price.
			c = this.getReadableDatabase().rawQuery("SELECT b.id as _id, b.uniqueid, b.title, b.subtitle, b.category, b.date, b.image FROM app_favorites as a INNER JOIN app_events AS b ON a.uniqueid=b.uniqueid ORDER BY b.date DESC", null);
		} else if (type.equals("video")){
			c = this.getReadableDatabase().rawQuery("SELECT b.id as _id, b.uniqueid, b.name, b.image FROM app_favorites as a INNER JOIN app_videosgallery AS b ON a.uniqueid=b.uniqueid ORDER BY b.lastupdate DESC", null);
		} else if (type.equals("news")){
			c = this.getReadableDatabase().rawQuery("SELECT b.id as _id, b.uniqueid, b.title, b.subtitle, b.category, b.date, b.image FROM app_favorites as a INNER JOIN app_news AS b ON a.uniqueid=b.uniqueid ORDER BY b.date DESC", null);
		}else if (type.equals("location")){
			c = this.getReadableDatabase().rawQuery("SELECT b.id as _id, b.uniqueid, b.name, b.address, b.city, b.image FROM app_favorites as a INNER JOIN app_locations AS b ON a.uniqueid=b.uniqueid ORDER BY b.name ASC", null);
		} else if (type.equals("library")){
			c = this.getReadableDatabase().rawQuery("SELECT b.id as _id, b.uniqueid, b.title, b.subtitle, b.category, b.date, b.image FROM app_favorites as a INNER JOIN app_library AS b ON a.uniqueid=b.uniqueid ORDER BY b.date DESC", null);
		} else if (type.equals("product")){
			c = this.getReadableDatabase().rawQuery("SELECT b.id as _id, b.uniqueid, b.title, b.subtitle, b.category, b.price, b.image FROM app_favorites as a INNER JOIN app_products AS b ON a.uniqueid=b.uniqueid ORDER BY b.date DESC", null);
		}else {
			c = this.getReadableDatabase().rawQuery("SELECT b.id as _id, b.uniqueid, b.id AS activity_id, b.name, b.hour, b.area, b.weekday, b.image FROM app_favorites as a INNER JOIN app_activities_planning AS b ON a.uniqueid=b.uniqueid ORDER BY b.name ASC", null);
		}
		
		return c;
	}
	
	public Cursor getControllers() {
		// Uses the same filter as mSqlControllersCount, so getControllersCount equals this
		// cursor's row count.
		String query = "SELECT a.id as _id, a.* FROM app_controllers AS a WHERE a.active='YES'  AND a.android_controller IS NOT NULL ORDER BY a.ordering ASC";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	
	public Cursor getControllers(int start,int perpage) {
		// Pages through the same rows: start is the offset and perpage the count, so (20, 10)
		// gives the 21st to 30th controllers by ordering.
		String query = "SELECT a.id as _id, a.* FROM app_controllers AS a WHERE a.active='YES'  AND a.android_controller IS NOT NULL ORDER BY a.ordering ASC LIMIT "+String.valueOf(start)+","+String.valueOf(perpage);
		return this.getReadableDatabase().rawQuery(query, null);
	}

	
	
	
	public Cursor getTabControllers() {
		// Runs the same query text as getControllers() apart from trailing whitespace.
		String query = "SELECT a.id as _id, a.* FROM app_controllers AS a WHERE a.active='YES'  AND a.android_controller IS NOT NULL ORDER BY a.ordering ASC ";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	
	public Cursor getTabControllersForFavorites() {
		// Runs the same query text as getTabControllers.
		String query = "SELECT a.id as _id, a.* FROM app_controllers AS a WHERE a.active='YES'  AND a.android_controller IS NOT NULL ORDER BY a.ordering ASC ";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getLocations(){
		// Returns every location sorted alphabetically by name, with the _id alias added.
		String query = "SELECT id as _id,* FROM app_locations ORDER BY name ASC";
		return this.getReadableDatabase().rawQuery(query, null);
	}
	
	public Cursor getStaff(){
		// Returns staff sorted by ordering ascending, the value written as text by addStaff and
		// updateStaff.
		String query = "SELECT id as _id,* FROM app_staff ORDER BY ordering ASC";
		return this.getReadableDatabase().rawQuery(query, null);
	}

	
	/*******EVENTS *************/
	
	public void addEvents(List<EventJsonContainer> events) {
		// Events have no related-image step. The five trailing columns are bound after lastupdate
		// in the insert's column order.
		for (EventJsonContainer item : events) {
			try {
				mSqlEventsInsert.bindString(1, item.uniqueid);
				mSqlEventsInsert.bindString(2, item.title);
				mSqlEventsInsert.bindString(3, item.subtitle);
				mSqlEventsInsert.bindString(4, item.date.toString());
				mSqlEventsInsert.bindString(5, item.category);
				mSqlEventsInsert.bindString(6, item.location);
				mSqlEventsInsert.bindString(7, item.lat);
				mSqlEventsInsert.bindString(8, item.lng);
				mSqlEventsInsert.bindString(9, item.text);
				mSqlEventsInsert.bindString(10, item.image);
				mSqlEventsInsert.bindString(11, item.url);
				mSqlEventsInsert.bindString(12, item.email);
				mSqlEventsInsert.bindString(13, item.insertdate);
				mSqlEventsInsert.bindString(14, item.lastupdate);

				mSqlEventsInsert.bindString(15, item.city);
				mSqlEventsInsert.bindString(16, item.date_stop);
				mSqlEventsInsert.bindString(17, item.hour);
				mSqlEventsInsert.bindString(18, item.hour_stop);
				mSqlEventsInsert.bindString(19, item.location_name);
				
				mSqlEventsInsert.executeInsert();
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "addEvents : " + ex.toString());
			}
		}
	}

	/**
	 * Chooses update or insert by getEventsCount. The update keeps insertdate and binds uniqueid
	 * at position 18.
	 */
	public void updateEvents(List<EventJsonContainer> events) {
		for (EventJsonContainer item : events) {
			try {
				if (getEventsCount(item.uniqueid) > 0) {
					mSqlEventsUpdate.bindString(1, item.title);
					mSqlEventsUpdate.bindString(2, item.subtitle);
					mSqlEventsUpdate.bindString(3, item.date.toString());
					mSqlEventsUpdate.bindString(4, item.category);
					mSqlEventsUpdate.bindString(5, item.location);
					mSqlEventsUpdate.bindString(6, item.lat);
					mSqlEventsUpdate.bindString(7, item.lng);
					mSqlEventsUpdate.bindString(8, item.text);
					mSqlEventsUpdate.bindString(9, item.image);
					mSqlEventsUpdate.bindString(10, item.url);
					mSqlEventsUpdate.bindString(11, item.email);
					mSqlEventsUpdate.bindString(12, item.lastupdate);

					mSqlEventsUpdate.bindString(13, item.city);
					mSqlEventsUpdate.bindString(14, item.date_stop);
					mSqlEventsUpdate.bindString(15, item.hour);
					mSqlEventsUpdate.bindString(16, item.hour_stop);
					mSqlEventsUpdate.bindString(17, item.location_name);
					
					mSqlEventsUpdate.bindString(18, item.uniqueid);
					
					mSqlEventsUpdate.execute();
				} else {
					mSqlEventsInsert.bindString(1, item.uniqueid);
					mSqlEventsInsert.bindString(2, item.title);
					mSqlEventsInsert.bindString(3, item.subtitle);
					mSqlEventsInsert.bindString(4, item.date.toString());
					mSqlEventsInsert.bindString(5, item.category);
					mSqlEventsInsert.bindString(6, item.location);
					mSqlEventsInsert.bindString(7, item.lat);
					mSqlEventsInsert.bindString(8, item.lng);
					mSqlEventsInsert.bindString(9, item.text);
					mSqlEventsInsert.bindString(10, item.image);
					mSqlEventsInsert.bindString(11, item.url);
					mSqlEventsInsert.bindString(12, item.email);
					mSqlEventsInsert.bindString(13, item.insertdate);
					mSqlEventsInsert.bindString(14, item.lastupdate);
					mSqlEventsInsert.bindString(15, item.city);
					mSqlEventsInsert.bindString(16, item.date_stop);
					mSqlEventsInsert.bindString(17, item.hour);
					mSqlEventsInsert.bindString(18, item.hour_stop);
					mSqlEventsInsert.bindString(19, item.location_name);
					mSqlEventsInsert.executeInsert();
				}

			} catch (Exception ex) {
				Log.e("MakeItApp", "updateEvents : " + ex.toString());
			}
		}
	}

	/**
	 * Deletes the event's image file and its "list_" copy, then the row, in the same way as
	 * deleteNews.
	 */
	public void deleteEvents(List<DeletedEventJsonContainer> events) {
		for (DeletedEventJsonContainer item : events) {
			try {	
				Cursor c = this.getReadableDatabase().rawQuery("SELECT image FROM app_events WHERE uniqueid = ?", new String[] { item.uniqueid });
				
				if (c.moveToFirst()) {	
								
					
					new File(mContext.getExternalFilesDir(null), c.getString(0)).delete();
					new File(mContext.getExternalFilesDir(null), "list_" + c.getString(0)).delete();
				}
				
				c.close();

				this.getWritableDatabase().execSQL("DELETE FROM app_events WHERE uniqueid = ?", new Object[] { item.uniqueid });
			} catch (Exception ex) {
				Log.e("MakeItApp", "deleteEvents : " + ex.toString());
			}
		}
	}
	
	/*********** END EVENTS ****************/

	
	
	
	/*******LOCATIONS *************/
	
	public void addLocations(List<LocationJsonContainer> locations) {
		// Follows the same insert-then-replace-images shape as addNews. The image block sits
		// inside the same try, so a null preview field stops that item after its row is already
		// written.
		for (LocationJsonContainer item : locations) {
			try {
				mSqlLocationsInsert.bindString(1, item.uniqueid);
				mSqlLocationsInsert.bindString(2, item.name);
				mSqlLocationsInsert.bindString(3, item.address);
				mSqlLocationsInsert.bindString(4, item.city);
				mSqlLocationsInsert.bindString(5, item.lat);
				mSqlLocationsInsert.bindString(6, item.lng);
				mSqlLocationsInsert.bindString(7, item.zip);
				mSqlLocationsInsert.bindString(8, item.email1);
				mSqlLocationsInsert.bindString(9, item.email2);
				mSqlLocationsInsert.bindString(10, item.website);
				mSqlLocationsInsert.bindString(11,item.phone1);
				mSqlLocationsInsert.bindString(12, item.phone2);
				mSqlLocationsInsert.bindString(13, item.phone3);
				mSqlLocationsInsert.bindString(14, item.image);
				mSqlLocationsInsert.bindString(15, item.text);
				mSqlLocationsInsert.bindString(16, item.insertdate);
				mSqlLocationsInsert.bindString(17, item.lastupdate);
				mSqlLocationsInsert.bindString(18, item.default_location);
				mSqlLocationsInsert.bindString(19, item.has_internal_links);
				
				mSqlLocationsInsert.executeInsert();
			
			mSqlRelatedImagesDelete.bindString(1, item.uniqueid);
			mSqlRelatedImagesDelete.execute();
			for(GalleryPreviewJsonContainer gc : item.gallery){
				mSqlRelatedImagesInsert.bindString(1, gc.uniqueid);
				mSqlRelatedImagesInsert.bindString(2, gc.gid);
				mSqlRelatedImagesInsert.bindString(3, item.uniqueid);
				mSqlRelatedImagesInsert.bindString(4, gc.image);
				mSqlRelatedImagesInsert.executeInsert();
			}
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "addLocations : " + ex.toString());
			}
		}
	}

	/**
	 * Performs an upsert by getLocationsCount, then replaces the related images on both paths.
	 */
	public void updateLocations(List<LocationJsonContainer> locations) {
		for (LocationJsonContainer item : locations) {
			try {
				if (getLocationsCount(item.uniqueid) > 0) {
					mSqlLocationsUpdate.bindString(1, item.name);
					mSqlLocationsUpdate.bindString(2, item.address);
					mSqlLocationsUpdate.bindString(3, item.city);
					mSqlLocationsUpdate.bindString(4, item.lat);
					mSqlLocationsUpdate.bindString(5, item.lng);
					mSqlLocationsUpdate.bindString(6, item.zip);
					mSqlLocationsUpdate.bindString(7, item.email1);
					mSqlLocationsUpdate.bindString(8, item.email2);
					mSqlLocationsUpdate.bindString(9, item.website);
					mSqlLocationsUpdate.bindString(10, item.phone1);
					mSqlLocationsUpdate.bindString(11, item.phone2);
					mSqlLocationsUpdate.bindString(12, item.phone3);
					mSqlLocationsUpdate.bindString(13, item.image);
					mSqlLocationsUpdate.bindString(14, item.text);
					mSqlLocationsUpdate.bindString(15, item.lastupdate);
					mSqlLocationsUpdate.bindString(16, item.default_location);
					mSqlLocationsUpdate.bindString(17, item.has_internal_links);
					mSqlLocationsUpdate.bindString(18, item.uniqueid);
					mSqlLocationsUpdate.execute();
				} else {
					mSqlLocationsInsert.bindString(1, item.uniqueid);
					mSqlLocationsInsert.bindString(2, item.name);
					mSqlLocationsInsert.bindString(3, item.address);
					mSqlLocationsInsert.bindString(4, item.city);
					mSqlLocationsInsert.bindString(5, item.lat);
					mSqlLocationsInsert.bindString(6, item.lng);
					mSqlLocationsInsert.bindString(7, item.zip);
					mSqlLocationsInsert.bindString(8, item.email1);
					mSqlLocationsInsert.bindString(9, item.email2);
					mSqlLocationsInsert.bindString(10, item.website);
					mSqlLocationsInsert.bindString(11,item.phone1);
					mSqlLocationsInsert.bindString(12, item.phone2);
					mSqlLocationsInsert.bindString(13, item.phone3);
					mSqlLocationsInsert.bindString(14, item.image);
					mSqlLocationsInsert.bindString(15, item.text);
					mSqlLocationsInsert.bindString(16, item.insertdate);
					mSqlLocationsInsert.bindString(17, item.lastupdate);
					mSqlLocationsInsert.bindString(18, item.default_location);
					mSqlLocationsInsert.bindString(19, item.has_internal_links);
					mSqlLocationsInsert.executeInsert();
				}

				mSqlRelatedImagesDelete.bindString(1, item.uniqueid);
				mSqlRelatedImagesDelete.execute();
				for(GalleryPreviewJsonContainer gc : item.gallery){
					mSqlRelatedImagesInsert.bindString(1, gc.uniqueid);
					mSqlRelatedImagesInsert.bindString(2, gc.gid);
					mSqlRelatedImagesInsert.bindString(3, item.uniqueid);
					mSqlRelatedImagesInsert.bindString(4, gc.image);
					mSqlRelatedImagesInsert.executeInsert();
				}
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "updateLocations : " + ex.toString());
			}
		}
	}

	/**
	 * Removes only the location row. Its related images and any activities that reference its
	 * location_id remain.
	 */
	public void deleteLocations(List<DeletedLocationJsonContainer> locations) {
		for (DeletedLocationJsonContainer item : locations) {
			try {				
				
				this.getWritableDatabase().execSQL("DELETE FROM app_locations WHERE uniqueid = ?", new Object[] { item.uniqueid });
			} catch (Exception ex) {
				Log.e("MakeItApp", "deleteLocations : " + ex.toString());
			}
		}
	}
	
	/*********** END LOCATIONS ****************/
	

	/*******STAFF *************/
	
	public void addStaff(List<SingleStaffJsonContainer> staff) {
		// Inserts the staff row, then replaces its related images by the member's uniqueid.
		for (SingleStaffJsonContainer item : staff) {
			try {
				mSqlStaffInsert.bindString(1, item.uniqueid);
				mSqlStaffInsert.bindString(2, item.name);
				mSqlStaffInsert.bindString(3, item.rules);
				mSqlStaffInsert.bindString(4, item.email);
				mSqlStaffInsert.bindString(5, item.website);
				mSqlStaffInsert.bindString(6, item.phone);
				mSqlStaffInsert.bindString(7, item.image);
				mSqlStaffInsert.bindString(8, item.text);
				mSqlStaffInsert.bindString(9, item.insertdate);
				mSqlStaffInsert.bindString(10, item.lastupdate);
				mSqlStaffInsert.bindString(11, item.ordering);
				
				mSqlStaffInsert.executeInsert();
								
				mSqlRelatedImagesDelete.bindString(1, item.uniqueid);
				mSqlRelatedImagesDelete.execute();
				Log.v("","STAFF INSERT ");
				
				for(GalleryPreviewJsonContainer gc : item.gallery){
					mSqlRelatedImagesInsert.bindString(1, gc.uniqueid);
					mSqlRelatedImagesInsert.bindString(2, gc.gid);
					mSqlRelatedImagesInsert.bindString(3, item.uniqueid);
					mSqlRelatedImagesInsert.bindString(4, gc.image);
					mSqlRelatedImagesInsert.executeInsert();
				}

				
			} catch (Exception ex) {
				Log.e("MakeItApp", "addStaff : " + ex.toString());
			}
		}
	}

	/**
	 * Chooses update or insert by getStaffCount and replaces related images on both paths.
	 * Related-staff links in app_relatedstaff are not touched.
	 */
	public void updateStaff(List<SingleStaffJsonContainer> staff) {
		for (SingleStaffJsonContainer item : staff) {
			try {
				if (getStaffCount(item.uniqueid) > 0) {
					mSqlStaffUpdate.bindString(1, item.name);
					mSqlStaffUpdate.bindString(2, item.rules);
					mSqlStaffUpdate.bindString(3, item.email);
					mSqlStaffUpdate.bindString(4, item.website);
					mSqlStaffUpdate.bindString(5, item.phone);
					mSqlStaffUpdate.bindString(6, item.image);
					mSqlStaffUpdate.bindString(7, item.text);
					mSqlStaffUpdate.bindString(8, item.lastupdate);
					mSqlStaffUpdate.bindString(9, item.ordering);
					mSqlStaffUpdate.bindString(10, item.uniqueid);
					
					mSqlStaffUpdate.execute();
				} else {
					mSqlStaffInsert.bindString(1, item.uniqueid);
					mSqlStaffInsert.bindString(2, item.name);
					mSqlStaffInsert.bindString(3, item.rules);
					mSqlStaffInsert.bindString(4, item.email);
					mSqlStaffInsert.bindString(5, item.website);
					mSqlStaffInsert.bindString(6, item.phone);
					mSqlStaffInsert.bindString(7, item.image);
					mSqlStaffInsert.bindString(8, item.text);
					mSqlStaffInsert.bindString(9, item.insertdate);
					mSqlStaffInsert.bindString(10, item.lastupdate);
					mSqlStaffInsert.bindString(11, item.ordering);
					
					mSqlStaffInsert.executeInsert();
				}
				
				mSqlRelatedImagesDelete.bindString(1, item.uniqueid);
				mSqlRelatedImagesDelete.execute();
				for(GalleryPreviewJsonContainer gc : item.gallery){
					mSqlRelatedImagesInsert.bindString(1, gc.uniqueid);
					mSqlRelatedImagesInsert.bindString(2, gc.gid);
					mSqlRelatedImagesInsert.bindString(3, item.uniqueid);
					mSqlRelatedImagesInsert.bindString(4, gc.image);
					mSqlRelatedImagesInsert.executeInsert();
				}
				
				
			} catch (Exception ex) {
				Log.e("MakeItApp", "updateStaff : " + ex.toString());
			}
		}
	}

	/**
	 * Removes only the staff row. Related-staff links that name this uniqueid are left, and
	 * getStaffForActivity then returns null columns for them through its left join.
	 */
	public void deleteStaff(List<DeletedStaffJsonContainer> staff) {
		for (DeletedStaffJsonContainer item : staff) {
			try {			
				
			
				this.getWritableDatabase().execSQL("DELETE FROM app_staff WHERE uniqueid = ?", new Object[] { item.uniqueid });
			} catch (Exception ex) {
				Log.e("MakeItApp", "deleteStaff : " + ex.toString());
			}
		}
	}
	
	/*********** END STAFF ****************/

	// Rebuilds the database file from the split parts shipped in assets
	private void copyDataBase(String dbPath) {
		try {
			// append is false, so any existing bytes, including the blank database that
			// SQLiteOpenHelper just created, are replaced from the start.
			OutputStream appDB = new FileOutputStream(dbPath, false);
	        	        
	        // Copies in 1 KB chunks. read returns -1 at the end of each part, and the > 0 test
	        // ends on that.
	        byte[] buffer = new byte[1024];
	        	        
	    	// Parts are read in order for i from 1 to 19 and appended one after another into the
	    	// same output stream, so their byte order must match the original file.
	    	for (int i=1; i<20; i++) {
	    		// Open your local db as the input stream
	    		InputStream assestDB = mContext.getAssets().open("databases/" + mDbName + ".00" + i);
	    		int length;
	    		while ((length = assestDB.read(buffer)) > 0) {
	    			appDB.write(buffer, 0, length);
	            }
	            assestDB.close();
	    	}
	        
	    
	        // flush and close push the written bytes to the file before the overridden getter
	        // makes its final super call.
	        appDB.flush();
	        appDB.close();
		} catch (IOException e) {
			// The exception is printed and not rethrown, so the calling getter still continues to
			// its final super call.
			e.printStackTrace();
		}
	}
}
