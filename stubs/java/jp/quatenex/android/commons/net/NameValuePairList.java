/* Stand-in for the commons library's request parameter list (outside code). */
package jp.quatenex.android.commons.net;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NameValuePairList extends ArrayList<NameValuePair> {
    public NameValuePairList(int capacity) {
        super(capacity);
    }

    public boolean add(String name, String value) {
        return add(new BasicNameValuePair(name, value));
    }
}
