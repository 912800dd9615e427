/*
 * Reads the image URL from the launching intent's EXTRA_IMAGE_URL extra and lets a Fresco
 * SimpleDraweeView load and show it. A click anywhere on that view finishes the activity,
 * returning to the screen below.
 */
package com.talnotec.app.main.photos;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotec.app.R;
import com.talnotec.app.utility.Constants;

/**
 * One image full screen; a tap dismisses it.
 */
public class DismissibleSinglePhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dismissible_single_photo);
        SimpleDraweeView photoView = findViewById(R.id.full_screen_photo);
        photoView.setImageURI(getIntent().getStringExtra(Constants.EXTRA_IMAGE_URL));
        photoView.setOnClickListener(v -> finish());
    }
}
