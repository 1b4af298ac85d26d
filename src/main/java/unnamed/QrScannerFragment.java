/*
 * Decoding runs as a chain of single frames. onCreateView sets the reader's formats and builds the
 * layout. surfaceChanged opens the camera and asks for one preview frame. onPreviewFrame crops
 * that frame to the scan box and tries to decode it; on failure it asks for the next frame, and on
 * success onScanned delivers the text. While decoding, the reader reports candidate points to
 * foundPossibleResultPoint, which queues them for the viewfinder overlay. The done flag is shared
 * by the camera thread and onScanned.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.qrcode.ViewfinderView;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Scans a QR code (SCAN_MODE "QR_CODE_MODE") or a one-dimensional barcode ("ONE_D_MODE") with the
 * camera inside a SCAN_WIDTH x SCAN_HEIGHT box, showing PROMPT_MESSAGE. The text read goes out as
 * the extra "result" of REQUEST_CODE: to the target fragment when there is one, as a
 * ScanResultEvent (150) or BarcodeScanEvent (160) for the bot message msg_server_id, else to
 * MainActivity.onActivityResult. Then the scanner closes.
 */
public class QrScannerFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback, ResultPointCallback {
    /**
     * One reader serves every frame; the finally block in onPreviewFrame resets it after each
     * attempt, whether it succeeded or failed.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private ScannerCameraManager cameraManager;
    private ViewfinderView viewfinderView;
    /**
     * Set by onScanned and checked first in onPreviewFrame, so a frame already on its way is
     * dropped and the text is delivered only once.
     */
    private boolean done;

    public static QrScannerFragment newInstance(Bundle bundle) {
        QrScannerFragment fragment = new QrScannerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only the exact value "ONE_D_MODE" selects the nine linear formats; any other value, or
        // no SCAN_MODE at all, limits decoding to QR codes.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, "ONE_D_MODE".equals(args.getString("SCAN_MODE"))
                ? EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR)
                : EnumSet.of(BarcodeFormat.QR_CODE));
        // With this hint the reader calls foundPossibleResultPoint for each candidate point it
        // sees during a decode.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, this);
        reader.setHints(hints);
        // Without these extras the box defaults to 600 x 600; getFrameRect later shrinks it to fit
        // the view.
        cameraManager = new ScannerCameraManager(args.getInt("SCAN_WIDTH", 600), args.getInt("SCAN_HEIGHT", 600));

        FrameLayout layout = new FrameLayout(getContext());
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        layout.addView(surfaceView);
        viewfinderView = new ViewfinderView(getContext(), null);
        // The viewfinder shares this manager so that its overlay and the decoder use the same scan
        // box.
        viewfinderView.setCameraManager(cameraManager);
        layout.addView(viewfinderView);
        if (args.getString("PROMPT_MESSAGE") != null) {
            TextView prompt = new TextView(getContext());
            prompt.setText(args.getString("PROMPT_MESSAGE"));
            prompt.setTextColor(0xFFFFFFFF);
            layout.addView(prompt, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        return layout;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Closing first frees a camera left open by an earlier surfaceChanged before Camera.open
        // runs again; open also clears the cached boxes so they are worked out for the new size.
        cameraManager.close();
        if (cameraManager.open(holder, width, height)) {
            viewfinderView.invalidate();
            // The preview callback fires only once, so this starts the chain that onPreviewFrame
            // keeps going.
            cameraManager.requestFrame(this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, camera is null and requestFrame does nothing.
        cameraManager.close();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (done) {
            return;
        }
        Camera.Size size = cameraManager.getPreviewSize();
        // Example: a 1080 x 1920 view with a 600 x 600 box gives a screen box at left 240, top
        // 660. With a 1920 x 1080 preview, this becomes x 660..1260 and y 240..840, turned to the
        // camera's landscape axes.
        Rect box = cameraManager.getPreviewFrameRect();
        try {
            // The false means the image is not mirrored. A crop that falls outside the frame
            // throws IllegalArgumentException, which is caught below like a frame with no code in
            // it.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    box.left, box.top, box.width(), box.height(), false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            onScanned(result.getText());
            // This return skips requestFrame, so scanning stops after the first successful decode.
            return;
        } catch (ReaderException | IllegalArgumentException e) {
            // Nothing readable in this frame: try the next one.
        } finally {
            // This runs on both paths, so the next frame starts from a cleared reader.
            reader.reset();
        }
        // Reached only when decoding failed.
        cameraManager.requestFrame(this);
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // The list is locked while adding, so this call does not clash with other code that locks
        // the same list.
        synchronized (viewfinderView.possibleResultPoints) {
            viewfinderView.possibleResultPoints.add(point);
        }
    }

    /** Hands the text read to whoever asked for it and closes the scanner. */
    void onScanned(String text) {
        // Set first, so frames that are still queued are ignored while delivery runs.
        done = true;
        Bundle args = getArguments();
        int requestCode = args.getInt("REQUEST_CODE");
        Intent data = new Intent().putExtra("result", text);
        // The branches are tried in order and only the first that matches gets the result: the
        // target fragment, then request code 150, then 160, then a MainActivity host.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(requestCode, Activity.RESULT_OK, data);
        } else if (requestCode == 150) {
            ScanResultEvent event = new ScanResultEvent();
            event.serverId = args.getLong("msg_server_id");
            event.result = text;
            // The event is posted through the object that SmsApp.getImageLoader() returns.
            SmsApp.getImageLoader().post(event);
        } else if (requestCode == 160) {
            BarcodeScanEvent event = new BarcodeScanEvent();
            event.serverId = args.getLong("msg_server_id");
            event.result = text;
            SmsApp.getImageLoader().post(event);
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onActivityResult(requestCode, Activity.RESULT_OK, data);
        }
        // Popping the back stack is done only while the fragment is still attached.
        if (isAdded()) {
            getFragmentManager().popBackStack();
        }
    }
}
