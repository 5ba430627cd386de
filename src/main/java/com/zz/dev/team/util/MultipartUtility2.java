/*
 * Builds and sends one multipart/form-data POST in a single pass. The constructor configures the
 * connection and opens its output stream. addFormField and addFilePart write each part straight to
 * that stream in call order. Execute writes the closing boundary, checks the status, reads the
 * body and disconnects. Parts must be added before Execute, because it closes the stream, and each
 * instance sends one request only.
 */
package com.zz.dev.team.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * A multipart/form-data POST over HttpURLConnection. Fields and files are written to the
 * connection as they are added; Execute() closes the body and returns the response text.
 */
public class MultipartUtility2 {

    private static final String LINE_FEED = "\r\n";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;

    /**
     * @param requestURL absolute URL to post to
     * @param charset    charset of the text fields and of the response, e.g. "utf-8"
     * @param headers    extra request headers, or null
     * @param chunked    true to stream the body in chunks instead of buffering it
     */
    public MultipartUtility2(String requestURL, String charset, Map<String, String> headers, boolean chunked) throws IOException {
        this.charset = charset;
        // The boundary comes from the current time in milliseconds. It must not appear inside any
        // part's content, or the server would split the body there.
        this.boundary = "----MultipartBoundary" + System.currentTimeMillis();

        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setConnectTimeout(CONNECT_TIMEOUT);
        httpConn.setReadTimeout(READ_TIMEOUT);
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        // A chunk length of 0 lets HttpURLConnection choose the chunk size. Without chunked mode
        // the whole body is buffered in memory so its Content-Length can be computed.
        if (chunked) httpConn.setChunkedStreamingMode(0);
        // This is set before the caller's headers, so a "Content-Type" entry in headers replaces
        // it, boundary included.
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                httpConn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // Opening the output stream connects, so every request property must be set before this
        // line. Setting one later throws IllegalStateException.
        outputStream = httpConn.getOutputStream();
    }

    public void addFormField(String name, String value) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append(LINE_FEED);
        sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        sb.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        sb.append(LINE_FEED);
        // Each part is a boundary line, its headers, a blank line, then the value and a CRLF. A
        // null value becomes an empty part.
        sb.append(value == null ? "" : value).append(LINE_FEED);
        write(sb.toString());
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        // The type is guessed from the file extension: "a.png" gives image/png, and an unknown
        // extension falls back to application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        if (contentType == null) contentType = "application/octet-stream";

        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append(LINE_FEED);
        sb.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        sb.append("Content-Type: ").append(contentType).append(LINE_FEED);
        sb.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        sb.append(LINE_FEED);
        write(sb.toString());

        // The file is copied in 8 KB blocks, and its input stream is closed even if a write
        // throws.
        InputStream in = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        // This CRLF ends the file bytes before the next boundary line.
        write(LINE_FEED);
    }

    /**
     * Finishes the request and returns the response body. A status other than 200 throws.
     */
    public String Execute() throws IOException {
        // The closing delimiter is the boundary with a trailing "--".
        write("--" + boundary + "--" + LINE_FEED);
        outputStream.flush();
        outputStream.close();

        try {
            int status = httpConn.getResponseCode();
            // Any status other than 200, including 201 or 204, throws without reading the error
            // body.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned non-OK status: " + status);
            }
            InputStream in = httpConn.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                // The response is decoded with the same charset used for the fields.
                return body.toString(charset);
            } finally {
                in.close();
            }
        } finally {
            // Runs on every path, including the non-OK status exception.
            httpConn.disconnect();
        }
    }

    private void write(String text) throws IOException {
        outputStream.write(text.getBytes(charset));
    }
}
