package org.xwalk.core;

/**
 * Stand-in for Crosswalk's UI client: told by {@link XWalkView} when a page load stops.
 */
public class XWalkUIClient {

    public enum LoadStatus {
        FINISHED, FAILED, CANCELLED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }
}
