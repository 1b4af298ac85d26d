/*
 * Server side of the login check binder interface; subclasses supply checkLogin. asInterface
 * returns null for a null binder and the local object when it lives in the same process. Otherwise
 * it wraps the binder in LoginCheckServiceProxy.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub of the login check service.
 */
public abstract class LoginCheckServiceStub extends Binder implements LoginCheckService
{
    public static LoginCheckService asInterface(IBinder iBinder)
    {
        if (iBinder == null)
        {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.farsitel.bazaar.ILoginCheckService");
        if (queryLocalInterface != null && (queryLocalInterface instanceof LoginCheckService))
        {
            return (LoginCheckService) queryLocalInterface;
        }
        return new LoginCheckServiceProxy(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        if (code != 1)
        {
            // 1598968902 is the INTERFACE_TRANSACTION code
            if (code != 1598968902)
            {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString("com.farsitel.bazaar.ILoginCheckService");
            return true;
        }
        // enforceInterface throws SecurityException unless the caller wrote the same token. The
        // reply order, no exception and then an int of 1 or 0, must match what the proxy reads.
        data.enforceInterface("com.farsitel.bazaar.ILoginCheckService");
        boolean checkLogin = checkLogin();
        reply.writeNoException();
        reply.writeInt(checkLogin ? 1 : 0);
        return true;
    }

}
