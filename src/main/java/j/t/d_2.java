/*
 * Declares a public subclass of c_2 that adds no members.
 */
package j.t;

public class d_2 extends c_2 {
}
