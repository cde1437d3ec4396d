/*
 * Keeps the browse layout, grid column count and two string sets in an app-private
 * SharedPreferences file, loading all of them once in the constructor. The public fields mirror
 * the stored values. Each save or remove method first updates its field and then writes the same
 * value through an editor with apply(), which persists asynchronously. Values are read only in the
 * constructor, so the fields of one instance do not follow writes made through another.
 */
package com.renridor.primarelinkhd.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class AppPreferences {

    /**
     * The first entry names the preferences file and the others are keys inside it, so renaming
     * any of them orphans values saved earlier.
     */
    public interface Identifier {
        String sharedPreferences = "sharedPreferences";
        String browseViewType = "browseViewType";
        String browseViewGridColumns = "browseViewGridColumns";
        String networkResources = "networkResources";
        String musicServices = "musicServices";
    }
    private static final String TAG = "AppPreferences";

    /**
     * Used when no column count has been stored yet.
     */
    private static final int GRID_COLUMNS_DEFAULT = 4;

    public Set<String> networkResources;
    public Set<String> musicServices;
    public BrowseViewType browseViewType;
    public int browseViewGridColumns;

    final SharedPreferences sharedPreferences;

    public AppPreferences(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(Identifier.sharedPreferences, Context.MODE_PRIVATE);
        try {
            // The enum is stored by name(); valueOf throws for a name that is no longer a
            // BrowseViewType constant, and the catch then falls back to GRID_4.
            browseViewType = BrowseViewType.valueOf(sharedPreferences.getString(Identifier.browseViewType, BrowseViewType.GRID_4.name()));
        } catch (Exception e) {
            browseViewType = BrowseViewType.GRID_4;
            e.printStackTrace();
        }
        browseViewGridColumns = sharedPreferences.getInt(Identifier.browseViewGridColumns, GRID_COLUMNS_DEFAULT);
        // Android forbids modifying the set returned by getStringSet, so each set is copied into a
        // fresh HashSet before the add and remove methods change it.
        networkResources = new HashSet<>(sharedPreferences.getStringSet(Identifier.networkResources, new HashSet<String>()));
        musicServices = new HashSet<>(sharedPreferences.getStringSet(Identifier.musicServices, new HashSet<String>()));
    }

    public void saveBrowseView(BrowseViewType viewType, int gridColumns) {
        browseViewType = viewType;
        browseViewGridColumns = gridColumns;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Identifier.browseViewType, viewType.name());
        editor.putInt(Identifier.browseViewGridColumns, gridColumns);
        editor.apply();
    }

    /**
     * Leaves browseViewGridColumns and its stored value unchanged.
     */
    public void saveBrowseView(BrowseViewType viewType) {
        browseViewType = viewType;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Identifier.browseViewType, viewType.name());
        editor.apply();
    }

    /**
     * Adding a duplicate leaves the set unchanged but still rewrites it; a new copy is stored so
     * the editor never holds the live field set.
     */
    public void saveNetworkResource(String resource) {
        networkResources.add(resource);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(Identifier.networkResources, new HashSet<>(networkResources));
        editor.apply();
    }

    public void removeNetworkResource(String resource) {
        networkResources.remove(resource);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(Identifier.networkResources, new HashSet<>(networkResources));
        editor.apply();
    }

    public void saveMusicService(String service) {
        musicServices.add(service);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(Identifier.musicServices, new HashSet<>(musicServices));
        editor.apply();
    }

    public void removeMusicService(String service) {
        musicServices.remove(service);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(Identifier.musicServices, new HashSet<>(musicServices));
        editor.apply();
    }
}
