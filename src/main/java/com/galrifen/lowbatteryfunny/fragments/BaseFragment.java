/*
 * Splits a page's setup in two. onCreateView inflates the layout and hands its root to
 * initVariables for view lookup. onActivityCreated later calls initData, once getActivity()
 * returns the host.
 */
package com.galrifen.lowbatteryfunny.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the page's layout, lets it find its views, then fill them once the activity is there.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutResource();

    protected abstract void initVariables(Bundle savedInstanceState, View rootView);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutResource(), container, false);
        // The root is passed in because getView() is still null until onCreateView returns.
        initVariables(savedInstanceState, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    public void startActivity(Class<?> activityClass) {
        // Uses getActivity(), so it only works while the fragment is attached.
        startActivity(new Intent(getActivity(), activityClass));
    }
}
