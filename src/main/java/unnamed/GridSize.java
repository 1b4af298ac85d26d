/*
 * Serializable pair of counts: the rows and columns of a grid.
 */
package unnamed;

import java.io.Serializable;

public final class GridSize implements Serializable
{
    int rows;
    int columns;
}
