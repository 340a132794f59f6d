/*
 * Lists every entry of a zip file on disk in stream order. If the file can't be opened or reading
 * fails, the error is printed and the entries read so far are returned, possibly none. Both
 * streams are closed by try-with-resources.
 */
package com.nio.core.applet.zip;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipEntryReader {
    public static ArrayList<ZipEntry> listEntries(String zipfileLocation) {
        ArrayList<ZipEntry> list = new ArrayList<ZipEntry>();

        try (FileInputStream fileInput = new FileInputStream(zipfileLocation);
                ZipInputStream zipStream = new ZipInputStream(fileInput)) {
            ZipEntry entry = null;
            while ((entry = zipStream.getNextEntry()) != null) {
                list.add(entry);
            }
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        return list;
    }
}
