/*
 * Writes a zip archive. The constructor opens the target file, and addFile copies each source file
 * in as one entry named by its base name. closeZipFile must be called last to finish the archive
 * and close the file.
 */
package com.privavel.furryrobot.export.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public class ZipFile {
	private ZipOutputStream pZipOutputStream;
	private FileOutputStream pFileOutputStream;
	
	public ZipFile(File pFile) throws IOException {
		pFileOutputStream = new FileOutputStream(pFile);
		pZipOutputStream = new ZipOutputStream(pFileOutputStream);
	}
	
	public void addFile(File pFile) throws IOException {
		// Entries carry only the file name, so two sources with the same name clash inside the
		// archive.
		pZipOutputStream.putNextEntry(new ZipEntry(pFile.getName()));
		try (FileInputStream pFileInputStream = new FileInputStream(pFile)) {
			IOUtils.copy(pFileInputStream, pZipOutputStream);
		}
		pZipOutputStream.closeEntry();
	}
	
	public void closeZipFile() throws IOException {
		pZipOutputStream.close();
	}
}
