/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: the parts its native ad view (in the first commit) uses. */
package com.calsator.libs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's download service for app ads; this stand-in takes no work. */
public class MediaService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
