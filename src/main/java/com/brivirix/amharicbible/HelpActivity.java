/*
 * Shows the help screen: onCreate calls the base implementation and then inflates the
 * activity_help layout as its content view.
 */
package com.brivirix.amharicbible;

import models.VerseResult;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        List<VerseResult> searchResults = new ArrayList<>();
        searchResults.add(new VerseResult(7));
        searchResults.add(new VerseResult(7));

    }
}
