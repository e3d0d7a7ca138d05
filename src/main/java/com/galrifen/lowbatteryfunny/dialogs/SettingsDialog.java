/*
 * Lets the user pick a percentage from 0 to 100 on a seek bar and saves it under the "level"
 * preference. The label follows the slider as it moves, but nothing is written until OK is
 * pressed, so closing the dialog any other way keeps the stored value.
 */
package com.galrifen.lowbatteryfunny.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;

public class SettingsDialog extends Dialog {

    private Context context;
    private TextView levelText;
    private SeekBar levelProgress;
    private RelativeLayout okButton;
    private int level;
    private SharedPreferences sharedPreferences;

    public SettingsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Uses the system-alert window type, like DisplayedDialog, so it can appear over other
        // apps when the overlay permission is held.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        setContentView(R.layout.dialog_settings);
        sharedPreferences = MyApplication.getSharedPreferences();
        // Defaults to 15 when no level has been saved yet.
        level = sharedPreferences.getInt("level", 15);

        levelText = (TextView) findViewById(R.id.level_text);
        levelProgress = (SeekBar) findViewById(R.id.level_progress);
        okButton = (RelativeLayout) findViewById(R.id.ok_button);

        levelText.setText(level + "%");
        levelProgress.setMax(100);
        levelProgress.setProgress(level);

        levelProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                levelText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the slider value and also resets "low_is_shown" to false, so the new level
                // starts with that flag cleared. The two apply calls each write to disk in the
                // background.
                sharedPreferences.edit().putInt("level", levelProgress.getProgress()).apply();
                sharedPreferences.edit().putBoolean("low_is_shown", false).apply();
                dismiss();
            }
        });
    }
}
