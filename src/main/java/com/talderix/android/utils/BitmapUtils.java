/*
 * Loads images into ImageViews through three tiers: an in-memory LruCache keyed by url, a file in
 * the app cache directory named by Md5Utils.encode(url), and a background HTTP download. A hit in
 * the file tier is copied into memory, and a download is written to both tiers before it is shown.
 * display tags the view with its url, and the download task sets the image only if the tag still
 * matches, so recycled views keep their latest image.
 */
package com.talderix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class BitmapUtils {

	/**
	 * One eighth of the maximum heap in kilobytes, the unit sizeOf uses, computed once per instance.
	 */
	int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
	private Context context;
	private File dir;
	/**
	 * Must stay below maxSize: fields initialize in textual order, and a cache built before
	 * maxSize is set would get 0, which LruCache rejects.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(maxSize) {
		protected int sizeOf(String key, Bitmap value) {
			// Measured in kilobytes to match maxSize; example: a 480x800 ARGB_8888 bitmap has 1920
			// row bytes, so 1920 * 800 / 1024 = 1500 units.
			return value.getRowBytes() * value.getHeight() / 1024;
		};
	};

	public BitmapUtils(Context context) {
		this.context = context;
		dir = context.getCacheDir();
	}

	// 依次从缓存、SD卡、网络获取图片并显示
	public void display(ImageView iv, String url) {
		// A download that finishes after the view was given another url must not overwrite it.
		iv.setTag(url);
		Bitmap bitmap = fromCacheGetBitmap(url);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		} else {
			bitmap = fromSdcardGetBitmap(url);
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			} else {
				fromInternetGetBitmap(iv, url);
			}
		}

	}

	// 从缓存中使用
	private Bitmap fromCacheGetBitmap(String url) {
		Bitmap bitmap = null;
		if (url != null) {
			bitmap = cache.get(url);
		}
		return bitmap;
	}

	// 从SDcard中使用
	@SuppressWarnings("resource")
	private Bitmap fromSdcardGetBitmap(String url) {
		Bitmap bitmap = null;
		// The name comes from the url hash, the same name the download task writes, so a saved
		// download is found here on later calls.
		File file = new File(dir, getFileName(url));
		if (file.exists()) {
			bitmap = decodeFile(file);
		}
		if (bitmap != null) {
			// Copying the decoded file into memory means the next display of this url hits the
			// first tier.
			cache.put(url, bitmap);
		}
		return bitmap;
	}

	// 从网络获取Bitmap
	private void fromInternetGetBitmap(ImageView iv, String url) {
		MyAsyncTask task = new MyAsyncTask();
		task.execute(new ImageViewURl(iv, url));
	}

	/**
	 * 对url进行加密,返回文件名
	 */
	private String getFileName(String url) {
		return Md5Utils.encode(url);
	}

	// 对图片进行加载
	public Bitmap decodeFile(File file) {

		String path = file.getAbsolutePath();

		// 读取图片不加载到内存,只描述图片信息
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// The first pass only fills outWidth and outHeight, so the sample size is chosen before
		// any pixel memory is allocated.
		opts.inJustDecodeBounds = true;

		opts.inPurgeable = true;

		opts.inInputShareable = true;

		BitmapFactory.decodeFile(path, opts);

		int sampleSize = calculatorSampleSize(opts);

		opts.inSampleSize = sampleSize;

		opts.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(path, opts);
	}

	// 图片缩放的算法
	private int calculatorSampleSize(BitmapFactory.Options opts) {
		int inSamleSize = 1;// 返回的缩放比例
		// 1.获取图片的信息
		int outWidth = opts.outWidth;
		int outHeight = opts.outHeight;
		// 2.获取屏幕信息
		DisplayMetrics dis = context.getResources().getDisplayMetrics();

		int widthPixels = dis.widthPixels;
		int heightPixels = dis.heightPixels;
		// 3.获取缩放的比例
		if (outWidth > widthPixels || outHeight > heightPixels) {
			int scaleX = outWidth / widthPixels;
			int scaleY = outHeight / heightPixels;
			inSamleSize = scaleX > scaleY ? scaleX : scaleY;
		}

		return inSamleSize;
	}

	private class MyAsyncTask extends AsyncTask<ImageViewURl, Integer, ImageViewBitmap> {

		/**
		 * Set in doInBackground and read in onPostExecute; each display miss builds a new task, so
		 * one task only ever holds one url.
		 */
		private String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ImageViewBitmap doInBackground(ImageViewURl... params) {
			ImageViewBitmap imageViewBitmap = null;
			try {
				url = params[0].url;
				ImageView iv = params[0].iv;
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);

				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				response.getStatusLine().getStatusCode();
				// Only status 200 is decoded; any other status, or an exception, returns null, and
				// onPostExecute then leaves the view unchanged.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					InputStream inputStream = entity.getContent();
					Bitmap decodeStream = BitmapFactory.decodeStream(inputStream);
					inputStream.close();

					cache.put(url, decodeStream);

					File file = new File(dir, getFileName(url));
					FileOutputStream fos = new FileOutputStream(file);
					// Saved as JPEG at quality 100 under the hashed name, which
					// fromSdcardGetBitmap reads back. This path decodes at full size, without the
					// sampling done in decodeFile.
					decodeStream.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();

					imageViewBitmap = new ImageViewBitmap(iv, decodeStream);

				}
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageViewBitmap;
		}

		@Override
		protected void onPostExecute(ImageViewBitmap result) {
			super.onPostExecute(result);
			// The tag check drops results for views that display has since pointed at another url.
			if (result != null && url.equals(result.iv.getTag())) {
				result.iv.setImageBitmap(result.bitmap);
			}
		}

	}

	static class ImageViewURl {
		ImageView iv;
		String url;

		public ImageViewURl(ImageView iv, String url) {
			this.iv = iv;
			this.url = url;
		}
	}

	// 定义类,用来存放图片和显示图片的ImageView
	static class ImageViewBitmap {
		ImageView iv;
		Bitmap bitmap;

		public ImageViewBitmap(ImageView iv, Bitmap bitmap) {
			this.iv = iv;
			this.bitmap = bitmap;
		}

	}

}
