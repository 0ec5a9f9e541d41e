package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the maps fragment. It draws no map: its view is empty and K() hands out the map
 * stand-in that keeps what the app draws.
 */
public class SupportMapFragment extends Fragment {
    private final c map = new c();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(0xFFC8E6C9);
        return view;
    }

    /** The map, once the fragment has its view. */
    public c K() {
        return getView() == null ? null : map;
    }
}
