/*
 * Declares a shared default constant and two callbacks: one takes a descriptor, the other a target
 * and a list of members.
 */
package app.metadata;

import java.util.ArrayList;

public interface ClassMetadataLoader {
  DefaultImplementation DEFAULT_ENCODING = new DefaultImplementation(7);

  void loadClass(m9.c descriptor);

  void loadMembers(m9.e target, ArrayList members);
}
