/*
 * Holds a pager's tab labels together with a palette flag and a tab selection listener, with
 * identity resting on the tab labels alone.
 */
package com.ralvavan.storekit.data;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

public class PagerDTO {

    private String[] _tabs;
    private boolean _isPaletteEnabled;
    private TabLayout.OnTabSelectedListener _listener;

    public PagerDTO(@NonNull String[] tabs) {
        this._tabs = tabs;
    }

    public String[] getTabs() {
        return _tabs;
    }

    public void setTabs(String[] _tabs) {
        this._tabs = _tabs;
    }

    public boolean isPaletteEnabled() {
        return _isPaletteEnabled;
    }

    public void setIsPaletteEnabled(boolean _isPaletteEnabled) {
        this._isPaletteEnabled = _isPaletteEnabled;
    }

    public TabLayout.OnTabSelectedListener getListener() {
        return _listener;
    }

    public void setListener(TabLayout.OnTabSelectedListener _listener) {
        this._listener = _listener;
    }

    /**
     * Derived from hashCode, so two pagers with equal tab arrays share an id, and the id changes
     * whenever setTabs installs different labels.
     */
    public String getId() {
        return String.valueOf(hashCode());
    }

    /**
     * The palette flag and the listener are left out, so pagers that differ only in those compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PagerDTO pagerDTO = (PagerDTO) o;

        return Arrays.equals(_tabs, pagerDTO._tabs);

    }

    @Override
    public int hashCode() {
        return (_tabs != null ? Arrays.hashCode(_tabs) : 0);
    }
}
