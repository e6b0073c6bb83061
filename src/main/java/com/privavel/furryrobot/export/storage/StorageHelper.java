/*
 * Builds output file paths inside a PDVCheckExport folder on external storage. Each file is named
 * after the current time in milliseconds, with a prefix and extension picked by file type.
 */
package com.privavel.furryrobot.export.storage;

import android.os.Environment;

import java.io.File;
import java.util.Date;

public class StorageHelper {

	public static final int FILE_TYPE_TEXT = 0xC23A;
	public static final int FILE_TYPE_ZIP = 0x1018E;
	
	public static File getOutputFile(int pFileType) {
		String pFileName = String.valueOf(new Date().getTime());
		File pFile;
		
		// Any type code other than the two constants gets a FILE_ prefix and a .data extension.
		if (pFileType == FILE_TYPE_ZIP)
			pFile = getOutputFile("ZIP_" + pFileName + ".zip");
		else if (pFileType == FILE_TYPE_TEXT)
			pFile = getOutputFile("TXT_" + pFileName + ".txt");
		else
			pFile = getOutputFile("FILE_" + pFileName + ".data");
		
		return pFile;
	}
	
	public static File getOutputFile(String pFileName) {	
		File pDirectory = new File(Environment
				.getExternalStorageDirectory(), "PDVCheckExport");
		
		// Returns null when the folder is missing and cannot be created, so callers must check for
		// null.
		if (!pDirectory.exists() && !pDirectory.mkdirs()) {
			return null;
		} else {
			return new File(pDirectory.getPath() + File.separator + pFileName);
		}
	}
}
