/*
 * A bare Service that does no work; onBind returns null, so binding is refused.
 */
package com.brivirix.amharicbible;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpdateService extends Service {
    public UpdateService() {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
