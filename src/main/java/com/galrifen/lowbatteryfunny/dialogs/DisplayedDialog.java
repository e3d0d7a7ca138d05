/*
 * Shows a custom alert in a system-alert window, so it can appear outside the app's own screens.
 * The caller supplies the title, message, picture and button labels, and the picture arrives as a
 * Base64 string that onCreate decodes. OK opens the app's launch activity and then closes the
 * dialog; Cancel only closes it.
 */
package com.galrifen.lowbatteryfunny.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.R;
import com.galrifen.lowbatteryfunny.utils.Constant;

public class DisplayedDialog extends Dialog implements View.OnClickListener {

    private TextView titleText;
    private TextView contentText;
    private ImageView image;
    private TextView okButton;
    private TextView cancelButton;
    private Context context;
    private String title;
    private String content;
    private String image64;
    private String okText;
    private String cancelText;
    private SharedPreferences sharedPreferences;

    /**
     * Only stores the values; views are looked up and filled in onCreate, once the layout exists.
     */
    public DisplayedDialog(Context context, String title, String content, String image, String ok, String cancel){
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.image64 = image;
        this.okText = ok;
        this.cancelText = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window itself is transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The system-alert window type lets the dialog show over other apps, and Android allows it
        // only when the app holds the overlay permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        setContentView(R.layout.dialog_displayed);
        sharedPreferences = MyApplication.getSharedPreferences();

        titleText = (TextView) findViewById(R.id.dialog_title);
        contentText = (TextView) findViewById(R.id.dialog_content);
        image = (ImageView) findViewById(R.id.dialog_img);
        okButton = (TextView) findViewById(R.id.ok_button);
        cancelButton = (TextView) findViewById(R.id.cancel_button);

        titleText.setText(title);
        contentText.setText(content);
        okButton.setText(okText);
        cancelButton.setText(cancelText);

        // An empty string selects the bundled pic_1 image; any other string is decoded through
        // Constant.getBase64Img.
        if (image64.equals("")) {
            this.image.setImageResource(R.mipmap.pic_1);
        } else {
            Bitmap bm = Constant.getBase64Img(image64);
            this.image.setImageBitmap(bm);
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ok_button:
            // Looks up the launcher intent for this app's own package. If that activity is already
            // in the task, CLEAR_TOP finishes the activities above it and brings it to the front.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.galrifen.lowbatteryfunny");
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);
            dismiss();
            break;
        case R.id.cancel_button:
            dismiss();
            break;
        default:
            break;
        }
    }
}
