/*
 * Drives DisplayedDialog through the low-battery path: the low_dialog_* preferences are filled,
 * MyService is created, a battery broadcast with level 5 is sent and the main looper is drained,
 * and then the newest dialog is taken from Robolectric. One test checks the window type, the four
 * texts, the bundled picture used when the stored image string is empty, and that OK starts
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and closes the dialog. The other stores a bitmap as an
 * encoded string, expects the same pixels back in the image view, and checks that Cancel closes
 * the dialog without starting anything.
 */
package com.galrifen.lowbatteryfunny.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.activities.MainActivity;
import com.galrifen.lowbatteryfunny.services.MyService;
import com.galrifen.lowbatteryfunny.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DisplayedDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Shown as the app shows it: by the service's receiver, for a low battery. */
    private DisplayedDialog show(String image64) {
        // on_off must be true or the receiver shows nothing. The four texts set here are the
        // values the assertions read back.
        MyApplication.getSharedPreferences().edit().putBoolean("on_off", true)
                .putString("low_dialog_title", "Title").putString("low_dialog_content", "Content")
                .putString("low_dialog_image64", image64).putString("low_dialog_ok", "Okay")
                .putString("low_dialog_cancel", "Nah").apply();
        // setupService runs only create, not startCommand, so this helper relies on the battery
        // receiver being in place once the service is created.
        Robolectric.setupService(MyService.class);
        // The intent carries no status extra, only a level of 5, which is low enough for the low
        // dialog.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5));
        // The broadcast is delivered on the main looper, so the dialog exists only after the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast requires the newest dialog to be a DisplayedDialog; any other dialog shown last
        // would throw here.
        return (DisplayedDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(DisplayedDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTextsAndBundledPictureAndOkOpensLauncher() {
        // An empty image string makes the dialog fall back to the bundled pic_1, which is checked
        // below by its resource id.
        DisplayedDialog dialog = show("");
        // A dialog raised from a service has no activity window to attach to, so the test expects
        // the system-alert window type.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, dialog.getWindow().getAttributes().type);
        assertEquals("Title", text(dialog, R.id.dialog_title));
        assertEquals("Content", text(dialog, R.id.dialog_content));
        assertEquals("Okay", text(dialog, R.id.ok_button));
        assertEquals("Nah", text(dialog, R.id.cancel_button));
        assertEquals(R.mipmap.pic_1, shadowOf(((ImageView) dialog.findViewById(R.id.dialog_img)).getDrawable())
                .getCreatedFromResId());

        dialog.findViewById(R.id.ok_button).performClick();
        // OK is expected to start MainActivity with CLEAR_TOP set and also dismiss the dialog.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsStoredPictureAndCancelOnlyCloses() {
        // Magenta 16x9 pixels are encoded into the preference. sameAs then needs the decode to
        // give back the same size and every pixel unchanged.
        Bitmap picture = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        DisplayedDialog dialog = show(Constant.encodeImage(picture));
        assertTrue(picture.sameAs(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.dialog_img))
                .getDrawable()).getBitmap()));

        dialog.findViewById(R.id.cancel_button).performClick();
        // Cancel starts no activity, so the next started intent is null.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }
}
