// Stand-in for the Easemob chat SDK (not served): a group's shared file, named in a listener signature.
package com.hyphenate.chat;

/**
 * Its body is empty here; the SDK's class carries the shared file's id, name, owner and size.
 */
public class EMMucSharedFile {
}
