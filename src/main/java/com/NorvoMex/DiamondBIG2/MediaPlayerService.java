/*
 * Keeps the parts of the latest push in static fields that any code in the process can read, and
 * downloads the push image as a Bitmap. The fields hold whatever the last push wrote, including
 * empty values.
 */
package com.NorvoMex.DiamondBIG2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds the fields of the latest push message and fetches its image.
 */
public class MediaPlayerService {

    public static String push_title;
    public static String push_ticker;
    public static String push_message;
    public static String push_submessage;
    public static String push_image;

    /**
     * Fetches the image at url over HTTP. Throws IOException when it can't be fetched or decoded.
     */
    public static Bitmap downloadBitmap(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            // decodeStream gives null rather than throwing for data that is not an image. HTTP
            // error statuses such as 404 already throw from getInputStream.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null)
                throw new IOException("Not an image: " + url);
            return bitmap;
        } finally {
            // Runs on success and on every throw, so the connection is always released.
            connection.disconnect();
        }
    }
}
