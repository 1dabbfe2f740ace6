/*
 * Result of sendMessage; it carries only the code from Data.
 */
package com.taldelor.im.lightly;

public class SendMsgAck extends Data {
}
