/*
 * Routes a tap on a RecyclerView row to a callback held by the owning adapter, with kind choosing
 * the branch. Kind 0 treats owner as a SwatchAdapter and passes data, an Integer, to its
 * OnNumberSelectedListener. Any other kind treats owner as an OptionsAdapter and passes data, a
 * VerseRef, to its SearchResultHost.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import search.SearchResultHost;

public final class AdapterClickListener implements View.OnClickListener {

    public final int kind;
    public final RecyclerView.Adapter owner;
    public final Object data;

    public AdapterClickListener(RecyclerView.Adapter owner, Object data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    public final void onClick(View view) {
        switch (kind) {
            case 0:
                OnNumberSelectedListener listener = (OnNumberSelectedListener) ((SwatchAdapter) owner).listener;
                listener.onNumberSelected((Integer) data);
                break;
            default:
                SearchResultHost host = (SearchResultHost) ((OptionsAdapter) owner).host;
                // A null host turns the tap into a no-op.
                if (host != null) {
                    host.onVerseSelected((VerseRef) data);
                }
                break;
        }
    }
}
