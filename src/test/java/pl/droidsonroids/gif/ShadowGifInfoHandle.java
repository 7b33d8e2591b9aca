package pl.droidsonroids.gif;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-host stand-in for android-gif-drawable's native decoder (libpl_droidsonroids_gif), which
 * can't be loaded on the JVM: no library is loaded, and a file descriptor is opened here, where the
 * library would hand it to native code (Os.dup2 does nothing on the host). Input that does not
 * start with the GIF signature is refused with NOT_GIF_FILE, as the decoder does, so the library
 * falls back to a plain drawable; GIF frames are not decoded.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) throws GifIOException {
        ByteBuffer signature = ByteBuffer.allocate(3);
        try {
            new FileInputStream(fd).getChannel().read(signature, offset);
        } catch (IOException e) {
            throw new GifIOException(GifError.READ_FAILED.getErrorCode(), e.getMessage());
        }
        if (!"GIF".equals(new String(signature.array(), StandardCharsets.US_ASCII))) {
            throw new GifIOException(GifError.NOT_GIF_FILE.getErrorCode(), null);
        }
        throw new UnsupportedOperationException("the host's stand-in decodes no GIF frames");
    }
}
