// Stand-in for Unity's UnityPlayer, which no registry serves: only the field that this project reads.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's UnityPlayer, this stub runs no engine and has no methods, only currentActivity.
 */
public class UnityPlayer {

    /** The activity that shows the game, set by UnityPlayerActivity. */
    public static Activity currentActivity;
}
