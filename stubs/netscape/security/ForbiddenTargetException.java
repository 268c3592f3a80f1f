/*
 * Stand-in for the Netscape VM's exception for a privilege the user refused (see PrivilegeManager).
 */
package netscape.security;

public class ForbiddenTargetException extends RuntimeException {
}
