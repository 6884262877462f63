/*
 * Holds one public, mutable string for an application icon, set by the constructor or setter and
 * shown by toString as HotIconDao{applicationIcon='...'}.
 */
package com.cynovik.entity;

public class HotIconDao {
    //应用图标
    public String applicationIcon;

    public HotIconDao(String applicationIcon) {
        this.applicationIcon = applicationIcon;
    }

    public String getApplicationIcon() {
        return applicationIcon;
    }

    public void setApplicationIcon(String applicationIcon) {
        this.applicationIcon = applicationIcon;
    }

    @Override
    public String toString() {
        return "HotIconDao{" +
                "applicationIcon='" + applicationIcon + '\'' +
                '}';
    }
}
