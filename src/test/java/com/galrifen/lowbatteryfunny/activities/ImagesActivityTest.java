/*
 * Drives ImagesActivity under Robolectric through every way a picture gets into or out of its
 * grid. The grid must hold the bundled pictures followed by the stored ones, tick the saved
 * selection and keep its columns equally wide. A tap must save the picked picture as Base64 under
 * the current mode's key, broadcast CHANGE_IMAGE and close the screen. Gallery and camera results
 * must be stored in the database and appear as the last cell, and the picker panel must toggle
 * together with its dim overlay.
 */
package com.galrifen.lowbatteryfunny.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.utils.Constant;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImagesActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shared preference file that the activity itself reads and writes.
     */
    private final SharedPreferences preferences = MyApplication.getSharedPreferences();

    private static RecyclerView grid(Activity activity) {
        // Idling the main looper lets the RecyclerView finish its pending layout, so view holders
        // can be looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.findViewById(R.id.list_image);
    }

    /**
     * A one-colour bitmap, so stored pictures can be compared pixel for pixel with sameAs.
     */
    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The new picture must reach the grid, as a user scrolling to its end would find it. */
    private static void assertLastShown(RecyclerView grid, int count, Bitmap expected) {
        // Exactly count pictures must be in the database, and the newest must decode back to the
        // expected pixels.
        assertEquals(count, MyApplication.getDb().getAllImage().size());
        // Scrolling far past the end brings the last cells into layout, since
        // findViewHolderForAdapterPosition only finds laid-out cells.
        grid.scrollBy(0, 100000);
        // The bundled pictures fill positions 0 to 18, so stored picture number count sits at 18 +
        // count. With one stored picture that is 19, the last of 20 cells.
        RecyclerView.ViewHolder last = grid.findViewHolderForAdapterPosition(18 + count);
        assertNotNull(last);
        assertTrue(expected.sameAs(Constant.getBase64Img(MyApplication.getDb().getAllImage().get(count - 1).getImg64())));
    }

    @Test
    public void gridShowsBundledThenStoredAndTapSavesPick() {
        // One green picture is stored before the screen opens. Flag 2 picks the charging mode, and
        // selected_pos 1 marks the second cell as chosen.
        MyApplication.getDb().addImage(Constant.encodeImage(filled(4, 4, Color.GREEN)));
        preferences.edit().putInt("flag", 2).putInt("selected_pos", 1).apply();
        ImagesActivity activity = Robolectric.setupActivity(ImagesActivity.class);
        RecyclerView grid = grid(activity);

        // The 19 bundled cells plus the one stored picture.
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        View third = grid.findViewHolderForAdapterPosition(2).itemView;
        // The outer edges get the full spacing: column 0's left and column 2's right are both 24
        // px, and the first and third cells end up equally wide.
        assertEquals(24, grid.getLayoutManager().getLeftDecorationWidth(first));
        assertEquals(24, grid.getLayoutManager().getRightDecorationWidth(third));
        assertEquals(first.getWidth(), third.getWidth());
        // Only the cell at selected_pos shows the check mark.
        assertEquals(View.VISIBLE, second.findViewById(R.id.checked_view).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.checked_view).getVisibility());

        grid.scrollBy(0, 100000);
        // Position 19 is the stored green picture. Tapping it saves that position and its Base64
        // text under the charging key, because flag is 2.
        grid.findViewHolderForAdapterPosition(19).itemView.performClick();
        assertEquals(19, preferences.getInt("selected_pos", -1));
        assertTrue(filled(4, 4, Color.GREEN).sameAs(
                Constant.getBase64Img(preferences.getString("charging_dialog_image64", null))));
        // The change is announced with CHANGE_IMAGE, and the screen then closes.
        assertEquals(Constant.CHANGE_IMAGE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnBundledPictureSavesItAsBase64() {
        ImagesActivity activity = Robolectric.setupActivity(ImagesActivity.class);
        // Position 4 is the fifth bundled picture, pic_5. With no flag saved, the pick is
        // re-encoded from the resource and lands under low_dialog_image64.
        grid(activity).findViewHolderForAdapterPosition(4).itemView.performClick();
        assertTrue(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.pic_5).sameAs(
                Constant.getBase64Img(preferences.getString("low_dialog_image64", null))));
    }

    @Test
    public void chooseButtonAndDimViewShowAndHidePicker() {
        ImagesActivity activity = Robolectric.setupActivity(ImagesActivity.class);
        View panel = activity.findViewById(R.id.pick_image_layout);
        View dim = activity.findViewById(R.id.trans_view);
        // The choose button toggles the picker panel and the dim view together, and a tap on the
        // dim view closes both.
        activity.findViewById(R.id.choose_images_button).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, dim.getVisibility());
        activity.findViewById(R.id.choose_images_button).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.choose_images_button).performClick();
        dim.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, dim.getVisibility());
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPictureIsCroppedToSixteenByNineAndStored() throws IOException {
        // 160 x 160: white, with a red band of rows 35 to 124, the 16:9 middle.
        Bitmap source = filled(160, 160, Color.WHITE);
        for (int y = 35; y < 125; y++) {
            for (int x = 0; x < 160; x++) {
                source.setPixel(x, y, Color.RED);
            }
        }
        // Written as a PNG file so it can be handed back as a file URI, the way a gallery app
        // returns a pick.
        File file = new File(app.getCacheDir(), "source.png");
        try (OutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImagesActivity activity = Robolectric.setupActivity(ImagesActivity.class);
        RecyclerView grid = grid(activity);

        // The gallery button opens a chooser with request code 1, and its result carries the file
        // URI.
        activity.findViewById(R.id.gallery_button).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(1, chooser.requestCode);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // The picked URI is passed on to the cropper with request code 203.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Running the cropper for real cuts the centred 160 x 90 area, rows 35 to 124, out of the
        // 160 x 160 source and returns it as an OK result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // Only the red band survives, so the stored picture must equal a 160 x 90 all-red bitmap.
        assertLastShown(grid, 1, filled(160, 90, Color.RED));
    }

    @Test
    public void cameraThumbnailIsStored() {
        ImagesActivity activity = Robolectric.setupActivity(ImagesActivity.class);
        RecyclerView grid = grid(activity);
        activity.findViewById(R.id.camera_button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // 1888 is the request code the activity uses for the camera.
        assertEquals(1888, camera.requestCode);

        Bitmap thumbnail = filled(8, 6, Color.BLUE);
        // The camera hands back its thumbnail in the "data" extra, and the stored picture must
        // match it pixel for pixel.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertLastShown(grid, 1, thumbnail);

        // Stored pictures come back when the screen is opened again.
        assertEquals(20, grid(Robolectric.setupActivity(ImagesActivity.class)).getAdapter().getItemCount());
    }
}
