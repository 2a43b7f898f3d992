/*
 * Copies bundled assets into app storage and reads asset text. copyAssetFolder walks a folder
 * recursively and sends each file to copyAsset. copyAsset and getAssetPath stream bytes through
 * copyFile and close both streams in finally. Errors are printed and come back as false, null or
 * an empty string instead of being thrown.
 */
package com.prireto.android.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetsUtil {

    /**
     * Copy all files from assets directory to same directory in internal storage
     *
     * @param assetManager
     * @param assetsFolder
     * @param filesFolder
     * @return true if no error on copying
     */
    public static boolean copyAssetFolder(AssetManager assetManager, String assetsFolder, String filesFolder) {
        try {
            String[] files = assetManager.list(assetsFolder);
            new File(filesFolder).mkdirs();
            // The flag starts true and is ANDed with each result, so one failed entry makes the
            // whole copy false while the remaining entries are still copied.
            boolean res = true;

            // A name containing a dot is treated as a file and anything else as a subfolder:
            // "config.json" is copied, while "geo" is listed and copied recursively.
            for (String file : files)
                if (file.contains("."))
                    res &= copyAsset(assetManager, assetsFolder + "/" + file, filesFolder + "/" + file);
                else
                    res &= copyAssetFolder(assetManager, assetsFolder + "/" + file, filesFolder + "/" + file);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Copy a file from assets directory to the same path in internal storage.
     *
     * @param assets
     * @param assetPath
     * @param filePath
     * @return true if no error occurred on copying
     */
    public static boolean copyAsset(AssetManager assets, String assetPath, String filePath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(assetPath);
            // The FileOutputStream truncates an existing file, so an older copy is overwritten
            // rather than appended to.
            new File(filePath).createNewFile();
            out = new FileOutputStream(filePath);
            copyFile(in, out);
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public static String readTextFromAssets(AssetManager assets, String assetPath) {
        // Lines are joined with no separator, so "a\nb" comes back as "ab". An empty asset gives
        // "", and any error gives null.
        String txt = "";

        try (InputStream in = assets.open(assetPath)) {
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String receiveString = "";

            while ((receiveString = bufferedReader.readLine()) != null)
                txt += receiveString;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return txt;
    }


    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Only the count actually read is written, so the last partial chunk is not padded. For
        // example, 2500 bytes are written as 1024, 1024 and 452.
        final byte[] buffer = new byte[1024];
        int read;

        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
    }

    // create copy of asset file in app folder and return path
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static String getAssetPath(Context context, String fileName) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Any previous copy is removed first. The returned path points into getFilesDir, where
            // openFileOutput writes, and an empty string means the copy failed.
            context.deleteFile(fileName);
            in = context.getAssets().open(fileName);
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            copyFile(in, out);
            in.close();
            return context.getFilesDir().toString() + "/" + fileName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
