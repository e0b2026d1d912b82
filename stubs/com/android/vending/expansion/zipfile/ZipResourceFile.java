package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the APK expansion zip library's ZipResourceFile: reads entries of the expansion
 * zips with java.util.zip, a later file (the patch) before an earlier one (the main file).
 */
public class ZipResourceFile {

    private final List<File> mFiles;

    /**
     * files in order main, patch. Each must open as a zip.
     */
    ZipResourceFile(List<File> files) throws IOException {
        for (File file : files) {
            new ZipFile(file).close();
        }
        mFiles = new ArrayList<>(files);
    }

    /**
     * The entry's content. Closing the stream closes the zip it was read from.
     *
     * @return null if no expansion file holds the entry, as the library does
     */
    public InputStream getInputStream(String entryName) throws IOException {
        for (int i = mFiles.size() - 1; i >= 0; i--) {
            final ZipFile zip = new ZipFile(mFiles.get(i));
            try {
                ZipEntry entry = zip.getEntry(entryName);
                if (entry != null && !entry.isDirectory()) {
                    return new FilterInputStream(zip.getInputStream(entry)) {
                        @Override
                        public void close() throws IOException {
                            try {
                                super.close();
                            } finally {
                                zip.close();
                            }
                        }
                    };
                }
            } catch (IOException | RuntimeException e) {
                zip.close();
                throw e;
            }
            zip.close();
        }
        return null;
    }
}
