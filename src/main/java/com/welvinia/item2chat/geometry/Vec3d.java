/*
 * Holds a mutable three-component double vector whose arithmetic methods build new Vec3d instances
 * instead of changing the receiver. Instances convert to and from Bukkit Vector and Location
 * values. A static guard counter, zero after class initialization, is shared by every instance:
 * divideLength can raise it, and add, subtract, toString and the Vector constructor branch on it.
 * Error and format texts come from the MESSAGES table, which the static block fills once.
 */
package com.welvinia.item2chat.geometry;

import com.welvinia.item2chat.core.CallGuard;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Vec3d {
    public double x;
    public double y;
    public double z;
    /**
     * Class-wide counter, not per instance; checkGuard turns zero into 23 and any other value into
     * 0.
     */
    private static int guard;
    /**
     * Six texts used by slot: 0 and 3 for zero divisors, 1 and 4 for null operands, 5 for a null
     * Vector, and 2 as a format pattern taking three doubles.
     */
    private static final String[] MESSAGES;

    static {
        // Set before the table is filled, so every guarded method starts in its zero-guard branch.
        setGuard(0);
        String[] messages = new String[6];
        // The first call fills slots from 0 and returns the next free slot, which is where the
        // second call continues.
        int count = decode(messages, 0, "", 22, 8);
        decode(messages, count, "", 20, 105);
        MESSAGES = messages;
    }

    // Unpacks length-prefixed, XOR-masked strings stored in one literal
    private static int decode(String[] out, int index, String packed, int length, int key) {
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // The mask repeats every seven characters and restarts at each segment; each char
                // is XORed with key ^ mask.
                switch (i % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            // The char after each segment gives the next segment's length and is skipped; the loop
            // returns the next free slot once pos reaches the literal's end.
            length = packed.charAt(pos++);
        }
    }

    public Vec3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3d(Location location) {
        // Goes through Location.toVector, so only the coordinates are kept and the world and
        // rotation are dropped.
        this(location.toVector());
    }

    public Vec3d(Vector vector) {
        // While the guard is nonzero, checkGuard gives 0 and the object is left with all
        // components at 0.0.
        if (checkGuard() == 0) {
            return;
        }
        if (vector == null) throw new IllegalArgumentException(MESSAGES[5]);
        this.x = vector.getX();
        this.y = vector.getY();
        this.z = vector.getZ();
    }

    public Vector toVector() {
        return new Vector(this.x, this.y, this.z);
    }

    /**
     * Uses divide(double), so a zero-length vector throws IllegalArgumentException; for (3, 4, 0)
     * the length is 5 and the result is (0.6, 0.8, 0).
     */
    public Vec3d normalize() {
        return this.divide(this.length());
    }

    public double length() {
        return Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    }

    /**
     * Rescales to length len by dividing by length()/len: for (3, 4, 0) and len 10 the divisor is
     * 0.5, giving (6, 8, 0); a zero-length receiver makes the divisor 0 and throws.
     */
    public Vec3d divideLength(double len) {
        int current = getGuard();
        Vec3d result = this.divide(this.length() / len);
        // Each call made while CallGuard is inactive adds one to the shared guard, after the
        // division is done.
        if (!CallGuard.isActive()) {
            current++;
            setGuard(current);
        }
        return result;
    }

    public Vec3d add(Vec3d other) {
        // While the guard is nonzero, the argument itself is returned instead of a sum, even when
        // it is null.
        if (checkGuard() == 0) {
            return other;
        }
        if (other == null) throw new IllegalArgumentException(MESSAGES[4]);
        return new Vec3d(this.x + other.x, this.y + other.y, this.z + other.z);
    }

    public Vec3d addComponents(double x, double y, double z) {
        return new Vec3d(this.x + x, this.y + y, this.z + z);
    }

    public Vec3d subtract(Vec3d other) {
        // Tests getGuard directly: a nonzero guard returns other unchanged.
        if (getGuard() != 0) {
            return other;
        }
        if (other == null) throw new IllegalArgumentException(MESSAGES[1]);
        return new Vec3d(this.x - other.x, this.y - other.y, this.z - other.z);
    }

    public Vec3d subtractComponents(double x, double y, double z) {
        return new Vec3d(this.x - x, this.y - y, this.z - z);
    }

    /**
     * The int factor is widened to double for each product; scale takes fractional factors.
     */
    public Vec3d multiply(int factor) {
        return new Vec3d(this.x * factor, this.y * factor, this.z * factor);
    }

    public Vec3d scale(double factor) {
        return new Vec3d(this.x * factor, this.y * factor, this.z * factor);
    }

    public Vec3d divide(int divisor) {
        if (divisor == 0) throw new IllegalArgumentException(MESSAGES[0]);
        return new Vec3d(this.x / divisor, this.y / divisor, this.z / divisor);
    }

    /**
     * Only 0.0 or -0.0 is rejected, because -0.0 == 0.0; a tiny divisor still gives huge
     * components, and NaN passes the check.
     */
    public Vec3d divide(double divisor) {
        if (divisor == 0.0D) throw new IllegalArgumentException(MESSAGES[3]);
        return new Vec3d(this.x / divisor, this.y / divisor, this.z / divisor);
    }

    public Vec3d abs() {
        return new Vec3d(Math.abs(this.x), Math.abs(this.y), Math.abs(this.z));
    }

    @Override
    public String toString() {
        // The guard is read before formatting: with guard 0 the code is 23 and the text is
        // returned directly, and otherwise CallGuard's active flag is flipped first.
        int code = checkGuard();
        String text = String.format(MESSAGES[2], this.x, this.y, this.z);
        if (code != 0) {
            return text;
        }
        CallGuard.setActive(!CallGuard.isActive());
        return text;
    }

    public static void setGuard(int value) {
        guard = value;
    }

    public static int getGuard() {
        return guard;
    }

    public static int checkGuard() {
        if (getGuard() == 0) {
            return 23;
        }
        return 0;
    }
}
