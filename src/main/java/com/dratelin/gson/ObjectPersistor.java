/*
 * Stores one object of type T as JSON in an app-private file and reads it back with Gson. Each
 * outcome is reported through a FilesystemResolution callback on the calling thread. Both calls
 * share only the file name, and each write replaces the whole file.
 */
package com.dratelin.gson;

import android.content.Context;

import com.dratelin.On;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Keeps one object as JSON in a private file of the app. Both calls answer before they return.
 */
public class ObjectPersistor<T> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Context mContext;
    private final String mFileName;
    private final Gson mGson = new Gson();

    public ObjectPersistor(Context context, String fileName) {
        mContext = context;
        mFileName = fileName;
    }

    /**
     * A missing, unreadable or empty file is an error.
     */
    public void read(Class<T> type, On.FilesystemResolution<T> resolution) {
        T object;
        // Try-with-resources closes the stream on every path. An IO failure and a Gson parse error
        // (a RuntimeException) both end in onError, with no cause passed.
        try (Reader reader = new InputStreamReader(mContext.openFileInput(mFileName), UTF_8)) {
            object = mGson.fromJson(reader, type);
        } catch (IOException | RuntimeException e) {
            resolution.onError(null);
            return;
        }
        // Gson gives null for an empty file, so that case is reported as an error rather than as
        // success with null.
        if (object == null) {
            resolution.onError(null);
        } else {
            resolution.onSuccess(object);
        }
    }

    public void write(T object, On.FilesystemResolution<Void> resolution) {
        try (Writer writer = new OutputStreamWriter(mContext.openFileOutput(mFileName, Context.MODE_PRIVATE), UTF_8)) {
            mGson.toJson(object, writer);
        } catch (IOException | RuntimeException e) {
            resolution.onError(null);
            return;
        }
        // Success is reported only after the writer has been closed and flushed, so the file is
        // complete when onSuccess runs.
        resolution.onSuccess(null);
    }
}
