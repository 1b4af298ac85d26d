/*
 * Base class whose onCleared hook does nothing until a subclass overrides it.
 */
package unnamed;

public abstract class ViewModelBase {
  protected void onCleared() {
  }
}
