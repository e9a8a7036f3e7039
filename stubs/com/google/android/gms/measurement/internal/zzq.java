// Stand-in for a Google Play services internal (measurement), only so that zzw$2.java in the
// first commit compiles. No job runs through it.
package com.google.android.gms.measurement.internal;

class zzq {
    interface zza {
        void zza(String s, int n, Throwable t, byte[] array);
    }
}
