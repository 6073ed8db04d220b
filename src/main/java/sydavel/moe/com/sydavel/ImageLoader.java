/*
 * Fetches and decodes a picture on an AsyncTask's background thread, then sets it on the given
 * view from onPostExecute on the UI thread. Nothing is cached, so each call downloads the URL
 * again, even for a URL already shown.
 */
package sydavel.moe.com.sydavel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture from its address into an ImageView: downloaded and decoded off the UI thread,
 * set on the UI thread. A picture that can't be had leaves the view as it is.
 */
public class ImageLoader {

	// Created in field initializers, before the activity has a context: nothing is kept.
	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... args) {
				try {
					InputStream is = new URL(url).openStream();
					// Any failure to open or read the URL lands in the catch and yields null, and
					// decodeStream returns null for bytes it can't decode.
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					return bitmap;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
			}
		}.execute();
	}
}
