// Stand-in for the Easemob IM SDK (com.hyphenate): messages and conversations. A sent message is stored
// in its conversation (CMD messages are not stored) and "uploaded": its file's remote url becomes the local
// path. A download copies from the remote url (a path, file://, content:// or http(s) url) into PathUtil's
// folders. Calls and callbacks run at once on the caller's thread. Messages reach the client through
// EMServer.deliverMessage.
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    final Map<String, EMConversation> conversations = new ConcurrentHashMap<>();
    final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    volatile int sendError;

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The conversation, or null when it holds nothing yet. */
    public EMConversation getConversation(String id) {
        return id == null ? null : conversations.get(id);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = getConversation(id);
        if (conversation == null && createIfNotExists && id != null) {
            conversation = new EMConversation(id, type);
            EMConversation old = conversations.putIfAbsent(id, conversation);
            conversation = old != null ? old : conversation;
        }
        return conversation;
    }

    public void loadAllConversations() {
        // every conversation is held in memory already
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    EMConversation store(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.Chat
                ? EMConversation.EMConversationType.Chat : message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom;
        EMConversation conversation = getConversation(message.conversationId(), type, true);
        conversation.insertMessage(message);
        return conversation;
    }

    public void sendMessage(EMMessage message) {
        message.status = EMMessage.Status.INPROGRESS;
        if (message.getType() != EMMessage.Type.CMD) {
            store(message);
        }
        EMMessageBody body = message.getBody();
        // The outcome depends only on the login state, the package-level sendError field and
        // whether the local file can be opened, not on a server as in the real SDK. A non-zero
        // sendError fails every send with that code.
        int error = EMClient.getInstance().getCurrentUser() == null ? EMError.USER_NOT_LOGIN : sendError;
        if (error == 0 && body instanceof EMFileMessageBody && !exists(((EMFileMessageBody) body).localUrl)) {
            error = EMError.FILE_NOT_FOUND;
        }
        EMCallBack callback = message.callback;
        if (error != 0) {
            message.status = EMMessage.Status.FAIL;
            if (callback != null) {
                callback.onError(error, "send failed");
            }
            return;
        }
        if (body instanceof EMFileMessageBody) {
            EMFileMessageBody file = (EMFileMessageBody) body;
            file.remoteUrl = file.localUrl;
            if (body instanceof EMImageMessageBody) {
                ((EMImageMessageBody) body).thumbnailUrl = ((EMImageMessageBody) body).thumbnailLocalPath;
            } else if (body instanceof EMVideoMessageBody) {
                ((EMVideoMessageBody) body).thumbnailUrl = ((EMVideoMessageBody) body).localThumb;
            }
        }
        message.status = EMMessage.Status.SUCCESS;
        if (callback != null) {
            callback.onProgress(100, null);
            callback.onSuccess();
        }
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.setListened(true);
    }

    /**
     * Unlike the real SDK, which sends the read ack to the user named by to, this only marks the
     * matching local message as acked. The to argument is ignored, and an unknown message id is a
     * silent no-op.
     */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        EMMessage message = getMessage(messageId);
        if (message != null) {
            message.acked = true;
        }
    }

    /** Turns a message made elsewhere into one that reached this client: its files are only "remote" now. */
    void arrive(EMMessage message) {
        message.direct = EMMessage.Direct.RECEIVE;
        message.status = EMMessage.Status.SUCCESS;
        message.unread = true;
        if (message.getBody() instanceof EMFileMessageBody) {
            EMFileMessageBody file = (EMFileMessageBody) message.getBody();
            if (file.remoteUrl == null) {
                file.remoteUrl = file.localUrl;
            }
            file.localUrl = null;
            file.downloadStatus = EMFileMessageBody.EMDownloadStatus.PENDING;
            if (file instanceof EMImageMessageBody) {
                EMImageMessageBody image = (EMImageMessageBody) file;
                image.thumbnailUrl = image.thumbnailUrl != null ? image.thumbnailUrl : file.remoteUrl;
                image.thumbnailLocalPath = null;
                image.thumbnailDownloadStatus = EMFileMessageBody.EMDownloadStatus.PENDING;
            } else if (file instanceof EMVideoMessageBody) {
                EMVideoMessageBody video = (EMVideoMessageBody) file;
                video.thumbnailUrl = video.thumbnailUrl != null ? video.thumbnailUrl : video.localThumb;
                video.localThumb = null;
                video.thumbnailDownloadStatus = EMFileMessageBody.EMDownloadStatus.PENDING;
            }
        }
        if (message.getType() != EMMessage.Type.CMD) {
            store(message);
        }
        if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
            if (message.getType() == EMMessage.Type.IMAGE || message.getType() == EMMessage.Type.VIDEO) {
                downloadThumbnail(message);
            } else if (message.getType() == EMMessage.Type.VOICE) {
                downloadAttachment(message);
            }
        }
    }

    public void downloadAttachment(EMMessage message) {
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        body.downloadStatus = EMFileMessageBody.EMDownloadStatus.DOWNLOADING;
        String name = body.fileName != null ? body.fileName : message.getMsgId();
        File dest = new File(folder(message.getType()), name);
        boolean ok = copy(body.remoteUrl, dest);
        if (ok) {
            body.localUrl = dest.getPath();
            if (body instanceof EMImageMessageBody && ((EMImageMessageBody) body).thumbnailLocalPath == null) {
                ((EMImageMessageBody) body).thumbnailLocalPath = body.localUrl;
                ((EMImageMessageBody) body).thumbnailDownloadStatus = EMFileMessageBody.EMDownloadStatus.SUCCESSED;
            }
        }
        body.downloadStatus = ok ? EMFileMessageBody.EMDownloadStatus.SUCCESSED : EMFileMessageBody.EMDownloadStatus.FAILED;
        report(message, ok);
    }

    public void downloadThumbnail(EMMessage message) {
        boolean ok = false;
        File dest = new File(folder(message.getType()), "th_" + message.getMsgId() + ".jpg");
        if (message.getBody() instanceof EMImageMessageBody) {
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            ok = copy(body.thumbnailUrl, dest);
            body.thumbnailLocalPath = ok ? dest.getPath() : body.thumbnailLocalPath;
            body.thumbnailDownloadStatus = ok ? EMFileMessageBody.EMDownloadStatus.SUCCESSED : EMFileMessageBody.EMDownloadStatus.FAILED;
        } else if (message.getBody() instanceof EMVideoMessageBody) {
            EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
            ok = copy(body.thumbnailUrl, dest);
            body.localThumb = ok ? dest.getPath() : body.localThumb;
            body.thumbnailDownloadStatus = ok ? EMFileMessageBody.EMDownloadStatus.SUCCESSED : EMFileMessageBody.EMDownloadStatus.FAILED;
        }
        report(message, ok);
    }

    private static void report(EMMessage message, boolean ok) {
        EMCallBack callback = message.callback;
        if (callback == null) {
            return;
        }
        if (ok) {
            callback.onProgress(100, null);
            callback.onSuccess();
        } else {
            callback.onError(EMError.FILE_DOWNLOAD_FAILED, "download failed");
        }
    }

    private static File folder(EMMessage.Type type) {
        PathUtil paths = PathUtil.getInstance();
        return type == EMMessage.Type.IMAGE ? paths.getImagePath() : type == EMMessage.Type.VOICE ? paths.getVoicePath()
                : type == EMMessage.Type.VIDEO ? paths.getVideoPath() : paths.getFilePath();
    }

    private static InputStream open(String url) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("no url");
        }
        Uri uri = EMFileMessageBody.toUri(url);
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        if ("content".equals(uri.getScheme())) {
            return EMClient.getInstance().getContext().getContentResolver().openInputStream(uri);
        }
        return new URL(url).openStream();
    }

    private static boolean exists(String url) {
        try (InputStream in = open(url)) {
            return in != null;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static boolean copy(String url, File dest) {
        try (InputStream in = open(url); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    void deliver(List<EMMessage> messages) {
        List<EMMessage> plain = new ArrayList<>();
        List<EMMessage> cmd = new ArrayList<>();
        for (EMMessage message : messages) {
            arrive(message);
            (message.getType() == EMMessage.Type.CMD ? cmd : plain).add(message);
        }
        for (EMMessageListener listener : listeners) {
            if (!plain.isEmpty()) {
                listener.onMessageReceived(plain);
            }
            if (!cmd.isEmpty()) {
                listener.onCmdMessageReceived(cmd);
            }
        }
    }
}
