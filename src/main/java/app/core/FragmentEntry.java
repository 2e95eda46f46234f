package app.core;

import app.base.CommonBase;

import androidx.fragment.app.z_2;

/**
 * Pairs a manager with an entry; both are fixed at construction.
 */
public final class FragmentEntry {
    public final CommonBase entry;
    public final z_2 manager;

    public FragmentEntry(z_2 manager, CommonBase entry) {
        this.manager = manager;
        this.entry = entry;
    }
}
