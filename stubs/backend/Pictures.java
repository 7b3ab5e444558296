// Stand-in for the app's backend, which can't be had here: draws the pictures it serves (solid
// PNGs for article and banner images, the captcha image) and builds the upgrade package bytes.
package backend;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Pictures {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private Pictures() {}

    /** A 320x180 PNG of one colour picked from the name, so each image name keeps its colour. */
    static byte[] solid(String name) {
        BufferedImage im = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        float hue = (name.hashCode() & 0xffff) / 65535f;
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        return png(im);
    }

    /** A 100x40 PNG showing the code over a few noise lines. */
    static byte[] captcha(String code, Random rnd) {
        BufferedImage im = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(240, 244, 240));
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1.2f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(rnd.nextInt(160) + 60, rnd.nextInt(160) + 60, rnd.nextInt(160) + 60));
            g.drawLine(rnd.nextInt(100), rnd.nextInt(40), rnd.nextInt(100), rnd.nextInt(40));
        }
        try {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
            for (int i = 0; i < code.length(); i++) {
                g.setColor(new Color(rnd.nextInt(100), rnd.nextInt(100), rnd.nextInt(120) + 60));
                g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 29 + rnd.nextInt(5) - 2);
            }
        } catch (Throwable noFonts) {
            // without fonts the image only has the noise; the code is still in BackendStub.lastCaptcha()
        }
        g.dispose();
        return png(im);
    }

    /** The upgrade package: a small zip (an .apk is a zip) holding a note; it is not an installable app. */
    static byte[] upgradePackage(String name, String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Upgrade package " + name + " version " + version
                    + " served by the backend stand-in; not an installable app.\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] png(BufferedImage im) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
