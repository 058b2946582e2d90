/*
 * Backs a grid with a list of local image paths, one ImageView per path, each as wide as its
 * column and 80 dp high. Universal Image Loader fills each cell from its path. Count, item and id
 * all read the shared list by position, so the list must not change without notifying the adapter.
 */
package com.lanbetec.foldergallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One square cell per image path, loaded through Universal Image Loader. The list is the caller's,
 * so the grid follows its changes once the adapter is notified.
 */
public class MyGridAdapter extends BaseAdapter {

	private final Context context;
	ArrayList<String> imageList;

	public MyGridAdapter(Context context, ArrayList<String> imageList) {
		this.context = context;
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public String getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ivImage = (ImageView) convertView;
		// A recycled cell already has its size and scale type, so only a new one is set up. Either
		// way, the image is requested again below.
		if (ivImage == null) {
			// 80 dp in pixels, truncated toward zero; at density 2.0, for example, this is 160.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			ivImage = new ImageView(context);
			ivImage.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage("file://" + getItem(position), ivImage, MyListAdapter.options);
		return ivImage;
	}
}
