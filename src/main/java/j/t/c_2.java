/*
 * Declares an empty public class with no fields or methods.
 */
package j.t;

public class c_2 {
}
