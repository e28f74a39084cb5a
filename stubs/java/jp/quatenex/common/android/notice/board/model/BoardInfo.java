/* Stand-in for the notice SDK's board description (outside code). */
package jp.quatenex.common.android.notice.board.model;

public class BoardInfo {
    public String category;
    public String headerTitle;
}
