/*
 * Packs one file or a whole directory tree into a single zip archive with java.util.zip. zip
 * checks that the source exists, creates the target's missing parent folders and opens one
 * ZipOutputStream. It then hands the source to addEntry, which recurses through folders and copies
 * each file's bytes in 8192-byte chunks. The absolute target path is passed down every call so the
 * archive never adds itself, and the stream is closed in a finally block even when an entry fails.
 */
package com.zz.dev.team.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Zips sourcePath (a folder with everything under it, or one file) into zipFile. Entry names
     * start with the source's own name, e.g. "db/a.db". The zip file itself is skipped if it lies
     * inside the source.
     */
    public static void zip(String sourcePath, String zipFile) throws IOException {
        File source = new File(sourcePath);
        // This is checked before the output file is opened, so a missing source leaves no empty
        // archive behind.
        if (!source.exists()) throw new FileNotFoundException(sourcePath);

        File target = new File(zipFile);
        // getAbsoluteFile lets a bare name such as "out.zip" still yield its working-directory
        // parent instead of null.
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();

        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(target));
        try {
            addEntry(zos, source, source.getName(), target.getAbsoluteFile());
        } finally {
            zos.close();
        }
    }

    private static void addEntry(ZipOutputStream zos, File file, String name, File target) throws IOException {
        // Skips the archive being written when it lies inside the source, e.g. when zipping "db"
        // into "db/backup.zip".
        if (file.getAbsoluteFile().equals(target)) return;

        if (file.isDirectory()) {
            // The trailing slash marks a directory entry. It is written before the children, so
            // empty folders survive in the archive too.
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            // listFiles returns null when the folder cannot be listed; the folder entry already
            // written stays, with no children.
            if (children == null) return;
            for (File child : children) {
                // Each level appends "/" and the child's name, so child "a.db" of source "db"
                // becomes "db/a.db".
                addEntry(zos, child, name + "/" + child.getName(), target);
            }
            return;
        }

        ZipEntry entry = new ZipEntry(name);
        entry.setTime(file.lastModified());
        zos.putNextEntry(entry);
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // Only the first read bytes of the buffer are valid, so a 10000-byte file is written
            // as 8192 bytes and then 1808.
            while ((read = in.read(buffer)) != -1) {
                zos.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        zos.closeEntry();
    }
}
