/*
 * Fixes the order in which every screen starts. From onCreate, the layout is set, then views are
 * looked up, then data is loaded, and each hook is called once.
 */
package com.galrifen.lowbatteryfunny.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the screen's layout, then lets it find its views and fill them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutResource();

    protected abstract void initVariables(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initVariables, since findViewById returns null until the content view
        // is set.
        setContentView(getLayoutResource());
        initVariables(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * Shorthand for opening another screen of this app with an explicit intent and no extras.
     */
    public void startActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }
}
