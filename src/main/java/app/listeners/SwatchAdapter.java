/*
 * RecyclerView adapter with two fixed layouts chosen by viewType. Mode 0 lists numbers as labels
 * and hands a tapped number to an OnNumberSelectedListener through AdapterClickListener. Mode 1
 * lists colour swatches whose taps set the verse text colour through ColorClickListener. The
 * no-argument constructor gives swatch mode and the list constructor gives label mode.
 */
package app.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirix.amharicbible.R;

import java.util.ArrayList;
import java.util.List;

public final class SwatchAdapter extends RecyclerView.Adapter {


    /**
     * onCreateViewHolder picks the layout from this field and ignores its own viewType argument.
     */
    public final int viewType;
    /**
     * Holds boxed Integers in both modes: numbers in label mode and colour ints in swatch mode.
     */
    public List items;
    /**
     * In label mode this is the OnNumberSelectedListener. In swatch mode it must be a
     * ShareBackgroundListener, since ColorClickListener casts it.
     */
    public Object listener;

    /** @noinspection ExtractMethodRecommender*/
    @Override
    public final int getItemCount() {
        switch (viewType) {
            case 0:
            case 2:
                return items.size();
            default:
               return items.size();
        }
    }

    /**
     * @noinspection ExtractMethodRecommender
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (viewType) {
            case 0:
                LabelHolder labelHolder = (LabelHolder) holder;
                // The number is kept boxed and passed as the tap data for AdapterClickListener
                // kind 0.
                Integer itemNumber = (Integer) items.get(position);

                labelHolder.textView.setText(String.valueOf(itemNumber));

                labelHolder.itemView.setOnClickListener(new AdapterClickListener(this, itemNumber, 0));
                break;
            default:
                SwatchHolder swatchHolder = (SwatchHolder) holder;
                // Entries must be non-null Integers, because this cast unboxes them.
                int color = (int) items.get(position);

                swatchHolder.swatch.setBackgroundColor(color);

                swatchHolder.itemView.setOnClickListener(new ColorClickListener(this, color));
                break;
        }
    }

    /**
     * @noinspection ExtractMethodRecommender
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (this.viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter, parent, false);
                return new LabelHolder(view);
            default:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swatch, parent, false);
                SwatchHolder swatchHolder = new SwatchHolder(view2);
                // The swatch view is looked up once here and only recoloured on each bind.
                swatchHolder.swatch = view2.findViewById(R.id.color_swatch);
                return swatchHolder;
        }
    }

    /**
     * Swatch mode. items and listener stay null until set, and getItemCount() dereferences items.
     */
    public SwatchAdapter() {
        super();
        this.viewType = 1;
    }

    /**
     * Label mode: AdapterClickListener hands the tapped number to listener.
     */
    public SwatchAdapter(ArrayList items, OnNumberSelectedListener listener) {
        super();
        this.viewType = 0;
        this.items = items;
        this.listener = listener;
    }
}
