/*
 * Pages through chat messages as full-screen zoomable images, one page per message, each inflated
 * fresh in instantiateItem. loadMedia picks the source: a video shows its thumbnail, a message
 * whose local file exists shows that file, and anything else shows a blurred thumbnail. A single
 * tap toggles the MediaViewerFragment's details and toolbar views, and a double tap on a non-video
 * zooms in or out at the tapped point.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;

import java.io.File;
import java.util.List;

public final class MediaPagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	/**
	 * Overwritten on each instantiateItem, so it holds the page created last, which need not be
	 * the one on screen, since the pager also creates neighboring pages.
	 */
	private View currentView;
	public List<ChatMessage> items;
	/**
	 * May be null; taps then toggle nothing.
	 */
	MediaViewerFragment listener;

	public MediaPagerAdapter(Context context, List<ChatMessage> items, MediaViewerFragment listener) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ChatMessage message = items.get(position);

		currentView = this.inflater.inflate(R.layout.imageview, null);
		final ZoomableDraweeView imageView = (ZoomableDraweeView) currentView.findViewById(R.id.MessageImageView);
		imageView.setTag(message.serverId);
		loadMedia(imageView, message);
		final ZoomView mZoomController = (ZoomView) imageView.getZoomableController();
		imageView.setTapListener(new GestureDetector.SimpleOnGestureListener() {

			PointF downP = new PointF();
			PointF downCP = new PointF();

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The details view's visibility decides the direction, and the toolbar is set to
				// match it.
				if (listener != null) {
					if (listener.detailsView.getVisibility() == View.VISIBLE) {
						listener.detailsView.setVisibility(View.INVISIBLE);
						listener.toolbarView.setVisibility(View.INVISIBLE);
					} else {
						listener.detailsView.setVisibility(View.VISIBLE);
						listener.toolbarView.setVisibility(View.VISIBLE);
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {

				// Videos fall back to the default double-tap handling, so only images zoom.
				if (!"msgVideo".equalsIgnoreCase(message.type)) {
					PointF curP = new PointF(e.getX(), e.getY());
					PointF curCP = mZoomController.mapViewToImage(curP);
					switch (e.getAction()) {
						case MotionEvent.ACTION_DOWN:
							downP.set(curP);
							downCP.set(curCP);
							break;
						// Zooms in when the tap ends below 1.5x and back out otherwise: at scale
						// 1.0 it goes to 2x around the tapped image point, and at 2.0 it returns
						// to 1x.
						case MotionEvent.ACTION_UP:
							if (mZoomController.getScaleFactor() < 1.5f)
								mZoomController.zoomToPoint(2f, curCP, curP);
							else
								mZoomController.zoomToPoint(1f, curCP, curP);
							break;
					}

					return true;
				}
				return super.onDoubleTapEvent(e);
			}


		});

		currentView = currentView;
		container.addView(currentView);

		return currentView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires the root of R.layout.imageview to be a RelativeLayout.
		container.removeView((RelativeLayout) object);
	}

	public static void loadMedia(ZoomableDraweeView imageView, ChatMessage item) {
		try {
			if ("msgVideo".equalsIgnoreCase(item.type)){
				new ImageRequestBuilder()
						.setUri(item.thumbnailUrl)
						.setCallerContext(item.thumbnailUrl)
						.into(imageView);
			} else if (!TextUtils.isEmpty(item.contentUri) ) {
				File f = new File(item.contentUri.replace("file://", ""));
				if (f.exists()) {
					new ImageRequestBuilder()
							.setUri(item.contentUri)
							.setCallerContext(item.thumbnailUrl)
							.into(imageView);
				} else {
					ImageRequestBuilder request = new ImageRequestBuilder()
							.setUri(item.thumbnailUrl);
					request.postprocessor = new BlurPostprocessor(4, 1, 2);
					request.into(imageView);
				}
			} else {
				ImageRequestBuilder request = new ImageRequestBuilder()
						.setUri(item.thumbnailUrl);
				request.postprocessor = new BlurPostprocessor(4, 1, 2);
				request.into(imageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so changes
		// to items are shown.
		return POSITION_NONE;
	}
}
