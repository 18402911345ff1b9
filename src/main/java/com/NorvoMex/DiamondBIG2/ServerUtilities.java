/*
 * Forwards GCM push broadcasts to GCMIntentService while holding a wake lock.
 */
package com.NorvoMex.DiamondBIG2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM's push broadcast and hands it to GCMIntentService, holding a wake lock until
 * GCMIntentService calls completeWakefulIntent.
 */
public class ServerUtilities extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // setClass retargets the received intent itself, so the service gets every extra of the
        // push unchanged.
        startWakefulService(context, intent.setClass(context, GCMIntentService.class));
    }
}
