package jcom.video.togif;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;

import com.lanbetec.foldergallery.CustomImagePickFragActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralranix.phototogif.R;

import java.io.File;
import java.util.Arrays;

import video.togif.util.Utils;

/**
 * The launcher: lists the GIFs in the output folder and opens the picker and the settings.
 */
public class start_activity extends Activity implements OnClickListener {

	private GridView gvVideoList;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity_layout);
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		loadVideoList();
		gvVideoList = (GridView) findViewById(R.id.gvVideoList);
		gvVideoList.setAdapter(new VideoGridAdapter(this, imageLoader));
		findViewById(R.id.btnCreateGif).setOnClickListener(this);
		findViewById(R.id.btnSetting).setOnClickListener(this);
	}

	/**
	 * One entry per GIF in the output folder. A GIF's first frame is its own thumbnail.
	 */
	private void loadVideoList() {
		Utils.videoList.clear();
		File[] files = Utils.getOutputFolder().listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			if (f.getName().endsWith(".gif")) {
				VideoData data = new VideoData();
				data.videoName = f.getName();
				data.videoPath = f.getAbsolutePath();
				data.thvideoPath = f.getAbsolutePath();
				Utils.videoList.add(data);
			}
		}
	}

	/** Called by VideoGridAdapter when a GIF is tapped. */
	public void callVideo(int position) {
		Intent i = new Intent(start_activity.this, Gif_activity.class);
		i.putExtra("videourl", Utils.videoList.get(position).videoPath);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCreateGif:
			// ffmpeg will not overwrite a file, so each GIF gets a name not yet taken.
			File folder = Utils.getOutputFolder();
			folder.mkdirs();
			File gif;
			long n = System.currentTimeMillis();
			do {
				gif = new File(folder, "GIF_" + n++ + ".gif");
			} while (gif.exists());
			Utils.gifPath = gif.getAbsolutePath();
			startActivity(new Intent(start_activity.this, CustomImagePickFragActivity.class));
			break;
		case R.id.btnSetting:
			startActivity(new Intent(start_activity.this, Setting_activity.class));
			break;
		default:
			break;
		}
	}
}
