/*
 * Groups one notification's sound URI, vibration pattern and light color.
 */
package unnamed;

import android.net.Uri;

public final class SoundConfig {
	public Uri uri;
	public long[] vibration;
	public int lightColor;
}
