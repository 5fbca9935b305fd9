/*
 * A HashSet of strings that adds no fields or methods.
 */
package app.chat.image;

import java.util.HashSet;

@SuppressWarnings("serial")
public final class MsgIdSet extends HashSet<String> {
}
