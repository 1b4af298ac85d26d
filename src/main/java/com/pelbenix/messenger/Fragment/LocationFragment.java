/*
 * Shows a shared location. newInstance puts the coordinates into the arguments, and onCreateView
 * reads them into latitude and longitude, places a map fragment and wires the buttons.
 * showDistance and openDirections both work from those two fields. The distance is worked out
 * again on each tap of the GPS view, from whatever last-known fix the providers hold; no location
 * updates are requested here.
 */
package com.pelbenix.messenger.Fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.CircleButton;
import com.pelbenix.messenger.view.MySupportMapFragment;

import java.util.Locale;

/**
 * Shows a location sent in a chat: the map around it with its coordinates, how far it is from the
 * user's last known position (GPS refreshes that), and a button that opens directions in a maps
 * app.
 */
public class LocationFragment extends Fragment {
    /** The zoom a location opens at when the message gives none. */
    public static final float DEFAULT_ZOOM = 15f;

    RelativeLayout rl_toolbar;
    RelativeLayout bottomView;
    TextView locationTitle;
    TextView locationPath;
    TextView distanceTextView;
    TextView gapNameTextView;
    RelativeLayout userInfoView;
    RelativeLayout GpsView;
    FloatingActionButton directionBtn;
    ImageView markerImageView;
    ImageView iv_toolbar_back;
    SimpleDraweeView ivAvatar;
    CircleButton sendLocBtn;

    private double latitude;
    private double longitude;

    /**
     * The keys "lat" and "long" must match the ones onCreateView reads back.
     */
    public static LocationFragment newInstance(double latitude, double longitude, float zoom) {
        Bundle args = new Bundle();
        args.putDouble("lat", latitude);
        args.putDouble("long", longitude);
        args.putFloat("zoom", zoom);
        LocationFragment fragment = new LocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        // Binding must happen before any view field below is used.
        ButterKnife.bind(this, view);
        latitude = getArguments().getDouble("lat");
        longitude = getArguments().getDouble("long");
        // replace rather than add, so recreating the view leaves a single map fragment in
        // mapContainer.
        getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, new MySupportMapFragment()).commit();
        userInfoView.setVisibility(View.GONE);
        locationTitle.setText(R.string.location_finding);
        // Locale.US keeps a dot as the decimal separator whatever the device language; for example
        // 35.7 and 51.4 show as "35.700000, 51.400000".
        locationPath.setText(String.format(Locale.US, "%.6f, %.6f", latitude, longitude));
        showDistance();
        GpsView.setOnClickListener(v -> showDistance());
        directionBtn.setOnClickListener(v -> openDirections());
        iv_toolbar_back.setOnClickListener(v -> getFragmentManager().popBackStack());
        return view;
    }

    /** The distance from the newest position any provider knows; blank when none is known. */
    void showDistance() {
        // Among the enabled providers, the fix with the newest timestamp wins; a provider with no
        // fix is skipped.
        Location here = null;
        try {
            LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (here == null || location.getTime() > here.getTime())) {
                    here = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws; that is treated like having no fix,
            // so the distance is left blank.
            here = null;
        }
        if (here == null) {
            distanceTextView.setText("");
            return;
        }
        float[] meters = new float[1];
        Location.distanceBetween(here.getLatitude(), here.getLongitude(), latitude, longitude, meters);
        // Under 1000 m it shows whole metres, otherwise kilometres with one decimal; for example
        // 842.6 m shows "843 m" and 1530 m shows "1.5 km".
        distanceTextView.setText(meters[0] < 1000
                ? String.format(Locale.US, "%d m", Math.round(meters[0]))
                : String.format(Locale.US, "%.1f km", meters[0] / 1000f));
    }

    void openDirections() {
        // The geo URI is centred on the point and uses the same point as its query, so a maps app
        // marks that spot.
        Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f", latitude, longitude, latitude, longitude));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent starts only when some app can handle it; otherwise the tap does nothing
        // instead of throwing.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
