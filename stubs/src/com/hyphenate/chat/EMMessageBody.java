// Stand-in for the Easemob chat SDK (not served): base of the message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
