// Stand-in for the Easemob IM SDK (com.hyphenate): client options.
package com.hyphenate.chat;

public class EMOptions {
    private boolean autodownloadThumbnail = true;
    private boolean autoLogin = true;

    /** When true, thumbnails and voice files are fetched as their messages arrive. */
    public boolean getAutodownloadThumbnail() {
        return autodownloadThumbnail;
    }

    public void setAutodownloadThumbnail(boolean autodownloadThumbnail) {
        this.autodownloadThumbnail = autodownloadThumbnail;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
