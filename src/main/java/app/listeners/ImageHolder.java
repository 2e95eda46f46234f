/*
 * Row holder for OptionsAdapter's image mode. imageView starts null and is set by
 * onCreateViewHolder after construction.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(View a) {
        super(a);
    }
}
