package app.visited.di;

/**
 * Builder marker taken by {@link VisitedComponent}'s constructor; the component is built
 * with null for it.
 */
public final class VisitedComponentBuilder {
}
