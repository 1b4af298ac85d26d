/*
 * Holds the app's named looper threads as shared static fields, one per kind of background work
 * such as search, database, file loading and notifications. Each is created when the class is
 * first initialized. Being volatile and not final, a field can be replaced with a new thread, and
 * every thread then sees the replacement.
 */
package unnamed;

public final class TaskThreads {
	public static volatile LooperThread
			searchThread = new LooperThread("searchTask"),
			chatroomControllerThread = new LooperThread("chatroomControllerThread"),
			messageControllerThread = new LooperThread("messageControllerThread"),
			connectionControllerThread = new LooperThread("connectionControllerThread"),
			commandControllerThread = new LooperThread("commandControllerThread"),
			dbThread = new LooperThread("dbThread"),
			globalThread = new LooperThread("globalTask"),
			logThread = new LooperThread("logTask"),
			stickerThread = new LooperThread("StickerTask"),
			fileLoaderThread = new LooperThread("FileLoader"),
			badgeThread = new LooperThread("badgeThread"),
			uploadGalleryThread = new LooperThread("UploadGallery"),
			contactQueueThread = new LooperThread("ContactQueue"),
			categoryThread = new LooperThread("categoryThread"),
			workerThread = new LooperThread("workerThread"),
			notificationQueue = new LooperThread("notificationQueue");
}
