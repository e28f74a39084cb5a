/* Stand-in for the notice SDK's server phases (outside code). */
package jp.quatenex.common.android.notice.model;

public enum LineNoticePhase {
    ALPHA, BETA, REAL
}
