// Stand-in for the support library's ColorUtils (newer than support-v4 r7, the last one on Maven Central).
package android.support.v4.graphics;

public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour with its alpha replaced by alpha (0..255). */
    public static int setAlphaComponent(int color, int alpha) {
        // This has no range check, unlike the support library, which throws for alpha outside
        // 0..255.
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
