/*
 * Forwards each zzq.zza callback to the zzw instance given at construction, passing on every
 * argument except the string.
 */
package com.google.android.gms.measurement.internal;

class zzw$2 implements zzq.zza {
    final zzw zzaYs;
    
    zzw$2(final zzw owner) {
        this.zzaYs = owner;
    }
    
    @Override
    public void zza(final String s, final int n, final Throwable t, final byte[] array) {
        zzw.access$3900(this.zzaYs, n, t, array);
    }
}
