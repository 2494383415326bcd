package com.ralvavan.dp.kioskwidgets.clippings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The clips and folders under the clip folder, on disk (a clip is an image and its sidecar, see
 * ClippingClip; folders are one level deep), and the thumbnails of the clips shown.
 */
public class ClippingBrowserController {

    private final ClippingDirectory _mainDirectory;
    /**
     * An LruCache counts entries here: at most 32 thumbnails are kept, whatever their size in
     * bytes.
     */
    private final LruCache<String, Bitmap> _thumbnails = new LruCache<>(32);

    private ClippingBrowserController(File root) {
        // Makes the clip folder on first use, so listing and moving into it find a folder.
        root.mkdirs();
        _mainDirectory = new ClippingDirectory(root);
    }

    /**
     * @return a controller of the clips under that folder
     */
    public static ClippingBrowserController getControllerFromPath(Context context, String dirPath) {
        return new ClippingBrowserController(new File(dirPath));
    }

    /**
     * Releases the thumbnails kept; they are read again when next shown.
     */
    public void destroyController() {
        _thumbnails.evictAll();
    }

    ClippingDirectory getMainDirectory() {
        return _mainDirectory;
    }

    boolean isMainDirectory(ClippingDirectory directory) {
        return directory.getFolder().equals(_mainDirectory.getFolder());
    }

    /**
     * @return the directory's folders (by name; only the main directory has any), then its clips,
     * newest first
     */
    List<Object> list(ClippingDirectory directory) {
        List<Object> folders = new ArrayList<>();
        List<ClippingClip> clips = new ArrayList<>();
        File[] files = directory.getFolder().listFiles();
        // listFiles returns null when the folder can't be read; that counts as empty.
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                folders.add(new ClippingDirectory(file));
            } else if (file.getName().endsWith(ClippingClip.SIDECAR_SUFFIX)) {
                ClippingClip clip = ClippingClip.read(file);
                if (clip != null) {
                    clips.add(clip);
                }
            }
        }
        Collections.sort(folders, Comparator.comparing(folder -> ((ClippingDirectory) folder).getName()));
        // Newest first: b before a when its date is later.
        Collections.sort(clips, (a, b) -> Long.compare(b.getDate(), a.getDate()));
        // Folders come first, then clips, in one list the adapter shows as it stands.
        folders.addAll(clips);
        return folders;
    }

    /**
     * @return the new folder of the main directory, or null when the name is blank, holds a path
     * separator or is taken
     */
    @Nullable
    ClippingDirectory createDirectory(String name) {
        File folder = new File(_mainDirectory.getFolder(), name.trim());
        // The separator check keeps the new folder one level under the main directory. mkdir fails
        // on a taken name, which gives null.
        return name.trim().isEmpty() || name.indexOf(File.separatorChar) >= 0 || !folder.mkdir() ? null : new ClippingDirectory(folder);
    }

    /**
     * Deletes a clip, or a folder with its clips.
     */
    void delete(Object item) {
        if (item instanceof ClippingClip) {
            ((ClippingClip) item).getImageFile().delete();
            ((ClippingClip) item).getSidecarFile().delete();
        } else {
            // Only the folder's direct files are deleted before the folder itself.
            File folder = ((ClippingDirectory) item).getFolder();
            File[] files = folder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                file.delete();
            }
            folder.delete();
        }
    }

    void move(ClippingClip clip, ClippingDirectory directory) {
        File image = clip.getImageFile();
        // The image and sidecar keep their names, so the clip is read back the same from its new
        // folder.
        image.renameTo(new File(directory.getFolder(), image.getName()));
        clip.getSidecarFile().renameTo(new File(directory.getFolder(), clip.getSidecarFile().getName()));
    }

    /**
     * @return the clip's image scaled down to about the size given, or null if it can't be read
     */
    @Nullable
    Bitmap getThumbnail(ClippingClip clip, int size) {
        String path = clip.getImageFile().getPath();
        // Keyed by path alone. A thumbnail kept at one size is returned for any later size.
        Bitmap thumbnail = _thumbnails.get(path);
        if (thumbnail == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image's size, with no pixels, to pick the sample
            // size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // The sample size doubles while the short side stays at least `size` after the next
            // halving. For 2000x1500 at size 300: 1500/2 = 750 and 1500/4 = 375 keep going, 1500/8
            // = 187 stops, so the sample size is 4 (500x375). A size of zero or less counts as 1.
            // An unreadable file leaves the sample size at 1.
            while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= Math.max(size, 1)) {
                options.inSampleSize *= 2;
            }
            thumbnail = BitmapFactory.decodeFile(path, options);
            // A failed decode is not cached, so it is tried again on the next call.
            if (thumbnail != null) {
                _thumbnails.put(path, thumbnail);
            }
        }
        return thumbnail;
    }
}
