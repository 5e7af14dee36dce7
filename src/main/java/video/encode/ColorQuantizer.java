package video.encode;

public class ColorQuantizer {
    public int[][] network;
    public int[] beta = new int[256];
    public int[] bias = new int[256];
    public int[] frequency = new int[256];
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
            p[0] = p[1] = p[2] = (i << 12) / 256;
            frequency[i] = 256;
            bias[i] = 0;
        }
    }
}
