/*
 * Lets the user edit the title, content, button texts and image of one of three dialogs, chosen by
 * the stored "flag" value: 1 for low, 2 for charging and 3 for full. initVariables binds the
 * views. initData then picks that dialog's preference keys, fills the fields from stored values or
 * resource defaults, and sets up the colour and typeface pager along with a receiver for image
 * changes. Taps go through onClick, which starts ImagesActivity, shows or hides customLayout, or
 * saves the texts and closes the activity.
 */
package com.galrifen.lowbatteryfunny.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.activities.ImagesActivity;
import com.galrifen.lowbatteryfunny.adapters.MyPagerAdapter;
import com.galrifen.lowbatteryfunny.utils.Constant;

import java.util.ArrayList;

public class CustomFragment extends BaseFragment implements View.OnClickListener {

    private ImageView addButton;
    private TextView saveButton;

    private LinearLayout customLayout;
    private EditText editTitle, editContent, editOk, editCancel;
    private ImageView dialogImage;

    private ViewPager pager;

    private BroadcastReceiver changeImgReceiver;
    /**
     * Keys for the dialog being edited, set once in initData from flag and used for both reading
     * and saving, so the same screen edits a different dialog depending on flag.
     */
    private String KEY_TITLE, KEY_CONTENT, KEY_OK, KEY_CANCEL, KEY_IMAGE;
    private SharedPreferences sharedPreferences;
    private MyPagerAdapter adapter;
    private int flag;
    private String image64, title, content, okText, cancelText;

    public static CustomFragment newInstance() {
        Bundle args = new Bundle();
        CustomFragment fragment = new CustomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_custom;
    }

    /**
     * Only binds widgets; initData reads every one of these fields, so it depends on this having
     * run first.
     */
    @Override
    protected void initVariables(Bundle savedInstanceState, View rootView) {
        sharedPreferences = MyApplication.getSharedPreferences();
        editTitle = (EditText) rootView.findViewById(R.id.edit_title);
        editContent = (EditText) rootView.findViewById(R.id.edit_content);
        editOk = (EditText) rootView.findViewById(R.id.edit_ok);
        editCancel = (EditText) rootView.findViewById(R.id.edit_cancel);
        dialogImage = (ImageView) rootView.findViewById(R.id.dialog_img);
        addButton = (ImageView) rootView.findViewById(R.id.add_btn);
        saveButton = (TextView) rootView.findViewById(R.id.save_btn);
        customLayout = (LinearLayout) rootView.findViewById(R.id.custom_layout);

        pager = (ViewPager) rootView.findViewById(R.id.pager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing "flag" counts as 1, so the low_dialog_ keys are used by default; flag 2, for
        // example, makes every key below start with charging_dialog_.
        flag = sharedPreferences.getInt("flag", 1);
        switch (flag) {
            case 1:
                KEY_TITLE = "low_dialog_title";
                KEY_CONTENT = "low_dialog_content";
                KEY_IMAGE = "low_dialog_image64";
                KEY_OK = "low_dialog_ok";
                KEY_CANCEL = "low_dialog_cancel";
                break;
            case 2:
                KEY_TITLE = "charging_dialog_title";
                KEY_CONTENT = "charging_dialog_content";
                KEY_IMAGE = "charging_dialog_image64";
                KEY_OK = "charging_dialog_ok";
                KEY_CANCEL = "charging_dialog_cancel";
                break;
            case 3:
                KEY_TITLE = "full_dialog_title";
                KEY_CONTENT = "full_dialog_content";
                KEY_IMAGE = "full_dialog_image64";
                KEY_OK = "full_dialog_ok";
                KEY_CANCEL = "full_dialog_cancel";
                break;
        }

        // Each text falls back to its string resource when nothing is stored under the current
        // key, so a first visit shows defaults rather than empty fields.
        title = sharedPreferences.getString(KEY_TITLE, getActivity().getResources().getString(R.string.edit_title));
        content = sharedPreferences.getString(KEY_CONTENT, getActivity().getResources().getString(R.string.edit_content));
        image64 = sharedPreferences.getString(KEY_IMAGE, "");
        okText = sharedPreferences.getString(KEY_OK, getActivity().getResources().getString(R.string.edit_ok));
        cancelText = sharedPreferences.getString(KEY_CANCEL, getActivity().getResources().getString(R.string.edit_cancel));

        editTitle.setText(title);
        editContent.setText(content);
        editOk.setText(okText);
        editCancel.setText(cancelText);
        // An empty string means no image is stored for this dialog, so the bundled pic_1 is shown;
        // otherwise Constant.getBase64Img turns the stored string into a Bitmap.
        if (image64.equals("")) {
            dialogImage.setImageResource(R.mipmap.pic_1);
        } else {
            Bitmap bm = Constant.getBase64Img(image64);
            dialogImage.setImageBitmap(bm);
        }

        ArrayList<Fragment> listFragment = new ArrayList<Fragment>();
        listFragment.add(ColorFragment.newInstance());
        listFragment.add(TypefaceFragment.newInstance());

        // Tab titles line up with listFragment by index: page 0 is COLOR with ColorFragment, page
        // 1 TYPEFACE with TypefaceFragment; the child fragment manager is used because these pages
        // live inside this fragment.
        adapter = new MyPagerAdapter(getChildFragmentManager(), new String[]{"COLOR", "TYPEFACE"}, listFragment);
        pager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both alive, so switching tabs does not recreate
        // them.
        pager.setOffscreenPageLimit(2);

        // Reloads the stored image when a new one has been picked elsewhere
        changeImgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the image from preferences under the current KEY_IMAGE, not from the
                // intent, so the sender of CHANGE_IMAGE has to store the new image before
                // broadcasting.
                image64 = sharedPreferences.getString(KEY_IMAGE, "");
                Bitmap bm = Constant.getBase64Img(image64);
                dialogImage.setImageBitmap(bm);
            }
        };

        // Registered on the activity rather than the fragment, which is why onDestroy must
        // unregister it.
        getActivity().registerReceiver(changeImgReceiver, new IntentFilter(Constant.CHANGE_IMAGE));

        Constant.increaseHitArea(addButton);
        addButton.setOnClickListener(this);
        dialogImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_img:
                startActivity(ImagesActivity.class);
                break;
            case R.id.add_btn:
                // Any state but GONE, INVISIBLE included, counts as shown and is hidden again.
                if (customLayout.getVisibility() == View.GONE) {
                    customLayout.setVisibility(View.VISIBLE);
                } else {
                    customLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.save_btn:
                // Only the four texts are written here; the image key is only read by this
                // fragment. Each put uses its own editor and asynchronous apply.
                sharedPreferences.edit().putString(KEY_TITLE, editTitle.getText().toString()).apply();
                sharedPreferences.edit().putString(KEY_CONTENT, editContent.getText().toString()).apply();
                sharedPreferences.edit().putString(KEY_OK, editOk.getText().toString()).apply();
                sharedPreferences.edit().putString(KEY_CANCEL, editCancel.getText().toString()).apply();

                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // changeImgReceiver is assigned only in initData, so the check skips unregistering when
        // the fragment is destroyed before initData ran.
        if (changeImgReceiver != null)
            getActivity().unregisterReceiver(changeImgReceiver);
    }
}
