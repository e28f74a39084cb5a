/* Stand-in for the commons library's build phases (outside code). */
package jp.quatenex.android.commons.lang;

public enum Phase {
    ALPHA, BETA, RC, RELEASE
}
