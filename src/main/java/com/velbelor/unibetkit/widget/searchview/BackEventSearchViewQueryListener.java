/*
 * Callbacks for query text changes, submissions and back presses on an empty field.
 */
package com.velbelor.unibetkit.widget.searchview;

public interface BackEventSearchViewQueryListener {
    boolean onQueryTextSubmit(String query);
    boolean onQueryTextChange(String newText);
    void onHardwareBackKeyPressed();
}
