/*
 * Bounded list of URLs, oldest first. push appends a URL and drops the oldest once there are more
 * than ten, and getHistoryUrl counts back from the newest.
 */
package com.syrelia.android.client.webviewhelpers;

import java.util.LinkedList;

/**
 * Keeps the most recently finished page URLs, up to {@code MAX_PAGES}.
 */
public class PartialHistory {
    private static final int MAX_PAGES = 10;
    private LinkedList<String> pages = new LinkedList<String>();

    public void push(String page) {
        pages.add(page);
        clean();
    }

    public String getHistoryUrl(int deepness) {
        int totalPages = pages.size();
        if (deepness < totalPages) {
            // With 3 pages, deepness 0 gives index 2 (the newest) and deepness 2 gives index 0.
            // Deepness must not be negative, or get throws.
            int reverseIndex = totalPages - deepness - 1;
            return pages.get(reverseIndex);
        } else {
            return null;
        }
    }

    private void clean() {
        // A single removal is enough because push adds one URL at a time.
        if (pages.size() > MAX_PAGES) {
            pages.removeFirst();
        }
    }
}
