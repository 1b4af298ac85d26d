/*
 * Reads the video's height once in onCreate and from it sizes the list of choices: every entry of
 * HEIGHTS below that height, then the source itself as the last index. The selector and the
 * conversion classes reach the private state through the static helpers that take the activity.
 * The task field ties them together: startConversion sets it, a new selection clears it, the
 * worker marks it done or failed, and finishWithResult only sends the written file when it holds a
 * finished task.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.ByteBuffer;

import unnamed.ConversionTask;
import unnamed.ConvertRunnable;
import unnamed.ConvertThreadStarter;
import unnamed.QualitySelectorView;

/**
 * Lets the user pick the quality a video is sent in (240p up to the video's own height) with a
 * caption, writes the chosen version and answers the caller with extras error_original (true: send
 * the source), source, result (the written file) and caption.
 */
public class TranscodeAvtivity extends Activity {
    /**
     * Target heights in ascending order; the loop in onCreate relies on that order to stop at the
     * first height not below the video's.
     */
    private static final int[] HEIGHTS = {240, 360, 480, 720};

    /**
     * Static, so the last activity created sets the value every reader sees.
     */
    private static int touchSlop;
    public int selectedColor = -11292945;
    private String source;
    private int rotation;
    private int maxResolution;
    private int qualityCount;
    private int qualityIndex;
    private ConversionTask task;
    private Button sendButton;
    private EditText captionView;
    private QualitySelectorView selector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getStringExtra("uri");
        // The path goes to setDataSource as a plain string, so a file: URI loses its scheme here.
        if (source != null && source.startsWith("file://")) {
            source = source.substring("file://".length());
        }
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        rotation = getIntent().getIntExtra("rotation", 0);
        maxResolution = readHeight(source);
        // Example: a 500-pixel video passes 240, 360 and 480, stops at 720 and ends with
        // qualityCount 4 after the increment below, index 3 being the source; an unreadable one
        // (0) gets only the source and no selector.
        while (qualityCount < HEIGHTS.length && HEIGHTS[qualityCount] < maxResolution) {
            qualityCount++;
        }
        qualityCount++;
        qualityIndex = qualityCount - 1;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (qualityCount > 1) {
            selector = new QualitySelectorView(this, this);
            layout.addView(selector, LinearLayout.LayoutParams.MATCH_PARENT, dp(60.0F));
        }
        captionView = new EditText(this);
        layout.addView(captionView);
        sendButton = new Button(this);
        sendButton.setText(android.R.string.ok);
        sendButton.setOnClickListener(v -> finishWithResult());
        layout.addView(sendButton);
        setContentView(layout);
    }

    /** The smaller side of the video, which is its height in the p of 720p; 0 if it can't be read. */
    private static int readHeight(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // The smaller side counts whatever the orientation: 1920 x 1080 and 1080 x 1920 both
            // give 1080.
            return Math.min(width, height);
        } catch (Exception e) {
            // A missing key makes parseInt fail on null, which lands here too.
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    void finishWithResult() {
        Intent data = new Intent();
        // No task (none started, or cleared by a new selection), a failed one, or one still
        // running all fall back to the source.
        boolean original = task == null || task.failed || !task.done;
        data.putExtra("error_original", original);
        data.putExtra("source", source);
        if (!original) {
            data.putExtra("result", task.destination);
        }
        data.putExtra("caption", captionView.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    public static int dp(float value) {
        // Rounds up: density 2.625 turns the selector's 60 into 157.5 and so 158 pixels.
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    public static int getTouchSlop() {
        return touchSlop;
    }

    public static int getQualityCount(TranscodeAvtivity activity) {
        return activity.qualityCount;
    }

    public static int getQualityIndex(TranscodeAvtivity activity) {
        return activity.qualityIndex;
    }

    public static void setQualityIndex(TranscodeAvtivity activity, int index) {
        activity.qualityIndex = index;
    }

    public static int getMaxResolution(TranscodeAvtivity activity) {
        return activity.maxResolution;
    }

    /** The selection moved: what was written for the old one no longer answers. */
    public static void onQualityChanged(TranscodeAvtivity activity) {
        activity.task = null;
        activity.sendButton.setEnabled(true);
    }

    public static void onQualityCommitted(TranscodeAvtivity activity) {
        activity.selector.invalidate();
    }

    /** Writes the selected quality on its own thread; the full quality sends the source itself. */
    public static void startConversion(TranscodeAvtivity activity) {
        // The last index is the source, so nothing is written; otherwise qualityIndex is at most
        // qualityCount - 2 and so a valid HEIGHTS index.
        if (activity.qualityIndex == activity.qualityCount - 1) {
            return;
        }
        File dir = activity.getCacheDir();
        ConversionTask task = new ConversionTask(activity.source,
                new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath(),
                HEIGHTS[activity.qualityIndex], activity.rotation);
        activity.task = task;
        // Send waits for the worker, which turns it back on when this task ends.
        activity.sendButton.setEnabled(false);
        new Thread(new ConvertThreadStarter(new ConvertRunnable(activity, task, (byte) 0), task)).start();
    }

    /**
     * Copies the video's tracks into task.destination with the rotation recorded. The frames keep
     * their size: no encoder is run here, so a failure or a missing track leaves the source to send.
     */
    public static void runConversion(TranscodeAvtivity activity, ConversionTask task) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(task.source);
            muxer = new MediaMuxer(task.destination, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(task.rotation);
            // Maps each extractor track to the muxer track addTrack returned, used per sample
            // below.
            int[] tracks = new int[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
            }
            muxer.start();
            // One buffer of 1 MiB is reused for every sample, each written before the next read.
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // readSampleData returns -1 once no samples remain, which ends the copy.
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                info.offset = 0;
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
            task.done = true;
        } catch (Exception e) {
            task.failed = true;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
        activity.runOnUiThread(() -> {
            // A selection changed meanwhile has replaced or cleared task, and then the button's
            // state belongs to the newer choice.
            if (activity.task == task) {
                activity.sendButton.setEnabled(true);
            }
        });
    }
}
