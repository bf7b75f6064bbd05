/*
 * Binder stub registered under the IPackageStatsObserver descriptor that turns each stats result
 * into an AppStorageSize on a StatsCallback and releases its latch. Transaction 1 carries a
 * presence flag, an optional PackageStats parcel and one more int; other codes go to Binder, apart
 * from the descriptor query answered in place.
 */
package app.storagestats

import android.content.pm.PackageStats
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import app.storage.StatsCallback
import usageaccess.AppStorageSize

interface IStatsObserver : IInterface {

    abstract class Stub : Binder(), IStatsObserver {

        init {
            attachInterface(this, "android.content.pm.IPackageStatsObserver")
        }

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code == 1) {
                data.enforceInterface("android.content.pm.IPackageStatsObserver")
                val stats: PackageStats?
                if (data.readInt() != 0) {
                    stats = PackageStats.CREATOR.createFromParcel(data)
                } else {
                    stats = null
                }
                // This trailing int is read and ignored.
                data.readInt()

                // The stub must be a StatsCallback; any other subclass throws ClassCastException
                // here.
                val callback = this as StatsCallback
                if (stats != null) callback.results += AppStorageSize(
                    stats.b,
                    stats.c,
                    stats.d,
                    stats.g
                )
                // Counted down even when stats is null, so a waiting thread is released on every
                // result.
                callback.latch.countDown()

                return true
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags)
            } else {
                // interface descriptor query
                reply?.writeString("android.content.pm.IPackageStatsObserver")
                return true
            }
        }

        override fun asBinder(): IBinder {
            return this
        }
    }
}
