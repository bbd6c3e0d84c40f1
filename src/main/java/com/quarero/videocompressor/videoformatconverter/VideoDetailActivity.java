/*
 * The video's index arrives as the "position" intent extra, selects an entry of the static
 * VideoListActivity.videoList, and is forwarded unchanged so the next screen reads the same entry.
 */
package com.quarero.videocompressor.videoformatconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the chosen video's title. Its button opens the compress screen for the same "position".
 */
public class VideoDetailActivity extends AppCompatActivity {
    /**
     * Assigned the newest instance in onCreate and not cleared here.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        activity = this;
        // Falls back to -1 when the intent has no "position", so the lookup below depends on the
        // caller setting it.
        final int position = getIntent().getIntExtra("position", -1);
        ((TextView) findViewById(R.id.video_title)).setText(VideoListActivity.videoList.get(position).getTitle());
        findViewById(R.id.compress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoDetailActivity.this, VideoCompressActivity.class);
                // Passes the same index on, so the compress screen looks up the same list entry.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }
}
