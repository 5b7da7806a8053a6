/*
 * Draws one source rectangle of an image through the public graphics field. Callers must assign
 * graphics and call setRegion before drawRegion, and the rectangle is kept across later calls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RegionPainter {
    public RegionPainter() {
    }

    public Graphics graphics;
    private int regionX;
    private int regionY;
    private int regionWidth;
    private int regionHeight;

    /**
     * Only the codes 180, 16384 and 8192 select a rotation or mirror; any other value, 0 included,
     * draws the region untransformed. Anchor 0 puts the region's top-left corner at the given
     * offsets.
     */
    public final void drawRegion(Image image, int xOffset, int yOffset, int manipulation) {
        int transform = Sprite.TRANS_NONE;
        switch (manipulation) {
            default:
                break;
            case 180:
                transform = Sprite.TRANS_ROT180;
                break;
            case 16384:
                transform = Sprite.TRANS_MIRROR_ROT180;
                break;
            case 8192:
                transform = Sprite.TRANS_MIRROR;
                break;
        }
        graphics.drawRegion(image, regionX, regionY, regionWidth, regionHeight, transform, xOffset, yOffset, 0);
    }

    public final void setRegion(int x, int y, int width, int height) {
        regionX = x;
        regionY = y;
        regionWidth = width;
        regionHeight = height;
    }
}
