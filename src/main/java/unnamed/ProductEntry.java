/*
 * Serializable list entry whose four fields each start as a new object, so a fresh entry has no
 * null fields.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ProductEntry implements Serializable {
    ModuleRequest header= new ModuleRequest();
    GridSize details= new GridSize();
    List<ModuleInfo> offers= new ArrayList<>();
    Paging paging= new Paging();
}
