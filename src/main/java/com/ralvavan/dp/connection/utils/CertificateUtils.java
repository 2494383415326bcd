package com.ralvavan.dp.connection.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.model.certificate.CertificateInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class CertificateUtils {

    /**
     * The certificate the app ships, in its assets: {"coreUrl": ..., "serverKey": ...,
     * "applicationKey": ...}.
     */
    public static final String DEFAULT_CERTIFICATE_ASSET = "certificate.json";

    private CertificateUtils() {
    }

    /**
     * Reads the certificate file at the path, or the default asset when the path is null. An
     * unreadable certificate throws: nothing can be requested without one.
     */
    @NonNull
    public static CertificateInfo initWithPath(@NonNull Context context, @Nullable String path) {
        // The stream is closed whether the read succeeds or fails. A null path reads the asset;
        // any other path reads the file.
        try (InputStream in = path == null ? context.getAssets().open(DEFAULT_CERTIFICATE_ASSET) : new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // InputStream.read returns -1 at the end and never 0 for a non-empty buffer, so "> 0"
            // stops exactly at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            // All three fields are required: getString throws when one is missing.
            return new CertificateInfo(json.getString("coreUrl"), json.getString("serverKey"), json.getString("applicationKey"));
        } catch (IOException | JSONException e) {
            // Unchecked, and it names the file that failed.
            throw new IllegalStateException("Unreadable certificate " + (path == null ? DEFAULT_CERTIFICATE_ASSET : path), e);
        }
    }
}
