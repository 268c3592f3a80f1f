/*
 * Stand-in for the Netscape VM's exception for an applet's security violation (see
 * PrivilegeManager).
 */
package netscape.security;

public class AppletSecurityException extends SecurityException {
}
