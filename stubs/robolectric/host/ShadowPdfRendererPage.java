// Stand-in for the native part of android.graphics.pdf.PdfRenderer.Page (see ShadowPdfRenderer): page size in points
// and rendering through Apache PDFBox into the caller's Bitmap.
package host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    private ShadowPdfRenderer owner;
    private int index;
    private int width;
    private int height;
    private boolean closed;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        owner = Shadow.extract(renderer);
        PDPage pdPage = owner.document.getPage(index);
        PDRectangle box = pdPage.getCropBox();
        boolean turned = pdPage.getRotation() % 180 != 0;
        this.index = index;
        width = Math.round(turned ? box.getHeight() : box.getWidth());
        height = Math.round(turned ? box.getWidth() : box.getHeight());
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    /** Renders the page over the bitmap's pixels: by the transform (points to pixels), else stretched to the bitmap. */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        // This stub ignores renderMode and never checks destClip against the bitmap bounds.
        // Android instead throws IllegalArgumentException when the mode is neither
        // RENDER_MODE_FOR_DISPLAY nor RENDER_MODE_FOR_PRINT, or when the clip falls outside the
        // destination bitmap.
        if (closed) throw new IllegalStateException("Already closed");
        owner.checkOpen();
        if (destination.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Unsupported pixel format");
        }
        int w = destination.getWidth();
        int h = destination.getHeight();
        int[] pixels = new int[w * h];
        destination.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        Graphics2D g = image.createGraphics();
        // PDFBox clears the page area with the background before drawing: paper white
        g.setBackground(java.awt.Color.WHITE);
        Rect clip = destClip != null ? destClip : new Rect(0, 0, w, h);
        g.clipRect(clip.left, clip.top, clip.width(), clip.height());
        if (transform != null) {
            float[] v = new float[9];
            transform.getValues(v);
            g.transform(new java.awt.geom.AffineTransform(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X],
                    v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]));
        } else {
            g.scale((double) w / width, (double) h / height);
        }
        try {
            owner.rasterizer.renderPageToGraphics(index, g, 1f);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot render page", e);
        } finally {
            g.dispose();
        }
        image.getRGB(0, 0, w, h, pixels, 0, w);
        destination.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    @Implementation
    protected void close() {
        if (closed) throw new IllegalStateException("Already closed");
        closed = true;
        owner.pageOpen = false;
    }
}
