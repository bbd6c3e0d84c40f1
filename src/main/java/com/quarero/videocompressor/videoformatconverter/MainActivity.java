/*
 * Inflates the launcher layout and wires its videos button to start VideoListActivity, which
 * builds its video list afresh from the media store each time it is created.
 */
package com.quarero.videocompressor.videoformatconverter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher screen: its button opens the list of the device's videos.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity is not finished here, so it stays below the list on the back stack.
                startActivity(new Intent(MainActivity.this, VideoListActivity.class));
            }
        });
    }
}
