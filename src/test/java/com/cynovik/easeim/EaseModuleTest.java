/*
 * Checks the EaseModule calls JS makes. Login replays the mentions stored in GROUP_AT_ME as
 * groupAtImMessage events and logout clears the current user. Message flags come from the server
 * at login or from JS and are kept in GROUP_SHIELD as three digits joined by "#". searchMsgForDB
 * returns a group's stored messages as a JSON array.
 */
package com.cynovik.easeim;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynovik.JsHost;
import com.cynovik.easeim.utils.EaseSharedPreferences;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EaseModuleTest extends ImTestBase {

    private SharedPreferences prefs(String name) {
        return host.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void loginReplaysStoredMentionsAndLogoutEndsTheSession() {
        // The ids are stored with a leading "#", so "#g100#g7" yields one event per id, in stored
        // order, each with isShow true.
        prefs(EaseSharedPreferences.GROUP_AT_ME).edit().putString("AllGroup", "#g100#g7").apply();
        login();
        assertEquals("hx_me", EMClient.getInstance().getCurrentUser());
        assertEquals(Arrays.asList("{\"groupNo\":\"g100\",\"isShow\":true}", "{\"groupNo\":\"g7\",\"isShow\":true}"),
                JsHost.events("groupAtImMessage"));
        js.call("EaseModule", "logout");
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void messageFlagsComeFromTheServerAtLoginAndFromJs() throws Exception {
        ApiServer.setMessageFlag(GROUP, 1, 0, 1);
        login();
        // The server's flags are fetched after login returns, so the test polls until they are
        // stored under the group id.
        await(() -> "1#0#1".equals(prefs(EaseSharedPreferences.GROUP_SHIELD).getString(GROUP, "")));
        js.call("EaseModule", "setMessageFlag", "g7",
                new JSONObject("{\"memberMessageFlag\":0,\"dynamicMessageFlag\":1,\"groupMessageFlag\":0}"));
        // JS flags are stored at once under the given id; with only dynamicMessageFlag set, the
        // middle digit is 1, giving "0#1#0".
        assertEquals("0#1#0", prefs(EaseSharedPreferences.GROUP_SHIELD).getString("g7", ""));
    }

    @Test
    public void searchMsgForDBGivesTheLatestMessagesOfAGroup() throws Exception {
        login();
        EMMessage text = EMMessage.createTxtSendMessage("明天考试", GROUP);
        text.setFrom("hx_head");
        text.setAttribute("nickName", "王老师");
        EMServer.deliverMessage(text);
        JsHost.JsPromise promise = new JsHost.JsPromise();
        js.call("EaseModule", "searchMsgForDB", GROUP, 10, promise);
        // Each row carries the message text, the sender's nickName attribute and the message id.
        JSONObject row = new JSONArray(promise.await().toString()).getJSONObject(0);
        assertEquals("明天考试", row.getString("message"));
        assertEquals("王老师", row.getString("nickName"));
        assertEquals(text.getMsgId(), row.getString("msgId"));

        promise = new JsHost.JsPromise();
        js.call("EaseModule", "searchMsgForDB", "g7", 10, promise);
        // A group with no stored messages gives an empty array rather than null or an error.
        assertEquals("[]", promise.await().toString());
    }
}
