// Stand-in for xUtils 2's ResponseInfo (not served): the body text of a reply, or the downloaded file.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
