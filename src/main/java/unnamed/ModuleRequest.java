/*
 * Serializable request for a module; newInstance reads its title and moduleId.
 */
package unnamed;

import java.io.Serializable;

public final class ModuleRequest implements Serializable {
    int kind;
    String title;
    String type;
    String moduleId;
}
