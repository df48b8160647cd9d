/*
 * Reads an input stream to its end into one byte array, 4096 bytes at a time. The caller keeps
 * ownership of the stream and must close it.
 */
package com.torvovex.rotatevideo.trmmer;

import android.annotation.SuppressLint;

import androidx.core.util.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public final class StreamUtils
{
    @SuppressLint({"RestrictedApi"})
    @Deprecated
    public static byte[] readBytes(InputStream input)
            throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Preconditions.checkNotNull(input);
        Preconditions.checkNotNull(output);
        byte[] buffer = new byte[4096];
        while (true)
        {
            int read = input.read(buffer);
            // read returns -1 only at end of stream, so a zero-length read just loops again, and
            // the whole content is held in memory.
            if (read == -1) {
                break;
            }
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }
}
