/*
 * Feeds the folder list: each row shows a bucket name, its photo count, the directory of its
 * newest image and a thumbnail of that image. Rows follow the given name list, and each name is
 * looked up in the given map of paths; both are kept as passed, not copied. Thumbnails load
 * asynchronously through the shared ImageLoader with one set of options and flip in once loaded.
 */
package com.lanbetec.foldergallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralranix.phototogif.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyListAdapter extends BaseAdapter{
	
	/**
	 * Shared by every row: the folder icon while loading, ic_empty or ic_error otherwise, memory
	 * and disk caching, EXIF orientation applied and RGB_565, which uses 2 bytes a pixel instead
	 * of 4 for ARGB_8888.
	 */
	public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.folder)
	.showImageForEmptyUri(R.drawable.ic_empty)
	.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Refers to the same list as folderName; getCount and getItem read it.
	 */
	List<String> tempArray;
	List<String> folderName;
	HashMap<String,ArrayList<String>> allImagelist;
	LayoutInflater inflater;

    public MyListAdapter(Context context, List<String> folderName, HashMap<String,ArrayList<String>> allImagelist){
	    this.folderName = folderName;
	    this.allImagelist = allImagelist;
	    this.tempArray = folderName;
	    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	public List<String> getImageArrayByFolderName(String folderName){
		return allImagelist.get(folderName);
	}
	@Override
	public int getCount() {
		return tempArray.size();
	}

	@Override
	public String getItem(int position) {
		return tempArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
	    // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
	    // first inflated.
	    if(convertView==null){
	        holder = new ViewHolder();
	
	        convertView = inflater.inflate(R.layout.listitem, parent,false);
	
	        holder.tvFolderName=(TextView)convertView.findViewById(R.id.tvFolderName);
	        holder.tvPhotos=(TextView)convertView.findViewById(R.id.tvPhotos);
	        holder.tvFolderPath=(TextView)convertView.findViewById(R.id.tvFolderPath);
	        holder.ivThumb=(ImageView)convertView.findViewById(R.id.item_avatar);
	        convertView.setTag(holder);
	    }else{
	        holder = (ViewHolder) convertView.getTag();
	    }
	
	    String nameOrPath = getItem(position);
	    ArrayList<String> imageArray = (ArrayList<String>) getImageArrayByFolderName(nameOrPath);
	    // getFolderList adds a name only while adding a path to it, so every listed folder has at
	    // least one path; index 0 is its newest image.
	    String path = imageArray.get(0);
	
	    holder.file = new File(path);
	
	    holder.tvFolderName.setText(nameOrPath);
	    holder.tvPhotos.setText(imageArray.size() + " Photo(s)");
	    holder.tvFolderPath.setText(holder.file.getParentFile().getAbsolutePath());
	
	    ImageLoader.getInstance().displayImage("file://" + path, holder.ivThumb,options, new SimpleImageLoadingListener() {
	
	    @Override  
	    public void onLoadingStarted(String imageUri, View view){
	        
	    }  
	
	    @Override  
	    public void onLoadingFailed(String imageUri, View view, FailReason failReason)  
	    {  
	
	    }  
	
	@Override  
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)  
	    {  
	    	
	    	SwitchAnimationUtil mSwitchAnimationUtil = new SwitchAnimationUtil();
	    	// Runs on each completed load, recycled rows included, so a reused row flips again
	    	// when its new thumbnail arrives.
	    	mSwitchAnimationUtil.startAnimation(view,SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
	
	    }  
	});       
	    // Stores the row position on the thumbnail view.
	    holder.ivThumb.setTag(position);
	    return convertView;
	}

	/**
	 * Caches the row's views, plus the File of the thumbnail shown, for reuse with convertView.
	 */
	class ViewHolder{
        TextView tvFolderName;
        TextView tvPhotos;
        TextView tvFolderPath;
        ImageView ivThumb;
        File file;
	}
}
