package com.galnovex.pmclouds.mobile.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.galnovex.sns.im.core.YYIMDBHandler;

/**
 * 用户分组
 * <p>
 * Hands query, insert, update and delete on to the IM SDK's YYIMDBHandler, which routes by the
 * table authority this provider is registered under. getType gives null.
 */

public class RosterTagProvider extends ContentProvider {

    public RosterTagProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return YYIMDBHandler.getInstance().delete(uri, selection, selectionArgs);
    }

    @Override
    @Nullable
    public String getType(Uri uri) {
        // TODO: Implement this to handle requests for the MIME type of the data
        // at the given URI.
        return null;
    }

    @Override
    @Nullable
    public Uri insert(Uri uri, ContentValues values) {
        return YYIMDBHandler.getInstance().insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        // TODO: Implement this to initialize your content provider on startup.
        return false;
    }

    @Override
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return YYIMDBHandler.getInstance().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return YYIMDBHandler.getInstance().update(uri, values, selection, selectionArgs);
    }
}
