/* Stand-in for the commons library's gzip helper (outside code): unwraps a gzip-encoded answer. */
package jp.quatenex.android.commons.net;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.GzipDecompressingEntity;

public class GzipHttpResponseHelper {
    public static HttpResponse checkAndSetGzipEntity(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        Header encoding = entity == null ? null : entity.getContentEncoding();
        if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
            response.setEntity(new GzipDecompressingEntity(entity));
        }
        return response;
    }
}
