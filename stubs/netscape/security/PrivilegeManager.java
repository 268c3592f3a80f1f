/*
 * Stand-in for the privilege API of the Netscape browser's Java VM, a host these machines lack.
 * The client calls it only when java.vendor starts with "Netscape"; every privilege is granted.
 */
package netscape.security;

public class PrivilegeManager {

  public static void enablePrivilege(String target) {
  }
}
