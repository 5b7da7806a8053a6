package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the region last set by setRegion onto graphics, which must be assigned first.
 */
public final class RegionPainter {
    public RegionPainter() {
    }

    public Graphics graphics;
    private int regionX;
    private int regionY;
    private int regionWidth;
    private int regionHeight;

    public final void drawRegion(Image image, int xOffset, int yOffset, int manipulation) {
        int transform = 0;
        // Maps caller codes to MIDP transforms: 180 to rotate 180, 16384 to mirror plus rotate
        // 180, 8192 to mirror. Any other code draws untransformed.
        switch (manipulation) {
            default:
                break;
            case 180:
                transform = 3;
                break;
            case 16384:
                transform = 1;
                break;
            case 8192:
                transform = 2;
                break;
        }
        // Anchor 0 places the region's top-left at the offset.
        graphics.drawRegion(image, regionX, regionY, regionWidth, regionHeight, transform, xOffset, yOffset, 0);
    }

    public final void setRegion(int U, int V, int W, int H) {
        regionX = U;
        regionY = V;
        regionWidth = W;
        regionHeight = H;
    }
}
