-- Prebuilt db.db for com.veldevan (derived from db/DatabaseHelper.java + readers)
PRAGMA user_version = 1;          -- DATABASE_VERSION = 1 (onCreate/onUpgrade are no-ops)

CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) VALUES ('en_US');

-- Tab bar / menu
CREATE TABLE app_controllers (
    id                 INTEGER PRIMARY KEY AUTOINCREMENT,  -- read as _id (a.id as _id, a.*)
    android_controller TEXT,                               -- simple class name in com.veldevan; NULL = never shown
    title_key          TEXT NOT NULL DEFAULT '',           -- app_settings key -> tab title text
    icon_key           TEXT NOT NULL DEFAULT '',           -- app_settings key -> image-ref -> type='image' row
    ordering           INTEGER NOT NULL DEFAULT 0,         -- ORDER BY a.ordering ASC
    active             TEXT NOT NULL DEFAULT 'YES'         -- 'YES' shown; compared with = 'YES' (case-sensitive)
);

-- Look & feel settings; loaded into IPreferenceConstants.app_settings (key -> content) by AppMain
CREATE TABLE app_settings (
    id      INTEGER PRIMARY KEY AUTOINCREMENT,  -- read as _id; paging ORDER BY id LIMIT n,100
    "key"   TEXT NOT NULL,                      -- WHERE key=? AND type='image'
    type    TEXT NOT NULL DEFAULT 'text',       -- 'image' for PNG/JPEG blobs; anything else (e.g. 'text') for strings
    content BLOB,                               -- BLOB (image bytes) when type='image', else TEXT value
    value   TEXT                                -- declared in ISettingsDbTable (VALUE="value"); mirror content for text rows
);
CREATE INDEX idx_app_settings_key ON app_settings("key");

CREATE TABLE app_news (
    id         INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid   TEXT NOT NULL DEFAULT '',
    title      TEXT NOT NULL DEFAULT '',
    subtitle   TEXT NOT NULL DEFAULT '',
    category   TEXT NOT NULL DEFAULT '',
    date       TEXT NOT NULL DEFAULT '',   -- 'yyyy-MM-dd'
    location   TEXT NOT NULL DEFAULT '',
    lat        TEXT NOT NULL DEFAULT '',
    lng        TEXT NOT NULL DEFAULT '',
    text       TEXT NOT NULL DEFAULT '',   -- HTML/plain body
    image      TEXT NOT NULL DEFAULT '',   -- CDN file name, '' = none
    url        TEXT NOT NULL DEFAULT '',
    insertdate INTEGER NOT NULL DEFAULT 0, -- unix seconds
    lastupdate INTEGER NOT NULL DEFAULT 0  -- unix seconds; MAX() sent as ?lastupdate=
);

CREATE TABLE app_library (
    id         INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid   TEXT NOT NULL DEFAULT '',
    title      TEXT NOT NULL DEFAULT '',
    subtitle   TEXT NOT NULL DEFAULT '',
    category   TEXT NOT NULL DEFAULT '',
    date       TEXT NOT NULL DEFAULT '',   -- 'yyyy-MM-dd'
    location   TEXT NOT NULL DEFAULT '',
    lat        TEXT NOT NULL DEFAULT '',
    lng        TEXT NOT NULL DEFAULT '',
    text       TEXT NOT NULL DEFAULT '',
    image      TEXT NOT NULL DEFAULT '',
    url        TEXT NOT NULL DEFAULT '',
    insertdate INTEGER NOT NULL DEFAULT 0,
    lastupdate INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE app_events (
    id            INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid      TEXT NOT NULL DEFAULT '',
    title         TEXT NOT NULL DEFAULT '',
    subtitle      TEXT NOT NULL DEFAULT '',
    date          TEXT NOT NULL DEFAULT '',   -- 'yyyy-MM-dd' (start)
    category      TEXT NOT NULL DEFAULT '',
    location      TEXT NOT NULL DEFAULT '',   -- address text
    lat           TEXT NOT NULL DEFAULT '',   -- '' = no map
    lng           TEXT NOT NULL DEFAULT '',
    text          TEXT NOT NULL DEFAULT '',
    image         TEXT NOT NULL DEFAULT '',
    url           TEXT NOT NULL DEFAULT '',
    email         TEXT NOT NULL DEFAULT '',
    insertdate    INTEGER NOT NULL DEFAULT 0,
    lastupdate    INTEGER NOT NULL DEFAULT 0,
    city          TEXT NOT NULL DEFAULT '',
    date_stop     TEXT NOT NULL DEFAULT '',   -- 'yyyy-MM-dd' (end; set = date for one-day events)
    hour          TEXT NOT NULL DEFAULT '',   -- 'HH:mm'
    hour_stop     TEXT NOT NULL DEFAULT '',   -- 'HH:mm'
    location_name TEXT NOT NULL DEFAULT ''
);

CREATE TABLE app_locations (
    id                 INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid           TEXT NOT NULL DEFAULT '',  -- = app_activities_planning.location_id
    name               TEXT NOT NULL DEFAULT '',
    address            TEXT NOT NULL DEFAULT '',
    city               TEXT NOT NULL DEFAULT '',
    lat                TEXT NOT NULL DEFAULT '',
    lng                TEXT NOT NULL DEFAULT '',
    zip                TEXT NOT NULL DEFAULT '',
    email1             TEXT NOT NULL DEFAULT '',
    email2             TEXT NOT NULL DEFAULT '',
    website            TEXT NOT NULL DEFAULT '',
    phone1             TEXT NOT NULL DEFAULT '',
    phone2             TEXT NOT NULL DEFAULT '',
    phone3             TEXT NOT NULL DEFAULT '',
    image              TEXT NOT NULL DEFAULT '',
    text               TEXT NOT NULL DEFAULT '',
    insertdate         INTEGER NOT NULL DEFAULT 0,
    lastupdate         INTEGER NOT NULL DEFAULT 0,
    default_location   TEXT NOT NULL DEFAULT '0', -- '1' marks the default (getString().equals("1"))
    has_internal_links TEXT NOT NULL DEFAULT '0'  -- '1' shows courses/schedule links
);

CREATE TABLE app_staff (
    id         INTEGER PRIMARY KEY AUTOINCREMENT,  -- exposed as staff_id by getStaffForActivity
    uniqueid   TEXT NOT NULL DEFAULT '',           -- = app_relatedstaff.staffid
    name       TEXT NOT NULL DEFAULT '',
    rules      TEXT NOT NULL DEFAULT '',           -- role / job title (list subtitle)
    email      TEXT NOT NULL DEFAULT '',
    website    TEXT NOT NULL DEFAULT '',
    phone      TEXT NOT NULL DEFAULT '',
    image      TEXT NOT NULL DEFAULT '',
    text       TEXT NOT NULL DEFAULT '',
    insertdate INTEGER NOT NULL DEFAULT 0,
    lastupdate INTEGER NOT NULL DEFAULT 0,
    ordering   INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE app_products (
    id         INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid   TEXT NOT NULL DEFAULT '',
    title      TEXT NOT NULL DEFAULT '',
    subtitle   TEXT NOT NULL DEFAULT '',
    price      TEXT NOT NULL DEFAULT '',   -- display string
    date       TEXT NOT NULL DEFAULT '',   -- 'yyyy-MM-dd' (sort key)
    category   TEXT NOT NULL DEFAULT '',
    text       TEXT NOT NULL DEFAULT '',
    image      TEXT NOT NULL DEFAULT '',
    url        TEXT NOT NULL DEFAULT '',
    insertdate INTEGER NOT NULL DEFAULT 0,
    lastupdate INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE app_services (
    id         INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid   TEXT NOT NULL DEFAULT '',
    title      TEXT NOT NULL DEFAULT '',
    text       TEXT NOT NULL DEFAULT '',
    image      TEXT NOT NULL DEFAULT '',
    insertdate INTEGER NOT NULL DEFAULT 0,
    lastupdate INTEGER NOT NULL DEFAULT 0,
    ordering   INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE app_galleries (            -- image galleries
    id          INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid    TEXT NOT NULL DEFAULT '',  -- sent as &gid= to getgalleryimages.php
    name        TEXT NOT NULL DEFAULT '',
    cover       TEXT NOT NULL DEFAULT '',  -- CDN file name
    ordering    INTEGER NOT NULL DEFAULT 0,
    imagescount INTEGER NOT NULL DEFAULT 0,
    insertdate  INTEGER NOT NULL DEFAULT 0,
    lastupdate  INTEGER NOT NULL DEFAULT 0,
    data        TEXT NOT NULL DEFAULT ''   -- date string, sort key (ORDER BY data DESC)
);

CREATE TABLE app_videogalleries (
    id          INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid    TEXT NOT NULL DEFAULT '',  -- = app_videosgallery.gid
    name        TEXT NOT NULL DEFAULT '',
    videoscount INTEGER NOT NULL DEFAULT 0,
    cover       TEXT NOT NULL DEFAULT '',
    ordering    INTEGER NOT NULL DEFAULT 0,
    insertdate  INTEGER NOT NULL DEFAULT 0,
    lastupdate  INTEGER NOT NULL DEFAULT 0,
    data        TEXT NOT NULL DEFAULT ''   -- date string, sort key
);

CREATE TABLE app_videosgallery (        -- videos of a video gallery
    id         INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid   TEXT NOT NULL DEFAULT '',
    name       TEXT NOT NULL DEFAULT '',
    text       TEXT NOT NULL DEFAULT '',
    image      TEXT NOT NULL DEFAULT '',
    videourl   TEXT NOT NULL DEFAULT '',
    gid        TEXT NOT NULL DEFAULT '',  -- app_videogalleries.uniqueid
    ordering   INTEGER NOT NULL DEFAULT 0,
    insertdate INTEGER NOT NULL DEFAULT 0, -- ORDER BY insertdate DESC
    lastupdate INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE app_activities_planning (  -- one row per course slot (course x weekday x hour)
    id          INTEGER PRIMARY KEY AUTOINCREMENT,  -- also aliased activity_id
    uniqueid    TEXT NOT NULL DEFAULT '',
    name        TEXT NOT NULL DEFAULT '',
    weekday     INTEGER NOT NULL DEFAULT 0,   -- 0=Sunday .. 6=Saturday (Calendar.DAY_OF_WEEK-1)
    hour        TEXT NOT NULL DEFAULT '',     -- 'HH:mm' zero-padded (SUBSTR(hour,1,2) = section)
    image       TEXT NOT NULL DEFAULT '',
    text        TEXT NOT NULL DEFAULT '',
    area        TEXT NOT NULL DEFAULT '',     -- room
    status      TEXT NOT NULL DEFAULT '',
    insertdate  INTEGER NOT NULL DEFAULT 0,
    lastupdate  INTEGER NOT NULL DEFAULT 0,
    phone       TEXT NOT NULL DEFAULT '',
    sms         TEXT NOT NULL DEFAULT '',
    email       TEXT NOT NULL DEFAULT '',
    itemid      TEXT NOT NULL DEFAULT '',     -- course id shared by all slots of a course
    hour_stop   TEXT NOT NULL DEFAULT '',     -- 'HH:mm'
    location_id TEXT NOT NULL DEFAULT ''      -- app_locations.uniqueid
);

CREATE TABLE app_relatedimages (        -- preview images attached to news/library/products/locations/staff/activities
    id       INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid TEXT NOT NULL DEFAULT '',   -- image id
    gid      TEXT NOT NULL DEFAULT '',   -- app_galleries.uniqueid (opens ImagesGalleryActivity)
    content  TEXT NOT NULL DEFAULT '',   -- uniqueid of the owning item
    image    TEXT NOT NULL DEFAULT ''    -- CDN file name
);

CREATE TABLE app_relatedstaff (         -- MUST NOT have columns named name/uniqueid (unqualified in getStaffForActivity)
    id       INTEGER PRIMARY KEY AUTOINCREMENT,
    itemid   TEXT NOT NULL DEFAULT '',
    staffid  TEXT NOT NULL DEFAULT '',   -- app_staff.uniqueid
    ordering INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE app_biography (            -- single row used (LIMIT 0,1)
    id         INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid   TEXT NOT NULL DEFAULT '',
    text       TEXT NOT NULL DEFAULT '',
    image      TEXT NOT NULL DEFAULT '',
    url        TEXT NOT NULL DEFAULT '',
    email      TEXT NOT NULL DEFAULT '',
    phone1     TEXT NOT NULL DEFAULT '',
    phone2     TEXT NOT NULL DEFAULT '',
    insertdate INTEGER NOT NULL DEFAULT 0,
    lastupdate INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE app_favorites (
    id       INTEGER PRIMARY KEY AUTOINCREMENT,
    uniqueid TEXT NOT NULL DEFAULT '',   -- uniqueid of the favourited row
    type     TEXT NOT NULL DEFAULT ''    -- 'news','library','product','video','location','courses' (events are stored as 'news')
);

CREATE INDEX idx_relatedimages_content ON app_relatedimages(content);
CREATE INDEX idx_relatedstaff_itemid   ON app_relatedstaff(itemid);
CREATE INDEX idx_planning_location     ON app_activities_planning(location_id, weekday);
CREATE INDEX idx_planning_itemid       ON app_activities_planning(itemid);
CREATE INDEX idx_videosgallery_gid     ON app_videosgallery(gid);
CREATE INDEX idx_favorites_uniqueid    ON app_favorites(uniqueid, type);

-- One row per video (uniqueid): inserting a video already stored fails, and is caught per item (Log.e only).
CREATE UNIQUE INDEX ux_videosgallery_uniqueid ON app_videosgallery(uniqueid);

-- Tab screens, in tab bar order
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('NewsViewActivity','app_std_news_view_title','app_tab_news_ico',1,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('EventsViewActivity','app_std_events_view_title','app_tab_events_ico',2,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('LibraryViewActivity','app_std_library_view_title','app_tab_library_ico',3,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('ProductViewActivity','app_std_product_view_title','app_tab_products_ico',4,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('ServicesViewActivity','app_std_services_view_title','app_tab_services_ico',5,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('StaffViewActivity','app_std_staff_view_title','app_tab_staff_ico',6,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('LocationsViewActivity','app_std_locations_view_title','app_tab_locations_ico',7,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('ImagesGalleriesViewActivity','app_std_photogallery_view_title','app_tab_photos_ico',8,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('VideoGalleriesViewActivity','app_std_videogallery_view_title','app_tab_videos_ico',9,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('CourseSelectionViewActivity','app_std_courses_view_title','app_tab_courses_ico',10,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('BookingDaySelectionViewActivity','app_std_schedule_view_title','app_tab_schedule_ico',11,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('MembersListViewActivity','app_std_members_view_title','app_tab_members_ico',12,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('BiographyViewActivity','app_std_biography_view_title','app_tab_biography_ico',13,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('FavoritesViewActivity','app_std_favorites_view_title','app_tab_favorites_ico',14,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('CreditsViewActivity','app_std_credits_view_title','app_tab_credits_ico',15,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('MakeItAppViewActivity','app_std_makeitapp_view_title','app_tab_makeitapp_ico',16,'YES');
INSERT INTO app_controllers(android_controller,title_key,icon_key,ordering,active) VALUES('CardViewActivity','app_std_card_view_title','app_tab_card_ico',17,'YES');

-- Look and feel: text rows hold their value; an image row holds its picture (blank placeholders)
INSERT INTO app_settings(key,type,content) VALUES('app_add_calendar_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_arrow_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_arrow_svc_ico_alternate','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_booking_change_location_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_booking_tabs_color','text','222222','222222');
INSERT INTO app_settings(key,type,content) VALUES('app_calendar_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_calendar_svc_ico_alternate','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_category_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_category_svc_ico_alternate','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_detail_title_overlay_color','text','FFFFFF','FFFFFF');
INSERT INTO app_settings(key,type,content,value) VALUES('app_detail_title_overlay_font_color','text','333333','333333');
INSERT INTO app_settings(key,type,content) VALUES('app_email_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_event_tabs_color','text','222222','222222');
INSERT INTO app_settings(key,type,content,value) VALUES('app_events_day_range','text','7','7');
INSERT INTO app_settings(key,type,content,value) VALUES('app_events_tab_name_future','text','Future','Future');
INSERT INTO app_settings(key,type,content,value) VALUES('app_events_tab_name_past','text','Past','Past');
INSERT INTO app_settings(key,type,content,value) VALUES('app_events_tab_name_present','text','Upcoming','Upcoming');
INSERT INTO app_settings(key,type,content,value) VALUES('app_events_tab_name_today','text','Today','Today');
INSERT INTO app_settings(key,type,content,value) VALUES('app_events_with_tabs','text','NO','NO');
INSERT INTO app_settings(key,type,content) VALUES('app_favorites_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_link_courses_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_link_schedule_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_location_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_location_svc_ico_alternate','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_logo','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_marker_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_navbar_height','text','44','44');
INSERT INTO app_settings(key,type,content) VALUES('app_phone_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_photo_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_photo_ico_alternate','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_price_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_price_svc_ico_alternate','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_share_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_android_dark_color','text','222222','222222');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_android_darken_color','text','222222','222222');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_android_light_color','text','EEEEEE','EEEEEE');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_android_menu_separator_color','text','CCCCCC','CCCCCC');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_android_menu_tint_color','text','333333','333333');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_android_tabbar_border_tint','text','222222','222222');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_app_copyright','text','© 2013 Veldevan','© 2013 Veldevan');
INSERT INTO app_settings(key,type,content) VALUES('app_std_app_icon','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_bg_table_color','text','FFFFFF','FFFFFF');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_border_radius','text','10','10');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_button_border_radius','text','8','8');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_confirm_button_bg_color','text','FFFFFF','FFFFFF');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_day_button_bg_color','text','FFFFFF','FFFFFF');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_day_button_border_color','text','CCCCCC','CCCCCC');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_day_button_text_color','text','333333','333333');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_header_bg_color','text','FFFFFF','FFFFFF');
INSERT INTO app_settings(key,type,content) VALUES('app_std_booking_internal_date_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_std_booking_internal_header_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_std_booking_internal_hour_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_std_booking_internal_sala_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_std_booking_internal_staff_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_row_table_alpha','text','0.9','0.9');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_row_table_alternate_color','text','F5F5F5','F5F5F5');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_row_table_color','text','FFFFFF','FFFFFF');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_row_title_color','text','EC6F1F','EC6F1F');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_section_header_text_color','text','333333','333333');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_today_button_bg_color','text','FFFFFF','FFFFFF');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_today_button_border_color','text','CCCCCC','CCCCCC');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_today_button_text_color','text','333333','333333');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_tomorrow_button_bg_color','text','FFFFFF','FFFFFF');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_tomorrow_button_border_color','text','CCCCCC','CCCCCC');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_booking_tomorrow_button_text_color','text','333333','333333');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_border_radius','text','10','10');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_box_bg_alpha','text','0.9','0.9');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_box_bg_color','text','FFFFFF','FFFFFF');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_box_bg_link_alpha','text','0.9','0.9');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_box_bg_link_color','text','FFFFFF','FFFFFF');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_box_border_color','text','CCCCCC','CCCCCC');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_box_full_width','text','NO','NO');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_box_link_color','text','EC6F1F','EC6F1F');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_card_page_url','text','http://www.builder.example/card.html','http://www.builder.example/card.html');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_courses_view_title','text','Courses','Courses');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_credit_link_color','text','EC6F1F','EC6F1F');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_credit_url','text','http://www.veldevan.example','http://www.veldevan.example');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_credits_email','text','info@veldevan.example','info@veldevan.example');
INSERT INTO app_settings(key,type,content) VALUES('app_std_credits_icon','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_credits_page_url','text','http://www.builder.example/credits.html','http://www.builder.example/credits.html');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_credits_phone','text','+39 000 000000','+39 000 000000');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_events_view_title','text','Events','Events');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_header_color','text','FFFFFF','FFFFFF');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_img_border_color','text','CCCCCC','CCCCCC');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_label_color','text','333333','333333');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_label_table_color','text','333333','333333');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_label_table_color_alternate','text','333333','333333');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_library_view_title','text','Library','Library');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_locations_view_title','text','Locations','Locations');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_members_view_title','text','Members','Members');
INSERT INTO app_settings(key,type,content) VALUES('app_std_navbar_image_bg','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_news_view_title','text','News','News');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_photogallery_view_title','text','Photogallery','Photogallery');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_product_view_title','text','Product','Product');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_row_table_alpha','text','0.9','0.9');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_row_table_alternate_color','text','F5F5F5','F5F5F5');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_row_table_color','text','FFFFFF','FFFFFF');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_separator_border_color','text','CCCCCC','CCCCCC');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_services_view_title','text','Services','Services');
INSERT INTO app_settings(key,type,content) VALUES('app_std_splash_bg','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_staff_view_title','text','Staff','Staff');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_subtitle_color','text','EC6F1F','EC6F1F');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_subtitle_table_color','text','EC6F1F','EC6F1F');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_subtitle_table_color_alternate','text','EC6F1F','EC6F1F');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_table_full_width','text','NO','NO');
INSERT INTO app_settings(key,type,content) VALUES('app_std_table_header_image_bg','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_table_row_image_height','text','60','60');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_table_row_image_width','text','60','60');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_text_color','text','333333','333333');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_title_booking_tabs_color','text','EC6F1F','EC6F1F');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_title_color','text','EC6F1F','EC6F1F');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_title_event_tabs_color','text','EC6F1F','EC6F1F');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_title_header_color','text','EC6F1F','EC6F1F');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_title_table_color','text','EC6F1F','EC6F1F');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_title_table_color_alternate','text','EC6F1F','EC6F1F');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_videogallery_view_title','text','Videogallery','Videogallery');
INSERT INTO app_settings(key,type,content) VALUES('app_video_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_video_ico_alternate','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_web_svc_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('base_cdn','text','http://cdn.builder.example/','http://cdn.builder.example/');
INSERT INTO app_settings(key,type,content) VALUES('main_bg','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_news_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_events_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_library_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_products_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_services_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_staff_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_locations_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_photos_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_videos_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_courses_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_schedule_view_title','text','Schedule','Schedule');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_schedule_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_members_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_biography_view_title','text','Biography','Biography');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_biography_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_favorites_view_title','text','Favorites','Favorites');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_favorites_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_credits_view_title','text','Credits','Credits');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_credits_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_makeitapp_view_title','text','MakeItApp','MakeItApp');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_makeitapp_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
INSERT INTO app_settings(key,type,content,value) VALUES('app_std_card_view_title','text','Card','Card');
INSERT INTO app_settings(key,type,content) VALUES('app_tab_card_ico','image',X'89504E470D0A1A0A0000000D4948445200000004000000040806000000A9F19E7E0000000C4944415478DA6360A01C000000440001E91E9B510000000049454E44AE426082');
