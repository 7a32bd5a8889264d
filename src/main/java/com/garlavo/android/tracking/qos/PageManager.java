/*
 * Keeps the open pages, in order and keyed by name, so NLQoSTracker can pair a page STOP with its
 * START and pause or resume every open page along with the app. Each page records its creation
 * uptime and a stopped flag.
 */
package com.garlavo.android.tracking.qos;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

class PageManager {

    private List<Page> pages;

    PageManager() {
        pages = new ArrayList<>();
    }

    public Page getPage(int position) {
        return pages.get(position);
    }

    public void addPage(Page page) {
        // Names are unique: a page whose name is already present is ignored, and the earlier entry
        // keeps its start time.
        if (!containsPage(page)) pages.add(page);
    }

    /**
     * Removes and returns the first page with that name, or null when none matches.
     */
    public Page removePage(String pageName) {
        for (int i = 0; i < pages.size(); i ++) {
            if (pages.get(i).name.equals(pageName)) {
                return pages.remove(i);
            }
        }
        return null;
    }

    public int size() {
        return pages.size();
    }

    public boolean containsPage(Page searchPage) {
        if (pages.contains(searchPage)) return true;
        for (Page page : pages) {
            if (page.name.equals(searchPage.name)) return true;
        }
        return false;
    }

    public static class Page {

        public final String name;

        public final String category;

        private boolean stopped = false;

        private long startTime;

        public Page(String name, String category) {
            this.name = name;
            this.category = category;
            // uptimeMillis does not advance during deep sleep, so that time is not part of the
            // duration.
            this.startTime = SystemClock.uptimeMillis();
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        public boolean isStopped() {
            return stopped;
        }

        public long getDuration() {
            // Whole seconds, truncated: 2999 ms gives 1, and 999 ms gives 0.
            return (SystemClock.uptimeMillis() - startTime) / 1000;
        }

        @Override
        public boolean equals(Object other) {
            if (other == null || !(other instanceof Page)) return super.equals(other);
            return name.equals(((Page) other).name);
        }

        @Override
        public String toString() {
            return name + " [" + startTime + "]";
        }
    }
}
