/*
 * Page for the TYPEFACE tab of CustomFragment's pager that supplies only its layout.
 */
package com.galrifen.lowbatteryfunny.fragments;

import android.os.Bundle;
import android.view.View;

import com.galrifen.lowbatteryfunny.R;

public class TypefaceFragment extends BaseFragment {

    public static TypefaceFragment newInstance() {
        Bundle args = new Bundle();
        TypefaceFragment fragment = new TypefaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_typeface;
    }

    /**
     * Both hooks are empty, so the page adds no bound views or data beyond its layout.
     */
    @Override
    protected void initVariables(Bundle savedInstanceState, View rootView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
