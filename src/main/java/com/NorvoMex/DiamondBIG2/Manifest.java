/*
 * Holds permission names as string constants: the app's own C2D_MESSAGE permission and the
 * platform MEDIA_CONTENT_CONTROL permission.
 */
package com.NorvoMex.DiamondBIG2;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.NorvoMex.DiamondBIG2.permission.C2D_MESSAGE";
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
