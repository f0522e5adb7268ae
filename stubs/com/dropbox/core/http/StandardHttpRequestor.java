/*
 * Stand-in for the Dropbox server, put in place of the SDK's default HTTP layer
 * (com.dropbox.core.http.StandardHttpRequestor, which DbxRequestConfig uses when no other
 * HttpRequestor is given). It opens no connection: it answers the three Dropbox API v2 calls the app
 * makes from a local folder, `folder` (default: <java.io.tmpdir>/dropbox-stand-in), with the JSON
 * the real server sends, so the real SDK builds the requests and reads the answers:
 *   files/list_folder                -> the files and folders directly in the folder, has_more false
 *   files/upload                     -> writes the body to the file (folders made as needed)
 *   files/download                   -> the file's bytes, metadata in Dropbox-API-Result
 * A missing path answers 409 path/not_found, as Dropbox does. The access token is not checked.
 */
package com.dropbox.core.http;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class StandardHttpRequestor extends HttpRequestor {
    public static final StandardHttpRequestor INSTANCE = new StandardHttpRequestor();
    public static File folder = new File(System.getProperty("java.io.tmpdir"), "dropbox-stand-in");

    private static final JsonFactory JSON = new JsonFactory();

    @Override
    public Response doGet(String url, Iterable<Header> headers) throws IOException {
        return answer(url, headers, new byte[0]);
    }

    @Override
    public Uploader startPost(String url, Iterable<Header> headers) {
        return new LocalUploader(url, headers);
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) {
        return new LocalUploader(url, headers);
    }

    private static class LocalUploader extends Uploader {
        private final String url;
        private final Iterable<Header> headers;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        LocalUploader(String url, Iterable<Header> headers) {
            this.url = url;
            this.headers = headers;
        }

        @Override
        public OutputStream getBody() {
            return body;
        }

        /**
         * Closing does nothing here, where the SDK's uploader releases its HTTP connection; the
         * collected body is only answered once finish is called.
         */
        @Override
        public void close() {
        }

        /**
         * Aborting does nothing either, so an aborted upload that is still finished gets written
         * to the folder, where the SDK's uploader drops its connection.
         */
        @Override
        public void abort() {
        }

        @Override
        public Response finish() throws IOException {
            return answer(url, headers, body.toByteArray());
        }
    }

    static synchronized Response answer(String url, Iterable<Header> headers, byte[] body) throws IOException {
        String call = url.substring(url.indexOf("/2/") + 3);
        String apiArg = null;
        for (Header header : headers) {
            if (header.getKey().equalsIgnoreCase("Dropbox-API-Arg")) {
                apiArg = header.getValue();
            }
        }
        if (call.equals("files/list_folder")) {
            File dir = local(pathOf(new String(body, "UTF-8")));
            if (!dir.isDirectory()) {
                return notFound();
            }
            File[] files = dir.listFiles();
            return json(200, listing(files == null ? new File[0] : files), null);
        }
        // The upload's mode and other arguments are not read, so an existing file is always
        // overwritten, where Dropbox applies the write mode given in Dropbox-API-Arg.
        if (call.equals("files/upload")) {
            String path = pathOf(apiArg);
            File file = local(path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
            return json(200, metadata(file, path), null);
        }
        if (call.equals("files/download")) {
            String path = pathOf(apiArg);
            File file = local(path);
            if (!file.isFile()) {
                return notFound();
            }
            Map<String, List<String>> resultHeaders = new HashMap<>();
            resultHeaders.put("Dropbox-API-Result", Collections.singletonList(metadata(file, path)));
            resultHeaders.put("Content-Type", Collections.singletonList("application/octet-stream"));
            return new Response(200, new ByteArrayInputStream(Files.readAllBytes(file.toPath())), resultHeaders);
        }
        // Any other endpoint gets a 400 here, where Dropbox would serve it.
        return json(400, "Error in call to API function \"" + call + "\": not served by the stand-in", "text/plain");
    }

    private static File local(String path) {
        return new File(folder, path.replaceFirst("^/+", ""));
    }

    private static String pathOf(String jsonArgs) throws IOException {
        JsonParser parser = JSON.createParser(jsonArgs);
        String path = null;
        while (parser.nextToken() != null) {
            if (parser.currentToken() == JsonToken.FIELD_NAME && "path".equals(parser.currentName())
                    && parser.getParsingContext().getParent().inRoot()) {
                parser.nextToken();
                path = parser.getText();
            }
        }
        return path == null ? "" : path;
    }

    private static String listing(File[] files) throws IOException {
        StringWriter text = new StringWriter();
        JsonGenerator out = JSON.createGenerator(text);
        out.writeStartObject();
        out.writeArrayFieldStart("entries");
        for (File file : files) {
            String path = "/" + folder.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
            out.writeRawValue(metadata(file, path));
        }
        out.writeEndArray();
        out.writeStringField("cursor", "stand-in-cursor");
        out.writeBooleanField("has_more", false);
        out.writeEndObject();
        out.close();
        return text.toString();
    }

    private static String metadata(File file, String path) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringWriter text = new StringWriter();
        JsonGenerator out = JSON.createGenerator(text);
        out.writeStartObject();
        out.writeStringField(".tag", file.isDirectory() ? "folder" : "file");
        out.writeStringField("name", file.getName());
        out.writeStringField("path_lower", path.toLowerCase());
        out.writeStringField("path_display", path);
        // The id and rev are built from the lower-cased path and the file's modification time (a
        // time of 1000 ms gives rev "0000000000003e8"), where Dropbox issues its own values.
        out.writeStringField("id", "id:" + path.toLowerCase());
        if (!file.isDirectory()) {
            String modified = format.format(new Date(file.lastModified()));
            out.writeStringField("client_modified", modified);
            out.writeStringField("server_modified", modified);
            out.writeStringField("rev", String.format("%015x", file.lastModified()));
            out.writeNumberField("size", file.length());
        }
        out.writeEndObject();
        out.close();
        return text.toString();
    }

    private static Response notFound() throws IOException {
        return json(409, "{\"error_summary\": \"path/not_found/\", \"error\": {\".tag\": \"path\", \"path\": {\".tag\": \"not_found\"}}}", null);
    }

    private static Response json(int status, String text, String contentType) throws IOException {
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Content-Type", Collections.singletonList(contentType == null ? "application/json" : contentType));
        return new Response(status, new ByteArrayInputStream(text.getBytes("UTF-8")), headers);
    }
}
