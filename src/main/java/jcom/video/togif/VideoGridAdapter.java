/*
 * Adapter over the shared static Utils.videoList, which supplies the count, items and row data.
 * getView reuses rows through a tagged holder, and hands each thumbnail path to ImageLoader with
 * memory and disk caching. It also sets the title text, and forwards taps to the hosting
 * start_activity's callVideo with the row position. The static helpers decode a reduced bitmap of
 * a list entry's videoPath. They read only the bounds first, then decode with a power-of-two
 * sample size.
 */
package jcom.video.togif;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ralranix.phototogif.R;

import video.togif.util.Utils;

public class VideoGridAdapter extends BaseAdapter{

	private final Context mContext;
	private LayoutInflater inflater;
	ImageLoader imageloader ;

	public VideoGridAdapter(Context context,ImageLoader imgload) {
		mContext = context;
		imageloader =imgload;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private String getString(Cursor c, String name){
		return c.getString(c.getColumnIndexOrThrow(name));
	}

	@Override
	public int getCount() {
		// Reads the static list on every call, so the list must be filled before the adapter is
		// attached and whenever it is notified.
		return Utils.videoList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return Utils.videoList.get(position);
	}

	private class ViewHolder {
		ImageView ivVideoThumb;
		public TextView tvVideoName;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is passed in. A recycled row reuses the
		// holder stored in its tag.
		if (view == null) {

			view = inflater.inflate(R.layout.row_video_listadapter, null);
			holder = new ViewHolder();
			holder.ivVideoThumb = (ImageView) view.findViewById(R.id.ivVideoThumb);
			holder.tvVideoName = (TextView) view.findViewById(R.id.tvVideoTitle);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String imageUrl = Uri
				.parse("file://" + Utils.videoList.get(position).thvideoPath).toString();
		imageloader.displayImage(imageUrl, holder.ivVideoThumb,new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.delayBeforeLoading(100)
		.displayer(new SimpleBitmapDisplayer())
		.build());

		holder.tvVideoName.setText(Utils.videoList.get(position).videoName);
		// The cast requires mContext to be a start_activity. Any other context makes the tap throw
		// ClassCastException.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				((start_activity) mContext).callVideo(position);

			}
		});
		return view;
	}

	/**
	 * The first decode only fills outWidth and outHeight. The second decode uses the computed
	 * sample size, so the full-size image is never held in memory.
	 */
	public static Bitmap decodeSampledBitmapFromResource( int reqWidth, int reqHeight,int position) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Utils.videoList.get(position).videoPath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(Utils.videoList.get(position).videoPath, options);

	}

	/**
	 * Doubles the sample size while both half-dimensions, divided by it, stay above the request.
	 * For example, 4000x3000 with a 500x500 request gives halves 2000x1500: 1 becomes 2, then 4,
	 * and 375 > 500 fails, so it returns 4 (a 1000x750 result). It returns 1 when neither
	 * dimension exceeds the request.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}


}
