// Stand-in for the reader engine's clipping tool (part of the reader stand-in, not rebuildable: it
// cuts a clip out of a rendered page). Only where it writes a clip is given; nothing starts it.
package com.ralvavan.dp.reader.engine.clipping;

import android.content.Context;

import java.io.File;

public class ClippingToolActivity {

    /**
     * @return a new file for the next clip's image, in the clip folder (&lt;files dir&gt;/clippings,
     * created if missing). The tool writes the image there, then the clip's sidecar beside it
     * (see README, "Clips").
     */
    public static File getOutputClippingMediaFile(Context context) {
        File folder = new File(context.getFilesDir(), "clippings");
        folder.mkdirs();
        long time = System.currentTimeMillis();
        File file;
        while ((file = new File(folder, "clip_" + time + ".jpg")).exists()) {
            time++;
        }
        return file;
    }
}
