/*
 * Client side of the login check binder call. checkLogin writes the interface token, sends
 * transaction 1 and rethrows any remote exception through readException. It returns true for any
 * nonzero reply int. Both parcels are recycled in finally, even when transact throws.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LoginCheckServiceProxy implements LoginCheckService
{
    private IBinder remote;

    LoginCheckServiceProxy(IBinder remote)
    {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder()
    {
        return this.remote;
    }

    @Override
    public final boolean checkLogin() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.farsitel.bazaar.ILoginCheckService");
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
}
