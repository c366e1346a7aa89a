/*
 * Lists the device's songs from the media store by title. A tap puts the song's file path in
 * Glob.songpath, sets RESULT_OK and finishes, back to PlayVideoActivity.
 */
package com.evvolin.video.audio.audiovideomixer.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.evvolin.video.audio.audiovideomixer.Glob;
import com.evvolin.video.audio.audiovideomixer.R;

public class SongEditActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Kept as a field because onItemClick reads the tapped row from the same cursor the adapter
     * shows, and managedQuery ties the cursor's lifetime to this activity.
     */
    Cursor cursor;
    private ListView lstSong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_edit);
        // _ID is requested because SimpleCursorAdapter needs an _id column. TITLE is the text
        // shown for each row, and DATA is read only when a row is tapped.
        String[] songColumns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA};
        // With no selection and no sort order, every song in external storage is listed, in
        // whatever order the provider returns.
        cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songColumns, null, null, null);
        lstSong = findViewById(R.id.lstSong);
        lstSong.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[]{MediaStore.Audio.Media.TITLE}, new int[]{android.R.id.text1}, 0));
        lstSong.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions match cursor rows one to one. If the move fails, nothing is set and the
        // screen stays open.
        if (cursor.moveToPosition(position)) {
            // The result intent carries no data, so the chosen path reaches the caller only
            // through this static field.
            Glob.songpath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            setResult(RESULT_OK);
            finish();
        }
    }
}
