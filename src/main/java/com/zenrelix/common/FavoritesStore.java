/*
 * Keeps a per-list set of integer ids in the default SharedPreferences as one comma-separated
 * string. The constructor loads it; add and remove edit the in-memory list and save at once.
 * contains reloads before each lookup, so add checks against the last saved state.
 */
package com.zenrelix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class FavoritesStore {
    private Context context;
    private String prefKey;
    private ArrayList items = new ArrayList();
    private int listId;

    public FavoritesStore(int initListId, Context context) {
        listId = initListId;
        // E.g. list id 3 uses the key "favorites_list_3", so stores built with the same id share
        // data.
        prefKey = "favorites_list_" + listId;
        this.context = context;
        load();
    }

    public void load() {
        items.clear();
        String returnValue = "";
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        String result = data.getString(prefKey, returnValue);
        // An empty string means no saved ids; entries that fail to parse are logged and skipped,
        // so "4,x,9" loads as [4, 9].
        if (result.length() > 0) {
            String[] separate = result.split("\\,");
            for (int i = 0; i < separate.length; i++) {
                try {
                    Integer id = Integer.parseInt(separate[i]);
                    items.add(id);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void save() {
        String serialized = serialize(false);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(prefKey, serialized);
        edit.apply();
    }

    public String serialize(boolean changed) {
        String list = "";
        // When changed is true the list is reloaded first, so the result reflects stored data
        // rather than unsaved in-memory edits.
        if (changed) {
            load();
        }
        // Comma-separated list of ids
        int cnt = items.size();
        for (int i = 0; i < cnt; i++) {
            list += (Integer)items.get(i);
            if (i < cnt - 1) {
                list += ",";
            }
        }

        return list;
    }


    public void add(Integer itemId) {
        if (!contains(itemId)) {
            items.add(itemId);
            save();
        }
    }

    public void remove(Integer itemId) {
        // The Integer argument selects List.remove(Object), which removes the first equal id
        // rather than an index; an absent id leaves the list unchanged but still saves.
        items.remove(itemId);
        save();
    }

    public boolean contains(Integer itemId) {
        load();
        int index = items.indexOf(itemId);
        boolean contains = false;
        if (index >= 0) {
            contains = true;
        }

        return contains;
    }

}
