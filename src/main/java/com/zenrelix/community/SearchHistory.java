/*
 * Keeps a newest-first list of strings for one list type in the default SharedPreferences. The
 * list is stored as a single string joined with "###" under the key "hint_list_" plus the id.
 * Every read reloads from preferences, so the stored value is the source of truth.
 */
package com.zenrelix.community;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class SearchHistory {

    private String separator = "###";
    private int maxSize = 100;
    private ArrayList items = new ArrayList<String>();
    private int id;
    private String prefKey;
    private Context context;

    public SearchHistory(int aListType, Context aContext) {
        id = aListType;
        prefKey = "hint_list_" + id;
        context = aContext;
        load();
    }

    /**
     * Duplicates are ignored. A new value goes to the front and the whole list is written back at
     * once.
     */
    public void add(String value) {
        if (!contains(value)) {
            items.add(0, value);
            save();
        }
    }

    public ArrayList getItems() {
        load();
        return items;
    }

    public boolean contains(String value) {
        load();
        return items.indexOf(value) >= 0;
    }

    /**
     * Replaces the in-memory list with the stored one; an empty stored string gives an empty list.
     */
    public void load() {
        items.clear();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String concatenated = prefs.getString(prefKey, "");
        if (concatenated.length() > 0) {
            String[] searchItems = concatenated.split("\\" + separator);
            for (int i = 0; i < searchItems.length; i++) {
                try {
                    items.add(searchItems[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void save() {
        String serialized = serialize(false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor  = prefs.edit();
        editor.putString(prefKey, serialized);
        editor.apply();
    }

    /**
     * Writes at most maxSize entries, so beyond 100 the oldest at the end are dropped. For
     * example, a, b, c becomes "a###b###c".
     */
    public String serialize(boolean reload) {
        if (reload) {
            load();
        }
        int size = items.size();
        if (size > maxSize) {
            size = maxSize;

        }
        String value = "";
        for (int i = 0; i < size; i++) {
            value = value + items.get(i);
            if (i < size - 1) {
                value = value + separator;
            }
        }
        return value;
    }
}
