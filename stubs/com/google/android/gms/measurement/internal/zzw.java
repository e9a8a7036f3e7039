// Stand-in for a Google Play services internal (measurement), only so that zzw$2.java in the
// first commit compiles. No job runs through it. Keep it free of anonymous classes: javac would
// name one zzw$2 and clash with that file.
package com.google.android.gms.measurement.internal;

class zzw {
    static void access$3900(zzw owner, int n, Throwable t, byte[] array) {
    }
}
