/*
 * Serializable record of a titled URL entry: its position, bitmap list, media info and selection
 * flag.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public final class BitmapEntry implements Serializable {
    public String title;
    public String url;
    public int position;
    public ArrayList<Bitmap> bitmaps;
    public MediaInfo info;
    public boolean selected;

}
