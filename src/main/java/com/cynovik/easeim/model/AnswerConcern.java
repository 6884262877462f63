/*
 * A plain holder that pairs an answer channel id and name with a concern id and its text. The
 * constructor sets all four fields, and each field has a getter and a setter that do no checks.
 */
package com.cynovik.easeim.model;

public class AnswerConcern {

    int concern;
    String concernString;

    int answerChannel;
    String answerChannelName;

    /**
     * The argument order differs from the field order: channel id and name come first, then the
     * concern id and text.
     */
    public AnswerConcern(int answerChannel, String answerChannelName, int concern, String concernString) {
        this.answerChannel = answerChannel;
        this.answerChannelName = answerChannelName;
        this.concern = concern;
        this.concernString = concernString;
    }

    public int getConcern() {
        return concern;
    }

    public void setConcern(int concern) {
        this.concern = concern;
    }

    public String getConcernString() {
        return concernString;
    }

    public void setConcernString(String concernString) {
        this.concernString = concernString;
    }

    public int getAnswerChannel() {
        return answerChannel;
    }

    public void setAnswerChannel(int answerChannel) {
        this.answerChannel = answerChannel;
    }

    public String getAnswerChannelName() {
        return answerChannelName;
    }

    public void setAnswerChannelName(String answerChannelName) {
        this.answerChannelName = answerChannelName;
    }
}
