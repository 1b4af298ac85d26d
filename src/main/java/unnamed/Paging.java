package unnamed;

import java.io.Serializable;

/**
 * How many offers of a section are loaded (count) out of how many exist (total).
 */
public final class Paging implements Serializable {
    int count;
    int total;
}
