package unnamed;

import java.util.List;

/**
 * Receives the forward targets: chat ids (Long) and contact ids (Integer).
 */
public interface ForwardListCallback {
    void Success(List<Object> targets);
}
