/* Stand-in for libApkPatchLibrary.so, which UpdateManager loads before a diff update.
   It is empty: com.valrovan.sdk.patch.PatchUtil applies the patch in Java. */
