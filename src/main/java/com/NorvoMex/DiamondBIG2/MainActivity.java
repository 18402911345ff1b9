package com.NorvoMex.DiamondBIG2;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity: the Unity player's activity.
 */
public class MainActivity extends UnityPlayerActivity {
}
