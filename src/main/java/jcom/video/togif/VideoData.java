/*
 * Plain holder for one video's name, paths, id, thumbnail and URI.
 */
package jcom.video.togif;

import android.graphics.Bitmap;
import android.net.Uri;

public class VideoData 
{
	public String videoName;
	public String videoPath;
	public String thvideoPath;
	public long videoId;
	public Bitmap bmp;
	public Uri videouri;

}
