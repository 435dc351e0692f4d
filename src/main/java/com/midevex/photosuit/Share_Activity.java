/*
 * Shows the picture whose file path arrives in the intent. Share offers it to other apps through a
 * content URI, and Delete removes the file and reports the path to ViewFilesActivity before
 * closing.
 */
package com.midevex.photosuit;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved picture at extra "temp_savedPath"; Share sends it, Delete removes it.
 */
public class Share_Activity extends AppCompatActivity {
    String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        savedPath = getIntent().getStringExtra("temp_savedPath");
        ((ImageView) findViewById(R.id.shareImage)).setImageBitmap(BitmapFactory.decodeFile(savedPath));

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                // getUriForFile throws IllegalArgumentException unless the path lies under a
                // directory configured for the provider with this authority.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Share_Activity.this,
                        getPackageName() + ".provider", new File(savedPath)));
                // Lets the receiving app read the content URI without storage permission of its
                // own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new File(savedPath).delete();
                // The path is passed on after the file is removed.
                ViewFilesActivity.update(savedPath, true);
                finish();
            }
        });
    }
}
