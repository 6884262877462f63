// Stand-in for the Easemob IM SDK (com.hyphenate): a group read receipt (this stand-in sends none).
package com.hyphenate.chat;

public class EMGroupReadAck {
}
