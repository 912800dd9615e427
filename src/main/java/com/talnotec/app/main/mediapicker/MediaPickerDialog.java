package com.talnotec.app.main.mediapicker;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.talnotec.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sources of a photo or video; the chosen entry's button id is handed to the callback:
 * 0 camera, 1 gallery video, 2 gallery photo, 3 the app's photos, 4 live archives, 5 the app's videos, 6 remove.
 */
public class MediaPickerDialog {

    public interface MediaDialogCallback {
        void onButtonClick(int buttonId);
    }

    private static final int MODE_REPLACE = 3;
    private static final int[] LABELS = {R.string.media_picker_camera, R.string.media_picker_gallery_video,
            R.string.media_picker_gallery_photo, R.string.media_picker_app_photos, R.string.media_picker_live_archives,
            R.string.media_picker_app_videos, R.string.media_picker_remove};

    private final AlertDialog dialog;

    /** Avatar sources: camera and gallery photo; with more than two items, also remove. */
    public MediaPickerDialog(Activity activity, int items, MediaDialogCallback callback) {
        this(activity, items > 2 ? new int[]{0, 2, 6} : new int[]{0, 2}, callback);
    }

    /** Post media: mode 1 includes media, mode 3 replaces it (adds remove); fans pick only from the device. */
    public MediaPickerDialog(Activity activity, int mode, boolean isFan, MediaDialogCallback callback) {
        this(activity, postButtons(mode, isFan), callback);
    }

    private MediaPickerDialog(Activity activity, int[] buttonIds, MediaDialogCallback callback) {
        CharSequence[] labels = new CharSequence[buttonIds.length];
        for (int i = 0; i < buttonIds.length; i++) labels[i] = activity.getString(LABELS[buttonIds[i]]);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.media_picker_title)
                .setItems(labels, (d, which) -> callback.onButtonClick(buttonIds[which]))
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.dismiss())
                .create();
    }

    private static int[] postButtons(int mode, boolean isFan) {
        List<Integer> buttons = new ArrayList<>();
        for (int id = 0; id <= 5; id++) {
            if (id < 3 || !isFan) buttons.add(id);
        }
        if (mode == MODE_REPLACE) buttons.add(6);
        int[] ids = new int[buttons.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = buttons.get(i);
        return ids;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
