/*
 * Picks the image for the battery dialog selected by the "flag" preference. The grid lists 19
 * bundled images followed by user images loaded from DatabaseHelper. Tapping one stores its
 * position and its base64 string under the flag's key, broadcasts Constant.CHANGE_IMAGE and closes
 * the screen. New images come from a camera thumbnail, or from a gallery pick cropped to 16:9.
 * Each is base64-encoded, saved to the database and appended to the grid. A panel of source
 * buttons is toggled by the choose button, and a translucent view behind it closes it on tap.
 */
package com.galrifen.lowbatteryfunny.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.adapters.ListImagesAdapter;
import com.galrifen.lowbatteryfunny.database.DatabaseHelper;
import com.galrifen.lowbatteryfunny.models.ImageObject;
import com.galrifen.lowbatteryfunny.utils.Constant;
import com.galrifen.lowbatteryfunny.utils.GridSpacingItemDecoration;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ImagesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * PICK_IMAGE and CAMERA_REQUEST tell the two source results apart in onActivityResult; the
     * crop screen answers under CropImage's own request code.
     */
    private static final int PICK_IMAGE = 1;
    private static final int CAMERA_REQUEST = 1888;

    private ImageView backButton;
    private RecyclerView listImageView;
    private RelativeLayout chooseImageButton;
    private ImageView galleryButton;
    private ImageView cameraButton;
    private SharedPreferences sharedPreferences;
    private DatabaseHelper db;
    private View transView;
    private RelativeLayout pickImageLayout;

    private ArrayList<ImageObject> listImage;
    private ListImagesAdapter adapter;
    /**
     * Preference key for the current flag's image, set in initData from the flag.
     */
    private String IMAGE_KEY;
    private int flag;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_images;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        db = MyApplication.getDb();
        sharedPreferences = MyApplication.getSharedPreferences();
        backButton = (ImageView) findViewById(R.id.back_button);
        listImageView = (RecyclerView) findViewById(R.id.list_image);
        chooseImageButton = (RelativeLayout) findViewById(R.id.choose_images_button);
        pickImageLayout = (RelativeLayout) findViewById(R.id.pick_image_layout);
        galleryButton = (ImageView) findViewById(R.id.gallery_button);
        cameraButton = (ImageView) findViewById(R.id.camera_button);
        transView = findViewById(R.id.trans_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing flag reads as 1, which selects the low-battery image key.
        flag = sharedPreferences.getInt("flag", 1);
        switch (flag) {
            case 1:
                IMAGE_KEY = "low_dialog_image64";
                break;
            case 2:
                IMAGE_KEY = "charging_dialog_image64";
                break;
            case 3:
                IMAGE_KEY = "full_dialog_image64";
                break;
        }

        // Bundled entries carry a resource id and a null base64 string, so grid positions 0 to 18
        // are bundled and position 19 onward are database images.
        listImage = new ArrayList<>();
        listImage.add(new ImageObject(R.mipmap.pic_1, null));
        listImage.add(new ImageObject(R.mipmap.pic_2, null));
        listImage.add(new ImageObject(R.mipmap.pic_3, null));
        listImage.add(new ImageObject(R.mipmap.pic_4, null));
        listImage.add(new ImageObject(R.mipmap.pic_5, null));
        listImage.add(new ImageObject(R.mipmap.pic_6, null));
        listImage.add(new ImageObject(R.mipmap.pic_7, null));
        listImage.add(new ImageObject(R.mipmap.pic_8, null));
        listImage.add(new ImageObject(R.mipmap.pic_9, null));
        listImage.add(new ImageObject(R.mipmap.pic_10, null));
        listImage.add(new ImageObject(R.mipmap.pic_11, null));
        listImage.add(new ImageObject(R.mipmap.pic_12, null));
        listImage.add(new ImageObject(R.mipmap.pic_13, null));
        listImage.add(new ImageObject(R.mipmap.pic_14, null));
        listImage.add(new ImageObject(R.mipmap.pic_15, null));
        listImage.add(new ImageObject(R.mipmap.pic_16, null));
        listImage.add(new ImageObject(R.mipmap.pic_17, null));
        listImage.add(new ImageObject(R.mipmap.pic_18, null));
        listImage.add(new ImageObject(R.mipmap.pic_19, null));
        listImage.addAll(db.getAllImage());

        adapter = new ListImagesAdapter(this, listImage, new ListImagesAdapter.PositionClickListener() {
            @Override
            public void itemClicked(int position) {

                // The position counts the bundled images first; tapping position 19 saves the
                // first image loaded from the database.
                sharedPreferences.edit().putInt("selected_pos", position).apply();

                // Bundled images have no base64 string, so the resource is decoded and encoded
                // when it is chosen. User images are already stored encoded.
                if (listImage.get(position).getImg64() == null){
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), listImage.get(position).getImgRes());
                    String image64 = Constant.encodeImage(bm);
                    sharedPreferences.edit().putString(IMAGE_KEY, image64).apply();
                } else {
                    sharedPreferences.edit().putString(IMAGE_KEY, listImage.get(position).getImg64()).apply();
                }

                // apply updates the in-memory preferences at once, so receivers that read the
                // shared preferences see the new image. The screen then closes.
                Intent changeImageIntent = new Intent(Constant.CHANGE_IMAGE);
                sendBroadcast(changeImageIntent);
                finish();
            }
        });

        adapter.setHasStableIds(true);
        // The item decoration's span count of 3 matches the grid's column count, with 24 dp
        // spacing and edges included.
        listImageView.setLayoutManager(new GridLayoutManager(this, 3));
        listImageView.addItemDecoration(new GridSpacingItemDecoration(3, Constant.convertDpToPixels(24, this), true));
        listImageView.setAdapter(adapter);

        Constant.increaseHitArea(backButton);
        backButton.setOnClickListener(this);
        chooseImageButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        transView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.choose_images_button:
                // The panel and the translucent view behind it are always shown or hidden
                // together.
                if (pickImageLayout.getVisibility() == View.VISIBLE) {
                    pickImageLayout.setVisibility(View.GONE);
                    transView.setVisibility(View.GONE);
                } else {
                    pickImageLayout.setVisibility(View.VISIBLE);
                    transView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.trans_view:
                pickImageLayout.setVisibility(View.GONE);
                transView.setVisibility(View.GONE);
                break;
            case R.id.gallery_button:
                pickImage();
                break;
            case R.id.camera_button:
                // Without an output URI, the camera returns a small bitmap in the "data" extra,
                // which onActivityResult reads.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                // The panel is hidden as soon as the camera is launched.
                pickImageLayout.setVisibility(View.GONE);
                transView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a chooser around ACTION_GET_CONTENT and adds ACTION_PICK on external images as an
     * initial intent, so both kinds of apps are offered. The result comes back under PICK_IMAGE.
     */
    private void pickImage(){
        Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getIntent.setType("image/*");

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(getIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent });

        startActivityForResult(chooserIntent, PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The camera returns its thumbnail bitmap, which is encoded directly with no crop
                // step.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                String encodedImage = Constant.encodeImage(photo);
                // The image is saved to the database and appended last. With 22 items before, it
                // becomes index 22, and notifyItemInserted receives 22.
                db.addImage(encodedImage);
                listImage.add(new ImageObject(0, encodedImage));
                adapter.notifyItemInserted(listImage.size() - 1);
            }
        } else if (requestCode == PICK_IMAGE){
            if (resultCode == RESULT_OK) {
                Uri imageUri = data.getData();
                // The picked image goes to the crop screen at 16:9; only the cropped result is
                // stored.
                CropImage.activity(imageUri)
                        .setAspectRatio(16, 9)
                        .start(this);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // result of the crop screen
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The cropped image's URI is decoded through Constant.decodeUri, which can throw
                // FileNotFoundException.
                Uri resultUri = result.getUri();
                Bitmap selectedImage;
                try {
                    selectedImage = Constant.decodeUri(this, resultUri);
                    String encodedImage = Constant.encodeImage(selectedImage);
                    // The same path as a camera image: saved to the database, appended last, and
                    // its index reported to the adapter.
                    db.addImage(encodedImage);
                    listImage.add(new ImageObject(0, encodedImage));
                    adapter.notifyItemInserted(listImage.size() - 1);
                } catch (FileNotFoundException e) {
                        // If decoding fails, the stack trace is printed, and nothing is saved or
                        // added to the list.
                        e.printStackTrace();
                }
            }
        }
    }
}
