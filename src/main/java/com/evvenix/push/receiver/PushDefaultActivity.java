/*
 * A screen with no content, opened from a push notification. onCreate hands the launching intent's
 * extras to PushMessageHandler and then finishes right away.
 */
package com.evvenix.push.receiver;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelrodex.base.BaseActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PushDefaultActivity extends BaseActivity {

    public PushDefaultActivity() {
    }

    public void handleIntentExtras(Intent intent) {
        if(intent != null) {
            try {
                Bundle extras = intent.getExtras();
                if(extras != null) {
                    Set keys = extras.keySet();
                    if(keys != null && !keys.isEmpty()) {
                        HashMap maps = new HashMap();
                        Iterator iterator = keys.iterator();

                        // Bundle keys are unique, so the whole bundle is dispatched at most once,
                        // and only when a "msg" key is present.
                        while(iterator.hasNext()) {
                            String key = (String)iterator.next();
                            if(key.equals("msg")) {
                                PushMessageHandler.dispatchMessageBundle(extras);
                            }
                        }

                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handleIntentExtras(this.getIntent());
        this.finish();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newer intent; handling runs only from
        // onCreate.
        this.setIntent(intent);
    }
}
