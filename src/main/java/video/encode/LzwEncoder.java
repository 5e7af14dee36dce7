/*
 * Compresses a byte array of palette indexes into GIF image data using LZW with variable-width
 * codes. encode writes the minimum code size byte, calls compress and ends with a zero terminator
 * byte. compress looks up prefix-plus-pixel strings in an open-addressed hash table and hands each
 * code to output. output packs the codes least significant bit first and widens the code size as
 * the table fills. writeByte groups the packed bytes into length-prefixed sub-blocks of up to 254
 * bytes. All bit-packing and table state lives in fields, which compress resets at its start.
 */
package video.encode;

import java.io.IOException;
import java.io.OutputStream;

public class LzwEncoder {
    public int imageWidth;
    public int imageHeight;
    public byte[] pixelData;
    public int initialCodeSize;
    public int pixelOffset;
    public int accumulatedCount;

    // Internal state of the compression routine
    public int clearCode;
    public int endCode;
    public int remaining;
    public int globalInitialBits;
    public int codeSize;
    public int maxBits = 12;
    public int tableSize = 4096;
    /**
     * hashCodes holds each entry's key, (pixel << 12) + prefix, with −1 marking an empty slot.
     * codeTable holds the code assigned in the same slot.
     */
    public int[] hashCodes = new int[5003];
    public int[] codeTable = new int[5003];
    public int hashSize = 5003;
    public int freeEntry; // Code for first available table location
    public int maxCode; // Maximum code value for current bit size
    public boolean clearFlag; // True if table was cleared

    public void writeByte(byte value, OutputStream output) throws IOException {
        accumulated[accumulatedCount++] = value;
        // After 254 bytes a sub-block is written as its count byte followed by the data, and the
        // buffer starts again.
        if (accumulatedCount >= 254) {
            output.write(accumulatedCount);
            output.write(accumulated, 0, accumulatedCount);
            accumulatedCount = 0;
        }
    }

    public LzwEncoder(int width, int height, byte[] pixels, int colorDepth) {
        imageWidth = width;
        imageHeight = height;
        pixelData = pixels;
        // The code size is at least 2, so 1-bit images still start with 2 and get 3-bit codes.
        colorDepth = Math.max(2, colorDepth);
        initialCodeSize = colorDepth;
    }

    public final int maxCode(int n_bits) {
        return (1 << n_bits) - 1;
    }

    public final int nextPixel() {
        // remaining counts pixels not yet read, and −1 tells compress the input is used up.
        if (remaining == 0)
            return -1;
        --remaining;
        byte pix = pixelData[pixelOffset++];
        return pix & 0xff;
    }

    public void output(int code, OutputStream outs) throws IOException {
        // Keeps only the currentBits bits still waiting. For example, with 3 bits pending and
        // 9-bit codes, the code is shifted left 3, 12 bits are held, one byte is written and 4
        // bits remain.
        currentAccumulator &= masks[currentBits];
        if (currentBits > 0)
            currentAccumulator |= (code << currentBits);
        else
            currentAccumulator = code;
        currentBits += codeSize;
        while (currentBits >= 8) {
            writeByte((byte) (currentAccumulator & 0xff), outs);
            currentAccumulator >>= 8;
            currentBits -= 8;
        }
        // If the next entry is going to be too big for the code size,
        // then increase it, if possible.
        if (freeEntry > maxCode || clearFlag) {
            if (clearFlag) {
                // A clear code was just written, so codes go back to the starting width.
                maxCode = maxCode(codeSize = globalInitialBits);
                clearFlag = false;
            } else {
                ++codeSize;
                if (codeSize == maxBits)
                    maxCode = tableSize;
                else
                    maxCode = maxCode(codeSize);
            }
        }

        if (code == endCode) {
            // At EOF, write the rest of the buffer.
            while (currentBits > 0) {
                writeByte((byte) (currentAccumulator & 0xff), outs);
                currentAccumulator >>= 8;
                currentBits -= 8;
            }
            if (accumulatedCount > 0) {
                outs.write(accumulatedCount);
                outs.write(accumulated, 0, accumulatedCount);
                accumulatedCount = 0;
            }
        }
    }

    public int[] masks = {0x0000, 0x0001, 0x0003, 0x0007, 0x000F,
        0x001F, 0x003F, 0x007F, 0x00FF,
        0x01FF, 0x03FF, 0x07FF, 0x0FFF,
        0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF};
    public byte[] accumulated = new byte[256];
    public int currentBits;
    public int currentAccumulator;

    // Writes the pixels as GIF image data: the minimum code size, the LZW codes in sub-blocks and
    // the block terminator
    public void encode(OutputStream output) throws IOException {
        output.write(initialCodeSize);
        remaining = imageWidth * imageHeight;
        pixelOffset = 0;
        // Codes start one bit wider than the minimum size to leave room for the clear and end
        // codes. For minimum size 8, codes start at 9 bits, with clear 256, end 257 and first free
        // code 258.
        compress(initialCodeSize + 1, output);
        output.write(0);
    }

    public void compress(int initialBits, OutputStream output) throws IOException {
        globalInitialBits = initialBits;
        clearFlag = false;
        codeSize = initialBits;
        maxCode = maxCode(codeSize);
        clearCode = 1 << (initialBits - 1);
        endCode = clearCode + 1;
        freeEntry = clearCode + 2;
        accumulatedCount = 0;
        currentBits = 0;
        currentAccumulator = 0;

        // the hash shift spreads the pixel value over the table
        int shift = 0;
        // 5003 doubles four times before reaching 65536, so shift ends as 8 − 4 = 4. A slot (pixel
        // << 4) ^ prefix is then below 4096, which is inside the 5003-slot table.
        for (int size = hashSize; size < 65536; size *= 2) {
            ++shift;
        }
        shift = 8 - shift;
        clearHashTable();
        // The stream opens with a clear code, and the hash table starts empty.
        output(clearCode, output);

        int prefix = nextPixel();
        int pixel;
        next:
        while ((pixel = nextPixel()) != -1) {
            // prefix is below 4096, so shifting the pixel by 12 bits gives each prefix and pixel
            // pair its own key.
            int key = (pixel << maxBits) + prefix;
            int slot = (pixel << shift) ^ prefix;
            if (hashCodes[slot] == key) {
                prefix = codeTable[slot];
                continue;
            }
            if (hashCodes[slot] >= 0) {
                // probe again with a second hash
                int displacement = slot == 0 ? 1 : hashSize - slot;
                do {
                    slot -= displacement;
                    if (slot < 0) {
                        slot += hashSize;
                    }
                    if (hashCodes[slot] == key) {
                        prefix = codeTable[slot];
                        continue next;
                    }
                } while (hashCodes[slot] >= 0);
            }
            // The extended string is new: the code for the known prefix is written, the pixel
            // starts the next string, and the new string is given the next free code.
            output(prefix, output);
            prefix = pixel;
            if (freeEntry < tableSize) {
                codeTable[slot] = freeEntry++;
                hashCodes[slot] = key;
            } else {
                // the table is full: start again with a clear code
                clearHashTable();
                freeEntry = clearCode + 2;
                clearFlag = true;
                output(clearCode, output);
            }
        }
        // Flushes the string still being built, then the end code, which makes output write out
        // all remaining bits and bytes.
        output(prefix, output);
        output(endCode, output);
    }

    public void clearHashTable() {
        java.util.Arrays.fill(hashCodes, -1);
    }
}
