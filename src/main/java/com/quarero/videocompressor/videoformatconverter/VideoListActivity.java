/*
 * Queries the external video store for each video's title and file path, fills the static
 * videoList in cursor order, and shows it in a ListView through an ArrayAdapter, which labels each
 * row with Video.toString. A tapped row's position is passed on as an index into that same static
 * list, so VideoDetailActivity relies on the adapter and list keeping the same order.
 */
package com.quarero.videocompressor.videoformatconverter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the device's videos. A tap opens the video's detail screen with its "position".
 */
public class VideoListActivity extends AppCompatActivity {
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static Activity activity;
    public static ArrayList<Video> videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        activity = this;
        // Replaced on every create, so any screen still holding a position indexes into the newest
        // list.
        videoList = new ArrayList<Video>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA}, null, null, null);
        // A null cursor leaves the list empty instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so the order the provider returns them in does
                // not matter.
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // The DATA path serves as both the path and the location.
                videoList.add(new Video(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)), path, path));
            }
            cursor.close();
        }
        ListView listView = findViewById(R.id.video_list);
        listView.setAdapter(new ArrayAdapter<Video>(this, android.R.layout.simple_list_item_1, videoList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VideoListActivity.this, VideoDetailActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }
}
