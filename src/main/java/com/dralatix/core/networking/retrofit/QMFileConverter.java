/*
 * Streams a downloaded response body into the file at filePath, creating missing parent folders,
 * and answers that File, reporting byte progress to the optional callback as it writes. Request
 * bodies are not written here; toBody hands them to the JSON converter.
 */
package com.dralatix.core.networking.retrofit;

import com.dralatix.core.networking.NetworkProgressCallback;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Writes a downloaded body to the file path of this request and answers that File. Progress is
 * reported as bytes are written. A missing body gives null.
 */
public class QMFileConverter implements Converter {

    private final QPJsonConverter jsonConverter;
    private final String filePath;
    private final NetworkProgressCallback progressCallback;

    public QMFileConverter(Gson gson, String filePath, NetworkProgressCallback progressCallback) {
        this.jsonConverter = new QPJsonConverter(gson);
        this.filePath = filePath;
        this.progressCallback = progressCallback;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        if (body == null) {
            return null;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The body's declared length is passed to the callback unchanged, so it may be -1 when the
        // size is unknown.
        long total = body.length();
        long written = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = body.in();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // A first report at 0 gives the callback the total before any bytes arrive; a
            // 20000-byte body then reports 0 and the running counts up to 20000.
            reportProgress(0, total);
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                reportProgress(written, total);
            }
            out.flush();
        } catch (IOException e) {
            // If writing fails, including when the parent folders could not be created, the caller
            // gets a ConversionException instead of an IOException.
            throw new ConversionException("Could not write the download to " + filePath, e);
        } finally {
            // Both streams are closed even after a failure, and close errors are ignored so they
            // do not replace the ConversionException.
            closeQuietly(in);
            closeQuietly(out);
        }
        return file;
    }

    @Override
    public TypedOutput toBody(Object object) {
        return jsonConverter.toBody(object);
    }

    private void reportProgress(long done, long total) {
        if (progressCallback != null) {
            progressCallback.onProgress(done, total);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
