package app.visited.di;

/**
 * Component interface implemented by {@link VisitedComponent}.
 */
public interface VisitedGraph
{
}
