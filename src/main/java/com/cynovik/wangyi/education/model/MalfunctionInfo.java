package com.cynovik.wangyi.education.model;

/**
 * One fault the user can tick in the fault report list: its code for the server and its text.
 */
public class MalfunctionInfo {
    private String code;
    private String value;
    private boolean check;

    public MalfunctionInfo(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() { return code; }
    public String getValue() { return value; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
}
