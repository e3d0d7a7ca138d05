/*
 * Tests the list page of DialogSettingsActivity that offers preset dialogs for the mode stored
 * under "flag". Mode 1 lists four presets, and modes 2 and 3 list two each. The row whose position
 * is stored under selected_pos_dialog_low shows its check mark. Tapping a row copies that preset's
 * texts and picture into the mode's *_dialog_* keys, stores its position, shows a "Saved" toast
 * and finishes the activity.
 */
package com.galrifen.lowbatteryfunny.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.activities.DialogSettingsActivity;
import com.galrifen.lowbatteryfunny.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogSampleFragmentTest {

    private final SharedPreferences preferences = MyApplication.getSharedPreferences();

    private RecyclerView open(int flag) {
        preferences.edit().putInt("flag", flag).apply();
        DialogSettingsActivity activity = Robolectric.setupActivity(DialogSettingsActivity.class);
        // Idling lets the RecyclerView lay out and bind its rows. findViewHolderForAdapterPosition
        // gives null for a row that is not bound.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.findViewById(R.id.list_dialog);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPresetsPerModeAndChecksStoredChoice() {
        // Stored before the activity starts, so that in mode 1 the row at position 1 is marked as
        // chosen.
        preferences.edit().putInt("selected_pos_dialog_low", 1).apply();
        RecyclerView list = open(1);
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 1 in mode 1 is the "Hungry phone" preset, shown with pic_2.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Hungry phone", text(row, R.id.dialog_title));
        assertEquals("I could eat a whole power socket.", text(row, R.id.dialog_content));
        assertEquals("Feed it", text(row, R.id.ok_button));
        assertEquals("Diet day", text(row, R.id.cancel_button));
        assertEquals(R.mipmap.pic_2, shadowOf(((ImageView) row.findViewById(R.id.dialog_img))
                .getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.checked_view).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.checked_view).getVisibility());

        // Each open rewrites flag and builds a new activity, so these counts check that modes 2
        // and 3 hold two presets each.
        assertEquals(2, open(2).getAdapter().getItemCount());
        assertEquals(2, open(3).getAdapter().getItemCount());
    }

    @Test
    public void tapSavesPresetUnderModeKeysAndCloses() {
        RecyclerView list = open(3);
        // Taps the second preset of mode 3. Its keys start with full_, and its picture is pic_8.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals("Stuffed", preferences.getString("full_dialog_title", null));
        assertEquals("Fully charged and ready to party.", preferences.getString("full_dialog_content", null));
        assertEquals("Party", preferences.getString("full_dialog_ok", null));
        assertEquals("Nope", preferences.getString("full_dialog_cancel", null));
        assertEquals(1, preferences.getInt("selected_pos_dialog_full", -1));
        // The picture is stored only as a string. Decoding it and comparing it with pic_8 read
        // from resources needs the encode and decode round trip to keep every pixel.
        Bitmap saved = Constant.getBase64Img(preferences.getString("full_dialog_image64", null));
        Bitmap pic = BitmapFactory.decodeResource(list.getResources(), R.mipmap.pic_8);
        assertTrue(pic.sameAs(saved));
        // ShadowToast gives the text of the last toast, so this also requires no other toast to
        // follow the save.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(((DialogSettingsActivity) list.getContext()).isFinishing());
    }
}
