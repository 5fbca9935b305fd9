package com.ixvinix.talrenor.global.component;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * One HTTP request over HttpURLConnection. The connection is created on first use; the body is
 * written through {@link #writer} once output is opened, and the response is read once, by
 * {@link #execute()}, which closes the output first.
 */
public class HttpRequest {

    private static final String BOUNDARY = "00content0boundary00";
    private static final String CRLF = "\r\n";

    private final URL url;
    private final String method;
    private HttpURLConnection connection;
    private boolean multipart;
    private boolean form;
    private String responseBody;

    /** The request body, open after the first write. */
    public EncodingOutputStream writer;
    /** Told after each chunk of a file written by writeFile or addFile. */
    public ProgressCallback progressCallback = (transferred, total) -> { };
    public long transferred;
    public long totalSize;

    public HttpRequest(URL url, String method) {
        this.url = url;
        this.method = method;
    }

    public HttpRequest(String url, String method) {
        this(toUrl(url), method);
    }

    private static URL toUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new HttpException(e);
        }
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(url, "GET");
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url, "POST");
    }

    /** A GET request, sent as POST once a body is written. */
    public static HttpRequest create(String url) {
        return new HttpRequest(url, "GET");
    }

    /** A request with the given headers, a POST open for output when post is set. */
    public static HttpRequest create(String url, Map<?, ?> headers, boolean post) {
        HttpRequest request = new HttpRequest(url, post ? "POST" : "GET");
        if (headers != null) {
            for (Map.Entry<?, ?> entry : headers.entrySet()) {
                request.setHeader(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        if (post) {
            request.enableOutput();
        }
        return request;
    }

    public HttpURLConnection getConnection() {
        if (connection == null) {
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(method);
            } catch (IOException e) {
                throw new HttpException(e);
            }
        }
        return connection;
    }

    /** Connects now and returns the connection. */
    public HttpURLConnection connect() throws IOException {
        HttpURLConnection con = getConnection();
        con.connect();
        return con;
    }

    public void setConnectTimeout(int timeout) {
        getConnection().setConnectTimeout(timeout);
    }

    public void setReadTimeout(int timeout) {
        getConnection().setReadTimeout(timeout);
    }

    public void setHeader(String name, String value) {
        getConnection().setRequestProperty(name, value);
    }

    public void setHeader(String name, Number value) {
        setHeader(name, value == null ? null : value.toString());
    }

    public void setContentType(String contentType) {
        setHeader("Content-Type", contentType);
    }

    public void setBasicAuth(String name, String password) {
        String credentials = name + ":" + password;
        setHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
    }

    public void setPost() {
        try {
            getConnection().setRequestMethod("POST");
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    public void enableOutput() {
        getConnection().setDoOutput(true);
    }

    private void openOutput() throws IOException {
        if (writer == null) {
            HttpURLConnection con = getConnection();
            con.setDoOutput(true);
            writer = new EncodingOutputStream(con.getOutputStream(), charset(con.getRequestProperty("Content-Type")));
        }
    }

    /** Appends text to the body. */
    public void writeBody(String body) {
        try {
            openOutput();
            writer.writeString(body);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /** Appends a file to the body, telling progressCallback as it goes. */
    public void writeFile(File file) {
        try {
            openOutput();
            totalSize = file.length();
            BufferedInputStream input = new BufferedInputStream(new FileInputStream(file), 8192);
            new StreamCopyTask(this, input, input, writer).call();
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /** Appends one url-encoded form field; the first sets the form content type. */
    public void addFormField(String name, String value) {
        try {
            if (!form) {
                if (getConnection().getRequestProperty("Content-Type") == null) {
                    setContentType("application/x-www-form-urlencoded; charset=UTF-8");
                }
                openOutput();
                form = true;
            } else {
                writer.write('&');
            }
            writer.writeString(URLEncoder.encode(name, "UTF-8"));
            writer.write('=');
            if (value != null) {
                writer.writeString(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    public void writeParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addFormField(entry.getKey(), entry.getValue());
        }
    }

    /** Starts a part of a multipart body; the first sets the multipart content type. */
    public void startPart() throws IOException {
        if (!multipart) {
            multipart = true;
            setContentType("multipart/form-data; boundary=" + BOUNDARY);
            openOutput();
            writer.writeString("--" + BOUNDARY + CRLF);
        } else {
            writer.writeString(CRLF + "--" + BOUNDARY + CRLF);
        }
    }

    public void writePartHeader(String name, String filename) throws IOException {
        StringBuilder disposition = new StringBuilder("form-data; name=\"").append(name);
        if (filename != null) {
            disposition.append("\"; filename=\"").append(filename);
        }
        disposition.append('"');
        writer.writeString("Content-Disposition: " + disposition + CRLF);
        writer.writeString(CRLF);
    }

    /** Adds a file part named name to a multipart body. */
    public void addFile(File file, String name) {
        try {
            startPart();
            writePartHeader(name, file.getName());
        } catch (IOException e) {
            throw new HttpException(e);
        }
        writeFile(file);
    }

    /** Ends the body: closes a multipart body with its last boundary, then the stream. */
    public void finishWrite() {
        if (writer == null) return;
        try {
            if (multipart) {
                writer.writeString(CRLF + "--" + BOUNDARY + "--" + CRLF);
            }
            writer.close();
            writer = null;
            multipart = false;
            form = false;
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    public int getResponseCode() {
        finishWrite();
        try {
            return getConnection().getResponseCode();
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /** The request got 200 OK. */
    public boolean isSuccess() {
        return getResponseCode() == HttpURLConnection.HTTP_OK;
    }

    public String message() {
        finishWrite();
        try {
            return getConnection().getResponseMessage();
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /** A header of the response. */
    public String getHeader(String name) {
        finishWrite();
        return getConnection().getHeaderField(name);
    }

    /** The response body; an error status gives the error body. */
    public InputStream getInputStream() {
        try {
            if (getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                return getConnection().getInputStream();
            }
            InputStream error = getConnection().getErrorStream();
            return error != null ? error : new java.io.ByteArrayInputStream(new byte[0]);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    public BufferedReader getReader() {
        try {
            return new BufferedReader(new InputStreamReader(getInputStream(), charset(getConnection().getContentType())), 8192);
        } catch (UnsupportedEncodingException e) {
            throw new HttpException(e);
        }
    }

    /** Sends the request and returns the response body as text; later calls return the same. */
    public String execute() {
        if (responseBody == null) {
            try (InputStream input = getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                responseBody = bytes.toString(charset(getConnection().getContentType()));
            } catch (IOException e) {
                throw new HttpException(e);
            }
        }
        return responseBody;
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /** Ends the request: same as disconnect. */
    public void close() {
        disconnect();
    }

    /** Sends as POST with a JSON body. */
    public void setPostJson() {
        setPost();
        setContentType("application/json; charset=UTF-8");
    }

    /** The response body (see execute). */
    public String readResponse() {
        return execute();
    }

    /** Finishes writing the body, if one was opened. */
    public void closeStreams() {
        finishWrite();
    }

    /** The charset parameter of a content type, UTF-8 without one. */
    private static String charset(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    return p.substring(8).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }
}
