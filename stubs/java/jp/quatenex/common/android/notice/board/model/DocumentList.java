/* Stand-in for the notice SDK's board page (outside code). */
package jp.quatenex.common.android.notice.board.model;

import java.util.ArrayList;
import java.util.List;

public class DocumentList {
    public String category;
    public int page;
    public boolean hasNext;
    public List<DocumentContent> documents = new ArrayList<DocumentContent>();
}
