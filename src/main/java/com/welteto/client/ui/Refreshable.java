package com.welteto.client.ui;

/** Screens that can rebuild their widgets on demand. */
public interface Refreshable {
    void scRefresh();
}
