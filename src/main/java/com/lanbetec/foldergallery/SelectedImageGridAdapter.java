package com.lanbetec.foldergallery;

import android.content.Context;

import java.util.ArrayList;

/**
 * The strip of picked images: the same cells as a folder's grid.
 */
public class SelectedImageGridAdapter extends MyGridAdapter {

	public SelectedImageGridAdapter(Context context, ArrayList<String> selectedImageList) {
		super(context, selectedImageList);
	}
}
