/*
 * Shows sample dialogs for the state chosen by the stored "flag" value and saves the one the user
 * taps as that state's dialog. initVariables binds the RecyclerView and reads flag once. initData
 * builds the sample list for that flag and hands it to ListSampleDialogAdapter with a click
 * callback. The callback copies the tapped sample's title, content, image, button texts and
 * position into preferences under the low_dialog_, charging_dialog_ or full_dialog_ keys that
 * CustomFragment reads, then shows a toast and finishes the activity.
 */
package com.galrifen.lowbatteryfunny.fragments;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.adapters.ListSampleDialogAdapter;
import com.galrifen.lowbatteryfunny.models.DialogObject;
import com.galrifen.lowbatteryfunny.utils.Constant;

import java.util.ArrayList;

public class DialogSampleFragment extends BaseFragment {

    private RecyclerView listDialogView;
    private ListSampleDialogAdapter adapter;
    /**
     * Samples for the current flag; the callback indexes it by adapter position, so its order must
     * match what the adapter shows.
     */
    private ArrayList<DialogObject> listDialog;
    private SharedPreferences sharedPreferences;

    /**
     * Read once in initVariables. Both the list built in initData and the keys written on click
     * depend on it, so the saved keys belong to the same state as the samples shown.
     */
    private int flag;

    public static DialogSampleFragment newInstance() {
        Bundle args = new Bundle();
        DialogSampleFragment fragment = new DialogSampleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_dialog_sample;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState, View rootView) {
        sharedPreferences = MyApplication.getSharedPreferences();
        listDialogView = (RecyclerView) rootView.findViewById(R.id.list_dialog);
        flag = sharedPreferences.getInt("flag", 1);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Flag 1 yields four low-battery samples, while 2 and 3 yield two each. Each DialogObject
        // gets title, content, image resource, OK text and cancel text in that order, matching the
        // getters used on click.
        switch (flag) {
            case 1:
                listDialog = new ArrayList<DialogObject>();
                listDialog.add(new DialogObject(getActivity().getResources().getString(R.string.title_1), getActivity().getResources().getString(R.string.content_1), R.mipmap.pic_1, getActivity().getResources().getString(R.string.ok_1), getActivity().getResources().getString(R.string.cancel_1)));
                listDialog.add(new DialogObject(getActivity().getResources().getString(R.string.title_2), getActivity().getResources().getString(R.string.content_2), R.mipmap.pic_2, getActivity().getResources().getString(R.string.ok_2), getActivity().getResources().getString(R.string.cancel_2)));
                listDialog.add(new DialogObject(getActivity().getResources().getString(R.string.title_3), getActivity().getResources().getString(R.string.content_3), R.mipmap.pic_5, getActivity().getResources().getString(R.string.ok_3), getActivity().getResources().getString(R.string.cancel_3)));
                listDialog.add(new DialogObject(getActivity().getResources().getString(R.string.title_4), getActivity().getResources().getString(R.string.content_4), R.mipmap.pic_12, getActivity().getResources().getString(R.string.ok_4), getActivity().getResources().getString(R.string.cancel_4)));

                break;
            case 2:
                listDialog = new ArrayList<DialogObject>();
                listDialog.add(new DialogObject(getActivity().getResources().getString(R.string.title_5), getActivity().getResources().getString(R.string.content_5), R.mipmap.pic_18, getActivity().getResources().getString(R.string.ok_5), getActivity().getResources().getString(R.string.cancel_5)));
                listDialog.add(new DialogObject(getActivity().getResources().getString(R.string.title_6), getActivity().getResources().getString(R.string.content_6), R.mipmap.pic_9, getActivity().getResources().getString(R.string.ok_6), getActivity().getResources().getString(R.string.cancel_6)));
                break;
            case 3:
                listDialog = new ArrayList<DialogObject>();
                listDialog.add(new DialogObject(getActivity().getResources().getString(R.string.title_7), getActivity().getResources().getString(R.string.content_7), R.mipmap.pic_17, getActivity().getResources().getString(R.string.ok_7), getActivity().getResources().getString(R.string.cancel_7)));
                listDialog.add(new DialogObject(getActivity().getResources().getString(R.string.title_8), getActivity().getResources().getString(R.string.content_8), R.mipmap.pic_8, getActivity().getResources().getString(R.string.ok_8), getActivity().getResources().getString(R.string.cancel_8)));
                break;
        }

        adapter = new ListSampleDialogAdapter(getActivity(), listDialog, new ListSampleDialogAdapter.PositionClickListener() {
            @Override
            public void itemClicked(int position) {
                // For example, with flag 2, tapping position 1 writes title_6, content_6, the
                // encoded pic_9, ok_6 and cancel_6 to the charging_dialog_ keys and stores 1 under
                // selected_pos_dialog_charging. Cases 1 and 3 mirror this with the low_dialog_ and
                // full_dialog_ prefixes. Each write uses its own editor and apply, so the six
                // values are committed separately in the background.
                switch (flag) {
                    case 1:
                        sharedPreferences.edit().putString("low_dialog_title", listDialog.get(position).getTitle()).apply();
                        sharedPreferences.edit().putString("low_dialog_content", listDialog.get(position).getContent()).apply();
                        // Images are stored as strings: the mipmap resource is decoded to a Bitmap
                        // and passed through Constant.encodeImage, and CustomFragment turns it
                        // back with Constant.getBase64Img.
                        sharedPreferences.edit().putString("low_dialog_image64", Constant.encodeImage(BitmapFactory.decodeResource(getResources(), listDialog.get(position).getImageRes()))).apply();
                        sharedPreferences.edit().putString("low_dialog_ok", listDialog.get(position).getOkText()).apply();
                        sharedPreferences.edit().putString("low_dialog_cancel", listDialog.get(position).getCancelText()).apply();
                        // The chosen index is kept apart from the dialog contents, under one key
                        // per state.
                        sharedPreferences.edit().putInt("selected_pos_dialog_low", position).apply();
                        break;
                    case 2:
                        sharedPreferences.edit().putString("charging_dialog_title", listDialog.get(position).getTitle()).apply();
                        sharedPreferences.edit().putString("charging_dialog_content", listDialog.get(position).getContent()).apply();
                        sharedPreferences.edit().putString("charging_dialog_image64", Constant.encodeImage(BitmapFactory.decodeResource(getResources(), listDialog.get(position).getImageRes()))).apply();
                        sharedPreferences.edit().putString("charging_dialog_ok", listDialog.get(position).getOkText()).apply();
                        sharedPreferences.edit().putString("charging_dialog_cancel", listDialog.get(position).getCancelText()).apply();
                        sharedPreferences.edit().putInt("selected_pos_dialog_charging", position).apply();
                        break;
                    case 3:
                        sharedPreferences.edit().putString("full_dialog_title", listDialog.get(position).getTitle()).apply();
                        sharedPreferences.edit().putString("full_dialog_content", listDialog.get(position).getContent()).apply();
                        sharedPreferences.edit().putString("full_dialog_image64", Constant.encodeImage(BitmapFactory.decodeResource(getResources(), listDialog.get(position).getImageRes()))).apply();
                        sharedPreferences.edit().putString("full_dialog_ok", listDialog.get(position).getOkText()).apply();
                        sharedPreferences.edit().putString("full_dialog_cancel", listDialog.get(position).getCancelText()).apply();
                        sharedPreferences.edit().putInt("selected_pos_dialog_full", position).apply();
                        break;
                }

                // Finishing the host activity right after saving means a single tap both picks and
                // confirms the dialog.
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
        // RecyclerView refuses to change stable-id mode once the adapter has observers, so this
        // call has to stay before setAdapter.
        adapter.setHasStableIds(true);
        // Vertical and not reversed, so samples appear top to bottom in list order.
        listDialogView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listDialogView.setAdapter(adapter);
    }
}
