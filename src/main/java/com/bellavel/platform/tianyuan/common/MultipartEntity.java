/*
 * Builds a multipart/form-data body in memory: each add call appends one part, framed by a random
 * boundary, to a byte buffer. getBody() returns the buffer plus the closing boundary line, and
 * getContentType() must travel with that same instance's body since both use its boundary.
 */
package com.bellavel.platform.tianyuan.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * multipart/form-data 请求体：文本字段与文件字段
 */
public class MultipartEntity {
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void addStringPart(String name, String value) {
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        // A null value is written as an empty field rather than the text null.
        write(value == null ? "" : value);
        write("\r\n");
    }

    public void addFilePart(String name, File file, String fileName) {
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        try {
            // The whole file is read into memory; a read failure surfaces as
            // IllegalArgumentException naming the file.
            out.write(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + file, e);
        }
        write("\r\n");
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The buffer is copied, not reset, so getBody() can be called repeatedly and parts can
        // still be added afterwards.
        body.write(out.toByteArray(), 0, out.size());
        byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        body.write(end, 0, end.length);
        return body.toByteArray();
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
