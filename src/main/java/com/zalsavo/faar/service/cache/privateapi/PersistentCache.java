package com.zalsavo.faar.service.cache.privateapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A keyed cache of service objects. Made with a Context and a store name it is persistent: the entries
 * are kept as JSON in the SharedPreferences file of that name, loaded when the cache is made and
 * written on each change. Made without, it lives in memory only.
 */
public abstract class PersistentCache<T> {

    private static final String ENTRIES_KEY = "entries";

    private final Store<T> store;

    protected PersistentCache() {
        this.store = new Store<T>(null, null, null);
    }

    protected PersistentCache(Context context, String storeName, Class<T> type) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(storeName, Context.MODE_PRIVATE);
        this.store = new Store<T>(preferences, storeName, type);
    }

    protected Store<T> getStore() {
        return store;
    }

    protected String keyFor(Long id) {
        return String.valueOf(id);
    }

    public T get(Long id) {
        return store.get(keyFor(id));
    }

    public void remove(Long id) {
        store.remove(keyFor(id));
    }

    public void clear() {
        store.clear();
    }

    public Collection getAll() {
        return store.values();
    }

    /**
     * The entries in insertion order. Past maxSize entries, the oldest are dropped down to trimSize.
     */
    public static final class Store<T> {

        private final Gson gson = new Gson();
        private final LinkedHashMap<String, T> entries = new LinkedHashMap<String, T>();
        private final SharedPreferences preferences;
        private final String name;
        private final Class<T> type;
        private int maxSize = Integer.MAX_VALUE;
        private int trimSize = Integer.MAX_VALUE;

        Store(SharedPreferences preferences, String name, Class<T> type) {
            this.preferences = preferences;
            this.name = name;
            this.type = type;
            load();
        }

        public synchronized void put(String key, T value) {
            entries.remove(key);
            entries.put(key, value);
            if (entries.size() > maxSize) {
                Iterator<String> oldest = entries.keySet().iterator();
                while (entries.size() > trimSize && oldest.hasNext()) {
                    oldest.next();
                    oldest.remove();
                }
            }
            save();
        }

        public synchronized T get(String key) {
            return entries.get(key);
        }

        public synchronized T remove(String key) {
            T removed = entries.remove(key);
            if (removed != null) {
                save();
            }
            return removed;
        }

        public synchronized void clear() {
            entries.clear();
            save();
        }

        /** A copy, so callers may change the store while going through it. */
        public synchronized Collection<T> values() {
            return new ArrayList<T>(entries.values());
        }

        public synchronized void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        public synchronized void setTrimSize(int trimSize) {
            this.trimSize = trimSize;
        }

        private void load() {
            if (preferences == null) {
                return;
            }
            String json = preferences.getString(ENTRIES_KEY, null);
            if (json == null) {
                return;
            }
            try {
                Map<String, T> stored = gson.fromJson(json,
                        TypeToken.getParameterized(LinkedHashMap.class, String.class, type).getType());
                if (stored != null) {
                    entries.putAll(stored);
                }
            } catch (JsonParseException e) {
                // An unreadable store starts empty and is overwritten on the next change.
                entries.clear();
            }
        }

        private void save() {
            if (preferences != null) {
                preferences.edit().putString(ENTRIES_KEY, gson.toJson(entries)).apply();
            }
        }

        @Override
        public String toString() {
            return "Store[" + name + "]";
        }
    }
}
