package com.syrelia.android.client.webservices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.syrelia.android.client.webservices.cmn.DumbImageResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches an image from a predetermined location. Can be called from async
 * tasks or anywhere else.
 * 
 */
public class DumbImageGetterTask extends AsyncTask<String, Integer, Bitmap> {

	private Callback<DumbImageResponse> listener;
	private String imageURL;

	public DumbImageGetterTask(Callback<DumbImageResponse> listener) {
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first parameter is used, as the image URL.
		imageURL = params[0];
		byte[] imageData = null;
		try {
			imageData = fetchFromWeb(imageURL);
		} catch (UnexpectedStatusException e) {
			e.printStackTrace();
		}
		// decodeByteArray yields null for data it cannot decode, and onPostExecute reports that as
		// an error.
		return imageData==null ? null : BitmapFactory.decodeByteArray(imageData, 0, imageData.length); 
	}

	/**
	 * Downloads an image.
	 * 
	 * @param imageURL
	 * @return an array containing the image data, or null if there was an error
	 *         downloading it.
	 * @throws UnexpectedStatusException
	 */
	public static byte[] fetchFromWeb(String imageURL) throws UnexpectedStatusException {
		// A status other than 200 throws. Network and stream errors are caught and logged, and drop
		// what arrived, so the result is then null.
		HttpClient client = new DefaultHttpClient();

		HttpGet request = new HttpGet(imageURL);
		InputStream is = null;
		HttpResponse response;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				is = response.getEntity().getContent();
				byte[] buffer = new byte[256];
				int bytesRead;
				while ((bytesRead = is.read(buffer)) != -1) {
					os.write(buffer, 0, bytesRead);
				}
				Log.d("webgallery", "Downloaded " + imageURL);
			} else {
				throw new UnexpectedStatusException(response.getStatusLine());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			os.reset();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				os.close();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().shutdown();
		}
		// Fewer than 512 bytes counts as a failed download. This includes an empty stream after a
		// caught error.
		return os.size()<512 ? null : os.toByteArray();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);

		// Runs on the UI thread. Any null bitmap, whether from download or decoding, goes to
		// onServiceError.
		if (result != null) {
			DumbImageResponse response = new DumbImageResponse();
			response.setImage(result);
			listener.onServiceSuccess(response);
		} else {
			listener.onServiceError("Failed to fetch image.");
		}
	}
}
