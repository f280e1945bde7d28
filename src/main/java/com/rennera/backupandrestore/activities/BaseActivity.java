package com.rennera.backupandrestore.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennera.backupandrestore.R;

/**
 * The frame every screen shares: a header with an icon, a title and a select-all box that stays
 * hidden until a screen shows it, above the container that the screen inflates its own layout into.
 */
public class BaseActivity extends Activity {
    LinearLayout llContainer;
    CheckBox chkAll;
    TextView txtTitle;
    ImageView imgIcon;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_base);
        llContainer = findViewById(R.id.llContainer);
        chkAll = findViewById(R.id.chkAll);
        txtTitle = findViewById(R.id.txtTitle);
        imgIcon = findViewById(R.id.imgIcon);
    }
}
