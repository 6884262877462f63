/*
 * Serializable read-only view of a document's name, id, size, page count, URL prefix, extra text
 * and transferred size.
 */
package com.cynovik.wangyi.education.model;

import java.io.Serializable;

public interface DMData extends Serializable {

    public String getDocName();

    public String getDocId();

    public long getDocSize();

    public int getPageNum();

    public String getUrlPrefix();

    public String getExtra();

    public long getTransSize();
}
