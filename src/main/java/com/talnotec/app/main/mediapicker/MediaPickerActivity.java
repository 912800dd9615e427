/*
 * On first creation it picks an output file under cache/mediapicker according to the requested
 * media type and launches a camera or content picker. The saved state carries that file across
 * recreation. When the picker returns, a camera result counts as success only if the file received
 * bytes. A gallery result is first copied from the returned content Uri on a background thread,
 * then the activity finishes.
 */
package com.talnotec.app.main.mediapicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.talnotec.app.logs.TalnoTecLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the camera or the gallery for a {@link MediaPickerRequest} and answers with a file:// Uri in the cache.
 */
public class MediaPickerActivity extends Activity {
    private static final String TAG = MediaPickerActivity.class.getSimpleName();
    private static final int REQUEST_PICK = 1;
    private static final String STATE_OUTPUT = "output";

    private File outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has already launched its picker, so it only restores the output
        // file and waits for onActivityResult.
        if (savedInstanceState != null) {
            outputFile = (File) savedInstanceState.getSerializable(STATE_OUTPUT);
            return;
        }
        int mediaType = getIntent().getIntExtra(MediaPickerRequest.EXTRA_MEDIA_TYPE, 0);
        File directory = new File(getCacheDir(), "mediapicker");
        directory.mkdirs();
        Intent intent;
        // Types 1 and 3 use the camera, which writes straight into outputFile through a
        // FileProvider Uri. Every other value, including 0, 2 and unknown ones, opens the gallery,
        // and only 5 asks for video.
        if (mediaType == 1 || mediaType == 3) {
            outputFile = new File(directory, "camera_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".mediapicker", outputFile));
            // The grant lets the camera app write to the FileProvider Uri it received.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            boolean video = mediaType == 5;
            outputFile = new File(directory, "picked_" + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType(video ? "video/*" : "image/*").addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            TalnoTecLogger.e(TAG, e.getMessage());
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_OUTPUT, outputFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (!outputFile.getName().startsWith("camera_") && data != null && data.getData() != null) {
            Uri source = data.getData();
            new Thread(() -> {
                boolean copied = copy(source, outputFile);
                runOnUiThread(() -> finishWithFile(copied));
            }).start();
        } else {
            // length() is 0 for a missing or empty file, so a camera that saved nothing yields
            // RESULT_CANCELED.
            finishWithFile(outputFile.length() > 0);
        }
    }

    private boolean copy(Uri source, File target) {
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at end of stream.
            for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
            return true;
        } catch (IOException | NullPointerException e) {
            TalnoTecLogger.e(TAG, e.getMessage());
            return false;
        }
    }

    private void finishWithFile(boolean available) {
        if (available) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(outputFile)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
