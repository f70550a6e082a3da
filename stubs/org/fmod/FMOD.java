/*
 * Stand-in for FMOD's Android glue (org.fmod.FMOD, a proprietary library not served here). The
 * app's effect engine, com.common.changesound.ChangeSound, is pure Java and needs no FMOD state.
 */
package org.fmod;

public class FMOD {

    /**
     * Does nothing here, unlike FMOD's close.
     */
    public static void close() {
    }
}
