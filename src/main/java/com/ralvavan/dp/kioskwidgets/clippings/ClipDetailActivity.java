package com.ralvavan.dp.kioskwidgets.clippings;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvavan.kiosk.R;

/**
 * Shows a clip (extra "ExClippingClip"). "Read" ends it with the result 2 and the clip under
 * "GoToReader", for the caller to open the clip's issue at its place.
 */
public class ClipDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_detail_activity);
        // The caller must put a ClippingClip under "ExClippingClip"; the cast depends on it.
        final ClippingClip clip = (ClippingClip) getIntent().getSerializableExtra("ExClippingClip");
        setTitle(clip.getIssueId());
        ((ImageView) findViewById(R.id.clip_detail_image)).setImageBitmap(BitmapFactory.decodeFile(clip.getImageFile().getPath()));
        ((TextView) findViewById(R.id.clip_detail_date)).setText(clip.getDateText());
        findViewById(R.id.clip_detail_read).setOnClickListener(view -> {
            // The caller tells this ending apart by result code 2 and reads the clip back from
            // "GoToReader".
            setResult(2, new Intent().putExtra("GoToReader", clip));
            finish();
        });
    }
}
