package com.syrelia.android.client.fragments.listeners;

/**
 * A click listener that is used to pass on the clicked item's position.
 */
public interface ListItemClickListener {

    /**
     * Receives the clicked row's position as reported by the list.
     */
    void onListItemClick(int eventIndex);
}
