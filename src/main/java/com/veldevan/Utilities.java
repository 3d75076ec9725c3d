/*
 * Turns images stored as blobs in the settings table into Drawables, at native pixel size,
 * stretched to the screen and cut above the navigation bar, scaled to screen width, or scaled by a
 * given factor; it also reformats date strings. Each image method asks
 * DatabaseHelper.getImageFromSettings for a key, reads column 0 of the first row, decodes it and
 * closes the cursor.
 */
package com.veldevan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.veldevan.db.DatabaseHelper;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utilities {
	
	/**
	 * inScaled = false keeps the decoded bitmap at the stored pixel size whatever the screen
	 * density.
	 */
	public static Drawable getImage(String key, Context context) {
		
		DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance(context);		
		Cursor cursor = mDatabaseHelper.getImageFromSettings(key);
		// Assumes the key has at least one row; column 0 of that row holds the image bytes.
		cursor.moveToFirst();
		byte[] imageByteArray = cursor.getBlob(0);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		final Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageByteArray), null, options);
		Drawable image = new BitmapDrawable(context.getResources(), bitmap);
			
		cursor.close();
		return image;
		
	}
	
	/**
	 * Stretches the image to the full screen size, then keeps only the part above the navbar; on a
	 * 1080x1920 screen with app_navbar_height 100 the result is 1080x1820. The height setting must
	 * parse as an integer or NumberFormatException is thrown.
	 */
	public static Drawable getCroppedImage(String key, Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance(context);		
		Cursor cursor = mDatabaseHelper.getImageFromSettings(key);
		cursor.moveToFirst();
		final int navbarHeight = Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"));
		byte[] imageByteArray = cursor.getBlob(0);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		
		ByteArrayInputStream imageStream = new ByteArrayInputStream(imageByteArray);
			
		Paint paint = null;
		
		paint = new Paint();
		paint.setFilterBitmap(true);
		
	    Bitmap sourceBitmap = BitmapFactory.decodeStream(imageStream, null, options);
	    int targetWidth = metrics.widthPixels;
	    int targetHeight = metrics.heightPixels;
	    Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
	    RectF rectf = new RectF(0, 0, targetWidth, targetHeight - navbarHeight);
	    Canvas canvas = new Canvas(targetBitmap);
		Path path = new Path();
		path.addRect(rectf, Path.Direction.CW);
		// Limits drawing to the area above the navbar, so the bottom strip stays transparent.
		canvas.clipPath(path);
		
		canvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), new Rect(0, 0, targetWidth, targetHeight), paint);
		
		Matrix m = new Matrix();
		// A 1.0 scale leaves the size unchanged, so createBitmap below only crops.
		m.postScale(1.0f, 1.0f);
		Bitmap mScaledBitmap = Bitmap.createBitmap(targetBitmap, 0, 0, 
				targetWidth, (targetHeight - navbarHeight), m,
				true);
		 
		Drawable drawable = new BitmapDrawable(mScaledBitmap);
		cursor.close();
		return drawable;
		
		
		
	}
	
	/**
	 * Scales the image so its width equals the screen width while keeping its aspect ratio.
	 */
	public static Drawable getAutoScaledImage(String key, Context context)
	{
		DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance(context);		
		Cursor cursor = mDatabaseHelper.getImageFromSettings(key);
		cursor.moveToFirst();
		byte[] imageByteArray = cursor.getBlob(0);
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		final Bitmap sourceBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageByteArray), null, options);
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		final int imageWidth = sourceBitmap.getWidth();
		
		// A 540x300 image on a 1080 px wide screen gives boost 2.0 and a 1080x600 result.
		final float boost = (float) screenWidth / (float) imageWidth;
		
		Drawable image = new BitmapDrawable(Bitmap.createScaledBitmap(sourceBitmap, Math
                .round(sourceBitmap.getWidth() * boost), Math
                .round(sourceBitmap.getHeight() * boost), true));
		cursor.close();
		return image;
	}
	
	
	public static Drawable getScaledImage(String key, float boost, Context context)
	{
		DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance(context);		
		Cursor cursor = mDatabaseHelper.getImageFromSettings(key);
		cursor.moveToFirst();
		byte[] imageByteArray = cursor.getBlob(0);
		
		ByteArrayInputStream imageStream = new ByteArrayInputStream(imageByteArray);
		
		// Unlike the other methods, this decodes with default options, so density scaling can
		// apply before boost; a 200x100 bitmap with boost 0.5 becomes 100x50.
		Bitmap sourceBitmap = BitmapFactory.decodeStream(imageStream);
		
		Drawable image = new BitmapDrawable(Bitmap.createScaledBitmap(sourceBitmap, Math
                .round(sourceBitmap.getWidth() * boost), Math
                .round(sourceBitmap.getHeight() * boost), true));
		cursor.close();
		return image;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(String m_date)
	{
		String return_data = "";
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMMMM yyyy");
		
		try {
			Date date = parser.parse(m_date);

			return_data = formatter.format(date);
		} catch (ParseException e) {
		}
		return return_data;
	}
	
}
