/*
 * Row holder for SwatchAdapter's number-label mode. It looks up the text_chapter_number view once,
 * so each bind only sets the text.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.brivirix.amharicbible.R;

import androidx.recyclerview.widget.RecyclerView;

public final class LabelHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public LabelHolder(View view) {
        super(view);
        textView = (TextView) view.findViewById(R.id.text_chapter_number);
    }
}
