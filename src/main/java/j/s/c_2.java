package j.s;

import java.util.Iterator;

/**
 * An iterable holding an iterator.
 */
public final class c_2 implements b_2 {
    /** Value source. */
    public final Iterator a;

    /**
     * Construct of a provider.
     *
     * @param iterator the iterator to hold
     */
    public c_2(Iterator iterator) {
        a = iterator;
    }

    @Override
    public Iterator iterator() {
        return a;
    }
}
