// Stand-in for xUtils 2's RequestParams (not served): the headers, fields and files of a multipart request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** 一个表单项：文字值或文件 */
    public static class Part {
        public final String name;
        public final String value;
        public final File file;
        public final String mimeType;

        Part(String name, String value, File file, String mimeType) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    private final List<String[]> headers = new ArrayList<>();
    private final List<Part> parts = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        parts.add(new Part(name, value, null, null));
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        parts.add(new Part(name, null, file, mimeType));
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public List<Part> getParts() {
        return parts;
    }
}
