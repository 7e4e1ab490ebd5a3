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
        byte[] bArr = new byte[16];
        bArr[0] = (byte) (currentTimeMillis >> 40);
        bArr[1] = (byte) (currentTimeMillis >> 32);
        bArr[2] = (byte) (currentTimeMillis >> 24);
        bArr[3] = (byte) (currentTimeMillis >> 16);
        bArr[4] = (byte) (currentTimeMillis >> 8);
        bArr[5] = (byte) currentTimeMillis;
        // Keeps 4 random bits and ORs in 112 (0x70), so the high nibble of byte 6 is always 7, the
        // version.
        bArr[6] = (byte) ((secureRandom.nextInt(256) & 15) | 112);
        bArr[7] = (byte) secureRandom.nextInt(256);
        // Keeps 6 random bits and ORs in 128, so the top two bits of byte 8 are always binary 10,
        // the variant; for example a random 255 becomes 191.
        bArr[8] = (byte) ((secureRandom.nextInt(256) & 63) | 128);
        bArr[9] = (byte) secureRandom.nextInt(256);
        // Bytes 10–15 are fully random; together with the free bits of bytes 6 to 9 they give 74
        // random bits.
        for (int i = 10; i <= 15; i++) {
            bArr[i] = (byte) secureRandom.nextInt(256);
        }
        long j = 0;
        // Folds bytes 0–7 big-endian into the high long; the & 255 stops sign extension, so byte
        // -1 adds 0xFF instead of setting all 64 bits.
        for (int i2 = 0; i2 <= 7; i2++) {
            j = (j << 8) | (bArr[i2] & 255);
        }
        long j2 = 0;
        // Same fold for bytes 8–15 into the low long.
        for (int i3 = 8; i3 <= 15; i3++) {
            j2 = (j2 << 8) | (bArr[i3] & 255);
        }
        return new UUID(j, j2);
    }
}
