/*
 * Pairs a FragmentManager with a CommonBase entry; the constructor sets both final fields once.
 */
package app.core;

import app.base.CommonBase;

import androidx.fragment.app.FragmentManager;

public final class FragmentEntry {
    public final CommonBase entry;
    public final FragmentManager manager;

    public FragmentEntry(FragmentManager manager, CommonBase entry) {
        this.manager = manager;
        this.entry = entry;
    }
}
