/*
 * Shows the images of one gallery in a CustomGallery. onCreate shows a progress dialog and starts
 * ImageGalleryRestAsyncTask with the Gid extra; its parseJson turns the server's image list into
 * full 640x480 CDN URLs in mUrls. onPostExecute then binds ImageGalleryAdapter, which loads each
 * URL through the shared ImageLoader, and if an image extra is given the gallery opens at that
 * image. A failed load offers only a dialog that closes the screen.
 */
package com.veldevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.veldevan.json.ImageInfoJsonContainer;

import java.util.ArrayList;
import java.util.Collection;

public class ImagesGalleryActivity extends Activity {
	/**
	 * Filled only by parseJson and read by the adapter and the start-position search, so it is
	 * complete before the adapter is set.
	 */
	private ArrayList<String> mUrls = new ArrayList<String>();
    private DisplayImageOptions mOptions;
    private ProgressDialog mProgressDialog;
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_gallery_controller);        
        mProgressDialog = ProgressDialog.show(ImagesGalleryActivity.this, "", 
        		getResources().getString(R.string.std_loading_text), true);
        (new ImageGalleryRestAsyncTask(AppMain.mUserId, getIntent().getStringExtra("Gid"))).execute();
    }    
    
    private class ImageGalleryRestAsyncTask extends RestAsyncTask {
		/**
		 * Gallery identifier from the Gid extra, sent as the gid query parameter.
		 */
		String mGid;
		
    	ImageGalleryRestAsyncTask(String userId, String gid) {
    		super(ImagesGalleryActivity.this, userId);
    		mGid = gid;
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean result) {
    		// The dialog is dismissed first in both branches; on failure pressing OK finishes the
    		// activity, since there is nothing to show.
    		mProgressDialog.dismiss();
    		if(!result) {
	    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ImagesGalleryActivity.this);
	            
	            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
	            alertDialog.setTitle(ImagesGalleryActivity.this.getResources().getString(R.string.std_error_title));
	            alertDialog.setMessage(ImagesGalleryActivity.this.getResources().getString(R.string.std_error_connection_message));
	            
	            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
	            });
	            
	            alertDialog.create().show();    		
    		} else {
		        CustomGallery gView = (CustomGallery)findViewById(R.id.gallery);
		        gView.setAdapter(new ImageGalleryAdapter());
		        
		        String image = getIntent().getStringExtra("image");
		        if (image != null) {
			        // The extra is turned into the same URL shape parseJson builds, e.g. base_cdn
			        // B, user u and image a.jpg give Bu/640x480/a.jpg, so it matches exactly
			        // against mUrls; with no match the gallery stays at its first item.
			        image = IPreferenceConstants.app_settings.get("base_cdn") + AppMain.mUserId + "/640x480/" + image;
			        int pos = 0;
			        for(String url : mUrls) {
			        	if (url.compareTo(image)==0) {
		    	        	gView.setSelection(pos);
			        		break;
			        	} 
			        	pos++;
			        }
		        }
    		}
    	}
        
        @Override
		String setupRequest() {
        	return mBaseUri + "/getgalleryimages.php"
	    	+ "?userid=" + AppMain.mUserId
			+ "&gid=" + mGid;
		}	

		@Override
		boolean parseJson(String response) {
			boolean result = true;
			
			try {
				Gson gson = new Gson();
				Collection<ImageInfoJsonContainer> collection = gson.fromJson(response, new TypeToken<Collection<ImageInfoJsonContainer>>(){}.getType());

				for(ImageInfoJsonContainer image : collection) {
					// Any exception leaves result false; URLs appended before the failure stay in
					// mUrls.
					mUrls.add(IPreferenceConstants.app_settings.get("base_cdn") + AppMain.mUserId + "/640x480/" + image.image);
				}
			} catch(Exception ex) {
				result = false;
				Log.e("MakeItApp", "ImageGalleryRestAsyncTask parseJson : " + ex.toString());
			}

			return result;
		}
    }

	private class ImageGalleryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		ImageGalleryAdapter() {
			mInflater = getLayoutInflater();
			
			// The options live in an activity field and are built here, before any getView call:
			// empty URLs show default_icon, images are cached on disc and decoded with
			// power-of-two downsampling.
			mOptions = new DisplayImageOptions.Builder()
	            .showImageForEmptyUri(R.drawable.default_icon)
	            .cacheOnDisc()
	            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	            .build();
		}

		public int getCount() {
			return mUrls.size();
		}

		/**
		 * Item and id are just the position; getView reads the URL from mUrls directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused and only gets a new image request; otherwise a fresh item
			// view is inflated.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = (ImageView) mInflater.inflate(R.layout.image_gallery_item, parent, false);
			}
			
			imageLoader.displayImage(mUrls.get(position), imageView, mOptions);

			return imageView;
		}
	}
	
	@Override
	protected void onStart() {
	   super.onStart();
	   FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}
	
	   @Override
	   protected void onStop() {
	      super.onStop();
	      // Stopping the shared loader in onStop ends its pending image work while the screen is
	      // hidden.
	      imageLoader.stop();
	      FlurryAgent.onEndSession(this);
	}
}
