/*
 * Holds an empty nested permission class and declares no other members.
 */
package com.garlavo.feitv;

public final class Manifest {
  public static final class permission {
  }
}
