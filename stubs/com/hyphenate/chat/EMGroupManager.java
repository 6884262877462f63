// Stand-in for the Easemob IM SDK (com.hyphenate): groups, as this process's "server" holds them.
// Calls and callbacks run at once on the caller's thread.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMGroupManager {
    final Map<String, EMGroup> groups = new ConcurrentHashMap<>();

    public void loadAllGroups() {
        // every group is held in memory already
    }

    private EMGroup find(String groupId) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        EMGroup group = groupId == null ? null : groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "no group " + groupId);
        }
        return group;
    }

    public void asyncGetGroupFromServer(String groupId, EMValueCallBack<EMGroup> callBack) {
        EMGroup group;
        try {
            group = find(groupId);
        } catch (HyphenateException e) {
            callBack.onError(e.getErrorCode(), e.getDescription());
            return;
        }
        callBack.onSuccess(group);
    }

    /** A page of the plain members (not the owner or admins); cursor "" or null starts at the first. */
    public EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize)
            throws HyphenateException {
        List<String> members = find(groupId).getMembers();
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = Math.min(members.size(), from + pageSize);
        List<String> page = new ArrayList<>(members.subList(Math.min(from, to), to));
        return new EMCursorResult<>(page, to < members.size() ? String.valueOf(to) : "");
    }
}
