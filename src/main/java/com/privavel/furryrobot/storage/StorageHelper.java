/*
 * Maps resource names onto a folder tree on external storage, named after the app_name string, and
 * decodes bitmaps from files, streams or bundled assets. loadFile and saveFile both build
 * <storage>/<app_name>/<resourceType>[/<resourceId>]/<itemName> and create missing folders on the
 * way. getOutputFile puts timestamped names directly in the app folder. When decoding throws, the
 * bitmap loaders fall back to an asset under pictures/: a named one, or picture_unavailable.png.
 * The resized loaders read the image bounds first, pick a subsampling factor with getInSampleSize,
 * then decode again with that factor.
 */
package com.privavel.furryrobot.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public class StorageHelper {
	/**
	 * Type tags accepted by getOutputFile(int); each picks a name prefix and extension, and any
	 * other int falls through to a FILE_ .data name.
	 */
	public static final int FILE_TYPE_IMAGE = 0x33CA;

	public static final int FILE_TYPE_VIDEO = 0x15956;

	public static final int FILE_TYPE_ZIP = 0x1018E;

	public static final int FILE_TYPE_TEXT = 0xC23A;

	public static final int FILE_TYPE_APPLICATION = 0x4220;

	public static File loadFile(String resourceType, String itemName) {
		return loadFile(resourceType, null, itemName);
	}

	/**
	 * Returns the file only when it already exists; a missing item, unmounted storage or any
	 * exception gives null. The folders are created even when the item is absent, so looking up a
	 * missing item leaves empty directories behind.
	 */
	public static File loadFile(String resourceType, String resourceId, String itemName) {
		File externalFile = null;

		try {
			boolean isExternalStorageAvailable = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);

			if (isExternalStorageAvailable) {
				File externalStorageDirectory = Environment.getExternalStorageDirectory();
				File applicationDirectory = new File(externalStorageDirectory, FurryRobot.getContext().getString(R.string.app_name));
				File resourceTypeDirectory = new File(applicationDirectory, resourceType);
				File resourceDirectory = null;

				if (resourceId != null) {
					resourceDirectory = new File(resourceTypeDirectory, resourceId);
				} else {
					resourceDirectory = resourceTypeDirectory;
				}

				resourceDirectory.mkdirs();

				externalFile = new File(resourceDirectory, itemName);

				if (externalFile.exists()) {
					return externalFile;
				}
			}
		} catch (Exception exception) {
			return null;
		}

		return null;
	}

	/**
	 * Delegates with expectedLength 0, so any copy of at least one byte counts as saved.
	 */
	public static boolean saveFile(String resourceType, String itemName, InputStream inputStream) {
		return saveFile(resourceType, null, itemName, inputStream, 0);
	}

	public static boolean saveFile(String resourceType, String itemName, InputStream inputStream, Integer expectedLength) {
		return saveFile(resourceType, null, itemName, inputStream, expectedLength);
	}

	public static boolean saveFile(String resourceType, String resourceId, String itemName, InputStream inputStream) {
		return saveFile(resourceType, resourceId, itemName, inputStream, 0);
	}

	/**
	 * Replaces any file at the same path with the stream's bytes and reports whether the copy met
	 * the length rule. With storage not mounted nothing is written and false is returned; an
	 * exception outside the copy also gives false.
	 */
	public static boolean saveFile(String resourceType, String resourceId, String itemName, InputStream inputStream, Integer expectedLength) {
		try {
			boolean isExternalStorageAvailable = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);

			boolean isFileSaved = false;

			File resourceFile = null;

			if (isExternalStorageAvailable) {
				File externalStorageDirectory = Environment.getExternalStorageDirectory();
				File appDirectory = new File(externalStorageDirectory, FurryRobot.getContext().getString(R.string.app_name));
				File resourceTypeDirectory = new File(appDirectory, resourceType);
				File resourceDirectory = null;

				if (resourceId != null) {
					resourceDirectory = new File(resourceTypeDirectory, resourceId);
				} else {
					resourceDirectory = resourceTypeDirectory;
				}

				resourceDirectory.mkdirs();

				resourceFile = new File(resourceDirectory, itemName);

				// Because the old file is removed first, a failed save leaves no file at this
				// path, neither old nor partial.
				if (resourceFile.exists()) {
					resourceFile.delete();
				}

				resourceFile.createNewFile();

				OutputStream outputStream = new FileOutputStream(resourceFile);

				try {
					// A length of 0 means the expected size is unknown, so any non-empty copy counts as success
					if (expectedLength == 0) {
						isFileSaved = (IOUtils.copyLarge(inputStream, outputStream) > 0) ? true : false;
					} else {
						// Example: expectedLength 2048 with 2000 bytes copied gives false, and the
						// short file is deleted below.
						isFileSaved = (IOUtils.copyLarge(inputStream, outputStream) == expectedLength) ? true : false;
					}
				} catch (IOException exception) {
					// A copy broken midway leaves isFileSaved false, so the part written is removed below.
				} finally {
					// Closed before the cleanup below, so the handle is released before a failed
					// file is deleted.
					outputStream.close();
				}
			}

			// This also removes a complete copy that failed the length check or copied zero bytes.
			if (isFileSaved == false && resourceFile != null && resourceFile.exists()) {
				resourceFile.delete();
			}

			return isFileSaved;
		} catch (Exception exception) {
			return false;
		}
	}

	public static Uri getOutputFileUri(int type) {
		File file = getOutputFile(type);
		// Without the app folder there is no file to point at.
		return file != null ? Uri.fromFile(file) : null;
	}

	/**
	 * Names come from the current time in milliseconds, as in IMG_<millis>.jpg; two requests of
	 * the same type in the same millisecond get the same name.
	 */
	public static File getOutputFile(int type) {
		String timeStamp = String.valueOf((new Date()).getTime());

		File mediaFile;
		if (type == FILE_TYPE_IMAGE) {
			mediaFile = getOutputFile("IMG_" + timeStamp + ".jpg");
		} else if (type == FILE_TYPE_VIDEO) {
			mediaFile = getOutputFile("VID_" + timeStamp + ".mp4");
		} else if (type == FILE_TYPE_ZIP) {
			mediaFile = getOutputFile("ZIP_" + timeStamp + ".zip");
		} else if (type == FILE_TYPE_TEXT) {
			mediaFile = getOutputFile("TXT_" + timeStamp + ".txt");
		} else if (type == FILE_TYPE_APPLICATION) {
			mediaFile = getOutputFile("APP_" + timeStamp + ".apk");
		} else {
			mediaFile = getOutputFile("FILE_" + timeStamp + ".data");
		}

		return mediaFile;
	}

	/**
	 * Returns a path in the app folder without creating the file itself; it gives null only when
	 * the folder is missing and cannot be made. Unlike loadFile and saveFile, it does not first
	 * check that storage is mounted.
	 */
	public static File getOutputFile(String fileName) {
		File mediaStorageDirectory = new File(Environment.getExternalStorageDirectory(), FurryRobot.getContext().getString(R.string.app_name));

		if (!mediaStorageDirectory.exists()) {
			if (!mediaStorageDirectory.mkdirs()) {
				return null;
			}
		}

		return new File(mediaStorageDirectory.getPath() + File.separator + fileName);
	}

	/**
	 * Returns null if the placeholder asset cannot be opened.
	 */
	public static Bitmap loadDefaultBitmap() {
		Bitmap bitmap = null;

		try {
			bitmap = loadBitmapFromStream(FurryRobot.getContext().getAssets().open("pictures/picture_unavailable.png"));
		} catch (Exception exception) {
		}

		return bitmap;
	}

	/**
	 * A null name and an asset that fails to open both fall back to the placeholder.
	 */
	public static Bitmap loadDefaultBitmap(String pictureName) {
		Bitmap bitmap = null;

		try {
			if (pictureName == null) {
				bitmap = loadDefaultBitmap();
			} else {
				bitmap = loadBitmapFromStream(FurryRobot.getContext().getAssets().open("pictures/" + pictureName));
			}
		} catch (Exception exception) {
			bitmap = loadDefaultBitmap();
		}

		return bitmap;
	}

	public static String getDefaultBitmapAssetPath() {
		return getDefaultBitmapAssetPath(null);
	}

	/**
	 * Builds the path form of the same pictures the loaders open, using the /android_asset/ prefix
	 * Android uses for bundled assets in file URLs.
	 */
	public static String getDefaultBitmapAssetPath(String pictureName) {
		if (pictureName == null) {
			return "/android_asset/pictures/picture_unavailable.png";
		} else {
			return "/android_asset/pictures/" + pictureName;
		}
	}

	/**
	 * Same placeholder as loadDefaultBitmap, but subsampled toward the requested size.
	 */
	public static Bitmap loadResizedDefaultBitmap(int reqWidth, int reqHeight) {
		Bitmap bitmap = null;

		try {
			bitmap = loadResizedBitmapFromStream(FurryRobot.getContext().getAssets().open("pictures/picture_unavailable.png"), reqWidth, reqHeight);
		} catch (Exception exception) {
		}

		return bitmap;
	}

	public static Bitmap loadResizedDefaultBitmap(int reqWidth, int reqHeight, String pictureName) {
		Bitmap bitmap = null;

		try {
			if (pictureName == null) {
				bitmap = loadResizedDefaultBitmap(reqWidth, reqHeight);
			} else {
				bitmap = loadResizedBitmapFromStream(FurryRobot.getContext().getAssets().open("pictures/" + pictureName), reqWidth, reqHeight, pictureName);
			}
		} catch (Exception exception) {
			bitmap = loadResizedDefaultBitmap(reqWidth, reqHeight);
		}

		return bitmap;
	}

	public static Bitmap loadBitmapFromFile(File file) {
		return loadBitmapFromFile(file, null);
	}

	/**
	 * Opening a missing file throws here, and that case falls back to the named asset or, for a
	 * null name, the placeholder.
	 */
	public static Bitmap loadBitmapFromFile(File file, String defaultResourceName) {
		Bitmap bitmap = null;

		try {
			bitmap = loadBitmapFromStream(new FileInputStream(file), defaultResourceName);
		} catch (Exception exception) {
			bitmap = loadDefaultBitmap(defaultResourceName);
		}

		return bitmap;
	}

	public static Bitmap loadBitmapFromStream(InputStream inputStream) {
		return loadBitmapFromStream(inputStream, null);
	}

	/**
	 * Decodes at full size. Only a thrown exception leads to the fallback; data BitmapFactory
	 * cannot decode comes back as null.
	 */
	public static Bitmap loadBitmapFromStream(InputStream inputStream, String defaultResourceName) {
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (Exception e) {
			bitmap = loadDefaultBitmap(defaultResourceName);
		}
		// Every caller opens the stream for this read alone.
		IOUtils.closeQuietly(inputStream);

		return bitmap;
	}

	/**
	 * Decodes the file twice by path: once for bounds only, then with the sample size applied.
	 * decodeFile reports a missing or unreadable file by returning null, so that case does not
	 * reach the fallback.
	 */
	public static Bitmap loadResizedBitmapFromFile(File file, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(file.getAbsolutePath(), options);

			options.inSampleSize = getInSampleSize(options, reqWidth, reqHeight);
			// Must be reset, or the second decode would again return only bounds and no bitmap.
			options.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		} catch (Exception exception) {
			bitmap = loadResizedDefaultBitmap(reqWidth, reqHeight);
		}

		return bitmap;
	}

	/**
	 * Goes through the stream loader instead, so the whole file is buffered in memory and the
	 * default name is used on failure.
	 */
	public static Bitmap loadResizedBitmapFromFile(File file, int reqWidth, int reqHeight, String defaultResourceName) {
		Bitmap bitmap = null;

		try {
			bitmap = loadResizedBitmapFromStream(new FileInputStream(file), reqWidth, reqHeight, defaultResourceName);
		} catch (Exception exception) {
			bitmap = loadResizedDefaultBitmap(reqWidth, reqHeight, defaultResourceName);
		}

		return bitmap;
	}

	public static Bitmap loadResizedBitmapFromStream(InputStream inputStream, int reqWidth, int reqHeight) {
		return loadResizedBitmapFromStream(inputStream, reqWidth, reqHeight, null);
	}

	/**
	 * The stream is closed afterwards whether decoding succeeded or not.
	 */
	public static Bitmap loadResizedBitmapFromStream(InputStream inputStream, int reqWidth, int reqHeight, String defaultResourceName) {
		Bitmap bitmap = null;

		try {
			// The stream can only be read once, so keep its bytes for the bounds pass and the real decode
			byte[] data = IOUtils.toByteArray(inputStream);

			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inJustDecodeBounds = true;

			BitmapFactory.decodeByteArray(data, 0, data.length, options);

			options.inSampleSize = getInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception exception) {
			bitmap = loadResizedDefaultBitmap(reqWidth, reqHeight, defaultResourceName);
		}
		IOUtils.closeQuietly(inputStream);

		return bitmap;
	}

	/**
	 * Divides the shorter side by its requested size. Example: 4000x3000 with a 400x300 request
	 * gives round(3000/300) = 10, and a 1000x2000 portrait with 500x500 gives round(1000/500) = 2.
	 * A long thin image can round to 0: 2000x100 against 500x500 gives round(0.2) = 0, which
	 * BitmapFactory treats like 1.
	 */
	private static int getInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		return inSampleSize;
	}
}
