package app.listeners;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.brivirix.amharicbible.R;

import java.util.ArrayList;

/**
 * Dialog listing highlight colours as button and checkbox pairs, with selectedBox tracking the
 * single checked box.
 */
public class ColorPickerFragment extends DialogFragment {

    public VerseMenuActions colorListener;
    /**
     * Order here is the row order on screen. Entries are boxed Integers, and onCreateView unboxes each one.
     */
    public final ArrayList colors = new ArrayList();
    public CheckBox selectedBox;
    public ColorPickerFragment() {
        // Initialize colors
        colors.add(Color.RED);
        colors.add(Color.GREEN);
        colors.add(Color.BLUE);
        colors.add(Color.YELLOW);
        colors.add(Color.CYAN);
        colors.add(Color.MAGENTA);
        // TRANSPARENT appears as the reset row, with an undo icon instead of a colour.
        colors.add(Color.TRANSPARENT);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_picker, container, false);
        LinearLayout colorList = (LinearLayout) view.findViewById(R.id.color_list);

        // Iterate over colors
        for (Object obj : colors) {
            int color = (Integer) obj;
            // Inflate child view
            View childView = inflater.inflate(R.layout.color_item, colorList, false);
            ImageButton colorButton = (ImageButton) childView.findViewById(R.id.color_button);
            final CheckBox checkBox = (CheckBox) childView.findViewById(R.id.color_checkbox);

            // Set button color; the transparent entry is the reset option
            if (color == Color.TRANSPARENT) {
                colorButton.setImageResource(R.drawable.ic_baseline_undo_24);
                checkBox.setText("Reset");
            } else {
                colorButton.setBackgroundColor(color);
            }

            // Set click listener
            colorButton.setOnClickListener(new ColorButtonClickListener(this, checkBox, color));

            // Set checkedlistener
            checkBox.setOnCheckedChangeListener(new ColorCheckedListener(this, checkBox, color));

            // Add the child view to the color list
            colorList.addView(childView);
        }
        return view;
    }
}
