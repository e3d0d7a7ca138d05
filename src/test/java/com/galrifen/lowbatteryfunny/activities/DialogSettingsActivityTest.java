/*
 * Checks DialogSettingsActivity against the saved "flag" preference. Flags 1 to 3 choose the
 * screen title, and only flag 1 shows the settings button. It also checks the two pager tabs and
 * their fragments and the back button. The level dialog must save the chosen percentage only when
 * OK is pressed.
 */
package com.galrifen.lowbatteryfunny.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.adapters.MyPagerAdapter;
import com.galrifen.lowbatteryfunny.fragments.CustomFragment;
import com.galrifen.lowbatteryfunny.fragments.DialogSampleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogSettingsActivityTest {

    /**
     * The flag is written before the activity is created because the screen reads it while setting
     * itself up.
     */
    private DialogSettingsActivity open(int flag) {
        MyApplication.getSharedPreferences().edit().putInt("flag", flag).apply();
        return Robolectric.setupActivity(DialogSettingsActivity.class);
    }

    @Test
    public void titleAndSettingsButtonFollowFlag() {
        String[] titles = {"Low battery dialog", "Charging dialog", "Full battery dialog"};
        // titles[flag - 1] maps flag 1 to the low battery title, 2 to charging and 3 to full.
        for (int flag = 1; flag <= 3; flag++) {
            DialogSettingsActivity activity = open(flag);
            assertEquals(titles[flag - 1], ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
            // Only the low battery mode has a settings button; the other two hide it with GONE, so
            // it takes no space.
            assertEquals(flag == 1 ? View.VISIBLE : View.GONE,
                    activity.findViewById(R.id.settings_button).getVisibility());
        }
    }

    @Test
    public void twoTabsWithTheirFragmentsAndBackCloses() {
        DialogSettingsActivity activity = open(1);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Dialog sample", tabs.getTabAt(0).getText().toString());
        assertEquals("Custom", tabs.getTabAt(1).getText().toString());
        // Tab titles come from MyPagerAdapter's titles array and pages from its fragment list,
        // index by index.
        MyPagerAdapter adapter = (MyPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        assertTrue(adapter.getItem(0) instanceof DialogSampleFragment);
        assertTrue(adapter.getItem(1) instanceof CustomFragment);

        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsDialogSavesLevelOnlyOnOk() {
        // Set to true so that the OK press can be seen clearing it.
        MyApplication.getSharedPreferences().edit().putBoolean("low_is_shown", true).apply();
        DialogSettingsActivity activity = open(1);

        activity.findViewById(R.id.settings_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView label = (TextView) dialog.findViewById(R.id.level_text);
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.level_progress);
        // With no saved level the dialog starts at 15, on a bar that tops out at 100.
        assertEquals("15%", label.getText().toString());
        assertEquals(15, bar.getProgress());
        assertEquals(100, bar.getMax());

        bar.setProgress(30);
        // The label follows the bar as it moves, before anything is saved.
        assertEquals("30%", label.getText().toString());
        dialog.dismiss();
        // Dismissing without OK leaves the saved level untouched.
        assertEquals(15, MyApplication.getSharedPreferences().getInt("level", 15));

        activity.findViewById(R.id.settings_button).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.level_progress)).setProgress(40);
        // OK saves the bar's value, resets low_is_shown to false and closes the dialog.
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(40, MyApplication.getSharedPreferences().getInt("level", 15));
        assertFalse(MyApplication.getSharedPreferences().getBoolean("low_is_shown", true));
        assertFalse(dialog.isShowing());
    }
}
