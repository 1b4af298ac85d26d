package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote interface of the login check service.
 */
public interface LoginCheckService extends IInterface
{
    /**
     * Blocking cross-process call; the result is whatever boolean the remote service returns.
     */
    boolean checkLogin() throws RemoteException;
}
