/* Stand-in for the notice SDK's service domains (outside code): each names its host. */
package jp.quatenex.common.android.notice.model;

public enum LineNoticeDomain {
    LINE3RD("lan");

    public final String hostName;

    LineNoticeDomain(String hostName) {
        this.hostName = hostName;
    }
}
