/* Stand-in for the notice SDK's board document (outside code). */
package jp.quatenex.common.android.notice.board.model;

public class DocumentContent {
    public String id;
    public String title;
    public String body;
    public long date;
}
