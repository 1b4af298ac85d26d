/*
 * Serializable record for one category; unset fields stay null.
 */
package unnamed;

import java.io.Serializable;

public final class Category implements Serializable {
  String categoryId;
  String title;
  String iconUrl;
  String slug;
  String type;
}
