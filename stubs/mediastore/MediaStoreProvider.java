/*
 * Stand-in for the device's media store, which Robolectric lacks: a ContentProvider for authority
 * "media" on SQLite, serving insert and query for the three external tables the app reads
 * (video/media, video/thumbnails, audio/media). It is filled by inserts, as the device's media
 * scanner would fill it; the start and the tests register it with Robolectric.setupContentProvider.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video_media (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                        + " mime_type TEXT, duration INTEGER)");
                db.execSQL("CREATE TABLE video_thumbnails (_id INTEGER PRIMARY KEY, _data TEXT,"
                        + " video_id INTEGER)");
                db.execSQL("CREATE TABLE audio_media (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                        + " mime_type TEXT, duration INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** content://media/external/video/media is the table video_media. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(1) + "_" + uri.getPathSegments().get(2);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (uri.getPathSegments().size() > 3) {
            selection = "_id=?";
            selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
        }
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
