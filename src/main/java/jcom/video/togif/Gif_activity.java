/*
 * Shows one GIF whose path arrives in the "videourl" extra, drawing it in a WebView with share and
 * delete actions and ads. onCreate reads the extras and, with no path, sends the user back to
 * start_activity. Otherwise it binds the buttons and keeps the file for onWindowFocusChanged,
 * which builds the HTML page. A confirmed delete removes the file and its media-store row, then
 * shows a dialog. After two seconds the runnable returns to start_activity and ends the process;
 * the back button does the same at once.
 */
package jcom.video.togif;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralranix.phototogif.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)

@SuppressWarnings("deprecation")
public class Gif_activity extends Activity {

	private String videoPath;
	private TextView tvVideoName;
	WebView gv ;
	Button share,delete;
	/**
	 * h and w are static and hold the WebView's size from the latest focus change. They stay 0
	 * until then.
	 */
	public static int h=0;
	public static int w=0;
	File file;
	InputStream fileInputStream = null;
	/**
	 * Set from the "isfrommain" extra, false when it is absent.
	 */
	boolean isFromMain=false;

	OnClickListener onclicksharevideo=new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_SUBJECT, "Video Maker");
			i.setType("image/gif");
			i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
			i.putExtra(Intent.EXTRA_TEXT, "video");
			startActivity(Intent.createChooser(i, "Where to Share?"));
		}
	};

	OnClickListener onclickdeletevideo= new OnClickListener() {

		@SuppressLint("NewApi") 
		@Override
		public void onClick(View v) {

			deleteConfirmDialog();

		}
	};

	/**
	 * Yes deletes the file, updates the media store, shows dialog 1 and schedules the runnable. No
	 * only closes the confirmation.
	 */
	protected void deleteConfirmDialog() {
		final Dialog dialog = new Dialog(Gif_activity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.delete_conform_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();
		Button yes = (Button) dialog.findViewById(R.id.btnYesForDeleteCofirmDialog);
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(videoPath);
				if (file.exists()) {
					file.delete();
				}
				// Removes the images row whose DATA column equals the path, so gallery-style
				// queries stop listing the deleted file.
				getContentResolver().		
				delete( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,   
						MediaStore.Images.ImageColumns.DATA + "=?", 
						new String[] { videoPath }); 
				showDialog(1);
				// The two-second delay keeps dialog 1 visible before the runnable leaves the
				// screen.
				handler.postDelayed(runnable,2000);
				dialog.dismiss();
			}
		});
		Button no=(Button) dialog.findViewById(R.id.btnNoForDeleteCofirmDialog);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();	
			}
		});
	}

	Handler handler=new Handler();
	/**
	 * Whatever isFromMain holds, this brings start_activity up in a new task with the stack above it
	 * cleared, then ends the process.
	 */
	Runnable runnable=new Runnable() {

		@Override
		public void run() {
			removeDialog(0);
			handler.removeCallbacks(runnable);
			if(!isFromMain){
				Intent i=new Intent(Gif_activity.this,start_activity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				System.exit(0);
			}else{
				Intent in =new Intent(Gif_activity.this, start_activity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				System.exit(0);
			}
		}
	};

	/**
	 * Reads the whole file into one array. A length that changes when cast to int is rejected; for
	 * example, 3 GB cast to int gives a different value, so it throws instead of allocating.
	 */
	public static byte[] readFile(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r"); 
		try {
			long longlength = f.length();
			int length = (int) longlength;
			if (length != longlength) throw new IOException("File size >= 2 GB");
			byte[] data = new byte[length];
			f.readFully(data);
			f.close();
			return data;
		} finally {
			f.close();
		}
	}

	@Override
	public void onBackPressed() {
		// Drops the keep-screen-on flag that onCreate set, before leaving the screen.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(!isFromMain){
			Intent i=new Intent(Gif_activity.this,start_activity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			System.exit(0);
		}else{
			Intent in =new Intent(Gif_activity.this, start_activity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			System.exit(0);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view_layout);
		loadAd();
		Intent i = getIntent();
		// Keeps the display awake while the GIF is shown. The flag is cleared again in
		// onBackPressed and onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isFromMain = i.getBooleanExtra("isfrommain", false);
		videoPath = i.getStringExtra("videourl");
		// Without a path there is nothing to show, so the activity redirects and returns before
		// any view is bound.
		if (videoPath == null) {
			Intent in =new Intent(Gif_activity.this, start_activity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
			return;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		gv = (WebView) findViewById(R.id.imgGif);
		share=(Button) findViewById(R.id.btnShareVideo);
		share.setOnClickListener(onclicksharevideo);

		delete=(Button) findViewById(R.id.btnDeleteVideo);
		delete.setOnClickListener(onclickdeletevideo);

		tvVideoName = (TextView) findViewById(R.id.tvVideoName);
		// The name label is filled only when the file exists. The file field is set either way,
		// because onWindowFocusChanged reads it.
		File file = new File(videoPath);
		if (file.exists())
		{
			tvVideoName.setText(file.getName());
		}
		this.file=new File(videoPath);

	}

	@SuppressLint("CutPasteId")
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Ids 0 and 1 build non-cancelable dialogs with transparent backgrounds and an animated
		// image. They differ only in layout, and any other id returns null.
		Dialog dialog=null;
		Log.i("VideoView", "In on create dialog");
		switch (id)
		{
		case  0:
			dialog = new Dialog(Gif_activity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.custom_dialog);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			ViewHolder holder=new ViewHolder();
			holder.ivVideoThumb = (ImageView) dialog.findViewById(R.id.image);
			holder.ivVideoThumb.setVisibility(View.VISIBLE);
			holder.ivVideoThumb.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.proganim));
			break;
		case  1:
			dialog = new Dialog(Gif_activity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.delete_dialog);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			ViewHolder holder2=new ViewHolder();
			holder2.ivVideoThumb = (ImageView) dialog.findViewById(R.id.image);
			holder2.ivVideoThumb.setVisibility(View.VISIBLE);
			holder2.ivVideoThumb.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.proganim));
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@SuppressWarnings({ "deprecation", })
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus gain or loss, so the page is rebuilt and reloaded each time.
		h=gv.getHeight();
		w=gv.getWidth();
		super.onWindowFocusChanged(hasFocus);
		gv.getSettings().setAllowFileAccess(true);
		gv.getSettings().setJavaScriptEnabled(true);
		gv.setBackgroundColor(Color.TRANSPARENT);
		String str="<html><head></head>";
		str+="<body ><center><img  width=\"280\" height=\"50\" src=\"";
		str+="file://"+file.getAbsolutePath()+"\" /></center></body></html>";
		gv.loadDataWithBaseURL("", str, "text/html", "utf-8", "");

	}

	/**
	 * Requests a banner and an interstitial. The interstitial is shown as soon as it finishes
	 * loading, and a load failure is ignored.
	 */
	public void loadAd() {
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		final InterstitialAd interstitial = new InterstitialAd(this);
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

}
