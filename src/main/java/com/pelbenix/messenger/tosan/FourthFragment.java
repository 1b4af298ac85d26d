/*
 * Shows the wizard's final success page: it inflates its layout, binds the single text view and
 * colours it from the current theme.
 */
package com.pelbenix.messenger.tosan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;

import unnamed.BaseFragment;
import unnamed.ThemeManager;

public class FourthFragment extends BaseFragment {

    @BindView(2131297953) TextView tv_success;

    public static FourthFragment newInstance() {
        Bundle args = new Bundle();
        FourthFragment fragment = new FourthFragment();
        // The Bundle is empty; it only gives the fragment an arguments object.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fourth, container, false);
        ButterKnife.bind(this, view);

        // The colour is read from ThemeManager each time the view is created, so it follows the
        // theme active at that moment.
        tv_success.setTextColor(ThemeManager.getColor("defaultTitle"));

        return view;
    }
}
