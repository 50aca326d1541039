/*
 * Declares the name and three-part build version a plugin reports, with BuildInfo holding major,
 * minor and revision and joining them into one string.
 */
package com.dratelin;

public interface PluginInfo {
    String getName();

    BuildInfo getBuild();

    class BuildInfo {
        private static final byte[] ENCODED = {65, 95, -48, -36};
        public int major = -1;
        public int minor = -1;
        public int revision = -1;

        public BuildInfo(int major, int minor, int revision) {
            this.major = major;
            this.minor = minor;
            this.revision = revision;
        }

        public String getVersion() {
            // The numbers are joined by the one-character string that decode(0, 0, 0) returns, so
            // BuildInfo(4, 0, 1) yields 4, separator, 0, separator, 1.
            return major + decode(0, 0, 0).intern() + minor + decode(0, 0, 0).intern() + revision;
        }

        // Decodes a string stored in ENCODED
        private static String decode(int lengthFactor, int position, int charBase) {
            // Length is 1 - 3 * lengthFactor, so with the zero used here the loop stores the
            // single byte 46 - 2 * charBase and returns before reading ENCODED.
            int length = 1 - lengthFactor * 3;
            int value = 46 - charBase * 2;
            int index = position * 3 + 4;
            byte[] data = ENCODED;
            byte[] out = new byte[length];
            int last = length - 1;
            int pos;
            if (data == null) {
                pos = 0;
                value += -last;
                index++;
            } else {
                pos = 0;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                pos++;
                value += -data[index];
                index++;
            }
        }
    }
}
