/*
 * Extends the Cordova system WebView client to handle TLS certificate errors and to log load
 * failures. On an SSL error it rebuilds the server certificate as an X509Certificate and lets the
 * load proceed only when its serial number and SHA-1 thumbprint both equal fixed values; otherwise
 * it defers to the parent handling. Network errors and some HTTP errors are reported through TLog
 * as SolveLiaError entries.
 */
package org.apache.cordova.engine;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.TLog;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SolveLiaWebViewClient extends SystemWebViewClient {

    private static final String TAG = "SolveLiaWebViewClient";
    private final Gson gson = new Gson();

    public SolveLiaWebViewClient(SystemWebViewEngine parentEngine) {
        super(parentEngine);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        X509Certificate x509Certificate = null;

        // The platform SslCertificate is saved into a Bundle to get its encoded bytes; a missing
        // entry leaves the certificate null and skips the comparison.
        Bundle bundle = SslCertificate.saveState(error.getCertificate());
        byte[] bytes = bundle.getByteArray("x509-certificate");

        if (bytes != null) {
            try {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                Certificate cert = certFactory.generateCertificate(new ByteArrayInputStream(bytes));
                x509Certificate = (X509Certificate) cert;
            } catch (CertificateException e) {
                // Ignore we will fall through to super anyway
            }
        }

        if (x509Certificate != null) {
            // The serial is compared in decimal form, which is what BigInteger.toString produces.
            String serialNumber = x509Certificate.getSerialNumber().toString();
            String thumbPrint = null;

            try {
                thumbPrint = SolveLiaWebViewClient.getThumbPrint(x509Certificate);
                // Both values must match; on any mismatch or exception, control falls through to
                // super.
                if (serialNumber.equals("45337881354005010952036035024733786707") && thumbPrint.equals("33ca8766231b9b609510570cabde2043a04ac84b")) {
                    // Returning here keeps super from also handling the same error.
                    handler.proceed();
                    return;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                // Ignore we will fall through to super anyway
            }
        }

        super.onReceivedSslError(view, handler, error);
    }

    public static String getThumbPrint(X509Certificate cert) throws NoSuchAlgorithmException, CertificateEncodingException {
        // Hashes the certificate's DER encoding with SHA-1, giving 20 bytes and so a 40-character
        // lowercase hex string.
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] der = cert.getEncoded();
        md.update(der);
        byte[] digest = md.digest();
        return hexify(digest);
    }

    public static String hexify(byte bytes[]) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        // Each byte yields exactly two characters, so the capacity is exact; an empty array
        // returns an empty string.
        StringBuffer buf = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; ++i) {
            // Masking before the shift avoids sign extension: byte -1 (0xFF) gives 0xF0 >> 4 = 15,
            // which is 'f', where a plain shift would give index -1; 0x3C becomes '3' then 'c'.
            buf.append(hexDigits[(bytes[i] & 0xf0) >> 4]);
            buf.append(hexDigits[bytes[i] & 0x0f]);
        }

        return buf.toString();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The parent handling runs first; the log entry then wraps the description in an Exception
        // so that a throwable is attached.
        super.onReceivedError(view, errorCode, description, failingUrl);
        String message = "Description: `" + description +
                "`\n" +
                "Error code (see ERROR_* constants in WebViewClient.java: `" + errorCode +
                "`\n Failing url: `" + failingUrl + "`";
        TLog.e(new SolveLiaError.Builder()
                .setTag(TAG)
                .setMessage(message)
                .setThrowable(new Exception(description))
                .build());
    }
    
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        // getStatusCode exists only from Lollipop, so older versions log nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusCode = errorResponse.getStatusCode();

            // Responses with a positive status code return without logging; only a status of zero
            // or below is serialized and logged.
            if (statusCode > 0) {
                return;
            } else {
                String message = gson.toJson(new HttpErrorStruct(request, errorResponse));
                TLog.e(new SolveLiaError.Builder()
                        .setTag(TAG)
                        .setMessage(message)
                        .setThrowable(new Exception("Server status " + statusCode))
                        .build());
            }
        }
    }

    /**
     * Wrapper whose two fields Gson serializes into the log message.
     */
    private class HttpErrorStruct {

        final WebResourceRequest request;
        final WebResourceResponse errorResponse;

        HttpErrorStruct(WebResourceRequest request, WebResourceResponse errorResponse) {
            this.request = request;
            this.errorResponse = errorResponse;
        }
    }
}
