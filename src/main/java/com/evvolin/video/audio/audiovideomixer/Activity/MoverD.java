/*
 * Copies every byte of a supplied input stream into a new file at the destination path, using a
 * 1024-byte buffer. The output file is closed after the copy, but the input stream is left open
 * for its owner to close.
 */
package com.evvolin.video.audio.audiovideomixer.Activity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MoverD {
    InputStream inputStream;
    String destination;

    public MoverD(InputStream inputStream, String destination) {
        this.inputStream = inputStream;
        this.destination = destination;
    }

    public void moveIt() throws IOException {
        OutputStream output = new BufferedOutputStream(
                new FileOutputStream(new File(destination)));
        byte[] buffer = new byte[1024];
        int length;

        // read returns -1 only at end of stream, so the loop stops there; a zero-length read
        // simply writes nothing and continues.
        while ((length = inputStream.read(buffer)) >= 0) {
            output.write(buffer, 0, length);
        }
        output.flush();
        output.close();
    }
}
