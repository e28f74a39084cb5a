/* Stand-in for the notice SDK's app info (outside code), as its server sends it. */
package jp.quatenex.common.android.notice.appinfo.dto;

public class AppInfoData {
    public String appId;
    public String latestVersion;
    public String marketUrl;
    public boolean whitelist;
}
