/*
 * Holds app-wide constants: service base URIs, an analytics key, default colours and radius, a
 * shared-preferences name, a user id and an image size code. Interface fields are static final, so
 * the app_settings reference never changes, but the map starts empty and its string entries must
 * be filled before screens read them.
 */
package com.veldevan;

import java.util.HashMap;
import java.util.Map;

public interface IPreferenceConstants {
    public static final String BASEURI = "http://api.builder.example/";
    public static final String CDNURI = "http://cdn.builder.example/";
    public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
    
    /**
     * Colours are packed as 0xAARRGGBB; the FF alpha makes each one opaque.
     */
    public static final int app_std_label_color = 0xFF333333;
    public static final int app_std_text_color = 0xFF333333; 
    public static final int app_std_link_color = 0xFFEC6F1F;
    public static final int app_std_title_color = 0xFFEC6F1F;
    public static final int app_std_header_color = 0xFFEC6F1F;
    public static final int app_std_title_table_color = 0xFFEC6F1F;
    public static final int app_std_subtitle_table_color = 0xFF333333;
    public static final int app_std_subtitle_color = 0xFF000000;
    public static final int app_std_border_radius = 10;
    public static final int app_std_img_border_color = 0xFFCCCCCC;
    public static final Map<String,String> app_settings = new HashMap<String, String>();
    public static final String SHAREDPREFERENCES = "MakeItApp";
    public static final String USERID = "YOUR_USER_ID";
    public static final String STDIMAGESIZE = "60x60c";
}
