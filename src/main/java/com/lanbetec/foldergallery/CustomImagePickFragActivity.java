/*
 * Lets the user pick images from the device's folders and turns the picked sequence into a GIF
 * with ffmpeg. At create, getFolderList queries MediaStore once and groups image paths by bucket
 * name into allFolder and listImageByFolder, which the fragments read straight from the activity.
 * The folder list fragment shows those buckets, and a tap replaces it with a grid of that folder's
 * images on the back stack. Each tap in that grid appends a path to selectedImageList, which
 * gridAdapter shares and shows at the bottom. The Next button hands a copy of that list to
 * TaskCreateVideo, which writes an ffmpeg concat list, runs ffmpeg in the background and then
 * opens Gif_activity on Utils.gifPath.
 */
package com.lanbetec.foldergallery;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralranix.phototogif.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jcom.video.togif.EPreferences;
import jcom.video.togif.FFmpegcmd;
import jcom.video.togif.Gif_activity;
import jcom.video.togif.MyMediaScannerConnectionClient;

import video.togif.util.Utils;

public class CustomImagePickFragActivity extends FragmentActivity implements View.OnClickListener {
    public static final String NotificationManager = null;
	/**
	 * Bucket names in the order first met in the query, which is sorted newest first, so the
	 * folder holding the newest image comes first; a row index in the folder list is an index into
	 * this list.
	 */
	ArrayList<String> allFolder;
	private GridView gvSelectedImage;
	private SelectedImageGridAdapter gridAdapter;
	/**
	 * Picked paths in tap order, duplicates included; gridAdapter holds this same list object, so
	 * an added path appears once notifyDataSetChanged is called.
	 */
	ArrayList<String> selectedImageList;
	/**
	 * Bucket name to the paths of its images, newest first, as filled by getFolderList.
	 */
	HashMap<String,ArrayList<String>> listImageByFolder;
	/**
	 * Private preferences file "SPEED", read in TaskCreateVideo for SPEEDTIME.
	 */
	EPreferences ePref ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are inner classes, which the fragment manager cannot instantiate again,
		// so their saved state is not handed on: init builds them anew on every create.
		super.onCreate(null);
		setContentView(R.layout.custom_gallery);
		bindView();
		init();
		addListener();
		loadFFMpegBinary();
		// gridAdapter is created in init, so the adapter can only be set after init has run.
		gvSelectedImage.setAdapter(gridAdapter);
	}
	
	/**
	 * getFolderList must fill allFolder and listImageByFolder before the fragment's view is built,
	 * because ListParentFragment makes its adapter from them.
	 */
	private void init(){
		ePref = new EPreferences(this, "SPEED", Context.MODE_PRIVATE);		
		getFolderList();
		selectedImageList = new ArrayList<String>();
		gridAdapter = new SelectedImageGridAdapter(this, selectedImageList);
		ListParentFragment callFragment = new ListParentFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fTrans = fragmentManager.beginTransaction();
		fTrans.replace(R.id.flMainContainer, callFragment);
		fTrans.commit();
	}
	private void loadFFMpegBinary() {
	}
	/**
	 * The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
	 */
	private void showUnsupportedExceptionDialog() {
		new AlertDialog.Builder(CustomImagePickFragActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.device_not_supported)).setMessage(getString(R.string.device_not_supported_message)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CustomImagePickFragActivity.this.finish();
			}
		}).create().show();
	}
	private void bindView(){
		gvSelectedImage = (GridView)findViewById(R.id.gvSelectedImage);
	}
	private void addListener(){
		findViewById(R.id.btnNext).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			// With no image picked there is no list for ffmpeg, so nothing is made or opened.
			if(!selectedImageList.isEmpty()){
				// The task copies the list in its constructor, so picks made while it runs do not
				// change that run.
				new TaskCreateVideo(selectedImageList).execute();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows one row per folder and, on a tap, swaps in the grid for that folder.
	 */
	public class ListParentFragment extends Fragment implements AdapterView.OnItemClickListener{
        private View mSelfView;
        private ListView lvChild; 
        MyListAdapter adapter;

        @Override 
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mSelfView = inflater.inflate(R.layout.child_listitem, container, false);
        lvChild = (ListView) mSelfView.findViewById(R.id.lvChild);
        lvChild.setOnItemClickListener(ListParentFragment.this);
        adapter = new MyListAdapter(CustomImagePickFragActivity.this, allFolder, listImageByFolder);
        lvChild.setAdapter(adapter);
        return mSelfView;
        }

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// The adapter lists allFolder in the same order, so the row position arg2 picks the
			// matching name.
			String folderName = allFolder.get(arg2);
			// The fragment gets the map's own list for this folder, not a copy.
			GridChildFragment callFragment = new GridChildFragment(listImageByFolder.get(folderName));
			FragmentTransaction fTrans = fragmentManager.beginTransaction();
			fTrans.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			fTrans.replace(R.id.flMainContainer, callFragment);
			// With the transaction on the back stack, Back returns to the folder list using the
			// last two animations.
			fTrans.addToBackStack(null);
			fTrans.commit();
			// commit only schedules the transaction, so the message is set before onCreateView
			// reads it into tvFolderName.
			callFragment.setMessage(folderName);
		}
    }
	/**
	 * Shows a vertical, scrolling column of frames made from the image at path.
	 */
	public class ImageShowFragment extends Fragment{

        private ImageView mSelfView;private ScrollView scrollView; private LinearLayout ll;
        private String path;
    	public ImageShowFragment(String path){
    		this.path=path;
    	}
 
    	private void changeAnimation(final int position){
		}
        @Override 
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	        super.onCreateView(inflater, container, savedInstanceState);
	        scrollView = new ScrollView(CustomImagePickFragActivity.this);
	        ll = new LinearLayout(CustomImagePickFragActivity.this);
	        ll.setOrientation(LinearLayout.VERTICAL);
	        scrollView.addView(ll);
	        
	        // Builds the rotated frames off the UI thread and appends each one to the list
	        new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap src = ScalingUtilities.checkBitmap(path);
			        // One 640x360 centre crop of the source is made once and reused for every
			        // frame.
			        final Bitmap dst = ScalingUtilities.scaleCenterCrop(src, 640, 360);
					// i runs from 1 to 41, so 41 frames are made; degree starts at -360 and grows
					// by 18 after each, so the last frame gets -360 + 40 * 18 = 360.
					for(float degree=-360 ,i=1 ; i<42 ; i++){
						final Bitmap newbmp = ScalingUtilities.convertSameSize(src, dst, 640, 360, 1, degree);
						degree+=18;
						// Views may only be changed on the UI thread, so each frame is added
						// through runOnUiThread; newbmp is final so the runnable can capture it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
						        mSelfView = new ImageView(CustomImagePickFragActivity.this);
								mSelfView.setImageBitmap(newbmp);
								ll.addView(mSelfView);
							}
						});
					}
				}
			}).start();
	        return scrollView;
        }
    }

    /**
     * Shows the images of one folder; a tap adds that image to the shared selection.
     */
    public class GridChildFragment extends Fragment implements AdapterView.OnItemClickListener{
        private View mSelfView;
        GridView gvChild;
        ArrayList<String> allFolderImage;
        MyGridAdapter adapter;
        String message;
        TextView tvFolderName;
        public GridChildFragment(ArrayList<String> allFolderImage){
        	this.allFolderImage = allFolderImage;
        }
        public void setMessage(String message){
        	this.message = message;
        }
        @Override 
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mSelfView = inflater.inflate(R.layout.child_griditem, container, false);
        gvChild = (GridView) mSelfView.findViewById(R.id.gvChild);
        tvFolderName = (TextView) mSelfView.findViewById(R.id.tvFolderName);
        tvFolderName.setText(message);
        gvChild.setOnItemClickListener(GridChildFragment.this);
        adapter = new MyGridAdapter(CustomImagePickFragActivity.this, allFolderImage);
        gvChild.setAdapter(adapter);
        return mSelfView;
        }

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
			// Nothing checks for the path already being there, so tapping an image twice picks it
			// twice.
			selectedImageList.add(allFolderImage.get(arg2));
			gridAdapter.notifyDataSetChanged();
			
			// The scroll is posted, so it runs on a later turn of the main loop, after this click
			// has been handled.
			new Handler().post(new Runnable() {
			    
				@Override
			    public void run() {
					gvSelectedImage.getLastVisiblePosition();
			        // An item was just added, so size()-1 is at least 0 and points at the newest
			        // pick.
			        gvSelectedImage.smoothScrollToPosition(selectedImageList.size()-1);
			    }
			
			});
			
		}
    }

	/**
	 * Example: rows (A, p1), (B, p2), (A, p3) give allFolder [A, B] and the map A to [p1, p3], B
	 * to [p2].
	 */
	private void getFolderList(){
		allFolder = new ArrayList<String>();
		listImageByFolder=new HashMap<String, ArrayList<String>>();
		String[] projection = new String[] {
	    	 MediaStore.Images.ImageColumns.DATA,
		     MediaStore.Images.Media._ID,
		     MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		     MediaStore.Images.Media.DATE_TAKEN
	     };
	     final Uri images = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	     // Sorting by DATE_TAKEN descending sets both the folder order and the newest-first order
	     // inside each folder.
	     Cursor cur = getContentResolver().query(images,
	            projection, // Which columns to return
	            null,       // Which rows to return (all rows)
	            null,       // Selection arguments (none)
	            MediaStore.Images.Media.DATE_TAKEN+" DESC"        // Ordering
	     );
	     // An empty result skips the loop and leaves both collections empty.
	     if (cur.moveToFirst()) {
	         String bucket;
	         String data;
	         int bucketColumn = cur.getColumnIndex(
	        		 MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
	         int dateColumn = cur.getColumnIndex(
		        	 MediaStore.Images.Media.DATE_TAKEN);
	         do {
	             // Get the field values
	             bucket = cur.getString(bucketColumn);
	             cur.getString(dateColumn);
	             if(!allFolder.contains(bucket)){
	            	 allFolder.add(bucket);
	             }
	             ArrayList<String> imagePath = listImageByFolder.get(bucket);
	             if(imagePath==null){
		             imagePath = new ArrayList<String>();
	             }
	             data = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
	             imagePath.add(data);
	             // Putting back a list that was already in the map changes nothing; it matters
	             // only for a newly made list.
	             listImageByFolder.put(bucket, imagePath);
	         } while (cur.moveToNext());
         }
	     cur.close();
	}
	/**
	 * Shows a modal progress dialog, writes the concat list and runs ffmpeg on a background
	 * thread, then dismisses the dialog and opens the result.
	 */
	class TaskCreateVideo extends AsyncTask<Void, Integer, Void>{

		private ProgressDialog progressDialog; 
		ArrayList<String> allPic = new ArrayList<String>();
		/**
		 * Starts true and is cleared only by appendLog when a line cannot be written;
		 * doInBackground and onPostExecute both check it.
		 */
		boolean listWritten = true;
		
		public TaskCreateVideo(ArrayList<String> allPic){
			progressDialog = new ProgressDialog(CustomImagePickFragActivity.this);
			this.allPic.addAll(allPic);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Processing...");
			// Not cancellable, so the dialog stays up until onPostExecute or onCancelled dismisses
			// it.
			progressDialog.setCancelable(false);
	 		progressDialog.show();
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			// A list that could not be written made no GIF, so the picker stays open.
			if(!listWritten){
				return;
			}
	    	
	        File f = new File(Utils.gifPath);
			MyMediaScannerConnectionClient client = new MyMediaScannerConnectionClient(getApplicationContext(), f, null);
			
			// Asks the media scanner to index the new GIF so other apps can list it.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
			        Uri.fromFile(f)));
	    	
	    	Context context = getApplicationContext();
			Intent intent = new Intent(context, Gif_activity.class);
			intent.putExtra("videourl", Utils.gifPath);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
			intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    	// Opens Gif_activity with the GIF path under "videourl" and isfrommain set, clearing
	    	// activities above it in its task.
	    	Intent i = new Intent(CustomImagePickFragActivity.this,Gif_activity.class);
	    	i.putExtra("videourl", Utils.gifPath);
	    	i.putExtra("isfrommain", true);
	    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(i);
	    	System.exit(0);
	    	Intent previewIntent = new Intent(CustomImagePickFragActivity.this,Gif_activity.class);
	    	previewIntent.putExtra("videourl", Utils.gifPath);
	    	startActivity(previewIntent);
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Puts the first number passed to publishProgress under the text.
			progressDialog.setMessage("Processing\n"+values[0]);
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			// appendLog appends, so the previous run's list is removed first.
			File file = new File(Environment.getExternalStorageDirectory(), "images.txt");	     
		    if(file.exists()){file.delete();}		  
			
			for(int i=0 ; i<allPic.size() ; i++){
				Log.i("tag",allPic.get(i));
				// One "file '<path>'" line per image, the input list format of ffmpeg's concat
				// demuxer, in selection order. A quote in the path is written as '\'' there.
				appendLog("file '"+allPic.get(i).replace("'", "'\\''")+"'");
			}
			// The stored SPEEDTIME, default 5, is passed to -r before the input too, so each image
			// enters as one frame at that rate, and the GIF keeps it. -safe 0 lets the concat
			// demuxer take the list's absolute paths.
			int sp = ePref.getPreferencesInt("SPEEDTIME", 5);
			Log.i("tag","sp :"+sp);
			if(listWritten) FFmpegcmd.ffmpeg("ffmpeg", "-f","concat","-safe","0","-r",""+sp,"-i",file.getAbsolutePath(),"-f","gif","-r",""+sp,Utils.gifPath);

			return null;
		}	
		
		/**
		 * Writes one line to images.txt on external storage, adding to what is already there.
		 */
		public void appendLog(String text)
		{
		   // The file is reopened for every line. If createNewFile fails, the error is only
		   // printed and the FileWriter below still tries to open the file. A failed write
		   // clears listWritten, so ffmpeg does not run on an incomplete list.
		   File logFile = new File(Environment.getExternalStorageDirectory(), "images.txt");
		   if (!logFile.exists())
		   {
		      try
		      {
		         logFile.createNewFile();
		      } 
		      catch (IOException e)
		      {
		         e.printStackTrace();
		      }
		   }
		   try
		   {
		      //BufferedWriter for performance, true to set append to file flag
		      BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
		      // text followed by a line separator, so each call adds exactly one line.
		      buf.append(text);
		      buf.newLine();
		      buf.close();
		   }
		   catch (IOException e)
		   {
		      e.printStackTrace();
		      listWritten = false;
		   }
		}
	}
}
