package j.s;

import java.util.Iterator;

/**
 * A value source provider.
 *
 * @param <T> the element type
 */
public interface b_2<T> {
    /**
     * Returns the source iterator.
     *
     * @return the source iterator
     */
    Iterator<T> iterator();
}
