/*
 * Static helpers that extract the extension from a file name and write a byte array to a file.
 */
package org.lorsanex.zengarden.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    private FileUtil() {}
    
    public static final String getExtension(String filename) {
        int positionOfLastDot = filename.lastIndexOf('.');
        
        // A name with no dot yields an empty string; "a.tar.gz" yields "gz".
        return positionOfLastDot < 0 ? "" : filename.substring(positionOfLastDot + 1);
    }
    
    public static final void write(byte[] data, File file) throws IOException {
        // FileOutputStream replaces any existing contents, and try-with-resources closes the
        // stream even when the write throws.
        try (final FileOutputStream output = new FileOutputStream(file)) {
            output.write(data);
        }
    }
}
