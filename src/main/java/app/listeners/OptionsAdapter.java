/*
 * One RecyclerView adapter serving three row types, chosen by mode. Mode 0 shows image resources
 * whose taps go to an OnItemClickListener. Mode 1 shows text options and tints the one equal to
 * selectedValue. Any other mode lists VerseRef search results with the search word highlighted and
 * taps sent to the host. The meaning of host and selectedValue changes with mode, so
 * onCreateViewHolder and onBindViewHolder both switch on the same fixed value.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirix.amharicbible.R;

import java.util.ArrayList;
import java.util.List;

public final class OptionsAdapter extends RecyclerView.Adapter {

    /**
     * In image mode this is the Context used for inflation. In verse mode AdapterClickListener
     * casts it to SearchResultHost when a row is tapped.
     */
    public final Object host;
    public final int mode;
    public List items;
    /**
     * Mode 0 stores the OnItemClickListener here, mode 1 the option text to tint, and other modes
     * the search word String. A value of the wrong type makes the casts in the bind fail.
     */
    public Object selectedValue;

    /** @noinspection ExtractMethodRecommender */
    @Override
    public final int getItemCount() {
        // Every mode returns items.size(), so items must be set before the list is laid out.
        switch (mode) {
            case 0:
            case 2:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (mode) {
            case 0:
                ImageHolder imageHolder = (ImageHolder) holder;
                // Items are boxed Integer resource ids, and the same id is handed to the click
                // listener as its value.
                int selectedImageResId = (Integer) items.get(i);
                imageHolder.imageView.setImageResource(selectedImageResId);
                int imageResId = selectedImageResId;
                imageHolder.itemView.setOnClickListener(new OptionClickListener(imageResId, 0, this));
                break;
            case 1: {
                TextHolder textHolder = (TextHolder) holder;
                String optionText = (String) items.get(i);

                TextView textView = textHolder.textView;
                textView.setText(optionText);

                // equals matches only when selectedValue is a String with the same text, so a null
                // selectedValue tints nothing.
                boolean isSelected = optionText.equals(selectedValue);
                int backgroundColor = textHolder.itemView.getContext()
                        .getColor(isSelected ? R.color.light_blue : android.R.color.white);
                textView.setBackgroundColor(backgroundColor);
                break;
            }

            default:
                VerseViewHolder verseHolder = (VerseViewHolder) holder;
                String verseRef;
                String verse;

                VerseRef item = (VerseRef) items.get(i);
                Object[] args = new Object[3];
                args[0] = item.book;
                args[1] = item.chapter;
                args[2] = item.verse;
                // The reference reads e.g. "John 3:16".
                verseRef = String.format("%s %d:%d", args);
                verseHolder.referenceTextView.setText(verseRef);

                // A null or empty search word leaves the verse text plain.
                String searchWord = (String) selectedValue;
                verse = item.text;
                TextView verseView = verseHolder.verseTextView;

                if (searchWord != null && !searchWord.isEmpty()) {
                    SpannableString spannable = new SpannableString(verse);
                    int startIndex = 0;
                    // Both strings are lower-cased so matching ignores case, while the spans go on
                    // the original-case SpannableString at the same offsets.
                    verse = verse.toLowerCase();
                    searchWord = searchWord.toLowerCase();

                    // The loop stops when indexOf returns -1. Jumping startIndex to the end of
                    // each match prevents overlapping hits, so "aa" in "aaa" highlights only the
                    // first two letters.
                    while (startIndex != -1) {
                        startIndex = verse.indexOf(searchWord, startIndex);
                        if (startIndex != -1) {
                            // The end offset uses the original word's length; for example, "Lord"
                            // found at 4 gives a span from 4 to 8.
                            int endIndex = startIndex + ((String) selectedValue).length();
                            int yellowColor = Color.YELLOW;
                            spannable.setSpan(new BackgroundColorSpan(yellowColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            startIndex = endIndex;
                        }
                    }

                    verseView.setText(spannable);
                } else {
                    verseView.setText(verse);
                }
                // Kind 1 sends the tap to the SearchResultHost branch of AdapterClickListener,
                // carrying this row's VerseRef.
                verseHolder.itemView.setOnClickListener(new AdapterClickListener(this, item, 1));
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (mode) {
            case 0:
                // Only image mode inflates from host, so host must be a Context here. The other
                // modes use the parent's context.
                View itemView1 = LayoutInflater.from((Context) host).inflate(R.layout.item_option, parent, false);
                ImageHolder holder = new ImageHolder(itemView1);
                holder.imageView = itemView1.findViewById(R.id.imageView);
                return holder;
            case 1:
                View itemView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_text, parent, false);
                // TextHolder keeps this adapter so that its row click handler can reach it.
                return new TextHolder(this, itemView2);
            default:
                View itemView3 = 
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_verse, parent, false);
                return new VerseViewHolder(this, itemView3);
        }
    }

    /**
     * Image mode. host must be a Context because onCreateViewHolder inflates from it.
     */
    public OptionsAdapter(List items, Context context, final OnItemClickListener listener) {
        // This constructor always produces image mode.
        this.mode = 0;
        this.items = items;
        this.host = context;
        // The listener is stored in selectedValue, where mode 0 of OptionClickListener reads it
        // back.
        this.selectedValue = (OnItemClickListener) listener;
    }

    /**
     * Used for text and verse modes. selectedValue stays null until assigned, so nothing is tinted
     * or highlighted at first.
     */
    public OptionsAdapter(ArrayList items, Object host, int mode) {
        super();
        this.mode = mode;
        this.items = items;
        this.host = host;
    }
}
