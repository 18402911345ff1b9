// Stand-in for Unity's UnityPlayerActivity, which no registry serves: an Activity that, as the
// engine does for the activity that shows the game, makes itself UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, which creates a UnityPlayer and shows it as content, this stub
        // shows nothing and only sets currentActivity.
        UnityPlayer.currentActivity = this;
    }
}
