// Stand-in for Qiyu Unicorn's ConsultSource (where a customer-service session comes from). Part of the Qiyu
// Unicorn stand-in: see com.qiyukf.unicorn.api.Unicorn.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;
    /** The FAQ group the session opens on. */
    public long faqGroupId;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
