/* Part of the backend stand-in (see BackendServer): the image captcha asked before an SMS code, four digits drawn as
 * seven-segment figures (no fonts needed on the server). */
package backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class Captcha {
    // segments a..g of each digit, as bits 0..6
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    // x, y, width, height of segments a..g in a 20 x 36 cell
    private static final int[][] SEGMENTS = {{3, 0, 14, 3}, {17, 3, 3, 14}, {17, 19, 3, 14}, {3, 33, 14, 3},
            {0, 19, 3, 14}, {0, 3, 3, 14}, {3, 16, 14, 3}};

    private Captcha() {
    }

    static String answer() {
        return String.format("%04d", Store.RANDOM.nextInt(10_000));
    }

    static byte[] png(String answer) {
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x33, 0x55, 0x99));
        for (int i = 0; i < answer.length(); i++) {
            int bits = DIGITS[answer.charAt(i) - '0'], x0 = 8 + i * 28, y0 = 6 + Store.RANDOM.nextInt(5) - 2;
            for (int s = 0; s < 7; s++)
                if ((bits >> s & 1) != 0) g.fillRect(x0 + SEGMENTS[s][0], y0 + SEGMENTS[s][1], SEGMENTS[s][2], SEGMENTS[s][3]);
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
