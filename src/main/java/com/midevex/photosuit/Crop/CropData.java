package com.midevex.photosuit.Crop;

import android.net.Uri;

/**
 * The photo to cut, set before CutingActivity starts.
 */
public class CropData {
    /**
     * If this is null or not a readable image, CutingActivity closes at once.
     */
    public static Uri imageUri;
}
