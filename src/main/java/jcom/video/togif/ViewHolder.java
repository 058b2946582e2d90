/*
 * Plain holder with one public ImageView field and no behaviour.
 */
package jcom.video.togif;

import android.widget.ImageView;

public class ViewHolder {
	public ImageView ivVideoThumb;
}
