/*
 * Byte-level file helpers. saveByte writes an array to a path, creating missing parent
 * directories, and getByte reads an entire file into an array. I/O failures are printed rather
 * than thrown; the readers return null on failure.
 */
package com.calravan.ytb.QFView;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class QFFile {

    /**
     * 保存文件到指定的目录
     */
    public static void saveByte(byte[] data, String path) {
        File file = new File(path);
        File parentF = file.getParentFile();
        // path must have a parent directory, because getParentFile is dereferenced without a null
        // check.
        if (!parentF.exists()) {
            parentF.mkdirs();
        }
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // bos was already flushed inside the try, so on success closing the underlying file
            // stream releases the file with the data written.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static byte[] getByte(String path) {
        try {
            File file = new File(path);
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                // available() serves as the file length, so an empty file gives a zero-length
                // array. If readFully cannot fill the array, the exception is caught and null is
                // returned.
                byte[] bytes = new byte[fileInputStream.available()];
                new DataInputStream(fileInputStream).readFully(bytes);
                return bytes;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same read as the path overload, taking a File directly.
     */
    public static byte[] getByte(File file) {
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            byte[] bytes = new byte[fileInputStream.available()];
            new DataInputStream(fileInputStream).readFully(bytes);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
