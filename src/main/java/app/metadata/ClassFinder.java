/*
 * Declares one lookup from a class identifier to its class data.
 */
package app.metadata;

public interface ClassFinder {
  ClassData findClass(la.b_2 classId);
}
