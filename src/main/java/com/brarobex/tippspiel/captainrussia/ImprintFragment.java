/*
 * Imprint screen: newInstance returns a fragment with no arguments, and onCreateView inflates the
 * imprint layout without attaching it, so the fragment manager places the view in the container.
 */
package com.brarobex.tippspiel.captainrussia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the imprint of the app.
 */
public class ImprintFragment extends Fragment {

    public static ImprintFragment newInstance() {
        return new ImprintFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_imprint, container, false);
    }
}
