/*
 * Asks a list of ImageHeaderParser instances, in list order, for an image's orientation or type,
 * from an InputStream, a ByteBuffer or a rewindable file descriptor. Each public method wraps its
 * source in a g_2 (orientation) or h_2 (type) callback. The callback runs one parser and then puts
 * the source back to its start. d and h run that callback per parser and return the first answer
 * that is not -1 or UNKNOWN. Restoring the source after every attempt is what lets each later
 * parser read from the beginning.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.util.ByteBufferUtil;

public final class a_2 {
    private interface g_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    private interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * A null stream gives -1. A stream without mark support is wrapped in a
     * RecyclableBufferedInputStream, so mark and reset work. Every parser attempt then resets to
     * the mark in finally, even when the parser throws.
     */
    public static int b(final List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        final InputStream markedStream = is;
        // The parser may read up to this many bytes past the mark and reset will still return to
        // it.
        markedStream.mark(5242880);
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    int orientation = parser.getOrientation(markedStream, byteArrayPool);
                    return orientation;
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Stops at the first parser whose answer is not -1. For example, if the first parser gives -1
     * and the second gives 6, the result is 6 and no further parser runs. An empty list gives -1.
     */
    private static int d(List<ImageHeaderParser> parsers, g_2 callback) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int orientation = callback.a(parsers.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Same mark and reset steps as the orientation lookup, but it returns the first type that is
     * not UNKNOWN, and UNKNOWN for a null stream.
     */
    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        final InputStream markedStream = is;
        markedStream.mark(5242880);
        return h(parsers, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    ImageHeaderParser.ImageType type = parser.getType(markedStream);
                    return type;
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * The buffer is rewound after each parser, so every parser reads from position zero. A null
     * buffer gives UNKNOWN without consulting any parser.
     */
    public static ImageHeaderParser.ImageType g(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
        if (buffer != null) {
            return h(parsers, new h_2() {
                @Override
                public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                    try {
                        ImageHeaderParser.ImageType type = parser.getType(buffer);
                        return type;
                    } finally {
                        ByteBufferUtil.rewind(buffer);
                    }
                }
            });
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    private static ImageHeaderParser.ImageType h(List<ImageHeaderParser> parsers, h_2 callback) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = callback.a(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Each parser gets a new buffered stream over the descriptor, rewound first. On success or
     * failure, the stream's f() is called and the descriptor is rewound again. A failure is then
     * rethrown, so the next parser starts at the beginning.
     */
    public static int a(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return d(parsers, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                int orientation;
                try {
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    orientation = parser.getOrientation(recyclableBufferedInputStream, byteArrayPool);
                } catch (Throwable th) {
                    if (recyclableBufferedInputStream != null) {
                        recyclableBufferedInputStream.f();
                    }
                    rewinder.rewindAndGet();
                    throw th;
                }
                recyclableBufferedInputStream.f();
                rewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * Same orientation lookup over a ByteBuffer, rewinding after each parser. A null buffer gives
     * -1.
     */
    public static int c(List<ImageHeaderParser> parsers, final ByteBuffer buffer, final ArrayPool byteArrayPool) throws IOException {
        if (buffer != null) {
            return d(parsers, new g_2() {
                @Override
                public int a(ImageHeaderParser parser) throws IOException {
                    try {
                        int orientation = parser.getOrientation(buffer, byteArrayPool);
                        return orientation;
                    } finally {
                        ByteBufferUtil.rewind(buffer);
                    }
                }
            });
        }
        return -1;
    }

    /**
     * Type lookup over a rewindable descriptor, following the same per-parser stream, release and
     * rewind order as the orientation version.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return h(parsers, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    type = parser.getType(recyclableBufferedInputStream);
                } catch (Throwable th) {
                    if (recyclableBufferedInputStream != null) {
                        recyclableBufferedInputStream.f();
                    }
                    rewinder.rewindAndGet();
                    throw th;
                }
                recyclableBufferedInputStream.f();
                rewinder.rewindAndGet();
                return type;
            }
        });
    }
}
