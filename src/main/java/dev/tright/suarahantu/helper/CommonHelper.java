/*
 * Static helpers that read whole JSON assets into strings, copy a sound asset out to app-specific
 * external storage for use as a ringtone, and keep a running play counter in the "app" shared
 * preferences. getRingtoneUri and getRingtonePath share the same copy step: the first character of
 * Sound.getPath() is dropped to form the asset path, and the file is written to tmp/<name>.mp3,
 * overwriting any earlier copy with that name. getPlayCount reads the counter, and setPlayCount
 * adds to the stored value rather than replacing it.
 */
package dev.tright.suarahantu.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import dev.tright.suarahantu.models.Sound;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonHelper {
    /**
     * Reads assets/fix.json as UTF-8, using a buffer sized by available() and filled with a single
     * read. Any IOException is printed and the method returns null.
     */
    public static String readJSONFromAsset(Context context) {
        String json = null;
        try {

            InputStream is = context.getAssets().open("fix.json");

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    /**
     * Same steps as readJSONFromAsset, but for colors.json, and also returns null on an
     * IOException.
     */
    public static String readColorsJSONFromAsset(Context context) {
        String json = null;
        try {

            InputStream is = context.getAssets().open("colors.json");

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Copies the sound's asset to <external files dir>/tmp/<name>.mp3. It then registers that file
     * with MediaStore as ringtone, notification and alarm audio, and returns the inserted row's
     * Uri. A failed copy is logged and registers nothing: the result is then null.
     */
    public static Uri getRingtoneUri(Sound sound, Activity activity) {
        File soundFile = null;
        try {
            // getExternalFilesDir can return null when shared storage is unavailable; the
            // exception that follows is caught below, so the method returns null.
            String externalDir = activity.getExternalFilesDir(null).toString();
            File tmpFolder = new File(externalDir + "/" + "tmp" + "/");
            if (!tmpFolder.exists()) {
                tmpFolder.mkdirs();
            }
            // file name
            soundFile = new File(tmpFolder, sound.getName() + ".mp3");
            byte[] buffer = new byte[1024];
            // The asset path drops its first character, so a getPath() of "/a.mp3" opens the asset
            // "a.mp3", relative to the assets root.
            try (OutputStream fos = new FileOutputStream(soundFile);
                 InputStream in = activity.getAssets().open(sound.getPath().substring(1))) {
                int read=0;
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((read=in.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
                in.close();

                fos.flush();
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // This point is reached only after the copy has finished without an exception, so the SIZE
        // stored below is the copied file's length.
        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.TITLE, sound.getName());
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        //Insert it into the database
        values.put(MediaStore.Audio.Media.SIZE, soundFile.length());
        // DATA stores the absolute path, so the new MediaStore row points at the copied file.
        // insert returns the new row's Uri, or null if the provider does not insert it.
        values.put(MediaStore.Audio.Media.DATA, soundFile.getAbsolutePath());
        return activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns the stored total, or 0 when nothing has been saved yet.
     */
    public static int getPlayCount(Context context) {
        SharedPreferences settings = context.getSharedPreferences("app",
                Context.MODE_PRIVATE);
        return settings.getInt("PlayCount", 0);
    }
    /**
     * Adds count to the current total: a stored 5 with count 1 becomes 6. commit writes the value
     * synchronously before apply is called.
     */
    public static void setPlayCount(Context context, int count) {
        SharedPreferences settings = context.getSharedPreferences("app",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("PlayCount", getPlayCount(context)+count);
        editor.commit();
        editor.apply();
    }
    /**
     * Performs the same copy as getRingtoneUri but skips MediaStore and returns the file's path.
     * An exception thrown after the File object exists is printed, and the path is still returned.
     */
    public static String getRingtonePath(Sound sound, Activity activity) {
        File soundFile = null;
        try {
            String externalDir = activity.getExternalFilesDir(null).toString();
            File tmpFolder = new File(externalDir + "/" + "tmp" + "/");
            if (!tmpFolder.exists()) {
                tmpFolder.mkdirs();
            }
            // file name
            soundFile = new File(tmpFolder, sound.getName() + ".mp3");
            byte[] buffer = new byte[1024];
            try (OutputStream fos = new FileOutputStream(soundFile);
                 InputStream in = activity.getAssets().open(sound.getPath().substring(1))) {
                int read = 0;
                while ((read = in.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
                in.close();

                fos.flush();
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return soundFile.getPath();
    }
}
