/*
 * Builds time-ordered random UUIDs through a shared singleton and one static SecureRandom.
 * generate fills a 16-byte array from the clock and random bytes, stamps the version and variant
 * bits, then folds each half into one of the two longs UUID takes.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

import java.security.SecureRandom;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 0)
public final class UuidGenerator {
    @NotNull
    public static final UuidGenerator instance = new UuidGenerator();
    @NotNull
    public static final SecureRandom secureRandom = new SecureRandom();

    // Time-ordered UUID: 48-bit millisecond timestamp, version 7 nibble, variant bits, then random bytes.
    @NotNull
    public final UUID generate() {
        // Bytes 0–5 take the low 48 bits of the millisecond clock, most significant first; for
        // example 0x0123456789AB puts 0x01 in byte 0 and 0xAB in byte 5.
        long currentTimeMillis = System.currentTimeMillis();
        byte[] uuidBytes = new byte[16];
        uuidBytes[0] = (byte) (currentTimeMillis >> 40);
        uuidBytes[1] = (byte) (currentTimeMillis >> 32);
        uuidBytes[2] = (byte) (currentTimeMillis >> 24);
        uuidBytes[3] = (byte) (currentTimeMillis >> 16);
        uuidBytes[4] = (byte) (currentTimeMillis >> 8);
        uuidBytes[5] = (byte) currentTimeMillis;
        // Keeps 4 random bits and ORs in 112 (0x70), so the high nibble of byte 6 is always 7, the
        // version.
        uuidBytes[6] = (byte) ((secureRandom.nextInt(256) & 15) | 112);
        uuidBytes[7] = (byte) secureRandom.nextInt(256);
        // Keeps 6 random bits and ORs in 128, so the top two bits of byte 8 are always binary 10,
        // the variant; for example a random 255 becomes 191.
        uuidBytes[8] = (byte) ((secureRandom.nextInt(256) & 63) | 128);
        uuidBytes[9] = (byte) secureRandom.nextInt(256);
        // Bytes 10–15 are fully random; together with the free bits of bytes 6 to 9 they give 74
        // random bits.
        for (int i = 10; i <= 15; i++) {
            uuidBytes[i] = (byte) secureRandom.nextInt(256);
        }
        long mostSigBits = 0;
        // Folds bytes 0–7 big-endian into the high long; the & 255 stops sign extension, so byte
        // -1 adds 0xFF instead of setting all 64 bits.
        for (int byteIndex = 0; byteIndex <= 7; byteIndex++) {
            mostSigBits = (mostSigBits << 8) | (uuidBytes[byteIndex] & 255);
        }
        long leastSigBits = 0;
        // Same fold for bytes 8–15 into the low long.
        for (int byteIndex = 8; byteIndex <= 15; byteIndex++) {
            leastSigBits = (leastSigBits << 8) | (uuidBytes[byteIndex] & 255);
        }
        return new UUID(mostSigBits, leastSigBits);
    }
}
