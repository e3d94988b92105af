/*
 * Gives the app's internal cache folder and a named subfolder of its external files folder;
 * neither method creates the folder.
 */
package com.zenrelix.common;

import android.content.Context;

import java.io.File;

/**
 *
 * Locations of the internal cache and external files folders
 */

    public abstract class StorageDirs {

        public static File getCacheDirectory(Context context)
        {
            return context.getCacheDir();
        }

        public static File getExternalDirectory(Context context, String folder)
        {
            return new File(context.getExternalFilesDir(null), folder);
        }
    }
