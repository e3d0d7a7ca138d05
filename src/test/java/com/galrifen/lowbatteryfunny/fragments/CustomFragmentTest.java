/*
 * Exercises the page of DialogSettingsActivity that edits one dialog's texts and picture, opened
 * for the mode stored under "flag" before the activity starts. Mode 2 is used to read the defaults
 * and then save the four fields under the charging_dialog_* keys, after which the activity
 * finishes. Mode 1 reads the low_dialog_* keys, including a picture stored as an encoded string,
 * and a CHANGE_IMAGE broadcast makes the open page show a newly stored picture. The last test
 * covers the add button's show-and-hide toggle, the inner two-page pager and the picture tap that
 * starts ImagesActivity.
 */
package com.galrifen.lowbatteryfunny.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.activities.DialogSettingsActivity;
import com.galrifen.lowbatteryfunny.activities.ImagesActivity;
import com.galrifen.lowbatteryfunny.adapters.MyPagerAdapter;
import com.galrifen.lowbatteryfunny.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomFragmentTest {

    private final SharedPreferences preferences = MyApplication.getSharedPreferences();

    /**
     * The flag is written before setupActivity so that the new activity starts in that mode. In
     * these tests, 1 goes with the low_dialog_* keys and 2 with the charging_dialog_* keys.
     */
    private View open(int flag) {
        preferences.edit().putInt("flag", flag).apply();
        DialogSettingsActivity activity = Robolectric.setupActivity(DialogSettingsActivity.class);
        MyPagerAdapter pages = (MyPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        // Relies on getItem(1) returning the fragment the pager already attached. A newly built
        // fragment would have no view yet, and getView would give null.
        return pages.getItem(1).getView();
    }

    private static String text(View root, int id) {
        return ((EditText) root.findViewById(id)).getText().toString();
    }

    private static Bitmap shown(View root) {
        return ((BitmapDrawable) ((ImageView) root.findViewById(R.id.dialog_img)).getDrawable()).getBitmap();
    }

    @Test
    public void showsDefaultsAndSavesTexts() {
        // Nothing is stored for mode 2 in this test, so the expected values are the built-in
        // defaults, with the bundled pic_1 as the picture.
        View root = open(2);
        assertEquals("Battery low!", text(root, R.id.edit_title));
        assertEquals("Feed me, I am starving for electrons.", text(root, R.id.edit_content));
        assertEquals("Charge me", text(root, R.id.edit_ok));
        assertEquals("Later", text(root, R.id.edit_cancel));
        assertEquals(R.mipmap.pic_1, shadowOf(((ImageView) root.findViewById(R.id.dialog_img)).getDrawable())
                .getCreatedFromResId());

        ((EditText) root.findViewById(R.id.edit_title)).setText("Juice!");
        ((EditText) root.findViewById(R.id.edit_content)).setText("Glug glug");
        ((EditText) root.findViewById(R.id.edit_ok)).setText("Yes");
        ((EditText) root.findViewById(R.id.edit_cancel)).setText("No");
        // Saving copies each edited field into its charging_dialog_* key and finishes the
        // activity, as the checks below expect.
        root.findViewById(R.id.save_btn).performClick();

        assertEquals("Juice!", preferences.getString("charging_dialog_title", null));
        assertEquals("Glug glug", preferences.getString("charging_dialog_content", null));
        assertEquals("Yes", preferences.getString("charging_dialog_ok", null));
        assertEquals("No", preferences.getString("charging_dialog_cancel", null));
        assertTrue(((DialogSettingsActivity) root.getContext()).isFinishing());
    }

    @Test
    public void storedPictureAndItsChangeAreShown() {
        Bitmap red = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Stored before open(1) so the page reads them when it is created. The picture goes in as
        // the string Constant.encodeImage makes, and sameAs then needs the decoded pixels to match
        // exactly.
        preferences.edit().putString("low_dialog_title", "Mine").putString("low_dialog_image64", Constant.encodeImage(red)).apply();
        View root = open(1);
        assertEquals("Mine", text(root, R.id.edit_title));
        assertTrue(red.sameAs(shown(root)));

        Bitmap blue = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // Only the stored string changes here. The CHANGE_IMAGE broadcast sent next is what should
        // make the open page show blue, and idling the main looper delivers it before the
        // comparison.
        preferences.edit().putString("low_dialog_image64", Constant.encodeImage(blue)).apply();
        root.getContext().sendBroadcast(new Intent(Constant.CHANGE_IMAGE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(blue.sameAs(shown(root)));
    }

    @Test
    public void editorTogglesPictureOpensImagesAndPagerHasTwoPages() {
        View root = open(1);
        View editor = root.findViewById(R.id.custom_layout);
        // The editor starts hidden. One tap makes it VISIBLE, and a second tap gives GONE, not
        // INVISIBLE.
        root.findViewById(R.id.add_btn).performClick();
        assertEquals(View.VISIBLE, editor.getVisibility());
        root.findViewById(R.id.add_btn).performClick();
        assertEquals(View.GONE, editor.getVisibility());

        // This pager sits inside the fragment's own view and is separate from the activity's pager
        // used in open.
        ViewPager inner = (ViewPager) root.findViewById(R.id.pager);
        assertEquals(2, inner.getAdapter().getCount());
        assertEquals("COLOR", inner.getAdapter().getPageTitle(0));
        assertEquals("TYPEFACE", inner.getAdapter().getPageTitle(1));
        assertTrue(((MyPagerAdapter) inner.getAdapter()).getItem(0) instanceof ColorFragment);
        assertTrue(((MyPagerAdapter) inner.getAdapter()).getItem(1) instanceof TypefaceFragment);

        // Tapping the preview picture is how a new picture is chosen: the hosting activity starts
        // ImagesActivity.
        root.findViewById(R.id.dialog_img).performClick();
        assertEquals(ImagesActivity.class.getName(), shadowOf((DialogSettingsActivity) root.getContext())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
