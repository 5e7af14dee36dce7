/*
 * Declares an unchecked exception type adding nothing to RuntimeException.
 */
package k;

public class a extends RuntimeException {
}
