/*
 * Wraps the map view built by SupportMapFragment in a MapContainer and returns the container as
 * the fragment's layout, while getView still returns the inner map view.
 */
package com.pelbenix.messenger.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

import unnamed.MapContainer;

public class MySupportMapFragment extends SupportMapFragment {

    public MapContainer mContainer;

    public View mock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mock = super.onCreateView(inflater, container, savedInstanceState);
        mContainer = new MapContainer(getActivity());
        mContainer.addView(mock);
        return mContainer;
    }

    /**
     * Returns null until onCreateView has run.
     */
    @Override
    public View getView() {
        return mock;
    }

}
