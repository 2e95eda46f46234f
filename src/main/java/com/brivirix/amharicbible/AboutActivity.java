package com.brivirix.amharicbible;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class AboutActivity extends FragmentActivity {
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is the no-title window. It must be requested before setContentView.
        requestWindowFeature(1);
        setContentView((int) R.layout.about);
        Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "fonts/Abyssinica_SIL_2.ttf");
        ((TextView) findViewById(R.id.textView1)).setTypeface(createFromAsset);
        ((TextView) findViewById(R.id.TextView01)).setTypeface(createFromAsset);
        ((TextView) findViewById(R.id.TextView02)).setTypeface(createFromAsset);
    }

    public final boolean onKeyDown(int i3, KeyEvent keyEvent) {
        // Key code 4 is Back; every other key keeps the default handling.
        if (i3 != 4) {
            return super.onKeyDown(i3, keyEvent);
        }
        Bundle bundle = new Bundle();
        bundle.putLong("k", 0);
        // Back opens MainActivity with "k" set to 0 and closes this screen.
        Intent intent = new Intent(new Intent(getApplicationContext(), MainActivity.class));
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
        finish();
        return true;
    }
}
