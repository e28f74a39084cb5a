/* Stand-in for the notice SDK's new-document count (outside code). */
package jp.quatenex.common.android.notice.board.model;

public class BoardNewCount {
    public String category;
    public int newCount;

    public int getNewCount() {
        return newCount;
    }

    @Override
    public String toString() {
        return category + ":" + newCount;
    }
}
