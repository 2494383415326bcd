package com.ralvavan.dp.kioskwidgets.clippings;

import java.io.File;

/**
 * A folder of clips: the clip folder itself (the main directory) or one of its folders.
 */
public class ClippingDirectory {

    private final File _folder;

    ClippingDirectory(File folder) {
        _folder = folder;
    }

    File getFolder() {
        return _folder;
    }

    /**
     * The folder's last path segment. The main directory's header shows its own title instead.
     */
    public String getName() {
        return _folder.getName();
    }
}
