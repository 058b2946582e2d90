/*
 * Settings screen where a spinner picks an interval that is stored as the int "SPEEDTIME" in the
 * private "SPEED" preferences. Two rows open store pages, and banner and interstitial ads load on
 * entry. onCreate calls loadAd, then bindView, then Listener. Listener attaches handlers to the
 * views that bindView looked up, so it must come after it. Each spinner selection writes the
 * matching number to the preferences at once.
 */
package jcom.video.togif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralranix.phototogif.R;

public class Setting_activity extends Activity {


	private Spinner spTimer;
	/**
	 * The label at position i stands for 2*(i+1). The switch in Listener stores that number, and
	 * bindView turns it back into a position.
	 */
	private String[] state={"2 mm","4 mm","6 mm","8 mm","10 mm","12 mm","14 mm"};
	private RelativeLayout rlGetMore,rlRate_us;
	EPreferences ePref;
	Integer[] array_spinner={2,4,6,8,10,12,14};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity_layout);
		loadAd();
		bindView();
		Listener();
	}

	private void bindView() {
		// The file name and key must match wherever else "SPEEDTIME" is read, or the chosen
		// interval is not seen there.
		ePref=new EPreferences(Setting_activity.this, "SPEED", Context.MODE_PRIVATE);
		spTimer=(Spinner) findViewById(R.id.spTimer);
		ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,state);
		adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTimer.setAdapter(adapter_state);
		// Shows the stored interval (position i holds 2*(i+1)), 2 when none is stored yet.
		spTimer.setSelection(ePref.getPreferencesInt("SPEEDTIME", 2)/2-1);
		
		rlGetMore=(RelativeLayout) findViewById(R.id.rlGetMore);
		rlRate_us=(RelativeLayout) findViewById(R.id.rlRate_us);
	}
	
	 /**
	  * A new interstitial is requested on each call and shown as soon as it loads. The store-link
	  * handlers call this again after opening the store.
	  */
	 public void loadAd() {
	        AdView mAdView = (AdView) findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mAdView.loadAd(adRequest);

	        final InterstitialAd interstitial = new InterstitialAd(Setting_activity.this);
	        interstitial.setAdUnitId(getString(R.string.admob_inter));
	        AdRequest ad = new AdRequest.Builder().build();
	        interstitial.loadAd(ad);
	        interstitial.setAdListener(new AdListener() {
	            @Override
	            public void onAdLoaded() {

	                if (interstitial != null && interstitial.isLoaded()) {

	                    interstitial.show();
	                }

	            }

	            @Override
	            public void onAdFailedToLoad(int i) {

	            }
	        });
	    }



	private void Listener() {
		// bindView selects the stored interval, and Android fires onItemSelected for it after
		// layout, so opening this screen stores the same value again.
		spTimer.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				spTimer.setSelection(position);
				Object item = parent.getItemAtPosition(position);
				Log.i("tag", "Interval speed : " + item);
				Log.i("tag", "Position  : " + position);

				// Maps each position to its number; for example, position 3 ("8 mm") stores 8. A
				// position outside 0 to 6 stores nothing.
				switch (position) {
				case 0:

					ePref.setPreferencesInt("SPEEDTIME", 2);
					break;

				case 1:

					ePref.setPreferencesInt("SPEEDTIME", 4);
					break;

				case 2:

					ePref.setPreferencesInt("SPEEDTIME", 6);
					break;

				case 3:
					ePref.setPreferencesInt("SPEEDTIME", 8);
					break;
				case 4:
					ePref.setPreferencesInt("SPEEDTIME", 10);
					break;
				case 5:
					ePref.setPreferencesInt("SPEEDTIME", 12);
					break;
				case 6:
					ePref.setPreferencesInt("SPEEDTIME", 14);
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// Opens a store search through a market: URI, then requests new ads.
		rlGetMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentG = new Intent(Intent.ACTION_VIEW);
				intentG.setData(Uri
						.parse("market://search?q=pub:Sample Studio"));
				startActivity(intentG);

				loadAd();
			}

		});

		// Opens this app's own store page, found by its package name.
		rlRate_us.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentR = new Intent(Intent.ACTION_VIEW);
				intentR.setData(Uri.parse("market://details?id="+getPackageName()));
				startActivity(intentR);
				loadAd();
			}
		});
	}
}
