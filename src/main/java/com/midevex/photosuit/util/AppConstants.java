package com.midevex.photosuit.util;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

/**
 * Values shared between the screens.
 */
public class AppConstants {
    /* One flag per suit: true while the suit is locked (its card shows the lock overlay). */
    public static ArrayList<Boolean> lockStates = new ArrayList<>();
    /* Locked suit positions, ascending with no repeats, and their preference keys in the same order. */
    public static Integer[] lockedSuitIndices = {5, 11, 17, 23, 29};
    /**
     * Positions are zero-based and the keys one-based; index 5 goes with "suit6_locked".
     */
    public static String[] prefKeys = {"suit6_locked", "suit12_locked", "suit18_locked", "suit24_locked", "suit30_locked"};
    /* The suit tapped in the Suits tab, which the editor opens with. */
    public static int selectedSuit;

    public static ArrayList<String> installedPackages = new ArrayList<>();
    public static ArrayList<AppItem> moreApps = new ArrayList<>();
    public static ArrayList<AppItem> updateAppsList = new ArrayList<>();
    public static int currentScreen;

    public static File cameraFile;
    public static boolean fromCamera;
    /**
     * CutingActivity's Done sets this, either to a new cut bitmap or to the fitted photo itself.
     */
    public static Bitmap croppedBitmap;

    /**
     * Counted as ClipArt does, by a sticker's order among its sticker siblings. isNewText is false
     * when an existing sticker is opened.
     */
    public static int selectedTextIndex;
    public static boolean isNewText;
}
