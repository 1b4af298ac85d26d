/*
 * Prepares NotificationData for posting and manages Android O notification channels. One lazily
 * built instance keeps the first Context it gets and an ImageCache under the app's data directory
 * plus /cache. show resolves the large image from a URL, a local file or a resource into
 * data.bitmap, then hands the data to the poster for the SDK level. createChannel keeps a channel
 * whose settings match, or else replaces it under the next numeric id.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final class NotificationHelper {
	private Random random = new Random();
    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static NotificationHelper instance = null;
    /**
     * Read once in the constructor; picks the poster in show.
     */
    private final int sdkVersion;
    private Context context;
    private ImageCache imageCache;
    private BitmapDownloader bitmapLoader;

    private NotificationHelper(final Context context, final ImageCache imageCache, final BitmapDownloader bitmapLoader) {
	    this.context = context;
        this.sdkVersion = Build.VERSION.SDK_INT;
        this.imageCache = imageCache;
        this.bitmapLoader = bitmapLoader;
    }
    
    /**
     * Calls after the first return the same instance and ignore their context, so the first
     * context is the one held.
     */
    public static NotificationHelper getInstance(Context context) {
    	if (instance == null) {
    		ImageCache imageCache = new ImageCache();
    		String pathFile = context.getApplicationInfo().dataDir + "/cache";
    		File dir = new File(pathFile);
    		
    		// Either branch sets the same directory; mkdir runs only when it is missing.
    		if (dir.exists()) {
            	imageCache.directory = pathFile;
            } else {
                dir.mkdir();
                imageCache.directory = pathFile;
            }
            
            BitmapDownloader bitmapLoader = new BitmapDownloader();
            instance = new NotificationHelper(context, imageCache, bitmapLoader);
        }
        
        return instance;
    }
    
    /**
     * Image sources are tried in order: a non-null url wins even when its download fails, then
     * filePath, then largeIconResId, the last only while no bitmap is set.
     */
    public final void show(NotificationData data) {
    	if (data.url != null) {
    		Bitmap bitmap = BitmapDownloader.download(data.url);
    		String filePath = "";
    		List<FormPart> forms = new ArrayList<>();
    		FormPart part;
            
            if (bitmap != null) {
            	// A downloaded bitmap is also cached as a random .jpg whose path goes into
            	// data.filePath; a failed download leaves data untouched.
            	filePath = instance.imageCache.saveBitmap(bitmap);
            	
            	part = new FormPart("_link", data.url);
            	forms.add(part);
            	part = new FormPart("_file", filePath);
            	forms.add(part);
            	data.bitmap = bitmap;
            	data.filePath = filePath;
            }
    	}
    	
    	else if (data.filePath != null) {
    		File file = new File(data.filePath);
    		// A missing path or a directory leaves bitmap unchanged.
    		if (file.isFile() && file.exists()) {
    			// Load errors are printed and swallowed, so show still reaches the poster step,
    			// without an image.
    			try {
    				Uri watermark = Uri.fromFile(file);
    				ImageFile bitmapLoad = new ImageFile(watermark);
                	Bitmap bitmap = bitmapLoad.bitmap;
                	data.bitmap = bitmap;
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
    	} else if (data.bitmap == null && data.largeIconResId != 0) {
    		// Reached only when url and filePath are both null; a largeIconResId of 0 means no
    		// icon.
    		final Resources res = this.context.getResources();
        	data.bitmap = BitmapFactory.decodeResource(res,data.largeIconResId);
    	}

        // The first matching level wins, e.g. SDK 25 builds a NotificationPoster; below 16 none is
        // built, and posters are not kept after construction.
        if (sdkVersion >= 26) {
			ChannelNotificationPoster channelPoster = new ChannelNotificationPoster(data, context);
        } else if (sdkVersion >= 24) {
            NotificationPoster poster = new NotificationPoster(data, context);
        } else if (sdkVersion >= 23) {
        	MarshmallowNotificationPoster poster = new MarshmallowNotificationPoster(data, context);
        } else if (sdkVersion >= 16) {
            JellyBeanNotificationPoster posterJB = new JellyBeanNotificationPoster(data, context);
        }
    }
    
    /**
     * Returns the id of the channel now in effect, which callers must post to. channelId must
     * parse as a decimal int, and vibration must not be null.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final String createChannel(String channelId, CharSequence channelName, String channelDescription, int channelColor,
    							long[] vibration, Uri sound, boolean enableSound, boolean enablePreview) {
    	NotificationManager NM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
       	NotificationChannel channel = null;
		
		// Both the new-channel and replacement paths use these attributes with the caller's sound.
		final AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_NOTIFICATION)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
			
       	// Parsed so that a replacement can take the next number.
       	int idInt = Integer.valueOf(channelId);
       	int priority = NotificationManager.IMPORTANCE_DEFAULT;
       	
       	// An existing channel differs when: sound is on but importance is LOW or less; sound is
       	// off but importance is above LOW; preview and sound are on but importance is below HIGH;
       	// its lights setting or light color disagree with channelColor; its vibration setting or
       	// pattern disagree with vibration; or its sound text differs ignoring case, null on both
       	// sides counting as equal. A matching channel is left alone and nothing is created.
       	if (NM.getNotificationChannel(channelId) != null) {
       		// An existing channel whose settings differ is replaced by one with the next id
       		if ((enableSound && getChannel(channelId).getImportance() <= NotificationManager.IMPORTANCE_LOW)
	   				|| (!enableSound && getChannel(channelId).getImportance() > NotificationManager.IMPORTANCE_LOW)
	   					|| (enablePreview && enableSound && getChannel(channelId).getImportance() < NotificationManager.IMPORTANCE_HIGH)
	   						|| (NM.getNotificationChannel(channelId).shouldShowLights() != (channelColor != 0))
	   						|| (NM.getNotificationChannel(channelId).shouldShowLights()
	   							&& (NM.getNotificationChannel(channelId).getLightColor() != channelColor))
	   						|| (NM.getNotificationChannel(channelId).shouldVibrate() != (vibration.length != 0))
	   							|| (NM.getNotificationChannel(channelId).shouldVibrate()
	   								&& !Arrays.equals(NM.getNotificationChannel(channelId).getVibrationPattern(), vibration))
	   							|| !String.valueOf(NM.getNotificationChannel(channelId).getSound()).equalsIgnoreCase(String.valueOf(sound))) {
			   	// The old channel is deleted first, and the replacement takes all its settings
			   	// from the arguments, not from the old channel.
			   	NM.deleteNotificationChannel(channelId);
			   	idInt++;
			   	
			   	// Sound off overrides preview, so the channel gets LOW even when enablePreview is
			   	// true.
			   	if (!enableSound) {
			   		priority = NotificationManager.IMPORTANCE_LOW;
			   	} else if (enablePreview) {
			   		// Heads-up previews need IMPORTANCE_HIGH. Otherwise the default importance is
			   		// kept, or low importance when sound is off.
			   		priority = NotificationManager.IMPORTANCE_HIGH;
			   	}
			   	channel = new NotificationChannel(String.valueOf(idInt), channelName, priority);
			   	channel.setDescription(channelDescription);
			   	// A color of 0 turns lights off yet is still stored as the light color; an empty
			   	// pattern turns vibration off.
			   	channel.enableLights(channelColor != 0);
			   	channel.setLightColor(channelColor);
			   	channel.enableVibration(vibration.length != 0);
			   	channel.setVibrationPattern(vibration);
			   	channel.setSound(sound, attributes);
			   	NM.createNotificationChannel(channel);
			}
		} else {
		   	// A channel that does not exist yet is created under channelId itself, with the same
		   	// importance rule.
		   	if (!enableSound) {
		   		priority = NotificationManager.IMPORTANCE_LOW;
		   	} else if (enablePreview) {
		   		priority = NotificationManager.IMPORTANCE_HIGH;
		   	}
		   	channel = new NotificationChannel(channelId, channelName, priority);
		   	channel.setDescription(channelDescription);
			channel.enableLights(channelColor != 0);
			channel.setLightColor(channelColor);
			channel.enableVibration(vibration.length != 0);
			channel.setVibrationPattern(vibration);
			channel.setSound(sound, attributes);
			NM.createNotificationChannel(channel);
		} 
		
		// Example: channelId "7" gives "7" when the channel is created or kept, and "8" after a
		// replacement.
		return String.valueOf(idInt);
    }
	
	/**
	 * Looks the channel up anew on each call; null when no channel has that id.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private NotificationChannel getChannel(String channelId) {
		return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channelId);
	}
}
