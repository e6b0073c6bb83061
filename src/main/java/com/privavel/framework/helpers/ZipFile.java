/*
 * Writes a zip archive to the given file: the constructor opens the output, each addFile call
 * copies one file in as an entry, and closeZipFile finishes the archive. Calls must run in that
 * order.
 */
package com.privavel.framework.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public class ZipFile {
    private FileOutputStream pFileOutputStream;
    private ZipOutputStream pZipOutputStream;

    public ZipFile(File output) throws IOException {
        pFileOutputStream = new FileOutputStream(output);
        pZipOutputStream = new ZipOutputStream(pFileOutputStream);
    }

    public void addFile(File file) throws IOException {
        // Entries use only the file's base name, so two files with the same name cause a
        // ZipException.
        ZipEntry zipEntry = new ZipEntry(file.getName());
        pZipOutputStream.putNextEntry(zipEntry);

        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            IOUtils.copy(fileInputStream, pZipOutputStream);
        } finally {
            fileInputStream.close();
        }
        pZipOutputStream.closeEntry();
    }

    public void closeZipFile() throws IOException {
        // This also closes the wrapped file stream.
        pZipOutputStream.close();
    }
}
