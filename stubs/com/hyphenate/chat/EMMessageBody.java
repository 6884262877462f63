// Stand-in for the Easemob IM SDK (com.hyphenate): base of the message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
