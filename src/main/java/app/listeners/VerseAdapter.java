/*
 * Binds each verse entry of the current chapter to a row and layers styling onto the text in a
 * fixed order. The order is: search-word background, the activity's own styling callback, font
 * settings, stored highlights from the database, and red text for a list of divine names. Each
 * later step rebuilds a SpannableString from whatever the TextView currently shows, so spans
 * already there are carried into the new text. Book name and chapter come from the activity field,
 * which must be set before binding. Any exception during a bind is logged, and the row keeps
 * whatever had been set up to that point.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirix.amharicbible.R;
import com.brivirix.amharicbible.VerseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import compat.Api26Impl;

public final class VerseAdapter extends RecyclerView.Adapter {

    /**
     * Used for font assets, the database helper and starting VerseActivity.
     */
    public Context context;
    public List verses;
    /**
     * Optional. When set, styleVerseText runs on each bound verse before the font and highlight
     * styling.
     */
    public VerseActivity callbackActivity;
    /**
     * Must be set, because bookName and chapterNumber are read from it on every bind.
     */
    public VerseActivity activity;
    /**
     * Shared by the yellow highlighting and by startVerseActivity, which forwards it as
     * highlight_word.
     */
    public String searchWord;
    /**
     * Optional. When null, the TextView keeps its layout's size, typeface and colour.
     */
    public TranslationSettings textStyle;
    public TextView headerView;
    // Terms drawn in red wherever they appear in a verse
    public static final List divineTerms = Arrays.asList("God", "Jesus", "Lord", "Christ",
            "\u12a5\u130d\u12da\u12a0\u1265\u1214\u122d", "\u12a2\u12e8\u1231\u1235", "\u12ad\u122d\u1235\u1276\u1235",
            "\u12a0\u121d\u120b\u12ad", "\u130c\u1273", "\u12a4\u120d\u123b\u12f3\u12ed"
    );

    @Override 
    public final int getItemCount() {
        // verses must be set before the list is laid out.
        return verses.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VerseTextViewHolder verseTextViewHolder = (VerseTextViewHolder) holder;
        VerseActivity activity = this.activity;
        try {
            // Each entry is an ActionItem whose label holds the verse number, a dot and a space,
            // then the text.
            ActionItem actionItem = (ActionItem) verses.get(position);
            final View itemView = verseTextViewHolder.itemView;
            final TextView verseView = verseTextViewHolder.verseTextView;
            itemView.setOnClickListener(new VerseItemClickListener(this, actionItem, 0));
            verseView.setClickable(true);
            verseView.setOnClickListener(new VerseItemClickListener(this, actionItem, 1));
            String text = actionItem.label != null ? actionItem.label : "No text available";
            // Splitting at the first ". " with a limit of 2 keeps later dots in the text. "16. For
            // God so loved" gives "16" and "For God so loved", while a label without ". " is used
            // whole with an empty number.
            String[] parts = text.split("\\. ", 2);
            String verseLink = "";
            String verseText;
            if (parts.length > 1) {
                verseLink = parts[0];
            }
            if (parts.length > 1) {
                verseText = parts[1];
            }else
                verseText=text;
            verseTextViewHolder.verseNumberTextView.setText(verseLink); // Set verse number as header
            // Produces a full reference such as "John 3:16" from the activity's book name and
            // chapter.
            verseLink = String.format("%s %d:%s", activity.bookName, activity.chapterNumber, verseLink);

            // Below API 26, FILL_HORIZONTAL gravity takes the place of the Api26Impl
            // justification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Api26Impl.justify(verseView);
            } else {
                verseView.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
            }

            SpannableString spannableString = new SpannableString(verseText);

            // Matching ignores case, and each search resumes at the previous match's end, so hits
            // never overlap.
            if(searchWord!=null && !searchWord.isEmpty()) {
                int search_length = searchWord.length();
                String spannableText = verseText.toLowerCase();
                String searchText = searchWord.toLowerCase();

                int startIndex = spannableText.indexOf(searchText);
                int yellow= Color.YELLOW;

                while (startIndex != -1) {
                    // For example, "lord" found at index 4 of "The Lord is" gives a span from 4 to
                    // 8.
                    int endIndex = startIndex + search_length;

                    // The bounds check keeps a span inside the original text in case its length
                    // differs from the lower-cased copy.
                    if (startIndex >= 0 && endIndex <= verseText.length()) {
                        spannableString.setSpan(
                                new BackgroundColorSpan(yellow),
                                startIndex,
                                endIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                    startIndex = spannableText.indexOf(searchText, endIndex);
                }
            }
            verseTextViewHolder.verseTextView.setText(spannableString);
            if (callbackActivity != null) {
                callbackActivity.styleVerseText(verseTextViewHolder.verseTextView, verseText, position);
            }
            TranslationSettings textStyle = this.textStyle;
            Context context = this.context;

            if (textStyle != null) {
                verseTextViewHolder.verseTextView.setTextSize(textStyle.textSize);
                try {
                    // Fonts are loaded from assets/fonts. A missing or bad file is only logged,
                    // and the size and colour are still applied.
                    verseTextViewHolder.verseTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + textStyle.getFontFile()), textStyle.typefaceStyle);
                } catch (Exception e) {
                    android.util.Log.e("VerseAdapter", "Error loading font: " + e.getMessage());
                }
                        verseTextViewHolder.verseTextView.setTextColor(textStyle.textColor);
            }

            // A new helper is created, and the chapter's highlights are fetched, on every bind.
            BibleDatabaseHelper db = new BibleDatabaseHelper(context);
            String bookName = activity.bookName;
            int chapterNumber = activity.chapterNumber;
            ArrayList<Highlight> highlights = db.getHighlights(bookName, chapterNumber);
            for (Highlight highlight : highlights) {
                // A highlight applies only when its word equals the TextView's entire current
                // text. Each match rewraps the text, so earlier spans carry over.
                if (highlight.word.equals(verseTextViewHolder.verseTextView.getText().toString())) {
                    SpannableString spannable = new SpannableString(verseTextViewHolder.verseTextView.getText());
                    // Saved offsets are used as stored. If they fall outside the text, setSpan
                    // throws and the outer catch ends the bind.
                    spannable.setSpan(new BackgroundColorSpan(highlight.color), highlight.startIndex, highlight.endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    verseTextViewHolder.verseTextView.setText(spannable);
                }
            }

            SpannableString spannable = new SpannableString(verseTextViewHolder.verseTextView.getText());
            // Each term is searched for case-insensitively and coloured red wherever it occurs, on
            // top of any background spans.
            for (String term : (List<String>) divineTerms) {
                String lowerCaseFullVerse = spannable.toString().toLowerCase();
                String lowerCaseTerm = term.toLowerCase();

                int startIndex = lowerCaseFullVerse.indexOf(lowerCaseTerm);
                while (startIndex != -1) {
                    // The end uses the term's original length, and the bounds check below keeps
                    // the span within the text.
                    int endIndex = startIndex + term.length();
                    if (startIndex >= 0 && endIndex <= spannable.length()) {
                        spannable.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    startIndex = lowerCaseFullVerse.indexOf(lowerCaseTerm, endIndex);
                }
            }
            verseTextViewHolder.verseTextView.setText(spannable);
            // Selection is enabled after the final setText, and the custom callback receives this
            // adapter and the verse view.
            verseView.setTextIsSelectable(true);
            verseView.setCustomSelectionActionModeCallback(new CustomContextMenuCallback(this, verseView));
        } catch (Exception e) {
            Log.e("VerseAdapter", "Error in onBindViewHolder: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_verse_text, parent, false);
        VerseTextViewHolder viewHolder = new VerseTextViewHolder(view);
       viewHolder.verseNumberTextView = view.findViewById(R.id.text_verse_header);
        viewHolder.verseTextView =  view.findViewById(R.id.text_verse);
        return viewHolder;
    }

    /**
     * Opens VerseActivity for the given item, passing value as the book name, id as the chapter
     * and position as the verse number. highlight_word is added only for a non-empty search word.
     */
    public final void startVerseActivity(ActionItem actionItem) {
        Context context = this.context;
        Intent intent = new Intent(context, VerseActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("book_name", actionItem.value);
        intent.putExtra("chapter_number", actionItem.id);
        intent.putExtra("verse_number", actionItem.position);
        if (searchWord != null && !searchWord.isEmpty()) {
            intent.putExtra("highlight_word", searchWord);
        }
        context.startActivity(intent);
    }
}
