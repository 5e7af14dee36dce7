/*
 * Reduces an image given as BGR byte triples to a 256-colour palette by training a self-organising
 * map of 256 neurons, then finds the nearest palette entry for a colour. process must run before
 * map, because process shrinks the neuron values to 0..255, stamps each neuron's palette slot and
 * builds netIndex, and map depends on all three. The network, frequency, bias and radPower arrays
 * are state shared between learn, contest and moveNeighbours during training.
 */
package video.encode;

public class ColorQuantizer {
    /**
     * Each entry is {b, g, r, slot}. During training the colours are kept at 16 times their byte
     * value for extra precision, and slot is only set in process.
     */
    public int[][] network;
    public int[] beta = new int[256];
    public int[] bias = new int[256];
    public int[] frequency = new int[256];
    /**
     * Neighbour pull strengths indexed by distance from the winning neuron. setRadius refills them
     * whenever the rate or radius changes.
     */
    public int[] radPower = new int[32];
    public byte[] pixels;
    public int alpha;
    public int height;
    public int width;

    public ColorQuantizer(byte[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;

        network = new int[256][];
        for (int i = 0; i < 256; i++) {
            network[i] = new int[4];
            int[] p = network[i];
            // Starts the neurons along the grey diagonal at 16 times their byte value: i = 255
            // gives (255 << 12) / 256 = 4080, which is 255 × 16.
            p[0] = p[1] = p[2] = (i << 12) / 256;
            frequency[i] = 256;
            bias[i] = 0;
        }
    }

    public int[] netIndex = new int[256];

    // Trains the network on the pixels (BGR triples), then returns the colour table as 256 RGB
    // triples in the order of the indexes that map gives
    public byte[] process() {
        learn(10);
        for (int[] p : network) {
            p[0] >>= 4;
            p[1] >>= 4;
            p[2] >>= 4;
        }
        for (int i = 0; i < 256; i++) {
            // Records each neuron's position before buildIndex reorders the array, so palette
            // offsets and map results keep using these 0..255 slots.
            network[i][3] = i;
        }
        buildIndex();
        byte[] palette = new byte[768];
        for (int[] p : network) {
            // Writes p[2], p[1] and p[0], turning the BGR neuron into RGB bytes at offset slot ×
            // 3.
            palette[p[3] * 3] = (byte) p[2];
            palette[p[3] * 3 + 1] = (byte) p[1];
            palette[p[3] * 3 + 2] = (byte) p[0];
        }
        return palette;
    }

    // Index of the closest colour, searched outwards from the entries with the nearest green
    public int map(int b, int g, int r) {
        // Any real distance is at most 3 × 255 = 765, so this start value lets the first entry
        // checked always become the best.
        int bestDistance = 1000;
        int best = -1;
        // g must be 0..255. The search starts where netIndex places that green in the green-sorted
        // network and moves both up and down.
        int up = netIndex[g];
        int down = up - 1;
        while (up < 256 || down >= 0) {
            if (up < 256) {
                int[] p = network[up];
                int distance = p[1] - g;
                // Entries are sorted by green, so once the green gap alone is no smaller than the
                // best distance, nothing further in this direction can win, and the direction is
                // closed.
                if (distance >= bestDistance) {
                    up = 256;
                } else {
                    up++;
                    distance = Math.abs(distance) + Math.abs(p[0] - b) + Math.abs(p[2] - r);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = p[3];
                    }
                }
            }
            if (down >= 0) {
                int[] p = network[down];
                int distance = g - p[1];
                if (distance >= bestDistance) {
                    down = -1;
                } else {
                    down--;
                    distance = Math.abs(distance) + Math.abs(p[0] - b) + Math.abs(p[2] - r);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = p[3];
                    }
                }
            }
        }
        return best;
    }

    // Moves the neurons towards sampled pixels, with a learning rate and radius that shrink
    private void learn(int sampleFactor) {
        int length = width * height * 3;
        // Fewer than 503 pixels, that is under 1509 bytes: every pixel is sampled instead of every
        // tenth.
        if (length < 3 * 503) {
            sampleFactor = 1;
        }
        // For the sampleFactor of 10 that process passes, alpha = 30 + 9 / 3 = 33, so every delta
        // samples the rate loses 1/33 of its value.
        alpha = 30 + (sampleFactor - 1) / 3;
        // For example, a 100×100 image has length 30000, so samples = 1000 and delta = 10, giving
        // 100 rate and radius decays.
        int samples = length / (3 * sampleFactor);
        int delta = Math.max(1, samples / 100);
        int rate = 1024;
        // The radius is kept at 64 times its size: 2048 >> 6 gives an initial neighbourhood of 32
        // neurons.
        int radius = 32 << 6;
        int rad = setRadius(radius >> 6, rate);
        int step;
        // Each of 499, 491, 487 is prime and shares no factor with 3. If it does not divide
        // length, then stepping by step pixels from position 0 visits every pixel before returning
        // to 0.
        if (length < 3 * 503) {
            step = 3;
        } else if (length % 499 != 0) {
            step = 3 * 499;
        } else if (length % 491 != 0) {
            step = 3 * 491;
        } else if (length % 487 != 0) {
            step = 3 * 487;
        } else {
            step = 3 * 503;
        }
        int pos = 0;
        for (int i = 1; i <= samples; i++) {
            int b = (pixels[pos] & 0xff) << 4;
            int g = (pixels[pos + 1] & 0xff) << 4;
            int r = (pixels[pos + 2] & 0xff) << 4;
            int winner = contest(b, g, r);
            int[] n = network[winner];
            // With rate at 1024 the winner moves fully onto the sample; as rate decays, each move
            // covers a smaller share of the gap.
            n[0] -= rate * (n[0] - b) / 1024;
            n[1] -= rate * (n[1] - g) / 1024;
            n[2] -= rate * (n[2] - r) / 1024;
            if (rad != 0) {
                moveNeighbours(rad, winner, b, g, r);
            }
            pos += step;
            if (pos >= length) {
                pos -= length;
            }
            // Every delta samples both rate and radius shrink, and radPower is rebuilt for the new
            // values.
            if (i % delta == 0) {
                rate -= rate / alpha;
                radius -= radius / 30;
                rad = setRadius(radius >> 6, rate);
            }
        }
    }

    private int setRadius(int rad, int rate) {
        // A neighbourhood of one or less pulls no neighbours, and the 0 returned makes learn skip
        // moveNeighbours.
        if (rad <= 1) {
            rad = 0;
        }
        for (int i = 0; i < rad; i++) {
            // Strength falls off with the square of the distance: rad = 32 and i = 16 give rate ×
            // (768 × 256 / 1024) = rate × 192. At i = 0 and full rate this is 1024 × 256 = 1 <<
            // 18, the divisor in moveNeighbours.
            radPower[i] = rate * (((rad * rad - i * i) * 256) / (rad * rad));
        }
        return rad;
    }

    // Finds the closest neuron, and the one that wins after its bias for rare use
    private int contest(int b, int g, int r) {
        // Returns the winner after bias, while the plain nearest neuron gets frequency +64 and
        // bias −65536. Neurons that win often therefore score worse in later contests, and rarely
        // used neurons get a chance.
        int bestDistance = Integer.MAX_VALUE;
        int bestBiasDistance = Integer.MAX_VALUE;
        int best = -1;
        int bestBias = -1;
        for (int i = 0; i < 256; i++) {
            int[] n = network[i];
            int distance = Math.abs(n[0] - b) + Math.abs(n[1] - g) + Math.abs(n[2] - r);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
            int biasDistance = distance - (bias[i] >> 12);
            if (biasDistance < bestBiasDistance) {
                bestBiasDistance = biasDistance;
                bestBias = i;
            }
            // Each neuron's frequency decays by 1/1024 per contest, and the decayed amount is
            // added to its bias.
            int betaFrequency = frequency[i] >> 10;
            frequency[i] -= betaFrequency;
            bias[i] += betaFrequency << 10;
        }
        frequency[best] += 64;
        bias[best] -= 65536;
        return bestBias;
    }

    private void moveNeighbours(int rad, int centre, int b, int g, int r) {
        // low and high are exclusive bounds clamped to −1 and 256, so neighbours stay inside the
        // array. m counts the distance from the centre, reaching at most rad − 1, which is at most
        // 31.
        int low = Math.max(centre - rad, -1);
        int high = Math.min(centre + rad, 256);
        int up = centre + 1;
        int down = centre - 1;
        int m = 1;
        while (up < high || down > low) {
            int a = radPower[m++];
            if (up < high) {
                int[] p = network[up++];
                p[0] -= a * (p[0] - b) / (1 << 18);
                p[1] -= a * (p[1] - g) / (1 << 18);
                p[2] -= a * (p[2] - r) / (1 << 18);
            }
            if (down > low) {
                int[] p = network[down--];
                p[0] -= a * (p[0] - b) / (1 << 18);
                p[1] -= a * (p[1] - g) / (1 << 18);
                p[2] -= a * (p[2] - r) / (1 << 18);
            }
        }
    }

    // Sorts the network by green and records where each green value starts
    private void buildIndex() {
        // Sorts the 256 entries by green with a selection sort. For each green value that occurs,
        // netIndex records the midpoint of its run; each green skipped between two runs points at
        // the first entry of the next run.
        int previous = 0;
        int start = 0;
        for (int i = 0; i < 256; i++) {
            int smallest = i;
            for (int j = i + 1; j < 256; j++) {
                if (network[j][1] < network[smallest][1]) {
                    smallest = j;
                }
            }
            int[] swap = network[i];
            network[i] = network[smallest];
            network[smallest] = swap;
            int green = network[i][1];
            if (green != previous) {
                // For example, a run of green 10 from index 4 to 7 ends when index 8 has green 12.
                // That stores netIndex[10] = (4 + 8) >> 1 = 6 and sets netIndex[11] to 8.
                netIndex[previous] = (start + i) >> 1;
                for (int j = previous + 1; j < green; j++) {
                    netIndex[j] = i;
                }
                previous = green;
                start = i;
            }
        }
        // Closes the last run and points all higher greens at the final entry, 255.
        netIndex[previous] = (start + 255) >> 1;
        for (int j = previous + 1; j < 256; j++) {
            netIndex[j] = 255;
        }
    }
}
