package com.netease.mpay.oversea.task.net;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.HashMap;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * One HTTP exchange; failures are FetchUrlExceptions whose code tells the stage (see
 * ErrorReasonTask.initErrorReason).
 */
public abstract class BaseFetcher {
    protected abstract FetchUrl.FetchUrlResponse fetch(int method, String url, HashMap<String, String> headers,
                                                       byte[] postData, int connectTimeout, int readTimeout)
            throws FetchUrl.FetchUrlException;

    /**
     * 8 for a certificate out of its dates, 6 for a peer without a valid certificate, 7 for other
     * TLS failures.
     */
    protected FetchUrl.FetchUrlException toFetchException(SSLException e) {
        // The whole cause chain is searched, so a certificate date error at any depth counts. The
        // date check comes first: an expired certificate gives 8 even when the exception is an
        // SSLPeerUnverifiedException.
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof CertificateExpiredException || cause instanceof CertificateNotYetValidException) {
                return new FetchUrl.FetchUrlException(8, e.getMessage());
            }
        }
        if (e instanceof SSLPeerUnverifiedException) {
            return new FetchUrl.FetchUrlException(6, e.getMessage());
        }
        return new FetchUrl.FetchUrlException(7, e.getMessage());
    }
}
