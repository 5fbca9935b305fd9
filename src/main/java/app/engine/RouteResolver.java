/*
 * Declares one lookup that turns a class descriptor into a resolved result.
 */
package app.engine;

import m9.s0_2;

import metadata.b0_2;

public interface RouteResolver {
  s0_2 resolve(b0_2 classDescriptor);
}
