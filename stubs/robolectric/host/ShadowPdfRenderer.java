// Stand-in for the native part of android.graphics.pdf.PdfRenderer, which Robolectric lacks: a Robolectric shadow
// (registered in src/test/resources/robolectric.properties) that hands the document to Apache PDFBox for the page
// count, the page sizes and the rendering. Used only on the host (tests and the start command).
package host;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject PdfRenderer realRenderer;
    PDDocument document;
    PDFRenderer rasterizer;
    ParcelFileDescriptor input;
    boolean pageOpen;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        if (input == null) throw new NullPointerException("input cannot be null");
        // The descriptor is read from its start; its position is not the caller's concern.
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
        channel.position(0);
        byte[] bytes = new byte[(int) channel.size()];
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(bytes);
        while (buffer.hasRemaining() && channel.read(buffer) >= 0) { }
        try {
            document = Loader.loadPDF(bytes);
        } catch (IOException e) {
            throw new IOException("file not in PDF format or corrupted", e);
        }
        if (document.isEncrypted()) throw new SecurityException("password required or incorrect password");
        rasterizer = new PDFRenderer(document);
        this.input = input;
    }

    @Implementation
    protected int getPageCount() {
        checkOpen();
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        checkOpen();
        if (pageOpen) throw new IllegalStateException("Current page not closed");
        if (index < 0 || index >= document.getNumberOfPages()) throw new IllegalArgumentException("Invalid page index");
        pageOpen = true;
        return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[] {PdfRenderer.class, int.class},
                new Object[] {realRenderer, index});
    }

    @Implementation
    protected void close() {
        checkOpen();
        try {
            document.close();
            input.close();
        } catch (IOException ignored) {
            // Closing a read-only copy loses nothing.
        }
        document = null;
    }

    void checkOpen() {
        if (document == null) throw new IllegalStateException("Already closed");
    }
}
