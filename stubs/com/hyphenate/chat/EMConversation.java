// Stand-in for the Easemob IM SDK (com.hyphenate): a conversation, the messages of one group or peer kept
// in this process in time order (its "local database"). Searches by time are exclusive of the given time.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    public enum EMSearchDirection {UP, DOWN}

    interface Filter {
        boolean accept(EMMessage message);
    }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized EMMessage getMessage(String msgId, boolean markAsRead) {
        int i = indexOf(msgId);
        if (i < 0) {
            return null;
        }
        if (markAsRead) {
            messages.get(i).unread = false;
        }
        return messages.get(i);
    }

    public synchronized void removeMessage(String msgId) {
        int i = indexOf(msgId);
        if (i >= 0) {
            messages.remove(i);
        }
    }

    /** Puts the message in its place by time; a message with the same id is replaced. */
    public synchronized boolean insertMessage(EMMessage message) {
        removeMessage(message.getMsgId());
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        messages.add(i, message);
        return true;
    }

    /** Up to pageSize messages just before startMsgId, or the newest ones when it is null; oldest first. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null ? messages.size() : indexOf(startMsgId);
        if (end < 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    synchronized List<EMMessage> search(long timeStamp, int maxCount, EMSearchDirection direction, Filter filter) {
        List<EMMessage> found = new ArrayList<>();
        for (EMMessage m : messages) {
            boolean inRange = direction == EMSearchDirection.UP ? m.getMsgTime() < timeStamp : m.getMsgTime() > timeStamp;
            if (inRange && filter.accept(m)) {
                found.add(m);
            }
        }
        if (found.size() <= maxCount) {
            return found;
        }
        return direction == EMSearchDirection.UP ? new ArrayList<>(found.subList(found.size() - maxCount, found.size()))
                : new ArrayList<>(found.subList(0, maxCount));
    }

    /** Up to maxCount messages older (UP) or newer (DOWN) than timeStamp, the nearest ones, oldest first. */
    public List<EMMessage> searchMsgFromDB(long timeStamp, int maxCount, EMSearchDirection direction) {
        return search(timeStamp, maxCount, direction, m -> true);
    }

    /** As above, only messages of the type and, when from is not null, of that sender. */
    public List<EMMessage> searchMsgFromDB(EMMessage.Type type, long timeStamp, int maxCount, String from,
                                           EMSearchDirection direction) {
        return search(timeStamp, maxCount, direction,
                m -> m.getType() == type && (from == null || from.equals(m.getFrom())));
    }

    /** Custom messages; keywords, when not null, must be found in the event or in a param value. */
    public List<EMMessage> searchCustomMsgFromDB(String keywords, long timeStamp, int maxCount, String from,
                                                 EMSearchDirection direction) {
        return search(timeStamp, maxCount, direction, m -> {
            if (m.getType() != EMMessage.Type.CUSTOM || (from != null && !from.equals(m.getFrom()))) {
                return false;
            }
            EMCustomMessageBody body = (EMCustomMessageBody) m.getBody();
            if (keywords == null || String.valueOf(body.event()).contains(keywords)) {
                return true;
            }
            for (String value : body.getParams().values()) {
                if (value != null && value.contains(keywords)) {
                    return true;
                }
            }
            return false;
        });
    }
}
