/*
 * Lets the user choose the dialog shown for one of three battery events, chosen by the "flag"
 * preference that MainActivity writes before starting this screen. The flag picks the title, and
 * the settings button is shown only for flag 1. A ViewPager with tabs holds two pages, a sample
 * fragment and a custom fragment. MyPagerAdapter receives their titles and the fragments as
 * parallel lists. The settings button opens a new SettingsDialog on each tap.
 */
package com.galrifen.lowbatteryfunny.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.adapters.MyPagerAdapter;
import com.galrifen.lowbatteryfunny.dialogs.SettingsDialog;
import com.galrifen.lowbatteryfunny.fragments.CustomFragment;
import com.galrifen.lowbatteryfunny.fragments.DialogSampleFragment;
import com.galrifen.lowbatteryfunny.utils.Constant;

import java.util.ArrayList;

public class DialogSettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backButton;
    private ImageView settingsButton;
    private TabLayout tabs;
    private ViewPager pager;
    private TextView titleText;
    private SharedPreferences sharedPreferences;

    private MyPagerAdapter adapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_dialog_settings;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        sharedPreferences = MyApplication.getSharedPreferences();
        backButton = (RelativeLayout) findViewById(R.id.back_button);
        settingsButton = (ImageView) findViewById(R.id.settings_button);
        titleText = (TextView) findViewById(R.id.title_text);
        tabs = (TabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing flag reads as 1; values other than 1, 2 or 3 leave the title and button as the
        // layout defines them.
        switch (sharedPreferences.getInt("flag",1)){
            case 1:
                titleText.setText(getResources().getString(R.string.low_battery_2));
                settingsButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                titleText.setText(getResources().getString(R.string.charging_battery_2));
                settingsButton.setVisibility(View.GONE);
                break;
            case 3:
                titleText.setText(getResources().getString(R.string.full_battery_2));
                settingsButton.setVisibility(View.GONE);
                break;
        }

        // Fragment order must match the titles array passed below index by index: page 0 is the
        // sample, page 1 is the custom page.
        ArrayList<Fragment> listFragment = new ArrayList<>();
        listFragment.add(DialogSampleFragment.newInstance());
        listFragment.add(CustomFragment.newInstance());
        adapter = new MyPagerAdapter(getSupportFragmentManager(), new String[] {getResources().getString(R.string.dialog_sample), getResources().getString(R.string.custom)}, listFragment);
        pager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive, which with the two pages
        // here retains both.
        pager.setOffscreenPageLimit(2);
        // The tabs follow the pager's pages, so one tab appears per fragment in the list.
        tabs.setupWithViewPager(pager);

        // Both header controls get an enlarged touch area before their click listeners are set.
        Constant.increaseHitArea(backButton);
        Constant.increaseHitArea(settingsButton);

        backButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                finish();
                break;
            case R.id.settings_button:
                // A new dialog is built on each tap, with this activity as its context.
                SettingsDialog dialog = new SettingsDialog(this);
                dialog.show();
                break;
        }
    }
}
