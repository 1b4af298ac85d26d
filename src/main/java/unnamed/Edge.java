/*
 * Maps integer codes 0 to 3 to bubble edges; fromValue returns LEFT for any code without a match.
 */
package unnamed;

public enum Edge {
  LEFT(0), RIGHT(1), TOP(2), BOTTOM(3);

  public int value;

  Edge(int value) {
    this.value = value;
  }

  public static Edge fromValue(int value) {
    for (Edge trigger : Edge.values()) {
      if (value == trigger.value) {
        return trigger;
      }
    }
    return LEFT;
  }
}
