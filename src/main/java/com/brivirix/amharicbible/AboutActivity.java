/*
 * About screen shown without a title bar. Its text uses a font loaded from the app's assets, and
 * the Back key leads to MainActivity.
 */
package com.brivirix.amharicbible;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class AboutActivity extends FragmentActivity {
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title window must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        // createFromAsset throws a RuntimeException if this asset is missing; the one Typeface is
        // shared by all three text views.
        Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "fonts/Abyssinica_SIL_2.ttf");
        ((TextView) findViewById(R.id.textView1)).setTypeface(createFromAsset);
        ((TextView) findViewById(R.id.TextView01)).setTypeface(createFromAsset);
        ((TextView) findViewById(R.id.TextView02)).setTypeface(createFromAsset);
    }

    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Every key but Back keeps the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // Back starts MainActivity with extra k set to 0, then finishes this screen. Returning
        // true marks the key as handled, so the default Back handling does not also run.
        Bundle bundle = new Bundle();
        bundle.putLong("k", 0);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
        finish();
        return true;
    }
}
