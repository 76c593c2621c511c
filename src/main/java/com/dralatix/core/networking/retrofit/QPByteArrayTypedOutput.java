package com.dralatix.core.networking.retrofit;

import com.dralatix.core.networking.NetworkManagerMultipartFormMetadata;
import com.dralatix.core.networking.NetworkProgressCallback;

import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedOutput;

/**
 * The file part of a multipart upload: the bytes with the metadata's file name and mime type.
 * Progress is reported as the bytes are written.
 */
public class QPByteArrayTypedOutput implements TypedOutput {

    private static final int CHUNK_SIZE = 8192;

    private final NetworkManagerMultipartFormMetadata metadata;
    private final byte[] bytes;
    private final NetworkProgressCallback progressCallback;

    public QPByteArrayTypedOutput(NetworkManagerMultipartFormMetadata metadata, byte[] bytes, NetworkProgressCallback progressCallback) {
        this.metadata = metadata;
        this.bytes = bytes != null ? bytes : new byte[0];
        this.progressCallback = progressCallback;
    }

    @Override
    public String fileName() {
        return metadata.fileName;
    }

    @Override
    public String mimeType() {
        return metadata.fileMimeType;
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        int offset = 0;
        while (offset < bytes.length) {
            int count = Math.min(CHUNK_SIZE, bytes.length - offset);
            out.write(bytes, offset, count);
            offset += count;
            if (progressCallback != null) {
                progressCallback.onProgress(offset, bytes.length);
            }
        }
    }
}
