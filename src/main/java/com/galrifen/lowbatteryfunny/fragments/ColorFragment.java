/*
 * Supplies a page whose whole content is the fragment_color layout. Its hooks do nothing, so
 * nothing on it is bound, loaded or saved.
 */
package com.galrifen.lowbatteryfunny.fragments;

import android.os.Bundle;
import android.view.View;

import com.galrifen.lowbatteryfunny.R;

/**
 * The first pager page in CustomFragment, titled "COLOR". Its layout is inflated, but no views
 * are bound and no data is loaded.
 */
public class ColorFragment extends BaseFragment {

    public static ColorFragment newInstance() {
        // An empty arguments bundle is still attached, so the system can recreate the fragment
        // through its no-argument constructor.
        Bundle args = new Bundle();
        ColorFragment fragment = new ColorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_color;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState, View rootView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
