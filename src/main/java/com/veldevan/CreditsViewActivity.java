package com.veldevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class CreditsViewActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    //setta il layout content view della propria activity
	    setContentView(R.layout.credits_view_controller);
	    
	    //Prendo il container dell'header
	    LinearLayout headerContainer = (LinearLayout)findViewById(R.id.generic_header_container);
		// Density scales the navbar height from the settings into pixels, and is also used below
		// to choose the logo size.
		float density = getResources().getDisplayMetrics().density; 
		//Se l'altezza del menu e' maggiore di quella standard allora ridimensiono
		//il container dell'header
	    if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44){
			RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams)headerContainer.getLayoutParams();
			// The header is 1.5 times the navbar height in density units, for example 50 * (2.0 /
			// 2 + 2.0) = 150 px at density 2.0. The container keeps its layout height unless the
			// setting is above 44.
			LP.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))*((density/2)+density));
			headerContainer.setLayoutParams(LP);
	    }
	    
		//Rendo la view inflatable dall'inflater
		View header = getLayoutInflater().inflate(R.layout.navbar, null);
		//Setto l'immagine di background prendendo quella del menu standard
		BitmapDrawable navbarBg = (BitmapDrawable)(Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext()));
		header.setBackgroundDrawable(navbarBg);
		// Colour settings hold hex digits without '#'. Color.parseColor throws
		// IllegalArgumentException on a malformed value, which aborts onCreate.
		int tintColor = (Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color")));
		//Reperisco il separatore 3
		LinearLayout mSep3 = (LinearLayout)header.findViewById(R.id.sep_3);
		//Lo setto invisible
		mSep3.setVisibility(View.GONE);
		ImageButton mRefreshButton = (ImageButton)header.findViewById(R.id.btn_refresh);
		// Only the refresh button is tinted; the other navbar parts keep their own images.
		mRefreshButton.setColorFilter(tintColor);
		//Aggiungo l'header alla view gerarchica
		headerContainer.addView(header);
		
		
    	//Foto del logo del client
    	ImageView logoContainer = (ImageView)header.findViewById(R.id.logo_container);
    	Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext());
    	// On screens with density below 1 the logo is fixed at 119 px wide and its height follows
    	// the image.
    	if (density < 1){
    		RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams)logoContainer.getLayoutParams();
			logoViewLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			logoViewLayout.width = 119;
			logoContainer.setLayoutParams(logoViewLayout);
    	}
    	
    	logoContainer.setImageDrawable(logoImg);
		//----------------------------------------
		
		ImageView backgroundContainer = (ImageView)findViewById(R.id.background_container);
		BitmapDrawable containerBg;
		// main_scroll_container takes precedence over main_bg when both keys are present.
		if (IPreferenceConstants.app_settings.containsKey("main_scroll_container"))
			containerBg = (BitmapDrawable)(Utilities.getImage(IPreferenceConstants.app_settings.get("main_scroll_container"), getApplicationContext())); 
		else 
			containerBg = (BitmapDrawable)(Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), getApplicationContext())); 
		backgroundContainer.setImageDrawable(containerBg);
		backgroundContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		Spinner mCategoryFilter = (Spinner)header.findViewById(R.id.spinner_filter);
		mCategoryFilter.setVisibility(View.GONE);
		
		/*
		 * Inserisco qualche valore fisso che tutti i layout utilizzeranno, quindi tutti i componenti
		 * all'interno utilizzeranno una larghezza fissa ad esempio e che tutti i blocchi del layout
		 * hanno in comune.
		 */
		int margin2coloriLeftRight = 10;
		int separators_width = 2;
		int border_radius = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));
		//Controllo se la linguetta con il titolo è tanto larga quanto tutto lo schermo, in tal caso
		//il margin sarà 0
		if (IPreferenceConstants.app_settings.get("app_std_box_full_width").toUpperCase().equals("YES")){
			// A full-width box drops the side margins, the border width and the corner radius
			// together, so no edge or rounding shows against the screen sides. The "YES" check
			// ignores case.
			margin2coloriLeftRight = 0;
			separators_width = 0;
			border_radius = 0;
		}
		int app_std_title_color, alpha_app_std_box_border_color, app_std_separator_border_color, app_std_credit_link_color, app_std_box_bg_color, alpha_app_std_box_bg_color, app_std_box_bg_link_color, alpha_app_std_box_bg_link_color; 
		// The word "clear" in any case means transparent; any other value is read as hex after a
		// '#' prefix.
		if (IPreferenceConstants.app_settings.get("app_std_title_color").toLowerCase().equals("clear"))
			app_std_title_color = Color.TRANSPARENT;
		else
			app_std_title_color = (Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_title_color")));
		
		// Only an alpha of 0 or 255 is derived from this setting; the colour value itself is never
		// parsed here.
		if (IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear"))
			alpha_app_std_box_border_color = 0;
		else
			alpha_app_std_box_border_color = 255;
		
  		if (IPreferenceConstants.app_settings.get("app_std_separator_border_color").toLowerCase().equals("clear"))
  			app_std_separator_border_color = Color.TRANSPARENT;
  		else
  			app_std_separator_border_color = (Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_separator_border_color")));
  		
  		if (IPreferenceConstants.app_settings.get("app_std_credit_link_color").toLowerCase().equals("clear"))
  			app_std_credit_link_color = Color.TRANSPARENT;
  		else
  			app_std_credit_link_color = (Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_credit_link_color")));
  		
  		if (IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear"))
  			app_std_box_bg_color = Color.TRANSPARENT;
  		else
  			app_std_box_bg_color = (Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_bg_color")));
  		
  		// The alpha setting is a fraction from 0 to 1 scaled to 0..255, for example 0.8 * 255 =
  		// 204.
  		alpha_app_std_box_bg_color = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha"))*255);
  		
  		if (IPreferenceConstants.app_settings.get("app_std_box_bg_link_color").toLowerCase().equals("clear"))
  			app_std_box_bg_link_color = Color.TRANSPARENT;
  		else
  			app_std_box_bg_link_color = (Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_bg_link_color")));
  		
  		alpha_app_std_box_bg_link_color = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_link_alpha"))*255);
  		
  		// Each icon is loaded once and shared by every row below. The casts require
  		// Utilities.getImage to return a BitmapDrawable, or a ClassCastException is thrown.
  		BitmapDrawable icon_app = (BitmapDrawable)(Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_app_icon"), getApplicationContext()));
  		BitmapDrawable arrow_service = (BitmapDrawable)(Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"), getApplicationContext()));
  		BitmapDrawable web_service = (BitmapDrawable)(Utilities.getImage(IPreferenceConstants.app_settings.get("app_web_svc_ico"), getApplicationContext()));
  		BitmapDrawable email_service = (BitmapDrawable)(Utilities.getImage(IPreferenceConstants.app_settings.get("app_email_svc_ico"), getApplicationContext()));
  		BitmapDrawable phone_service = (BitmapDrawable)(Utilities.getImage(IPreferenceConstants.app_settings.get("app_phone_svc_ico"), getApplicationContext()));
  		BitmapDrawable credits_icon = (BitmapDrawable)(Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_credits_icon"), getApplicationContext()));
  		
  		//Creo la parte superiore con visualizzazione del logo e del credits
  		RelativeLayout detailContainer = (RelativeLayout)findViewById(R.id.detail_container);
  		//Setto i layout params con i margini
		LinearLayout.LayoutParams detailViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Margins are raw pixels, not density units: 5 px above and below, and the side margin
		// from the full-width check.
		detailViewLayout.setMargins(margin2coloriLeftRight, 5, margin2coloriLeftRight, 5);
		detailContainer.setLayoutParams(detailViewLayout);
		
		//Creo il padding all'interno del layout
    	detailContainer.setPadding(10, 10, 10, 10);
    	//Creo l'angolo smussato
    	float [] app_std_border_radius = { border_radius, border_radius, border_radius, border_radius, border_radius, border_radius, border_radius, border_radius };
		// RoundRectShape takes eight values, an x/y radius pair for each corner clockwise from the
		// top-left, so all four corners get the same radius here.
		RoundRectShape rrLV = new RoundRectShape(app_std_border_radius, null, null);
		ShapeDrawable lvBg = new CustomShapeDrawable(rrLV, app_std_box_bg_color, app_std_credit_link_color, alpha_app_std_box_bg_color, alpha_app_std_box_border_color, separators_width);
    	detailContainer.setBackgroundDrawable(lvBg);
		
		TextView creditsLabel = (TextView)findViewById(R.id.credits_label);
		creditsLabel.setTextColor(app_std_credit_link_color);
		
		//Creo la parte sottostante con le info dei links
		//Reperisco il linear layout contenitore della tabella
  		LinearLayout contactsContainer = (LinearLayout)findViewById(R.id.contact_container);
  		//Setto i layout params con i margini
		LinearLayout.LayoutParams contactsViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		contactsViewLayout.setMargins(margin2coloriLeftRight, 0, margin2coloriLeftRight, 5);
		contactsContainer.setLayoutParams(contactsViewLayout);
		// The 1 px side padding keeps the rows inside the box edge.
		contactsContainer.setPadding(1, 0, 1, 0);
		ImageView creditsIcon = (ImageView)contactsContainer.findViewById(R.id.credits_icon);
		creditsIcon.setImageDrawable(credits_icon);
		// Setto il background non uniforme con la scritta sopra, quindi lo trasformo in un forme drawable
		//creo l'angolo smussato
		float [] app_std_border_radius1 = { border_radius, border_radius, border_radius, border_radius, border_radius, border_radius, border_radius, border_radius };
		RoundRectShape rr = new RoundRectShape(app_std_border_radius1, null, null);
		ShapeDrawable bg = new CustomShapeDrawable(rr, app_std_box_bg_link_color, app_std_credit_link_color, alpha_app_std_box_bg_link_color, alpha_app_std_box_border_color, separators_width);
		contactsContainer.setBackgroundDrawable(bg);
		//Se ho un url allora aggiungo un link contenitore
		if (IPreferenceConstants.app_settings.containsKey("app_std_credit_url")){
			
			// A key that is present but holds an empty string adds no row. The rows are appended
			// in a fixed order: website, email, then phone.
			if (!IPreferenceConstants.app_settings.get("app_std_credit_url").equals("")){
				//Aggiungo il link button
				View creditsWebLink = getLayoutInflater().inflate(R.layout.cc_link_button, null);
				//Setto nella textview come testo il titolo
				((TextView)creditsWebLink.findViewById(R.id.link)).setText(R.string.std_link_website);
				//Rendo visibile il separatore
				((LinearLayout)creditsWebLink.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
				//Per ogni tabella con il link setto i seguenti colori attuali
				((LinearLayout)creditsWebLink.findViewById(R.id.separator)).setBackgroundColor(app_std_separator_border_color);
				((TextView)creditsWebLink.findViewById(R.id.link)).setTextColor(app_std_credit_link_color);
				//setto l'immagine all'interno del credits web link con il web service
				((ImageView)creditsWebLink.findViewById(R.id.icon)).setImageDrawable(web_service);
				//setto il disclousure arrow style nel credits web link
				((ImageView)creditsWebLink.findViewById(R.id.disclosure)).setImageDrawable(arrow_service);
				//Setto il listener al click del link per gestire l'evento faccio un override del metodo
				//onClick che gestirà l'evento
				creditsWebLink.setOnClickListener(new View.OnClickListener(){
			    	    public void onClick(View v) {
			    	    	//Creo un intent
			    	    	Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(IPreferenceConstants.app_settings.get("app_std_credit_url")));
			    	        startActivity(linkIntent);
			    	    }
			    	});
				//FONT ANDROID:
				if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")){
				      // The font file must exist under assets/fonts/, otherwise createFromAsset
				      // throws. Each row loads its own Typeface.
				      Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
				      ((TextView)creditsWebLink.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
				}
				
				//DIMENSIONE TITLE FONT SIZE ANDROID:
				if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")){
				      ((TextView)creditsWebLink.findViewById(R.id.link)).setTextSize(
							 Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
				}
				//Aggiungo il layout creato al linear layout principale
				contactsContainer.addView(creditsWebLink);
			}
			
		}
		
		//Se ho un email allora aggiungo un link contenitore
		if (IPreferenceConstants.app_settings.containsKey("app_std_credits_email")){
			
			if (!IPreferenceConstants.app_settings.get("app_std_credits_email").equals("")){
			
				//Aggiungo il link button
				View creditsEmailLink = getLayoutInflater().inflate(R.layout.cc_link_button, null);
				//Setto nella textview come testo il titolo
				((TextView)creditsEmailLink.findViewById(R.id.link)).setText(R.string.std_link_sendmail);
				//Rendo visibile il separatore
				((LinearLayout)creditsEmailLink.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
				//Per ogni tabella con il link setto i seguenti colori attuali
				((LinearLayout)creditsEmailLink.findViewById(R.id.separator)).setBackgroundColor(app_std_separator_border_color);
				((TextView)creditsEmailLink.findViewById(R.id.link)).setTextColor(app_std_credit_link_color);
				//setto l'immagine all'interno del link con l'icona email
				((ImageView)creditsEmailLink.findViewById(R.id.icon)).setImageDrawable(email_service);
				//setto il disclousure arrow style nel link
				((ImageView)creditsEmailLink.findViewById(R.id.disclosure)).setImageDrawable(arrow_service);
		    	//Per mandare la mail
				final String mEmailAddress = IPreferenceConstants.app_settings.get("app_std_credits_email");
				//Ottengo il subject della mail e ci aggiungo il copyright dell'applicazione
				final String mEmailSubject = getResources().getString(R.string.std_email_info_text)+IPreferenceConstants.app_settings.get("app_std_app_copyright");
				//Setto il listener al click del link per gestire l'evento faccio un override del metodo
				//onClick che gestirà l'evento
				creditsEmailLink.setOnClickListener(new View.OnClickListener(){
			    	    public void onClick(View v) {
			    	    	//Creo un intent
			    	    	Intent emailIntent = new Intent(Intent.ACTION_SEND);
			    		    // The chooser lets the user pick a mail client; the recipient must be
			    		    // passed as an array in EXTRA_EMAIL.
			    		    emailIntent.setType("plain/text");
			    		    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {mEmailAddress});
			    		    emailIntent.putExtra(Intent.EXTRA_SUBJECT, mEmailSubject);
			    	        /* Fills the Intent with a string and calls for the user’s choice of e-mail client*/
			    		    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.std_link_sendmail)));
			    	    }
			    	});
				//FONT ANDROID:
				if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")){
				      Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
				      ((TextView)creditsEmailLink.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
				}
				//DIMENSIONE TITLE FONT SIZE ANDROID:
				if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")){
				      ((TextView)creditsEmailLink.findViewById(R.id.link)).setTextSize(
							 Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
				}
				//Aggiungo il layout creato al linear layout principale
				contactsContainer.addView(creditsEmailLink);
				
			}
			
		}
		
		//Se ho un telefono allora aggiungo un link contenitore
		if (IPreferenceConstants.app_settings.containsKey("app_std_credits_phone")){
			
			// The phone row hides its separator because it is always the last row added.
			if (!IPreferenceConstants.app_settings.get("app_std_credits_phone").equals("")){
				
				//Setto la variabile da utilizzare dopo visto che dovrà essere dichiarata final per poter essere utilizzata
				final String phone = IPreferenceConstants.app_settings.get("app_std_credits_phone");
				
				//Aggiungo il link button
				View creditsPhoneLink = getLayoutInflater().inflate(R.layout.cc_link_button, null);
				//Setto nella textview come testo il numero di telefono
				((TextView)creditsPhoneLink.findViewById(R.id.link)).setText(phone);
				//Nascondo il separatore
				((LinearLayout)creditsPhoneLink.findViewById(R.id.separator)).setVisibility(View.GONE);
				//Per ogni tabella con il link setto i seguenti colori attuali
				((TextView)creditsPhoneLink.findViewById(R.id.link)).setTextColor(app_std_credit_link_color);
				//setto l'immagine all'interno del link con l'icona telefono
				((ImageView)creditsPhoneLink.findViewById(R.id.icon)).setImageDrawable(phone_service);
				//setto il disclousure arrow style nel link
				((ImageView)creditsPhoneLink.findViewById(R.id.disclosure)).setImageDrawable(arrow_service);
				//Setto il listener al click della TextView "link" per gestire l'evento faccio un override del metodo
				//onClick che gestirà l'evento
				((TextView)creditsPhoneLink.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener(){
			    	    // This listener sits on the number's TextView only, so taps on the icon or
			    	    // arrow do nothing.
			    	    public void onClick(View v) {
			    	    	//Avvio la chiamata
			    	    	Intent intent = new Intent(Intent.ACTION_CALL,
							         Uri.parse("tel:" + phone));
							startActivity(intent);
			    	    }
			    	});
				//FONT ANDROID:
				if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")){
				      Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
				      ((TextView)creditsPhoneLink.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
				}
				//DIMENSIONE TITLE FONT SIZE ANDROID:
				if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")){
				      ((TextView)creditsPhoneLink.findViewById(R.id.link)).setTextSize(
							 Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
				}
				//Aggiungo il layout creato al linear layout principale
				contactsContainer.addView(creditsPhoneLink);
			}
			
		}
		
  		//Creo la cella con titolo
  		TextView tvTitle = (TextView)findViewById(R.id.title);
		//TITLE COLOR
		tvTitle.setTextColor(app_std_title_color);
		//TITLE VALUE
		tvTitle.setText(IPreferenceConstants.app_settings.get("app_std_app_copyright"));
		//TITLE CAPS RENDER
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES")){
			// This replaces the text set just above, using the default locale for the uppercase
			// conversion.
			tvTitle.setText(IPreferenceConstants.app_settings.get("app_std_app_copyright").toUpperCase());
		}
		//FONT ANDROID:
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_box_font_android")){
		      Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_title_box_font_android"));
		      tvTitle.setTypeface(tvTitleTypeface);
		}
		//DIMENSIONE TITLE FONT SIZE ANDROID:
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_box_size")){
			  // setTextSize(float) interprets the value as scaled pixels (sp). A non-numeric
			  // setting throws NumberFormatException.
			  tvTitle.setTextSize(
					 Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_box_size")));
		}
		
		//Creo l'immagine dell'icona dell'applicazione
		ImageView pic = (ImageView)findViewById(R.id.pic);
		pic.setImageDrawable(icon_app);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
	  super.onStart();
	  // Each Flurry session starts in onStart and ends in onStop, so the two calls stay paired
	  // across the activity's visible lifetime.
	  FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	}

}
